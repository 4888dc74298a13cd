/*
 * Drives the movie and series screens, the history screen and two dashboard fragments against a
 * seeded local database. It checks card contents, click-to-play, parental PIN prompts, long-press
 * popup actions, favourite changes mirrored to a mock server, external players and casting. Each
 * test builds a screen from an intent that carries the connection and a media type, then settles
 * pending work before reading views. The test registers itself on the default EventBus so that
 * posted events can be asserted. Played addresses follow the pattern the assertions show: domain,
 * type, username, password, then the id and the container extension.
 */
package io.nn.lpop;

import static io.nn.lpop.Screens.clickPopup;
import static io.nn.lpop.Screens.insert;
import static io.nn.lpop.Screens.layout;
import static io.nn.lpop.Screens.popupLabels;
import static io.nn.lpop.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;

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
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VodListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every object posted to the default EventBus while the test is registered, in posting order.
     */
    private final List<Object> events = new ArrayList<>();
    private final ConnectionInfoModel connection = Screens.model(ConnectionInfoModel.class, "uid", 1, "domain_url", "http://tv.example",
            "username", "u", "password", "p", "type", "xtream", "friendly_name", "Home");

    @Before
    public void seed() {
        // Alpha is both a favourite and under parental control, so a plain click on it must ask
        // for the PIN, and its cards show the favourite and lock icons.
        insert("movies", "connection_id", 1, "stream_id", "30", "num", 1, "name", "Alpha Film", "category_name", "Drama", "added", "1600000000",
                "favourite", 1, "parental_control", 1, "stream_icon", "http://127.0.0.1:1/a.jpg", "container_extension", "mkv");
        // Beta is neither favourite nor locked. It has the later added value, and the dashboard
        // expects it at the first position while the movie screen expects Alpha there.
        insert("movies", "connection_id", 1, "stream_id", "31", "num", 2, "name", "Beta Film", "category_name", "Comedy", "added", "1700000000",
                "container_extension", "mp4");
        insert("series", "connection_id", 1, "series_id", "40", "num", 1, "name", "Show One", "category_name", "Crime", "last_modified", "1600000000");
        // Show Two is the only favourite series, so it leads the dashboard series grid.
        insert("series", "connection_id", 1, "series_id", "41", "num", 2, "name", "Show Two", "category_name", "Comedy", "last_modified", "1700000000",
                "favourite", 1);
        // Pilot is marked watched and Second is not, which decides whether each episode card shows
        // its flwatched marker.
        insert("episodes", "connection_id", 1, "series_id", "40", "id", "501", "num", 1, "title", "Pilot", "season", "1", "container_extension", "mp4", "watched", 1);
        insert("episodes", "connection_id", 1, "series_id", "40", "id", "502", "num", 2, "title", "Second", "season", "1", "container_extension", "mp4");
        // commit writes synchronously, so the PIN 1234 is in place before any screen reads it.
        app.getSharedPreferences("app_prefs", 0).edit().putString("parental_pin", "1234").commit();
        // Paired with the unregister in tearDown, so the instances of earlier tests stop
        // collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // CastManager is used statically, so the device connected by the movie test is cleared
        // here to keep it out of later tests.
        CastManager.connect(null);
    }

    /**
     * Subscribing to Object collects every event type posted on the default bus.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * The screen decides what to list from media_type: "movie", "series", "universal_history", or
     * null for the dashboard.
     */
    private Intent extras(Class<?> screen, String mediaType) {
        return new Intent(app, screen).putExtra("connectionInfoModel", connection).putExtra("media_type", mediaType);
    }

    private static View card(RecyclerView grid, int position) {
        // The grid is laid out first because findViewByPosition only finds positions that
        // currently have a bound view.
        layout(grid);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void longPress(View card) {
        card.performLongClick();
        // Settling lets the long-press popup appear before its items are clicked.
        settle();
    }

    private static String played(FragmentActivity activity) {
        // This takes the intent off the queue, so each started activity can be read only once;
        // when nothing was started the cast below fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return ((PlayerModel) intent.getSerializableExtra("player_model")).getMedia_url();
    }

    private static void enterPin(String pin) {
        // Only the most recent dialog is used, so a PIN dialog shown again after a wrong entry is
        // the one that gets filled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private long count(String table, String where) {
        // A null where clause counts every row of the table.
        return DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), table, where);
    }

    @Test
    public void movieGridCardsMenuAndPlay() throws Exception {
        MockWebServer server = Screens.cloud();
        // An external player row adds its package name as an item in the long-press popup.
        insert("external_players", "player_package_name", "org.videolan.vlc");
        CastDevice device = new CastDevice();
        // With a connected device, the cast item in the popup sends the title and address to it.
        CastManager.connect(device);
        MovieSeriesActivity activity = Robolectric.buildActivity(MovieSeriesActivity.class, extras(MovieSeriesActivity.class, "movie")).setup().get();
        settle();
        View alpha = card(activity.grid, 0);
        assertEquals("Alpha Film", text(alpha, R.id.text_name));
        assertEquals("Drama", text(alpha, R.id.text_description));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.img_favourite).getVisibility());
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.img_lock).getVisibility());
        // Focus enlarges the card, which shows up as a scale above 1.
        alpha.getOnFocusChangeListener().onFocusChange(alpha, true);
        assertTrue(alpha.getScaleX() > 1f);

        View beta = card(activity.grid, 1);
        assertEquals(View.GONE, beta.findViewById(R.id.img_favourite).getVisibility());
        beta.performClick();
        assertEquals("http://tv.example/movie/u/p/31.mp4", played(activity));
        // Alpha is locked, so the click starts nothing until the correct PIN is entered.
        alpha.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        enterPin("1234");
        assertEquals("http://tv.example/movie/u/p/30.mkv", played(activity));

        longPress(beta);
        Screens.busy();
        clickPopup(activity.adapter.popupWindow, app.getString(R.string.str_add_to_favourite));
        assertEquals(1, count("movies", "stream_id = '31' AND favourite = 1"));
        assertEquals(View.VISIBLE, card(activity.grid, 1).findViewById(R.id.img_favourite).getVisibility());
        String added = Screens.synced(server);
        // The sync body names the item as favorite_31, carries the connection's friendly name, and
        // has a multipart value of "add"; a removal sends "del" instead.
        assertTrue(added, added.contains("favorite_31") && added.contains("Home") && added.contains("\r\n\r\nadd\r\n"));
        longPress(card(activity.grid, 1));
        clickPopup(activity.adapter.popupWindow, app.getString(R.string.str_remove_from_favourite));
        assertEquals(0, count("movies", "stream_id = '31' AND favourite = 1"));
        assertTrue(Screens.synced(server).contains("\r\n\r\ndel\r\n"));
        // No later step syncs, so the server is stopped once the last favourite change has been
        // read.
        server.shutdown();

        longPress(card(activity.grid, 1));
        clickPopup(activity.adapter.popupWindow, "org.videolan.vlc");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://tv.example/movie/u/p/31.mp4", external.getDataString());
        longPress(card(activity.grid, 1));
        clickPopup(activity.adapter.popupWindow, app.getString(R.string.longpressed_popup_play_with_cast));
        assertEquals("Beta Film", device.playingTitle);
        longPress(card(activity.grid, 1));
        clickPopup(activity.adapter.popupWindow, app.getString(R.string.ongpressed_popup_movie_info));
        // The info screen is added under the tag "info", which every detail lookup relies on.
        MovieSeriesDetailFragment info = (MovieSeriesDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("info");
        assertEquals("Beta Film", info.name.getText().toString());
        assertEquals("Comedy", info.category.getText().toString());
    }

    @Test
    public void seriesInfoListsEpisodesThatPlay() {
        MovieSeriesActivity activity = Robolectric.buildActivity(MovieSeriesActivity.class, extras(MovieSeriesActivity.class, "series")).setup().get();
        settle();
        // Show One has num 1 and sits first in the series grid, so this click opens its details.
        card(activity.grid, 0).performClick();
        settle();
        MovieSeriesDetailFragment info = (MovieSeriesDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("info");
        assertEquals("Show One", info.name.getText().toString());
        assertEquals("Crime", info.category.getText().toString());
        View pilot = card(info.episodeGrid, 0);
        assertEquals("Pilot", text(pilot, R.id.text_name));
        assertEquals(View.VISIBLE, pilot.findViewById(R.id.flwatched).getVisibility());
        assertEquals(View.GONE, card(info.episodeGrid, 1).findViewById(R.id.flwatched).getVisibility());
        pilot.performClick();
        // Episodes play from the series path and use the episode id, here 501 with mp4.
        assertEquals("http://tv.example/series/u/p/501.mp4", played(activity));

        // "sec" matches Second and not Pilot, which leaves one episode card.
        info.episodeAdapter.filter("sec");
        assertEquals(1, info.episodeGrid.getAdapter().getItemCount());
        assertEquals("Second", text(card(info.episodeGrid, 0), R.id.text_name));
    }

    @Test
    public void historyListsRecentMediaBehindThePin() throws Exception {
        MockWebServer server = Screens.cloud();
        insert("recents", "connection_id", 1, "stream_id", "30", "type", "movie");
        // One recent movie and one recent series; the history list must show both, the movie
        // first.
        insert("recents", "connection_id", 1, "stream_id", "41", "type", "series");
        UniversalSearchHistoryLiveActivity history = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class,
                extras(UniversalSearchHistoryLiveActivity.class, "universal_history")).setup().get();
        settle();
        layout(history.lists);
        VodSeriesListAdapter2 adapter = (VodSeriesListAdapter2) history.mediaList.getAdapter();
        assertEquals(2, adapter.getItemCount());
        View movie = card(history.mediaList, 0);
        assertEquals("Alpha Film", text(movie, R.id.text_name));
        assertEquals(View.VISIBLE, movie.findViewById(R.id.img_lock).getVisibility());
        // The lock shows because Alpha is under parental control, and the poster view must end up
        // holding a drawable.
        assertNotNull(((ImageView) movie.findViewById(R.id.media_image)).getDrawable());

        longPress(movie);
        clickPopup(adapter.popupWindow, app.getString(R.string.longpressed_popup_play));
        // A wrong PIN starts nothing; only the correct one then plays the movie.
        enterPin("0000");
        assertNull(shadowOf(history).getNextStartedActivity());
        enterPin("1234");
        assertEquals("http://tv.example/movie/u/p/30.mkv", played(history));

        longPress(card(history.mediaList, 1));
        Screens.busy();
        clickPopup(adapter.popupWindow, app.getString(R.string.str_remove_from_favourite));
        assertEquals(0, count("series", "series_id = '41' AND favourite = 1"));
        // Removing the favourite posts a FavouriteChangedEvent as the last event on the bus.
        assertTrue(events.get(events.size() - 1) instanceof FavouriteChangedEvent);
        assertTrue(Screens.synced(server).contains("favorite_41"));
        server.shutdown();

        longPress(card(history.mediaList, 0));
        assertTrue(popupLabels(adapter.popupWindow).contains(app.getString(R.string.longpressed_popup_remove_from_recent)));
        clickPopup(adapter.popupWindow, app.getString(R.string.longpressed_popup_remove_from_recent));
        // Removing a recent deletes its row and drops the card from the list, leaving one item.
        assertEquals(0, count("recents", "type = 'movie'"));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void seriesLayoutHistoryReopensOnceEmptied() {
        // Switching the layout to L5 makes the history list use VodSeriesListAdapter5 instead of
        // VodSeriesListAdapter2.
        Screens.configure("theme_default_layout", "L5");
        insert("recents", "connection_id", 1, "stream_id", "41", "type", "series");
        UniversalSearchHistoryLiveActivity history = Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class,
                extras(UniversalSearchHistoryLiveActivity.class, "universal_history")).setup().get();
        settle();
        layout(history.lists);
        VodSeriesListAdapter5 adapter = (VodSeriesListAdapter5) history.mediaList.getAdapter();
        assertEquals("Show Two", text(card(history.mediaList, 0), R.id.text_name));
        longPress(card(history.mediaList, 0));
        clickPopup(adapter.popupWindow, app.getString(R.string.longpressed_popup_remove_from_recent));
        // With the history now empty, the screen starts itself again with the same media type and
        // finishes the current instance.
        assertEquals(0, count("recents", null));
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(UniversalSearchHistoryLiveActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("universal_history", reopened.getStringExtra("media_type"));
        assertTrue(history.isFinishing());
    }

    @Test
    public void dashboardMoviesFilterSortAndPin() throws Exception {
        MockWebServer server = Screens.cloud();
        insert("external_players", "player_package_name", "org.videolan.vlc");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, extras(DashBoardActivity.class, null)).setup().get();
        DashboardFourteenFragment movies = new DashboardFourteenFragment();
        dashboard.showFragment(movies);
        settle();
        assertEquals("Beta Film", text(card(movies.grid, 0), R.id.text_name));
        ImageView poster = card(movies.grid, 0).findViewById(R.id.media_image);
        // The poster loads asynchronously, so this polls until a drawable is present.
        assertTrue(Screens.eventually(() -> poster.getDrawable() != null));
        // Typing in the search box filters the grid at once: "alp" leaves only Alpha Film.
        movies.search.setText("alp");
        assertEquals(1, movies.adapter.getItemCount());

        View alpha = card(movies.grid, 0);
        longPress(alpha);
        clickPopup(movies.adapter.popupWindow, app.getString(R.string.longpressed_popup_play));
        enterPin("1111");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        enterPin("1234");
        assertEquals("http://tv.example/movie/u/p/30.mkv", played(dashboard));
        longPress(card(movies.grid, 0));
        clickPopup(movies.adapter.popupWindow, "org.videolan.vlc");
        Intent external = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("org.videolan.vlc", external.getPackage());
        assertEquals("http://tv.example/movie/u/p/30.mkv", external.getDataString());

        longPress(card(movies.grid, 0));
        Screens.busy();
        clickPopup(movies.adapter.popupWindow, app.getString(R.string.str_remove_from_favourite));
        assertEquals(0, count("movies", "favourite = 1"));
        // Unfavouriting does not drop the card, because the grid is still filtered by the search
        // text and not by favourite.
        assertEquals(1, movies.adapter.getItemCount());
        assertTrue(Screens.synced(server).contains("favorite_30"));
        server.shutdown();
        // Without a stored PIN, the locked movie plays immediately and no dialog is shown.
        app.getSharedPreferences("app_prefs", 0).edit().remove("parental_pin").commit();
        longPress(card(movies.grid, 0));
        clickPopup(movies.adapter.popupWindow, app.getString(R.string.longpressed_popup_play));
        assertEquals("http://tv.example/movie/u/p/30.mkv", played(dashboard));

        // After the items are replaced, an empty filter must show exactly the new list, here a
        // single card.
        movies.adapter.setItems(new ArrayList<>(movies.adapter.items.subList(0, 1)));
        movies.adapter.filter("");
        assertEquals(1, movies.adapter.getItemCount());
    }

    @Test
    public void dashboardSeriesOpenInfoAndFilter() throws Exception {
        MockWebServer server = Screens.cloud();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, extras(DashBoardActivity.class, null)).setup().get();
        DashboardFifteenFragment series = new DashboardFifteenFragment();
        dashboard.showFragment(series);
        settle();
        View two = card(series.grid, 0);
        assertEquals("Show Two", text(two, R.id.text_name));
        assertEquals(View.VISIBLE, two.findViewById(R.id.img_favourite).getVisibility());
        assertTrue(Screens.eventually(() -> ((ImageView) two.findViewById(R.id.media_image)).getDrawable() != null));
        longPress(two);
        Screens.busy();
        clickPopup(series.adapter.popupWindow, app.getString(R.string.str_remove_from_favourite));
        assertTrue(Screens.synced(server).contains("favorite_41"));
        server.shutdown();
        // "one" matches only Show One, which the click below then opens.
        series.adapter.filterItems("one");
        assertEquals(1, series.adapter.getItemCount());
        card(series.grid, 0).performClick();
        settle();
        MovieSeriesDetailFragment info = (MovieSeriesDetailFragment) dashboard.getSupportFragmentManager().findFragmentByTag("info");
        assertEquals("Show One", info.name.getText().toString());
        // Both seeded episodes of series 40 are listed.
        assertEquals(2, info.episodeAdapter.getItemCount());
        longPress(card(info.episodeGrid, 0));
        clickPopup(info.episodeAdapter.popupWindow, app.getString(R.string.longpressed_popup_play));
        assertEquals("http://tv.example/series/u/p/501.mp4", played(dashboard));

        // Same check as for movies: after replacing the items, an empty filter shows only what was
        // set.
        series.adapter.replaceItems(new ArrayList<>(series.adapter.items.subList(0, 1)));
        series.adapter.filterItems("");
        assertEquals(1, series.adapter.getItemCount());
    }
}
