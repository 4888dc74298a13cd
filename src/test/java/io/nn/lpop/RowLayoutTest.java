/*
 * Robolectric tests that seed the app database through Screens.insert, start the real activities
 * on a landscape 960 by 540 dp screen, then measure row views. They check which icons are visible
 * with a non-zero size, where text sits beside the logo, and whether nested reminder rows fit
 * their section. They also check that rows vanish after a popup action and that cards lie whole
 * inside their window. Each step seeds first, builds an activity, then calls settle and layout, so
 * queued background loads and the main looper have finished before any view is read.
 */
package io.nn.lpop;

import static io.nn.lpop.Screens.clickPopup;
import static io.nn.lpop.Screens.insert;
import static io.nn.lpop.Screens.layout;
import static io.nn.lpop.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the rows show: flag icons with a size, texts beside the logo, reminders inside their section, no stale rows, whole cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class RowLayoutTest {
    /**
     * The Robolectric application, used to build intents and to read the string resources that
     * popup labels are matched against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Forces a layout pass on the list before asking its layout manager for the view at the
     * adapter position, since a RecyclerView creates no child views until laid out; a position
     * outside the 1200 by 2000 pixel area of Screens.layout gives null.
     */
    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A view counts as shown only when it is VISIBLE and laid out with both sides above zero, so
     * an icon that is visible but collapsed to zero size still fails.
     */
    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
    }

    @Test
    public void rowsShowTheirFlagsApartAndOnlyCurrentRows() {
        // Programme start ten minutes in the past, so the one-hour programme seeded below is
        // running now and the News row has a current EPG entry to show progress for.
        long start = System.currentTimeMillis() - 600_000;
        // Every later row and the model below use connection id 1, tying them all to this
        // connection.
        insert("connections", "friendly_name", "Home", "domain_url", "http://tv.example", "username", "u", "password", "p", "type", "xtream");
        // News is the one channel flagged favourite, parental control and archive, and linked to
        // EPG id news, so its row is the one expected to show the archive icon and the programme
        // progress bar.
        insert("live_channels", "connection_id", 1, "stream_id", "10", "num", 1, "name", "News", "favourite", 1, "parental_control", 1,
                "channelarchive", 1, "epg_channel_id", "news");
        // Sport and Docs carry no flags, so the list first holds three rows; the favourite step
        // later uses Sport at position 1.
        insert("live_channels", "connection_id", 1, "stream_id", "11", "num", 2, "name", "Sport");
        insert("live_channels", "connection_id", 1, "stream_id", "12", "num", 3, "name", "Docs");
        // Runs from ten minutes ago to fifty minutes ahead (start plus one hour), so the programme
        // is current when the activity loads.
        insert("epg", "epg_channel_id", "news", "start_time", start, "end_time", start + 3_600_000, "programme_title", "Morning Show");
        insert("movies", "connection_id", 1, "stream_id", "30", "num", 1, "name", "Alpha Film", "favourite", 1, "parental_control", 1);
        insert("reminders", "connection_id", 1, "stream_id", "10", "channel_name", "News", "programme_title", "Morning Show",
                "start_time", start, "end_time", start + 3_600_000);
        // Screens.model builds the ConnectionInfoModel through Gson, so these keys must match the
        // model's JSON field names.
        ConnectionInfoModel connection = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", "http://tv.example",
                "username", "u", "password", "p", "type", "xtream");

        // setup runs create, start and resume; the channel list fills from background work, hence
        // a settle, then a layout so rows exist, then another settle in case laying out queued
        // more work.
        LiveTVActivity live = Robolectric.buildActivity(LiveTVActivity.class, new Intent(app, LiveTVActivity.class)
                .putExtra("connectionInfoModel", connection)).setup().get();
        settle();
        layout(live.channelList);
        settle();
        View news = row(live.channelList, 0);
        assertTrue(shows(news.findViewById(R.id.img_archive)));
        assertTrue(shows(news.findViewById(R.id.progressBar_epg)));
        // The logo must end at or before the left edge of the channel name, so the two never
        // overlap.
        assertTrue(news.findViewById(R.id.channel_logo).getRight() <= news.findViewById(R.id.text_channel_name).getLeft());

        MovieSeriesActivity movies = Robolectric.buildActivity(MovieSeriesActivity.class, new Intent(app, MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", "movie")).setup().get();
        settle();
        // Alpha Film is flagged favourite, so the first grid card must show its favourite icon
        // with a size.
        assertTrue(shows(row(movies.grid, 0).findViewById(R.id.img_favourite)));

        // The dashboard starts without a connection extra; clicking the first connection row picks
        // the seeded connection before any menu opens.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        settle();
        row(dashboard.connectionList, 0).performClick();
        settle();
        // Opens the menu entry at index 8, the one whose screen holds reminderList, so the test
        // depends on that menu order.
        dashboard.open((MenuModel) dashboard.menus.get(8));
        settle();
        // The first row of the reminder list is a section view holding its own nested
        // RecyclerView, and the reminder card is that list's first child.
        RecyclerView running = ((RecordingMultiAdapter.RecordingSectionView) row(dashboard.reminderList, 0)).recyclerView;
        View reminder = running.getChildAt(0);
        // The card must end inside the nested list's bounds, and the nested list must span the
        // full width of the outer list.
        assertTrue(reminder.getBottom() <= running.getHeight() && reminder.getRight() <= running.getWidth());
        assertEquals(dashboard.reminderList.getWidth(), running.getWidth());

        // Long-clicking Sport opens ClassicChannelAdapter2's static popup; adding it to favourites
        // must leave exactly the three channel rows after a fresh layout, with no stale or
        // duplicated row.
        row(live.channelList, 1).performLongClick();
        settle();
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_add_to_favourite));
        layout(live.channelList);
        assertEquals(3, live.channelList.getChildCount());
        // Picking cloud catchup on News must leave one row, News being the only channel with
        // archive set, and that row shows the programme duration progress.
        row(live.channelList, 0).performLongClick();
        settle();
        clickPopup(ClassicChannelAdapter2.popupWindow, app.getString(R.string.str_cloud_catchup));
        layout(live.channelList);
        assertEquals(1, live.channelList.getChildCount());
        assertTrue(shows(live.channelList.getChildAt(0).findViewById(R.id.progress_show_duration)));
    }

    /** Whether the view lies whole inside the root, as laid out on the screen. */
    private static boolean inside(View view, View root) {
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        return at[0] >= rootAt[0] && at[1] >= rootAt[1] && at[0] + view.getWidth() <= rootAt[0] + root.getWidth()
                && at[1] + view.getHeight() <= rootAt[1] + root.getHeight();
    }

    @Test
    public void wholeCardsShowInHistorySeriesInfoAndFocusedInTheGrid() {
        // Seeds one recent live channel and one recent movie for the history screen, and a series
        // with one episode for the series info dialog and the series dashboard; none of them carry
        // flags.
        insert("live_channels", "connection_id", 1, "stream_id", "10", "num", 1, "name", "News");
        insert("recents", "connection_id", 1, "stream_id", "10", "type", "live");
        insert("movies", "connection_id", 1, "stream_id", "30", "num", 1, "name", "Alpha Film");
        insert("recents", "connection_id", 1, "stream_id", "30", "type", "movie");
        insert("series", "connection_id", 1, "series_id", "40", "num", 1, "name", "Show One");
        insert("episodes", "connection_id", 1, "series_id", "40", "id", "501", "num", 1, "title", "Pilot", "season", "1");
        ConnectionInfoModel connection = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", "http://tv.example",
                "username", "u", "password", "p", "type", "xtream");

        UniversalSearchHistoryLiveActivity history = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class,
                new Intent(app, UniversalSearchHistoryLiveActivity.class).putExtra("connectionInfoModel", connection)
                        .putExtra("media_type", "universal_history")).setup().get();
        settle();
        // Position 0 of the history list is expected to be a card whose text_name view lies wholly
        // within the window's decor view.
        View movieTitle = history.mediaList.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_name);
        assertTrue(inside(movieTitle, history.getWindow().getDecorView()));

        MovieSeriesActivity series = Robolectric.buildActivity(MovieSeriesActivity.class, new Intent(app, MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", "series")).setup().get();
        settle();
        // Clicking the series card opens the detail fragment under tag info as a dialog, so its
        // episode title is checked against the dialog's own window rather than the activity's.
        series.grid.getLayoutManager().findViewByPosition(0).performClick();
        settle();
        MovieSeriesDetailFragment info = (MovieSeriesDetailFragment) series.getSupportFragmentManager().findFragmentByTag("info");
        View episodeTitle = info.episodeGrid.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_name);
        assertTrue(inside(episodeTitle, info.getDialog().getWindow().getDecorView()));

        MovieSeriesActivity movies = Robolectric.buildActivity(MovieSeriesActivity.class, new Intent(app, MovieSeriesActivity.class)
                .putExtra("connectionInfoModel", connection).putExtra("media_type", "movie")).setup().get();
        settle();
        View card = movies.grid.getLayoutManager().findViewByPosition(0);
        // Focus is expected to enlarge the card; getHitRect includes that scale, so the
        // containment check asserts the scaled card still fits the grid's area from 0,0 to its
        // width and height, with the rect text as the failure message.
        card.requestFocus();
        assertTrue(card.getScaleX() > 1f);
        Rect drawn = new Rect();
        card.getHitRect(drawn);
        assertTrue(drawn.toString(), new Rect(0, 0, movies.grid.getWidth(), movies.grid.getHeight()).contains(drawn));

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, new Intent(app, DashBoardActivity.class)
                .putExtra("connectionInfoModel", connection)).setup().get();
        // The fragment is shown by the activity directly rather than through a menu; its series
        // title must fit both inside the fragment's grid and inside the window.
        DashboardFifteenFragment seriesDashboard = new DashboardFifteenFragment();
        dashboard.showFragment(seriesDashboard);
        settle();
        View showTitle = seriesDashboard.grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_name);
        assertTrue(inside(showTitle, seriesDashboard.grid) && inside(showTitle, dashboard.getWindow().getDecorView()));
    }
}
