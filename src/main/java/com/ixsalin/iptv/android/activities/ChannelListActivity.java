/*
 * Base screen for channel lists. onCreate reads the connection from the intent and builds a
 * FrameLayout that stacks a vertical column of lists under a full-screen container. Subclasses
 * call addList after super.onCreate to add lists. playChannel builds the stream address and either
 * hands it to an external player or puts a full-screen fragment into the container. That fragment
 * stays in currentFragment until hideFullScreen removes it.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import io.nn.lpop.PlaybackHelper;

/** A screen of one or more lists for the connection of the "connectionInfoModel" extra, with a full-screen player over them. */
public abstract class ChannelListActivity extends FragmentActivity {
    /**
     * Read from the "connectionInfoModel" extra in onCreate; playChannel uses it to build every
     * stream address, and subclasses use its uid for their database reads.
     */
    public ConnectionInfoModel connectionInfo;
    public Fragment currentFragment;
    public LinearLayout lists;
    private FrameLayout fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        FrameLayout root = new FrameLayout(this);
        lists = new LinearLayout(this);
        lists.setOrientation(LinearLayout.VERTICAL);
        fullScreen = new FrameLayout(this);
        // Fragment transactions place fragments by container id, so the container needs a unique
        // id before showFullScreen can replace into it.
        fullScreen.setId(View.generateViewId());
        root.addView(lists, -1, -1);
        // Added after the lists so it draws above them, and a full-screen fragment covers the
        // lists.
        root.addView(fullScreen, -1, -1);
        setContentView(root);
    }

    public RecyclerView addList() {
        RecyclerView list = addList(lists, new LinearLayoutManager(this));
        // Height 0 with weight 1 makes lists added this way share the column's height equally;
        // with two such lists, each gets half.
        list.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
        return list;
    }

    /** A list as tall as its rows, added to the given column. */
    public RecyclerView addList(LinearLayout column, RecyclerView.LayoutManager manager) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(manager);
        // With no item animator, the notifyItemChanged calls from the subclasses redraw rows at
        // once, without a change animation.
        list.setItemAnimator(null);
        column.addView(list, -1, -2);
        return list;
    }

    /** Plays the address in the given full-screen fragment, which becomes currentFragment. */
    public void showFullScreen(LiveFullScreenFragment fragment, String url) {
        currentFragment = LiveFullScreenFragment.withUrl(fragment, url);
        // commitNow applies the replace before returning, so isFullScreenShowing is true straight
        // after this call.
        getSupportFragmentManager().beginTransaction().replace(fullScreen.getId(), currentFragment).commitNow();
    }

    /** Plays the channel in the named external player, or else full screen in the given fragment. */
    public void playChannel(BaseChannelModel channel, String externalPlayer, LiveFullScreenFragment fragment) {
        String url = PlaybackHelper.buildStreamUrl(this, connectionInfo, "live", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
        // A null player name means in-app playback; any other value is passed on as the external
        // player's name.
        if (externalPlayer == null) {
            showFullScreen(fragment, url);
        } else {
            PlaybackHelper.playWithExternalPlayer(this, externalPlayer, url);
        }
    }

    public boolean isFullScreenShowing() {
        // False when nothing is shown, when currentFragment holds another kind of fragment, or
        // once it is no longer added.
        return currentFragment instanceof LiveFullScreenFragment && currentFragment.isAdded();
    }

    public void hideFullScreen() {
        // currentFragment must be non-null here, as set by showFullScreen; it is cleared
        // afterwards so isFullScreenShowing turns false.
        getSupportFragmentManager().beginTransaction().remove(currentFragment).commitNow();
        currentFragment = null;
    }
}
