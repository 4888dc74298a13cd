/*
 * Drives the live TV channel screen under Robolectric: rows are seeded into the database before
 * each test, and the screen is opened with a portal-type login. Each test then long-presses a row
 * and clicks a popup entry by its label. seed() stores a favourite, parental-locked News channel
 * with a one-hour EPG programme that began half an hour ago, an archived Sport channel, a UTC
 * timezone and a recording name, then registers for EventBus events. open() keeps the built
 * activity in a field so row(), longPress() and connectionReport() work on it. tearDown() clears
 * the cast connection, the static popups and any crash handler so that state does not cross tests.
 */
package io.nn.lpop;

import static io.nn.lpop.Screens.clickPopup;
import static io.nn.lpop.Screens.insert;
import static io.nn.lpop.Screens.install;
import static io.nn.lpop.Screens.layout;
import static io.nn.lpop.Screens.popupLabels;
import static io.nn.lpop.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives every event posted on the default bus while registered; tests clear it or read an
     * entry from it.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Now is floored to a whole minute and moved back 30 minutes, so the hour-long programme is 30
     * to 31 minutes in when the rows bind. The timeshift address uses this value as its start,
     * with duration=60.
     */
    private final long start = System.currentTimeMillis() / 60_000 * 60_000 - 30 * 60_000;
    /**
     * Portal-type login; username u and password p appear in every expected stream address.
     */
    private final ConnectionInfoModel connection = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", "http://tv.example",
            "username", "u", "password", "p", "type", "portal", "friendly_name", "Home");
    /**
     * Set by open(). connectionReport() replaces its connectionInfo so that reporting goes to a
     * mock server.
     */
    private LiveTVActivity activity;

    @Before
    public void seed() {
        // News is a favourite, parental-locked and has an EPG id and an icon, so its row shows
        // those markers and the current programme.
        insert("live_channels", "connection_id", 1, "stream_id", "10", "num", 1, "name", "News", "stream_type", "live", "favourite", 1, "parental_control", 1,
                "epg_channel_id", "news.uk", "stream_icon", "http://127.0.0.1:1/news.png");
        insert("live_channels", "connection_id", 1, "stream_id", "11", "num", 2, "name", "Sport", "stream_type", "live", "channelarchive", 1);
        insert("epg", "epg_channel_id", "news.uk", "start_time", start, "end_time", start + 3_600_000, "programme_title", "Morning Show");
        insert("user_info", "uid", 1, "timezone", "UTC");
        // A stored recording name beginning with News; the recording marker on row 0 is checked
        // against it.
        app.getSharedPreferences("app_prefs", 0).edit().putStringSet("recording_names", Collections.singleton("News_0800.ts")).commit();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clears the static cast connection that otherEntriesDoTheirWork sets, so other tests see
        // no device.
        CastManager.connect(null);
        ClassicChannelAdapter2.popupWindow = null;
        ClassicChannelAdapter.popupWindow = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Settles before and after laying out the channel list, so rows are bound and the work their
     * binding queued has run.
     */
    private void open() {
        activity = Robolectric.buildActivity(LiveTVActivity.class, new Intent(app, LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)).setup().get();
        settle();
        layout(activity.channelList);
        settle();
    }

    /**
     * Returns null for positions not yet laid out.
     */
    private View row(int position) {
        return activity.channelList.getLayoutManager().findViewByPosition(position);
    }

    private void longPress(int position) {
        row(position).performLongClick();
        settle();
    }

    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), table, where);
    }

    @Test
    public void rowsShowTheChannelAndATapPlaysItFullScreen() {
        open();
        View news = row(0);
        assertEquals("News", ((TextView) news.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("1", ((TextView) news.findViewById(R.id.text_num)).getText().toString());
        assertNotNull(((android.widget.ImageView) news.findViewById(R.id.channel_logo)).getDrawable());
        // News shows the favourite, lock, catch-up and recording markers but no archive marker,
        // since its seed row has no channelarchive; Sport is the reverse for archive and
        // favourite.
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.img_archive).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_catch_up).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_recording).getVisibility());
        assertEquals("Morning Show", ((TextView) news.findViewById(R.id.text_current_epg_programme)).getText().toString());
        ProgressBar progress = news.findViewById(R.id.progressBar_epg);
        // The programme is 30 to 31 minutes into its hour, so progress should be about half the
        // maximum; the check allows 60_000 below that.
        assertTrue(progress.getProgress() >= progress.getMax() / 2 - 60_000);
        assertTrue(news.isSelected());
        View sport = row(1);
        assertEquals(View.GONE, sport.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.VISIBLE, sport.findViewById(R.id.img_archive).getVisibility());

        // Calling the focus listener directly posts a ChannelFocusEvent carrying the focused
        // channel, which is read as the latest event.
        sport.getOnFocusChangeListener().onFocusChange(sport, true);
        ChannelFocusEvent focus = (ChannelFocusEvent) events.get(events.size() - 1);
        assertEquals("Sport", focus.getChannel().getName());

        // Tapping Sport moves the selection from News and opens full screen on stream 11; tapping
        // the same row again leaves full screen.
        sport.performClick();
        assertTrue(sport.isSelected());
        assertFalse(news.isSelected());
        assertTrue(activity.currentFragment instanceof LiveFullScreenFragment);
        assertEquals("http://tv.example/live/u/p/11.m3u8", activity.currentFragment.requireArguments().getString("url"));
        sport.performClick();
        assertFalse(activity.isFullScreenShowing());

        // The other adapter, built over the same items, must bind Sport at the same position.
        activity.channelList.setAdapter(new ClassicChannelAdapter2(activity, activity.channelAdapter.items, null, false, activity, connection, activity.channelList));
        layout(activity.channelList);
        assertEquals("Sport", ((TextView) row(1).findViewById(R.id.text_channel_name)).getText().toString());
    }

    @Test
    public void favouriteChangesReachTheDatabaseTheRowAndTheCloud() throws Exception {
        MockWebServer server = Screens.cloud();
        open();
        // Drops the events posted while opening, so events.get(0) is the one caused by the
        // favourite click.
        events.clear();
        longPress(1);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_add_to_favourite));
        assertEquals(1, count("live_channels", "stream_id = '11' AND favourite = 1"));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_favourite).getVisibility());
        assertTrue(events.get(0) instanceof FavouriteChangedEvent);
        String added = Screens.synced(server);
        // In the sync body the action value sits alone after a blank line. It is matched with its
        // line breaks: 'add' here and 'del' on removal.
        assertTrue(added, added.contains("favorite_11") && added.contains("\r\n\r\nadd\r\n"));

        // Row 0 is News, already a favourite, so its menu offers removal.
        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_remove_from_favourite));
        assertEquals(0, count("live_channels", "stream_id = '10' AND favourite = 1"));
        assertEquals(View.GONE, row(0).findViewById(R.id.img_favourite).getVisibility());
        assertTrue(Screens.synced(server).contains("\r\n\r\ndel\r\n"));
        server.shutdown();
    }

    @Test
    public void recordingAsksForThePluginUntilItIsInstalled() {
        open();
        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.dialog_start_recording));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Recording Plugin", request.getStringExtra("reqfor"));

        // Once the recording package is installed and storage permission is granted, recording
        // asks for a file name prefilled with the channel name, then hands the live address to the
        // plugin.
        install(CastManager.RECORDING_PACKAGE);
        shadowOf(app).grantPermissions(com.ixsalin.iptv.android.activities.SplashActivity.STORAGE_PERMISSION);
        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.dialog_start_recording));
        AlertDialog record = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is the first child of the dialog's custom view area.
        EditText name = (EditText) ((android.view.ViewGroup) record.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("News", name.getText().toString());
        record.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent plugin = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastManager.RECORDING_PACKAGE, plugin.getPackage());
        assertEquals("http://tv.example/live/u/p/10.m3u8", plugin.getStringExtra("url"));
    }

    @Test
    public void timeShiftAndCatchupPlayTheCurrentProgramme() {
        // Expected timeshift address: stream 10, start formatted in UTC and duration 60 for the
        // one-hour programme. Time shift and catch-up must both produce it.
        String address = "http://tv.example/streaming/timeshift.php?username=u&password=p&stream=10&start="
                + UtilMethods.formatTime(start, "UTC") + "&duration=60";
        open();
        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_time_shift));
        // Without the plugin a warning dialog appears; cancelling it plays the address in the
        // in-app VideoPlayerActivity instead.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.external_plugin_warning), ((TextView) warning.findViewById(R.id.text_instruction)).getText().toString());
        warning.findViewById(R.id.btn_cancel).performClick();
        settle();
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(address, ((PlayerModel) inApp.getSerializableExtra("player_model")).getMedia_url());

        // With the plugin installed, time shift starts the plugin package directly, with the
        // address as data and no warning.
        install(CastManager.MX_PLUGIN_PACKAGE);
        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_time_shift));
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastManager.MX_PLUGIN_PACKAGE, mx.getPackage());
        assertEquals(address, mx.getDataString());

        longPress(0);
        // Catch-up sets the static flag and switches the list to a CatchupAdapter. Its row shows
        // the channel, its number, the programme, a time range and a non-zero progress.
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_catchup));
        assertTrue(LiveTVActivity.cloudCatchupRequested);
        assertTrue(activity.channelList.getAdapter() instanceof CatchupAdapter);
        layout(activity.channelList);
        View catchup = row(0);
        settle();
        assertEquals("News", ((TextView) catchup.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("1", ((TextView) catchup.findViewById(R.id.text_channel_num)).getText().toString());
        assertEquals("Morning Show", ((TextView) catchup.findViewById(R.id.text_show_name)).getText().toString());
        assertTrue(((TextView) catchup.findViewById(R.id.text_show_time)).getText().toString().contains(" - "));
        assertTrue(((ProgressBar) catchup.findViewById(R.id.progress_show_duration)).getProgress() > 0);
        catchup.performClick();
        settle();
        assertEquals(address, ((PlayerModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("player_model")).getMedia_url());
    }

    @Test
    public void timeShiftOfAChannelWithItsOwnAddressPlaysNothingAndDoesNotCrash() {
        // Crash capture begins before opening, so anything thrown later is collected.
        List<Throwable> crashes = Screens.catchCrashes();
        // A channel whose stream id is a full address; it takes position 2, after News and Sport.
        insert("live_channels", "connection_id", 1, "stream_id", "http://cdn.example/kids.m3u8", "num", 3, "name", "Kids");
        open();
        longPress(2);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_time_shift));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        install(CastManager.MX_PLUGIN_PACKAGE);
        longPress(2);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_time_shift));
        // Even with the plugin installed, no activity is started for this channel, and no crash
        // may be recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void otherEntriesDoTheirWork() throws Exception {
        // One external player package, listed in the menu under its package name.
        insert("external_players", "player_package_name", "org.videolan.vlc");
        CastDevice device = new CastDevice();
        // Connecting a device makes the cast entry usable; tearDown disconnects it.
        CastManager.connect(device);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // Points the cloud sync address at the mock server, so the default-channel change is
        // posted there; the one queued response answers that post.
        Screens.configure("cloud_recent_fav_url", server.url("/sync").toString());
        open();
        longPress(0);
        List<String> labels = popupLabels(ClassicChannelAdapter2.popupWindow);
        // Close is the last label, and with this portal login the reporting entry is present.
        assertEquals(app.getString(R.string.popup_close), labels.get(labels.size() - 1));
        assertTrue(labels.contains(app.getString(R.string.channel_reporting)));
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_addarchive));
        assertEquals(1, count("live_channels", "stream_id = '10' AND channelarchive = 1"));

        longPress(0);
        // Default channel sets the flag in the table and posts a body containing the default-play
        // key for stream 10.
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_default_channel));
        assertEquals(1, count("live_channels", "stream_id = '10' AND default_channel = 1"));
        // takeRequest blocks for up to ten seconds waiting for that post to arrive.
        assertTrue(server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8().contains("defaultplay_10"));

        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, "org.videolan.vlc");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://tv.example/live/u/p/10.m3u8", external.getDataString());

        longPress(0);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.longpressed_popup_play_with_cast));
        // The cast entry hands the device the same live address.
        assertEquals("http://tv.example/live/u/p/10.m3u8", device.playingUrl);

        // A second queued response answers the channel report sent in connectionReport().
        server.enqueue(new MockResponse().setBody("ok"));
        connectionReport(server);
        server.shutdown();
    }

    /**
     * Reports Sport, row 1, through a login whose domain is the mock server root without its
     * trailing slash. Pressing send before choosing an issue only shows a toast and keeps the
     * dialog open. Screens.sendReport then chooses the issue and returns the received body, which
     * must name both the issue and the channel.
     */
    private void connectionReport(MockWebServer server) throws Exception {
        ConnectionInfoModel reporting = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", server.url("").toString().replaceAll("/$", ""),
                "username", "u", "password", "p", "type", "portal", "friendly_name", "Home");
        // The login is replaced on the already open activity, so only the report goes to the mock
        // server.
        activity.connectionInfo = reporting;
        longPress(1);
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.channel_reporting));
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.select_issue_first), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        String body = Screens.sendReport(server, "Audio sync is off");
        assertTrue(body, body.contains("Audio sync is off") && body.contains("Sport"));
    }
}
