/*
 * Robolectric tests of PrefManager and UtilMethods. They check that preferences persist across
 * PrefManager instances, that remote config comes from the bundled asset until replaced, and that
 * time formatting honours the zone passed in.
 */
package com.ixsalin.iptv.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.nn.lpop.MenuLabels;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesOutliveThePrefManager() {
        PrefManager first = MyApplication.getInstance().getPrefManager();
        // Before any write, the VOD player choice reads as the default player value.
        assertEquals(MenuLabels.PLAYER_DEFAULT, first.getVodPlayerPackage());
        assertFalse(first.isPluginWarningShown());
        first.setPluginWarningShown(true);
        first.setRecordingPath("/mnt/usb/rec");
        // A new PrefManager on the same context reads back what the first one wrote, so the values
        // live in storage, not in the object.
        PrefManager second = new PrefManager(context);
        assertTrue(second.isPluginWarningShown());
        assertEquals("/mnt/usb/rec", second.getRecordingPath());
    }

    @Test
    public void remoteConfigComesFromTheAssetUntilASettingChangesIt() {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        assertEquals("L4", config.getTheme_default_layout());
        assertEquals("true", config.getRecording());
        assertFalse(Boolean.parseBoolean(config.getCloud_recent_fav()));
        assertTrue(UtilMethods.isChannelReportingEnabled(config));

        MyApplication.getInstance().getPrefManager().setRemoteConfig(
                new Gson().fromJson("{\"cloud_recent_fav\":\"true\",\"cloud_recent_fav_url\":\"http://localhost/sync\"}", RemoteConfigModel.class));
        assertEquals("http://localhost/sync", MyApplication.getRemoteConfig().getCloud_recent_fav_url());
        assertFalse(UtilMethods.isChannelReportingEnabled(MyApplication.getRemoteConfig()));
    }

    @Test
    public void datesAreFormattedInTheGivenZone() {
        // The remainder modulo 86,400,000 ms, one day, is the time past UTC midnight. Subtracting
        // it gives that midnight, and adding 43,200,000 ms, twelve hours, gives noon UTC.
        long noonUtc = 1_700_000_000_000L - 1_700_000_000_000L % 86_400_000L + 43_200_000L;
        assertEquals("2023-11-14:12-00", UtilMethods.formatTime(noonUtc, "UTC"));
        // Paris is one hour ahead of UTC at that instant, so 12-00 becomes 13-00.
        assertEquals("2023-11-14:13-00", UtilMethods.formatTime(noonUtc, "Europe/Paris"));
        // formatDate takes only a pattern. Noon UTC falls on the same calendar day in every zone
        // fewer than twelve hours from UTC.
        assertEquals("14 Nov 2023", UtilMethods.formatDate(noonUtc, "dd MMM yyyy"));
    }
}
