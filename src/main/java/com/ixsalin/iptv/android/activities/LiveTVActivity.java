/*
 * Live channel screen. After the base builds the layout, a BackgroundTask reads the connection's
 * live channels and their EPG. Channels that have EPG are wrapped, so they appear both in the main
 * list and in the catch-up list. The channel adapter is created when loading ends; then
 * player_mode from the intent can swap in the catch-up list. Row taps and popup choices come back
 * through the listener methods and go to playChannel, and change callbacks redraw single rows.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupAdapter;
import io.nn.lpop.ClassicChannelAdapter2;

/** The connection's live channels; extra "player_mode" 1 opens the cloud catch-up list. */
public class LiveTVActivity extends ChannelListActivity implements ClassicChannelAdapter2.ChannelActionListener, CatchupAdapter.CatchupListener {
    public static boolean cloudCatchupRequested;
    /**
     * A mixed list: a plain LiveChannelModel for a channel without EPG and a
     * LiveChannelWithEpgModel for one with EPG, which isWithEpg tells apart.
     */
    public final List<BaseModel> channels = new ArrayList<>();
    /**
     * Holds the same wrapper objects as channels, but only those; catch-up positions index this
     * list, not channels.
     */
    public final List<LiveChannelWithEpgModel> catchupChannels = new ArrayList<>();
    public RecyclerView channelList;
    public ClassicChannelAdapter2 channelAdapter;

    public static boolean isWithEpg(BaseModel model) {
        return model instanceof LiveChannelWithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the list column and reads connectionInfo.
        channelList = addList();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(LiveTVActivity.this);
                for (LiveChannelModel channel : db.getLiveChannels(connectionInfo.getUid(), false)) {
                    List<EPGModel> epg = db.getEpgForChannel(channel.getEpg_channel_id());
                    // A channel whose epg_channel_id has no EPG rows stays plain and never reaches
                    // the catch-up list; one with rows is wrapped and added to both lists.
                    if (epg.isEmpty()) {
                        channels.add(channel);
                    } else {
                        LiveChannelWithEpgModel withEpg = new LiveChannelWithEpgModel();
                        withEpg.setLiveTVModel(channel);
                        withEpg.setEpg_list(epg);
                        channels.add(withEpg);
                        catchupChannels.add(withEpg);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The first channel is the initial selection, or null when there are none, so
                // get(0) is never called on an empty list.
                channelAdapter = new ClassicChannelAdapter2(LiveTVActivity.this, channels, channels.isEmpty() ? null : channels.get(0),
                        true, LiveTVActivity.this, connectionInfo, channelList);
                channelList.setAdapter(channelAdapter);
                // Read only after the channel adapter is set, so mode 1 replaces it in the list.
                // channelAdapter is still kept, because onItemClick plays through it.
                setPlayerMode(getIntent().getIntExtra("player_mode", 0));
            }
        }.execute();
    }

    /** Mode 1 shows the channels with EPG in the catch-up list. */
    public void setPlayerMode(int mode) {
        if (mode == 1) {
            // Any mode other than 1 leaves the channel list as it is.
            channelList.setAdapter(new CatchupAdapter(this, catchupChannels, this));
        }
    }

    /** A tap on a row: the adapter reports it here. */
    @Override
    public void onItemLongPress(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position) {
        // The tap always plays in the app, in a new full-screen fragment.
        playChannel(liveChannelModel, null, new LiveFullScreenFragment());
    }

    @Override
    public void onPopupItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String itemText, boolean external) {
        // When external is true, itemText is taken as the external player's name; otherwise
        // playback stays in the app.
        playChannel(liveChannelModel, external ? itemText : null, new LiveFullScreenFragment());
    }

    @Override
    public void onItemPlay(int position) {
        // Positions here are positions in channels, the list channelAdapter shows.
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void onFavouriteChanged(int position) {
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemChanged(int position) {
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(CatchupAdapter.CatchupViewHolder holder, int position) {
        // The position comes from the catch-up list, so it indexes catchupChannels. Playback goes
        // through channelAdapter even while the catch-up adapter is the one shown.
        channelAdapter.playCatchupMedia(connectionInfo, catchupChannels.get(position));
    }
}
