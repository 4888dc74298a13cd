/*
 * 24/7 channel screen. A BackgroundTask reads the connection's 24/7 channels and their EPG,
 * wrapping those with EPG so they appear both in the main list and in the catch-up list. The
 * channel adapter is set when loading ends. Taps and menu choices play through playChannel with a
 * LiveFullScreenFragment247. showCatchupOption converts the 24/7 wrappers into live-channel rows
 * for CatchupAdapter, and catch-up clicks map back to the 24/7 wrappers for playback.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.CatchupAdapter;
import io.nn.lpop.ClassicChannelAdapter;

/** The connection's 24/7 channels. */
public class LiveTVActivity247 extends ChannelListActivity implements ClassicChannelAdapter.OnChannelClickListener, CatchupAdapter.CatchupListener {
    public static boolean isCloudCatchupRequested;
    /**
     * A mixed list: a plain LiveChannelModel247 for a channel without EPG, and a
     * LiveChannel247WithEpgModel, which isEpgModel detects, for one with EPG.
     */
    public final List<BaseModel> channels = new ArrayList<>();
    /**
     * Holds the same wrappers as channels, in load order; catch-up positions index this list.
     */
    public final List<LiveChannel247WithEpgModel> catchupChannels = new ArrayList<>();
    public RecyclerView channelList;
    public ClassicChannelAdapter channelAdapter;

    public static boolean isEpgModel(BaseModel model) {
        return model instanceof LiveChannel247WithEpgModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the list column and reads connectionInfo.
        channelList = addList();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(LiveTVActivity247.this);
                for (LiveChannelModel247 channel : db.getChannels247(connectionInfo.getUid(), false)) {
                    List<EPGModel> epg = db.getEpgForChannel(channel.getEpg_channel_id());
                    // A channel whose epg_channel_id has no EPG rows stays plain and is left out
                    // of catch-up; one with rows is wrapped and goes into both lists.
                    if (epg.isEmpty()) {
                        channels.add(channel);
                    } else {
                        LiveChannel247WithEpgModel withEpg = new LiveChannel247WithEpgModel();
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
                // get(0) never runs on an empty list.
                channelAdapter = new ClassicChannelAdapter(LiveTVActivity247.this, channels, channels.isEmpty() ? null : channels.get(0),
                        true, LiveTVActivity247.this, connectionInfo);
                // No player mode is read here; the catch-up list appears only when
                // showCatchupOption(1) is called.
                channelList.setAdapter(channelAdapter);
            }
        }.execute();
    }

    /** Option 1 shows the channels with EPG in the catch-up list. */
    public void showCatchupOption(int option) {
        if (option == 1) {
            // New rows are built on each call, because CatchupAdapter takes
            // LiveChannelWithEpgModel rows rather than the 24/7 wrappers.
            List<LiveChannelWithEpgModel> rows = new ArrayList<>();
            for (LiveChannel247WithEpgModel channel : catchupChannels) {
                LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
                // A round trip through Gson JSON builds a new LiveChannelModel. Fields whose JSON
                // names match carry over, and the rest keep their defaults; later changes to the
                // copy do not reach the 24/7 model.
                row.setLiveTVModel(new Gson().fromJson(new Gson().toJson(channel.getLiveTVModel()), LiveChannelModel.class));
                // The EPG list object is shared with the 24/7 wrapper, not copied.
                row.setEpg_list(channel.getEpg_list());
                rows.add(row);
            }
            // Rows keep catchupChannels' order, so a click position from this adapter indexes
            // catchupChannels in onItemClick.
            channelList.setAdapter(new CatchupAdapter(this, rows, this));
        }
    }

    @Override
    public void onChannelClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position) {
        // LiveFullScreenFragment247 goes where playChannel expects a LiveFullScreenFragment, so
        // 24/7 channels get their own full-screen player.
        playChannel(liveChannelModel, null, new LiveFullScreenFragment247());
    }

    @Override
    public void onChannelMenuAction(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position, String itemText, boolean external) {
        // When external is true, itemText is the external player's name; otherwise playback stays
        // in the app.
        playChannel(liveChannelModel, external ? itemText : null, new LiveFullScreenFragment247());
    }

    @Override
    public void onChannelChanged(int position) {
        channelAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(CatchupAdapter.CatchupViewHolder holder, int position) {
        // Plays the original 24/7 wrapper, not the converted row the catch-up list shows.
        channelAdapter.playCatchupInApp(connectionInfo, catchupChannels.get(position));
    }
}
