/*
 * Drives the 24/7 channel screen and the universal history screen under Robolectric, using rows
 * inserted straight into the app database, then checks the rows, the long-press menus and what
 * each menu entry writes, posts or starts. Every test shares the seed from seed(): two 24/7
 * channels for connection 1, a one-hour EPG programme that began half an hour ago, a UTC user
 * timezone and one stored recording name. open() builds the activity with a connection extra and
 * lays out the list, so row() can only return rows that layout has produced. After each test, the
 * static popup fields and the default crash handler are reset so that one test's state cannot leak
 * into the next.
 */
package io.nn.lpop;

import static io.nn.lpop.Screens.clickPopup;
import static io.nn.lpop.Screens.insert;
import static io.nn.lpop.Screens.layout;
import static io.nn.lpop.Screens.popupLabels;
import static io.nn.lpop.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class Channel247ListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects every EventBus event posted while this instance is registered; tests read the
     * latest entry to check what an action posted.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * The current time is floored to a whole minute and then moved back 30 minutes. For example,
     * 1_000_125_000 ms floors to 1_000_080_000 and becomes 998_280_000. The seeded programme,
     * which ends an hour after start, is therefore about half over when the rows bind, and its
     * timeshift link carries duration=60.
     */
    private final long start = System.currentTimeMillis() / 60_000 * 60_000 - 30 * 60_000;
    /**
     * Login used by most tests: 'playlist' type with username u and password p, which appear in
     * the expected stream and timeshift addresses. Its uid 1 matches the connection_id of every
     * seeded row.
     */
    private final ConnectionInfoModel connection = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", "http://tv.example",
            "username", "u", "password", "p", "type", "playlist", "friendly_name", "Home");

    @Before
    public void seed() {
        // Cartoons has archive on, an EPG id matching the programme below and an icon, so its row
        // should show the archive, catch-up and logo markers and a current-programme title.
        insert("channels_247", "connection_id", 1, "stream_id", "20", "num", 1, "name", "Cartoons", "stream_type", "live",
                "channelarchive", 1, "epg_channel_id", "toons", "stream_icon", "http://127.0.0.1:1/toons.png");
        // Movies 24 is parental-locked and has no EPG id, so among the markers checked only the
        // lock should show.
        insert("channels_247", "connection_id", 1, "stream_id", "21", "num", 2, "name", "Movies 24", "stream_type", "live", "parental_control", 1);
        // The programme runs from start to start plus one hour, so it is the one running now.
        insert("epg", "epg_channel_id", "toons", "start_time", start, "end_time", start + 3_600_000, "programme_title", "Toon Hour");
        insert("user_info", "uid", 1, "timezone", "UTC");
        // Only one recording name is stored and it begins with Cartoons. The first row's recording
        // marker is checked against it, and the second row must lack the marker.
        app.getSharedPreferences("app_prefs", 0).edit().putStringSet("recording_names", Collections.singleton("Cartoons_1.ts")).commit();
        // Registration comes after seeding and is undone in tearDown, because the default bus is
        // process-wide and would otherwise keep earlier test instances as subscribers.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The adapters keep their popup in a static field; clearing it stops a later test from
        // reading a popup left by this one.
        ClassicChannelAdapter.popupWindow = null;
        ClassicChannelAdapter2.popupWindow = null;
        // Removes any default handler a test installed through Screens.catchCrashes, so it does
        // not collect crashes from other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Subscribing to Object means every event posted on the default bus is recorded, whatever its
     * type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Builds and resumes the screen with the given login as the connectionInfoModel extra. It then
     * settles pending work, lays out the channel list and settles again, since binding rows can
     * queue further work.
     */
    private LiveTVActivity247 open(ConnectionInfoModel login) {
        LiveTVActivity247 activity = Robolectric.buildActivity(LiveTVActivity247.class, new Intent(app, LiveTVActivity247.class)
                .putExtra("connectionInfoModel", login)).setup().get();
        settle();
        layout(activity.channelList);
        settle();
        return activity;
    }

    /**
     * Returns null for a position that has not been laid out, so callers must run layout first;
     * open() does this for the channel list.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Settles after the click so the popup the adapter builds exists before a test reads or clicks
     * it.
     */
    private static void longPress(View row) {
        row.performLongClick();
        settle();
    }

    @Test
    public void rowsShowTheChannelAndATapPlaysItFullScreen() {
        LiveTVActivity247 activity = open(connection);
        // Row 0 is Cartoons, num 1. Its archive, catch-up, logo and recording markers come from
        // its seed row and the stored recording name, and it is not a favourite. The progress bar
        // is non-zero because the programme is half over.
        View toons = row(activity.channelList, 0);
        assertEquals("Cartoons", ((TextView) toons.findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("1", ((TextView) toons.findViewById(R.id.text_num)).getText().toString());
        assertNotNull(((ImageView) toons.findViewById(R.id.channel_logo)).getDrawable());
        assertEquals(View.VISIBLE, toons.findViewById(R.id.img_archive).getVisibility());
        assertEquals(View.VISIBLE, toons.findViewById(R.id.img_recording).getVisibility());
        assertEquals(View.VISIBLE, toons.findViewById(R.id.img_catch_up).getVisibility());
        assertEquals(View.GONE, toons.findViewById(R.id.img_favourite).getVisibility());
        assertEquals("Toon Hour", ((TextView) toons.findViewById(R.id.text_current_epg_programme)).getText().toString());
        assertTrue(((ProgressBar) toons.findViewById(R.id.progressBar_epg)).getProgress() > 0);
        assertTrue(toons.isSelected());
        View movies = row(activity.channelList, 1);
        assertEquals(View.VISIBLE, movies.findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.img_recording).getVisibility());

        // Tapping Movies 24 selects it and opens the full-screen fragment. The stream address is
        // built from the domain, /live/, the username, the password and stream id 21, with an
        // .m3u8 suffix.
        movies.performClick();
        assertTrue(movies.isSelected());
        assertTrue(activity.currentFragment instanceof LiveFullScreenFragment247);
        assertEquals("http://tv.example/live/u/p/21.m3u8", activity.currentFragment.requireArguments().getString("url"));

        // Swapping in the other adapter over the same channel list checks that it binds the same
        // data at the same positions.
        activity.channelList.setAdapter(new ClassicChannelAdapter(activity, activity.channelAdapter.channelList, null, false, activity, connection));
        layout(activity.channelList);
        assertEquals("Movies 24", ((TextView) row(activity.channelList, 1).findViewById(R.id.text_channel_name)).getText().toString());
    }

    @Test
    public void longPressMenuEntriesDoTheirWork() throws Exception {
        MockWebServer server = Screens.cloud();
        // Registers one external player package, so the long-press menu lists an entry labelled
        // with that package name.
        insert("external_players", "player_package_name", "org.videolan.vlc");
        // A live channel sharing stream id 21 checks that favouriting the 24/7 channel updates
        // only the channels_247 row and leaves the live row's favourite flag and name untouched.
        insert("live_channels", "connection_id", 1, "stream_id", "21", "num", 1, "name", "BBC News");
        LiveTVActivity247 activity = open(connection);

        // Each entry below is chosen from a new long-press on the row.
        longPress(row(activity.channelList, 1));
        List<String> labels = popupLabels(ClassicChannelAdapter.popupWindow);
        // With this playlist-type login the menu has no reporting entry; the portal login in the
        // next test does have one.
        assertFalse(labels.contains(app.getString(R.string.channel_reporting)));
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.str_add_to_favourite));
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "channels_247", "stream_id = '21' AND favourite = 1"));
        assertEquals(1, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "live_channels",
                "stream_id = '21' AND favourite = 0 AND name = 'BBC News'"));
        // The favourite marker shows on the rebound row, and a FavouriteChangedEvent is the latest
        // event. The cloud sync body names the favourite key for stream 21 together with the
        // friendly name Home.
        assertEquals(View.VISIBLE, row(activity.channelList, 1).findViewById(R.id.img_favourite).getVisibility());
        assertTrue(events.get(events.size() - 1) instanceof FavouriteChangedEvent);
        String sent = Screens.synced(server);
        assertTrue(sent, sent.contains("favorite_21") && sent.contains("Home"));
        // The server is shut down here because the later entries post nothing to it.
        server.shutdown();

        longPress(row(activity.channelList, 1));
        // Choosing the external player starts an activity addressed to that package, with the same
        // live stream address the in-app player used.
        clickPopup(ClassicChannelAdapter.popupWindow, "org.videolan.vlc");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://tv.example/live/u/p/21.m3u8", external.getDataString());

        longPress(row(activity.channelList, 0));
        // Without the recording plugin installed, asking to record opens the settings screen with
        // a request for the plugin instead.
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.dialog_start_recording));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Recording Plugin", request.getStringExtra("reqfor"));

        longPress(row(activity.channelList, 0));
        // Cloud catch-up sets the static request flag and swaps the list to a CatchupAdapter, so
        // the list is laid out and settled again before its first row is read.
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.str_cloud_catchup));
        assertTrue(LiveTVActivity247.isCloudCatchupRequested);
        assertTrue(activity.channelList.getAdapter() instanceof CatchupAdapter);
        layout(activity.channelList);
        settle();
        View catchup = row(activity.channelList, 0);
        assertEquals("Cartoons", ((TextView) catchup.findViewById(R.id.text_channel_name)).getText().toString());
        // Tapping the catch-up row starts the player with a timeshift address for stream 20. It
        // uses the programme start formatted in UTC and a 60-minute duration, matching the seeded
        // one-hour programme.
        catchup.performClick();
        settle();
        PlayerModel played = (PlayerModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("player_model");
        assertEquals("http://tv.example/streaming/timeshift.php?username=u&password=p&stream=20&start="
                + UtilMethods.formatTime(start, "UTC") + "&duration=60", played.getMedia_url());
    }

    @Test
    public void aChannelHandedOnWithoutAConnectionIsReportedWithTheScreensLogin() throws Exception {
        // A separate server receives the report; its one queued response answers that request.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // The stream id is a full address rather than a number. The report is still expected to
        // carry the screen's own username.
        insert("channels_247", "connection_id", 1, "stream_id", "http://cdn.example/kids.m3u8", "num", 3, "name", "Kids");
        // The domain is the server root with its trailing slash stripped, so the paths the app
        // appends land on this server.
        LiveTVActivity247 activity = open(Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", server.url("").toString().replaceAll("/$", ""),
                "username", "screen-user", "password", "p", "type", "portal"));
        // Kids is num 3, so it sits at position 2 after the two seeded channels.
        longPress(row(activity.channelList, 2));
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.channel_reporting));
        // Screens.sendReport picks the given issue and returns the body the server received, which
        // must carry the login's username and the channel name.
        String body = Screens.sendReport(server, "Channel is skipping");
        assertTrue(body, body.contains("screen-user") && body.contains("Kids"));
        server.shutdown();
    }

    @Test
    public void timeShiftOfAChannelWithItsOwnAddressPlaysNothingAndDoesNotCrash() {
        // Crash capture starts before the screen opens, so any exception thrown while building or
        // clicking is recorded in the list.
        List<Throwable> crashes = Screens.catchCrashes();
        insert("channels_247", "connection_id", 1, "stream_id", "http://cdn.example/kids.m3u8", "num", 3, "name", "Kids");
        LiveTVActivity247 activity = open(connection);
        longPress(row(activity.channelList, 2));
        // The first attempt has no plugin installed, so a warning dialog appears and is cancelled.
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.str_cloud_time_shift));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        // With the plugin installed, the second attempt still starts no activity for this channel,
        // and nothing may be thrown.
        Screens.install(CastManager.MX_PLUGIN_PACKAGE);
        longPress(row(activity.channelList, 2));
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.str_cloud_time_shift));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void historyListsRecentChannelsAndRemovesThem() {
        // There are two live channels, but only stream 10 is in recents, and the 24/7 recent
        // points at the seeded Cartoons channel, so each history list has exactly one row.
        insert("live_channels", "connection_id", 1, "stream_id", "10", "num", 1, "name", "News", "stream_type", "live");
        insert("live_channels", "connection_id", 1, "stream_id", "11", "num", 2, "name", "Sport", "stream_type", "live");
        insert("recents", "connection_id", 1, "stream_id", "10", "type", "live");
        insert("recents", "connection_id", 1, "stream_id", "20", "type", "24_7");
        // The history screen is opened in universal_history mode with the same login.
        UniversalSearchHistoryLiveActivity history = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class,
                new Intent(app, UniversalSearchHistoryLiveActivity.class).putExtra("connectionInfoModel", connection)
                        .putExtra("media_type", "universal_history")).setup().get();
        settle();
        // Lays out the container holding both lists so their rows exist before they are
        // long-pressed.
        layout(history.lists);
        assertEquals(1, history.liveList.getAdapter().getItemCount());
        assertEquals(1, history.list247.getAdapter().getItemCount());

        longPress(row(history.liveList, 0));
        // Live rows use ClassicChannelAdapter2 and 24/7 rows use ClassicChannelAdapter, so each
        // removal clicks the popup of its own adapter.
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.longpressed_popup_remove_from_recent));
        assertEquals(0, history.liveList.getAdapter().getItemCount());
        // Lays out again after the live list shrank, so the 24/7 row is present at position 0.
        layout(history.lists);
        longPress(row(history.list247, 0));
        clickPopup(ClassicChannelAdapter.popupWindow, app.getString(R.string.longpressed_popup_remove_from_recent));
        assertEquals(0, history.list247.getAdapter().getItemCount());
        // Both removals delete from the recents table, leaving it empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), "recents"));
    }

    @Test
    public void storageProbeNeedsAWritableSavedTree() {
        // No external_url is saved yet, so the probe reports false.
        assertFalse(ClassicChannelAdapter.canWriteExternalStorage(app));
        app.getSharedPreferences("app_prefs", 0).edit()
                .putString("external_url", "content://com.android.externalstorage.documents/tree/primary%3ARec").commit();
        // Saving a tree address alone is still not enough, and the probe stays false.
        assertFalse(ClassicChannelAdapter.canWriteExternalStorage(app));
    }
}
