/*
 * Robolectric tests of helpers shared across screens: the popup list adapter's click callback, the
 * parental PIN dialog, PlaybackHelper's choice of player and its stream URLs, casting through
 * CastManager, and the labels on the player and settings pages. Each test uses a
 * SettingsFragmentActivity as context, with a connection and a movie parsed from JSON. The
 * expected URLs join domain, type, username, password and stream id with slashes, extension last.
 * CastManager keeps its connected device statically, so it is reset after every test.
 */
package io.nn.lpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.VodModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    /**
     * Built afresh for each test, since JUnit makes a new instance for every test method.
     */
    private final SettingsFragmentActivity activity = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
    /**
     * Only uid, domain, username and password are set; these feed every URL checked below.
     */
    private final ConnectionInfoModel connection = new Gson().fromJson(
            "{\"uid\":1,\"domain_url\":\"http://tv.example\",\"username\":\"u\",\"password\":\"p\"}", ConnectionInfoModel.class);
    private final VodModel movie = new Gson().fromJson(
            "{\"stream_id\":\"30\",\"name\":\"Film\",\"container_extension\":\"mkv\"}", VodModel.class);

    @After
    public void disconnectCast() {
        // Connecting null drops the cast test's device so it does not reach later tests.
        CastManager.connect(null);
    }

    @Test
    public void popupRowClickReachesTheListenerWithItsPosition() {
        List<Integer> clicked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The callback gets the row's adapter position, so clicking the second laid-out row must
        // report 1.
        list.setAdapter(new PopupListAdapter(activity, Arrays.asList("Play", "Close"), (holder, position) -> clicked.add(position)));
        activity.setContentView(list);
        // A fixed 600 by 800 pass gives the list children to click without waiting for a window
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void pinDialogConfirmsOnlyOnTheSavedPin() {
        // The stored PIN the dialog checks against: a wrong entry must leave the dialog open with
        // no callback, and the right one confirms once and dismisses it.
        activity.getSharedPreferences("app_prefs", 0).edit().putString("parental_pin", "1234").commit();
        List<String> calls = new ArrayList<>();
        DialogUtils.showConfirmDialog(activity, new ConfirmDialog.DialogCallback() {
            public void onConfirm(Dialog d) { calls.add("confirm"); }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The PIN field is the first child of the dialog's custom view.
        EditText pin = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        pin.setText("9999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(calls.isEmpty());
        assertTrue(dialog.isShowing());
        pin.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playOpensTheInAppPlayerOrTheNamedPackage() {
        // The default player label opens VideoPlayerActivity with a PlayerModel carrying the built
        // URL; any other value is taken as a package name and gets an ACTION_VIEW intent aimed at
        // that package with the URL as data.
        PlaybackHelper.play(activity, connection, movie, MenuLabels.PLAYER_DEFAULT, null, false);
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("http://tv.example/movie/u/p/30.mkv", ((PlayerModel) inApp.getSerializableExtra("player_model")).getMedia_url());

        PlaybackHelper.play(activity, connection, movie, "org.videolan.vlc", null, false);
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://tv.example/movie/u/p/30.mkv", external.getDataString());
    }

    @Test
    public void streamUrlIsBuiltOrTakenAsGiven() {
        // Live with id 10 and extension m3u8 is built from the connection; a stream id that is
        // already a URL is used as given; and a direct URL wins over the id, here for type 247.
        assertEquals("http://tv.example/live/u/p/10.m3u8", PlaybackHelper.buildStreamUrl(activity, connection, "live", "10", "m3u8", null, ""));
        assertEquals("http://cdn.example/a.m3u8", PlaybackHelper.buildStreamUrl(activity, connection, "live", "http://cdn.example/a.m3u8", "m3u8", null, null));
        assertEquals("http://own.example/x.ts", PlaybackHelper.buildStreamUrl(activity, connection, "247", "10", "ts", "http://own.example/x.ts", null));
    }

    @Test
    public void castGoesToTheConnectedDevice() {
        CastDevice device = new CastDevice();
        CastManager.connect(device);
        LiveChannelModel channel = new Gson().fromJson("{\"stream_id\":\"10\",\"name\":\"News\"}", LiveChannelModel.class);
        // The channel JSON has no extension, yet the URL sent to the connected device ends in
        // .m3u8 and goes with the channel name.
        PlaybackHelper.playWithCast(activity, connection, channel);
        assertEquals("News", device.playingTitle);
        assertEquals("http://tv.example/live/u/p/10.m3u8", device.playingUrl);
    }

    @Test
    public void playerShowsTheMediaNameAndPluginPageNamesThePlugin() {
        PlayerModel model = new PlayerModel();
        model.setMedia_name("Film");
        model.setMedia_url("http://tv.example/movie/u/p/30.mkv");
        // The player reads the PlayerModel from the player_model extra and must show its media
        // name.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("player_model", model)).setup().get();
        assertEquals("Film", player.mediaName.getText().toString());

        // With req_name set to the settings request and reqfor naming the plugin, the first view
        // in the content frame is a text beginning with that name.
        SettingsFragmentActivity settings = Robolectric.buildActivity(SettingsFragmentActivity.class, new Intent()
                .putExtra("req_name", MenuLabels.REQUEST_SETTINGS).putExtra("reqfor", "Recording Plugin")).setup().get();
        ViewGroup content = settings.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("Recording Plugin is needed"));
    }
}
