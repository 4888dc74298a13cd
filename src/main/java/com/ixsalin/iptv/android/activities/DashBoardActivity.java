/*
 * Dashboard screen. onCreate builds three side-by-side lists (connections, visible menus and
 * reminders) above a content area, loads the saved connections in a BackgroundTask, and watches
 * the view model's menu list. Clicking a connection makes it current and refreshes the menus.
 * Clicking a menu calls open, which does one of three things: starts the matching activity with
 * the connection in its extras, swaps a dashboard fragment into the content area, or loads the
 * reminders. Long clicks open dialogs: on a connection, the menu add/remove dialog, which calls
 * back onAddMenu; on a menu, the category dialog for its media type.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.MenuModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.BrowserViewModel;
import io.nn.lpop.CategoryItemAdapter;
import io.nn.lpop.ConnectionsAdapter;
import io.nn.lpop.MediaType;
import io.nn.lpop.MenuCallback;
import io.nn.lpop.RecordingMultiAdapter;
import io.nn.lpop.ViewModelFactory;

/** The saved connections; a chosen connection's menus open its screens. */
public class DashBoardActivity extends FragmentActivity implements ConnectionsAdapter.ConnectionsListener, MenuCallback {
    /**
     * Starts as the intent extra and is replaced by the last connection clicked or long-clicked.
     * open, openCategory and showReminders all act on it.
     */
    public ConnectionInfoModel connectionInfo;
    public Fragment currentFragment;
    /**
     * Backing list of connectionList's adapter, filled when the background load finishes.
     */
    public final List<ConnectionInfoModel> connections = new ArrayList<>();
    /**
     * Holds only the visible menus, rebuilt on every menu-list change; menuList positions index
     * into it.
     */
    public final List<BaseModel> menus = new ArrayList<>();
    public RecyclerView connectionList;
    public RecyclerView menuList;
    public RecyclerView reminderList;
    public FrameLayout content;
    public BrowserViewModel viewModel;
    /**
     * Kept so onAddMenu can fill the dialog's list and save toggled menus through the dialog.
     */
    public MenuAddRemoveFragment menuDialog;

    /** True when the recording folder is on removable (OTG) storage rather than the emulated primary storage. */
    public static boolean isOtgPathSelected() {
        // Any path without "emulated" counts as OTG: "/storage/emulated/0/Rec" gives false,
        // "/storage/1A2B-3C4D/Rec" gives true.
        return !MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout lists = new LinearLayout(this);
        // Weights 2 and 3 split the height: the lists get two fifths and the content area three
        // fifths.
        root.addView(lists, new LinearLayout.LayoutParams(-1, 0, 2));
        connectionList = list(lists);
        menuList = list(lists);
        reminderList = list(lists);
        content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 3));
        setContentView(root);

        connectionList.setAdapter(new ConnectionsAdapter(this, connections, this, false));
        // The position indexes menus, the list this adapter shows. The observer below only ever
        // adds MenuModel entries to it, which is what makes the cast hold.
        menuList.setAdapter(new CategoryItemAdapter(this, menus, (holder, position) -> open((MenuModel) menus.get(position))));
        // The long-click listener is attached to each row view as it joins the list. The position
        // is looked up when the long click happens, so a recycled view maps to the row it shows at
        // that moment.
        menuList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnLongClickListener(v -> openCategory((MenuModel) menus.get(menuList.getChildAdapterPosition(v))));
            }

            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        viewModel = ViewModelProviders.of(this, ViewModelFactory.Companion.getInstance(this)).get(BrowserViewModel.class);
        // A menu made invisible in the dialog drops out here the next time the view model
        // publishes the list.
        viewModel.menuList.observe(this, all -> {
            menus.clear();
            for (MenuModel menu : all) {
                if (menu.isVisible()) {
                    menus.add(menu);
                }
            }
            // A full refresh, because filtering can change the list's length in any way.
            menuList.getAdapter().notifyDataSetChanged();
        });
        // The database read happens in doInBackground; the adapter is notified in onPostExecute,
        // only after the list is filled.
        new BackgroundTask<Void, List<ConnectionInfoModel>>() {
            @Override
            public List<ConnectionInfoModel> doInBackground(Void... voids) {
                return AppDatabase.getInstance(DashBoardActivity.this).getConnections();
            }

            @Override
            public void onPostExecute(List<ConnectionInfoModel> saved) {
                connections.addAll(saved);
                connectionList.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }

    private RecyclerView list(LinearLayout root) {
        RecyclerView list = new RecyclerView(this);
        // Rows that come without their own layout params fill the list's width and wrap their
        // height; LinearLayoutManager's default would wrap both.
        list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // Width 0 with weight 1 gives each of the three lists a third of the row.
        root.addView(list, new LinearLayout.LayoutParams(0, -1, 1));
        return list;
    }

    /** A click on a connection shows its menus. */
    @Override
    public void onItemClick(ConnectionsAdapter.ConnectionViewHolder holder, int position) {
        connectionInfo = connections.get(position);
        // The menus change through the observer in onCreate once the view model republishes; this
        // method does not touch menus itself.
        viewModel.refreshMenuList();
    }

    /** A long click on a connection opens the menu dialog, with this screen as its MenuCallback. */
    @Override
    public void onItemLongClick(ConnectionsAdapter.ConnectionViewHolder holder, int position) {
        connectionInfo = connections.get(position);
        menuDialog = MenuAddRemoveFragment.Companion.newInstance(null, null);
        // Set before the dialog is shown, so its onAddMenu call reaches this screen.
        menuDialog.setCallback(this);
        menuDialog.show(getSupportFragmentManager(), MenuAddRemoveFragment.TAG);
    }

    /** Fills the menu dialog: a click flips whether a menu shows and saves it. */
    @Override
    public void onAddMenu(ArrayList<MenuModel> all, BrowserViewModel vm) {
        // The adapter gets a shallow copy of all, but the click handler reads all itself. Both
        // hold the same MenuModel objects, so the toggled menu is the one the row shows.
        menuDialog.getRecyclerView().setAdapter(new CategoryItemAdapter(this, new ArrayList<>(all), (holder, position) -> {
            MenuModel menu = all.get(position);
            menu.setVisible(!menu.isVisible());
            menuDialog.saveMenuModel(menu);
        }));
    }

    private boolean openCategory(MenuModel menu) {
        String screen = menu.getScreen();
        // The screen name picks the type. Names containing "movies" or equal to "dashboard14" give
        // VOD; names containing "series" or equal to "dashboard15" give SHOW; anything else, such
        // as "live" or "247", gives CHANNEL.
        MediaType type = screen.contains("movies") || screen.equals("dashboard14") ? MediaType.VOD
                : screen.contains("series") || screen.equals("dashboard15") ? MediaType.SHOW : MediaType.CHANNEL;
        new CategoryAddFragment(menu.getCategory_id(), type, connectionInfo).show(getSupportFragmentManager(), CategoryAddFragment.TAG);
        // Returning true consumes the long click, so no plain click follows it.
        return true;
    }

    /** Opens the menu's screen for the current connection. */
    public void open(MenuModel menu) {
        // Stays null for the dashboard, reminder and unknown screen names, so no activity is
        // started for them.
        Class<?> screen = null;
        String mediaType = null;
        switch (menu.getScreen()) {
            // "live" and "catchup" open the same activity; only the player_mode extra below tells
            // them apart.
            case "live":
            case "catchup":
                screen = LiveTVActivity.class;
                break;
            case "247":
                screen = LiveTVActivity247.class;
                break;
            case "movies":
                screen = MovieSeriesActivity.class;
                mediaType = "movie";
                break;
            case "series":
                screen = MovieSeriesActivity.class;
                mediaType = "series";
                break;
            case "history":
                screen = UniversalSearchHistoryLiveActivity.class;
                mediaType = "universal_history";
                break;
            case "dashboard14":
                showFragment(new DashboardFourteenFragment());
                break;
            case "dashboard15":
                showFragment(new DashboardFifteenFragment());
                break;
            case "reminders":
                showReminders();
                break;
            default:
                break;
        }
        if (screen != null) {
            // player_mode is 1 only for "catchup"; "live" sends 0. media_type stays null for live,
            // catchup and 247.
            startActivity(new Intent(this, screen).putExtra("connectionInfoModel", connectionInfo).putExtra("media_type", mediaType)
                    .putExtra("player_mode", "catchup".equals(menu.getScreen()) ? 1 : 0));
        }
    }

    /** Shows a dashboard fragment for the current connection; it becomes currentFragment. */
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        // commitNow swaps out whatever the content area holds before returning.
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commitNow();
    }

    /** The connection's reminders in five sections: current, today, tomorrow, future, and ended. */
    public void showReminders() {
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            public List<LiveChannelModelforsc> doInBackground(Void... voids) {
                // Reminders are read for the current connection's uid, so they follow the last
                // connection clicked.
                return AppDatabase.getInstance(DashBoardActivity.this).getReminders(connectionInfo.getUid());
            }

            @Override
            public void onPostExecute(List<LiveChannelModelforsc> reminders) {
                // now and the reminder times are compared in milliseconds.
                long now = System.currentTimeMillis();
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                // day is first set to today's 00:00; adding a day gives tomorrow's start, and
                // adding another gives the start of the day after. At 15:00 on a Monday, tomorrow
                // is Tuesday 00:00 and afterTomorrow is Wednesday 00:00.
                day.add(Calendar.DAY_OF_MONTH, 1);
                long tomorrow = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                long afterTomorrow = day.getTimeInMillis();
                List<LiveChannelModelforsc> current = new ArrayList<>(), today = new ArrayList<>(), nextDay = new ArrayList<>(),
                        future = new ArrayList<>(), ended = new ArrayList<>();
                for (LiveChannelModelforsc reminder : reminders) {
                    long start = reminder.getStart_time();
                    (reminder.getEnd_time() <= now ? ended : start <= now ? current : start < tomorrow ? today
                            : start < afterTomorrow ? nextDay : future).add(reminder);
                }
                ArrayList<BaseFakeModel> sections = new ArrayList<>();
                // View types 99 to 103 give five section entries, one for each bucket.
                for (int viewType = 99; viewType <= 103; viewType++) {
                    sections.add(new BaseFakeModel(viewType));
                }
                // Passing showReminders lets the adapter rerun this whole load, which sorts the
                // reminders into buckets again against a fresh now.
                reminderList.setAdapter(new RecordingMultiAdapter(connectionInfo, sections, ended, future, today, nextDay, current,
                        DashBoardActivity.this, DashBoardActivity.this::showReminders));
            }
        }.execute();
    }
}
