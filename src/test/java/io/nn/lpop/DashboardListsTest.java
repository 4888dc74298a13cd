/*
 * Exercises the dashboard under Robolectric: the saved-connection list, the reminder sections, the
 * reminder alarm receiver, and the category and menu dialogs, all driven by rows inserted straight
 * into the app database. dashboard() builds the activity and lays out its whole window, while
 * row() and names() lay a list out again before reading, since rows exist only after layout.
 * Clicking a connection loads its menus into dashboard.menus, and a long-press on a connection
 * opens menuDialog; the reminder and category tests reach their screens through that selection.
 * count() reads row counts from the same database the app writes to.
 */
package io.nn.lpop;

import static io.nn.lpop.Screens.clickPopup;
import static io.nn.lpop.Screens.insert;
import static io.nn.lpop.Screens.layout;
import static io.nn.lpop.Screens.popupLabels;
import static io.nn.lpop.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.RemainderTVActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.services.MyIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardListsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs settle and then lays out the whole window, so every list on the dashboard is measured
     * and its first rows bound.
     */
    private DashBoardActivity dashboard() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        settle();
        layout(dashboard.getWindow().getDecorView());
        return dashboard;
    }

    /**
     * Lays the list out first so findViewByPosition can return the row; positions not laid out
     * give null.
     */
    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows of the given table that match the where clause.
     */
    private long count(String table, String where) {
        return DatabaseUtils.queryNumEntries(AppDatabase.getInstance(app).getReadableDatabase(), table, where);
    }

    /**
     * Only child views are read, so the result holds the rows currently laid out, not every item
     * in the adapter.
     */
    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.text_name));
        }
        return names;
    }

    @Test
    public void connectionRowsShowAddressExpiryAndMarkers() {
        // Portal app mode is set before the dashboard is built, so the connection rows are bound
        // under it.
        Screens.configure("app_mode", "Portal");
        // An xtream connection with its expiry given in epoch seconds. It is expected to show a
        // formatted expiry date, with no DNS title and no default marker.
        insert("connections", "friendly_name", "Home", "domain_url", "http://tv.example", "type", "xtream", "expire_date", 1_699_963_200L);
        // A portal connection with macKey, a DNS title, expiry 0 and the default-profile flag. It
        // should show a masked address, the DNS title, 'Unlimited' and the default marker.
        insert("connections", "friendly_name", "Box", "domain_url", "http://mac.example", "type", "portal", "macKey", 1,
                "xstreamDNSTitle", "DNS One", "expire_date", 0, "is_default_login_profile", 1);
        // A playlist connection with no expiry: its address line is hidden and its expiry reads
        // 'Unlimited'.
        insert("connections", "friendly_name", "IPTV Service", "domain_url", "http://list.example/get.m3u", "type", "playlist");
        DashBoardActivity dashboard = dashboard();

        View home = row(dashboard.connectionList, 0);
        assertEquals("Home", text(home, R.id.text_name));
        assertEquals("http://tv.example", text(home, R.id.text_url));
        assertEquals("Expiry: 14 Nov 2023", text(home, R.id.text_expire_date));
        assertEquals(View.GONE, home.findViewById(R.id.txtDnsTitle).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.txt_default_connection_view).getVisibility());
        // The connection type picks the icon resource: xtream, MAC portal and playlist each map to
        // a different drawable.
        assertEquals(R.drawable.ic_xstream_playlist_svg, shadowOf(((ImageView) home.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());

        View box = row(dashboard.connectionList, 1);
        assertEquals("http://******.***", text(box, R.id.text_url));
        assertEquals("DNS One", text(box, R.id.txtDnsTitle));
        assertEquals("Expiry: Unlimited", text(box, R.id.text_expire_date));
        assertEquals(View.VISIBLE, box.findViewById(R.id.txt_default_connection_view).getVisibility());
        assertEquals(R.drawable.ic_login_with_mac, shadowOf(((ImageView) box.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());

        View service = row(dashboard.connectionList, 2);
        assertEquals(View.GONE, service.findViewById(R.id.text_url).getVisibility());
        assertEquals("Expiry: Unlimited", text(service, R.id.text_expire_date));
        assertEquals(R.drawable.ic_m3u_playlist_svg, shadowOf(((ImageView) service.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId());

        // Clicking a connection makes it current and loads its nine menus. A long-press also makes
        // that connection current and opens the menu dialog.
        service.performClick();
        settle();
        assertEquals("IPTV Service", dashboard.connectionInfo.getFriendly_name());
        assertEquals(9, dashboard.menus.size());
        box.performLongClick();
        settle();
        assertEquals("Box", dashboard.connectionInfo.getFriendly_name());
        assertTrue(dashboard.menuDialog.isAdded());

        // Moves Box from position 1 to the end, so rebinding puts the playlist row where Box was.
        // The DNS title must be hidden again there and shown at Box's new position 2, so a reused
        // row does not keep the old title.
        dashboard.connections.add(dashboard.connections.remove(1));
        dashboard.connectionList.getAdapter().notifyDataSetChanged();
        layout(dashboard.connectionList);
        assertEquals(View.GONE, row(dashboard.connectionList, 1).findViewById(R.id.txtDnsTitle).getVisibility());
        assertEquals("DNS One", text(row(dashboard.connectionList, 2), R.id.txtDnsTitle));
    }

    @Test
    public void remindersShowFiveSectionsAndDeleteOrOpenOne() {
        // Reminders are placed relative to now: one running now, one that ended an hour ago and
        // one starting five days ahead.
        long now = System.currentTimeMillis();
        insert("connections", "friendly_name", "Home", "domain_url", "http://tv.example", "username", "u", "password", "p", "type", "xtream");
        // The value returned by insert is used as the reminder's uid and as the alarm's request
        // code below.
        long current = insert("reminders", "connection_id", 1, "stream_id", "10", "channel_name", "News", "programme_title", "Morning Show",
                "start_time", now - 600_000, "end_time", now + 3_000_000);
        insert("reminders", "connection_id", 1, "stream_id", "11", "channel_name", "Sport", "programme_title", "Final",
                "start_time", now - 7_200_000, "end_time", now - 3_600_000);
        insert("reminders", "connection_id", 1, "stream_id", "12", "channel_name", "Docs", "programme_title", "Oceans",
                "start_time", now + 5 * 86_400_000L, "end_time", now + 5 * 86_400_000L + 3_600_000);
        Context context = app;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is built with a request code equal to the uid; deleting the reminder is
        // expected to cancel it, leaving no scheduled alarms.
        alarms.set(AlarmManager.RTC_WAKEUP, now + 60_000, PendingIntent.getBroadcast(context, (int) current,
                new Intent(context, MyIntentService.class), PendingIntent.FLAG_MUTABLE));
        DashBoardActivity dashboard = dashboard();
        row(dashboard.connectionList, 0).performClick();
        settle();
        // Menu index 8 opens the screen holding reminderList for the current connection, and it is
        // called directly instead of through a tap.
        dashboard.open((MenuModel) dashboard.menus.get(8));
        settle();
        layout(dashboard.reminderList);
        // Section 0 holds the currently running reminders, with count 1. Section 1 holds today's,
        // with count 0 and its empty message, and the adapter has five sections in all.
        RecordingMultiAdapter.RecordingSectionView running = (RecordingMultiAdapter.RecordingSectionView) row(dashboard.reminderList, 0);
        assertEquals(app.getString(R.string.currently_running_reminder), running.titleView.getText().toString());
        assertEquals("1 Reminders", running.countView.getText().toString());
        RecordingMultiAdapter.RecordingSectionView today = (RecordingMultiAdapter.RecordingSectionView) row(dashboard.reminderList, 1);
        assertEquals("0 Reminders", today.countView.getText().toString());
        assertEquals(app.getString(R.string.no_reminder_found_for_today), today.emptyView.getText().toString());
        assertEquals(5, dashboard.reminderList.getAdapter().getItemCount());

        View reminder = row(running.recyclerView, 0);
        assertEquals("News", text(reminder, R.id.text_channel_name));
        assertEquals("Morning Show", text(reminder, R.id.text_show_name));
        // A long-press opens the reminder's channel in RemainderTVActivity as a live full-screen
        // player in the 'all' group, carrying stream 10.
        reminder.performLongClick();
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("live_fullscreen", open.getStringExtra("media_type"));
        assertEquals("all", open.getStringExtra("currentlySelectedGroupName"));
        assertEquals("10", ((LiveChannelModelforsc) open.getSerializableExtra("currentPlayingChannel")).getStream_id());

        // A plain click opens a popup with delete and close; delete asks for confirmation before
        // anything is removed.
        reminder.performClick();
        assertEquals(List.of(app.getString(R.string.str_delete), app.getString(R.string.popup_close)), popupLabels(running.popupWindow));
        clickPopup(running.popupWindow, app.getString(R.string.str_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_delete), shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming removes the row from the section, deletes the database row by uid, cancels
        // the alarm and shows a toast. The running section header then reads 0.
        assertEquals(0, running.adapter.getItemCount());
        assertEquals(0, count("reminders", "uid = " + current));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("Reminder Removed Successfully", ShadowToast.getTextOfLatestToast());
        layout(dashboard.reminderList);
        assertEquals("0 Reminders", ((RecordingMultiAdapter.RecordingSectionView) row(dashboard.reminderList, 0)).countView.getText().toString());
    }

    @Test
    public void reminderAlarmOpensTheChannelFullScreen() {
        // Only the connection, stream and channel name are seeded; getReminders(1) reads the row
        // back as the model the alarm carries.
        insert("reminders", "connection_id", 1, "stream_id", "10", "channel_name", "News");
        LiveChannelModelforsc reminder = AppDatabase.getInstance(app).getReminders(1).get(0);
        // onReceive is called directly with the reminder and a login, as the alarm would deliver
        // them, and it starts RemainderTVActivity from the application context.
        new MyIntentService().onReceive(app, new Intent().putExtra("currentPlayingChannel", reminder)
                .putExtra("connectionInfoModel", Screens.model(com.ixsalin.iptv.android.models.ConnectionInfoModel.class,
                        "domain_url", "http://tv.example", "username", "u", "password", "p")));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RemainderTVActivity.class.getName(), open.getComponent().getClassName());
        // Building the started intent shows the player derives a live address from the login's
        // domain, username and password and stream 10.
        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, open).setup().get();
        assertEquals("http://tv.example/live/u/p/10.m3u8", player.url);
    }

    @Test
    public void categoryAndMenuDialogsListAndSave() {
        insert("connections", "friendly_name", "Home", "domain_url", "http://tv.example", "type", "xtream");
        // Movie 30 is in category 7 and movie 31 in category 8. After the movies menu is pointed
        // at category 7, the grid is expected to list only Alpha Film.
        insert("movies", "connection_id", 1, "stream_id", "30", "name", "Alpha Film", "category_id", 7);
        insert("movies", "connection_id", 1, "stream_id", "31", "name", "Other Film", "category_id", 8);
        // Written straight to the menus table, so the change is in place before the dashboard
        // first reads its menus.
        AppDatabase.getInstance(app).getWritableDatabase().execSQL("UPDATE menus SET category_id = 7 WHERE screen = 'movies'");
        DashBoardActivity dashboard = dashboard();
        row(dashboard.connectionList, 0).performClick();
        settle();
        // Long-pressing menu row 3 opens the category dialog, which is then found by its tag.
        row(dashboard.menuList, 3).performLongClick();
        settle();
        CategoryAddFragment category = (CategoryAddFragment) dashboard.getSupportFragmentManager().findFragmentByTag(CategoryAddFragment.TAG);
        assertEquals(app.getString(R.string.select_category), text(category.requireView(), R.id.txtTitleLabel));
        assertEquals(List.of("Alpha Film"), names(category.gridView));
        // History is hidden in the database before the grid click, so the menu reload that follows
        // counts eight visible menus.
        AppDatabase.getInstance(app).getWritableDatabase().execSQL("UPDATE menus SET visible = 0 WHERE screen = 'history'");
        row(category.gridView, 0).performClick();
        settle();
        assertEquals(8, dashboard.menus.size());

        // A long-press on the connection opens the menu dialog, which still lists all nine menus,
        // hidden history included.
        row(dashboard.connectionList, 0).performLongClick();
        settle();
        MenuAddRemoveFragment menus = dashboard.menuDialog;
        assertEquals(app.getString(R.string.select_menu), menus.getBinding().title.getText().toString());
        List<String> all = names(menus.getRecyclerView());
        assertEquals(9, all.size());
        // Tapping Movies in the dialog marks it hidden in the table. The dashboard then drops it,
        // leaving seven menus without Movies.
        row(menus.getRecyclerView(), all.indexOf("Movies")).performClick();
        settle();
        assertEquals(1, count("menus", "screen = 'movies' AND visible = 0"));
        assertEquals(7, dashboard.menus.size());
        assertFalse(names(dashboard.menuList).contains("Movies"));
    }
}
