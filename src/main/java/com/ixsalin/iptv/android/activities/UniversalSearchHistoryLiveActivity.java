/*
 * History screen. Inside the base's column it places a ScrollView with one column: a live list, a
 * 24/7 list and a media grid whose adapter depends on the remote-config theme. reload reads the
 * recent entries and refills the three backing lists, then refreshes all three adapters. Channel
 * taps and menu choices play through playChannel, and media taps open through
 * MovieSeriesListFragment.open. Every change or removal callback calls reload, so the lists follow
 * what the database now holds.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.ClassicChannelAdapter;
import io.nn.lpop.ClassicChannelAdapter2;
import io.nn.lpop.VodSeriesListAdapter2;
import io.nn.lpop.VodSeriesListAdapter5;

/** The connection's recently watched items; "media_type" is the history type. */
public class UniversalSearchHistoryLiveActivity extends ChannelListActivity
        implements ClassicChannelAdapter2.ChannelActionListener, ClassicChannelAdapter.OnChannelClickListener, VodSeriesListAdapter2.VodItemListener,
        VodSeriesListAdapter5.OnItemActionListener {
    public String historyType;
    /**
     * The three backing lists belong to this activity. The adapters are built on them in onCreate,
     * and reload only clears and refills them, so the adapters keep pointing at the same lists.
     */
    public final List<BaseModel> liveChannels = new ArrayList<>();
    public final List<BaseModel> channels247 = new ArrayList<>();
    public final List<BaseModel> media = new ArrayList<>();
    public RecyclerView liveList;
    public RecyclerView list247;
    public RecyclerView mediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyType = getIntent().getStringExtra("media_type");
        // The three lists scroll as one, each as tall as its rows (recents are few); the media cards fill a grid.
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column, -1, -2);
        // Fills the base's column. The weighted addList() is not used here, because weighted lists
        // share a fixed height instead of scrolling.
        lists.addView(scroll, -1, -1);
        // addList with a column gives each list a wrapped height, so the ScrollView scrolls the
        // three as one.
        liveList = addList(column, new LinearLayoutManager(this));
        list247 = addList(column, new LinearLayoutManager(this));
        // The initial selection is null because the lists stay empty until reload finishes.
        liveList.setAdapter(new ClassicChannelAdapter2(this, liveChannels, null, true, this, connectionInfo, liveList));
        list247.setAdapter(new ClassicChannelAdapter(this, channels247, null, true, this, connectionInfo));
        mediaList = addList(column, new GridLayoutManager(this, MovieSeriesListFragment.SPAN_COUNT));
        // Uses the same grid padding as the movie screen.
        MovieSeriesListFragment.padGrid(mediaList, 50);
        // The L5 layout theme shows its own (dashboard 15) cards here.
        mediaList.setAdapter("L5".equals(MyApplication.getRemoteConfig().getTheme_default_layout())
                ? new VodSeriesListAdapter5(this, media, this, connectionInfo, null, false, null, mediaList)
                : new VodSeriesListAdapter2(this, media, this, connectionInfo));
        // Runs after every adapter is set, because onPostExecute notifies all three.
        reload();
    }

    /** Reads the recent channels again, so a removed entry leaves the lists. */
    public void reload() {
        new BackgroundTask<Void, Void>() {
            private List<LiveChannelModel> live;
            private List<LiveChannelModel247> recent247;
            // Movies first, then series, in one list, so media positions run across both: with 3
            // movies and 2 series, position 3 is the first series.
            private final List<BaseModel> recentMedia = new ArrayList<>();

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(UniversalSearchHistoryLiveActivity.this);
                // Passing true reads the recent entries; the channel screens pass false for their
                // full lists.
                live = db.getLiveChannels(connectionInfo.getUid(), true);
                recent247 = db.getChannels247(connectionInfo.getUid(), true);
                recentMedia.addAll(db.getMovies(connectionInfo.getUid(), true));
                recentMedia.addAll(db.getSeries(connectionInfo.getUid(), true));
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Cleared and refilled rather than reassigned, since the adapters hold these list
                // objects.
                liveChannels.clear();
                liveChannels.addAll(live);
                channels247.clear();
                channels247.addAll(recent247);
                media.clear();
                media.addAll(recentMedia);
                // Full refreshes, because a reload can change the length of every list.
                liveList.getAdapter().notifyDataSetChanged();
                list247.getAdapter().notifyDataSetChanged();
                mediaList.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onItemLongPress(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position) {
        playChannel(liveChannelModel, null, new LiveFullScreenFragment());
    }

    @Override
    public void onPopupItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String itemText, boolean external) {
        playChannel(liveChannelModel, external ? itemText : null, new LiveFullScreenFragment());
    }

    @Override
    public void onChannelClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position) {
        // 24/7 channels play here in the plain LiveFullScreenFragment, not in the 24/7 variant
        // their own screen uses.
        playChannel(liveChannelModel, null, new LiveFullScreenFragment());
    }

    @Override
    public void onChannelMenuAction(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position, String itemText, boolean external) {
        playChannel(liveChannelModel, external ? itemText : null, new LiveFullScreenFragment());
    }

    @Override
    public void onItemPlay(int position) {
        // Each change callback reloads all three lists instead of redrawing one row, since the
        // change can add, move or remove recent entries.
        reload();
    }

    @Override
    public void onFavouriteChanged(int position) {
        reload();
    }

    @Override
    public void onItemChanged(int position) {
        reload();
    }

    @Override
    public void onChannelChanged(int position) {
        reload();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
        // The position indexes media, where all movies come before all series.
        MovieSeriesListFragment.open(this, connectionInfo, media, position);
    }

    @Override
    public void onRecentRemoved(int position) {
        // A removed entry leaves the lists only once reload has read the database again.
        reload();
    }

    @Override
    public void onItemRemoved(int position) {
        reload();
    }
}
