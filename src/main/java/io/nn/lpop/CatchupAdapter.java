/*
 * Binds channels, each paired with its programme guide, to catch-up rows in a RecyclerView. The
 * icon, name and number are set during the bind, while the programme on air is found by a
 * BackgroundTask and then shown as a title, a time span and a progress bar. One date format is
 * built in the constructor with the time zone id from the app's preferences, and every row shares
 * it. Taps go to the optional listener with the position the row was bound at.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class CatchupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<LiveChannelWithEpgModel> channels;
    public LayoutInflater inflater;
    public CatchupListener listener;
    public Context context;
    /**
     * Built once per adapter, so a time zone stored in preferences afterwards only applies to an
     * adapter created later.
     */
    public SimpleDateFormat dateFormat;

    public CatchupAdapter(Context context, List<LiveChannelWithEpgModel> channels, CatchupListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.dateFormat = PlaybackHelper.getDateFormat(CatchupAdapter.this.context);
        // Start and end times are rendered in the zone id kept in the app's preferences rather
        // than the device's default zone.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        UtilMethods.logDebug("recy1212_", "onBindViewHolder");
        if (holder instanceof CatchupViewHolder) {
            final CatchupViewHolder viewHolder = (CatchupViewHolder) holder;
            LiveChannelWithEpgModel channel = channels.get(position);
            LiveChannelModel liveChannelModel = channel.getLiveTVModel();
            String poster_url = liveChannelModel.getStream_icon();
            // Options are rebuilt on each bind, with the same TV drawable used both while the icon
            // loads and when loading fails.
            BaseRequestOptions<RequestOptions> advOptions = new RequestOptions();
            advOptions.placeholder(R.drawable.ic_smart_tv_svg);
            advOptions.error(R.drawable.ic_smart_tv_svg);
            Glide.with(context).load(poster_url).apply(advOptions).into(viewHolder.mediaImage);
            viewHolder.channelNameText.setText(liveChannelModel.getName());
            viewHolder.channelNumText.setText(String.valueOf(liveChannelModel.getNum()));

            // The title, time and progress views are filled only when the task finishes, so until
            // then a recycled row still shows what its previous bind left there.
            loadCurrentProgramme(channel, viewHolder);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position captured when this row was bound, not one read again
                        // at click time.
                        listener.onItemClick(viewHolder, position);
                    }
                }
            });
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_catchup_channel, parent, false);

        return new CatchupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgramme(final LiveChannelWithEpgModel channel, final CatchupViewHolder viewHolder) {
        // A row rebound to another channel before this lookup ends keeps the newer channel's
        // programme.
        viewHolder.itemView.setTag(channel);
        // The list scan happens in doInBackground, and the views are only touched in
        // onPostExecute.
        new BackgroundTask<Void, Void>() {

            // Set by doInBackground and read by onPostExecute. It stays null when the guide list
            // is null or empty, or when every entry has already ended.
            public EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... params) {
                // Find the first programme that has not ended yet
                if (channel.getEpg_list() != null) {
                    for (int i = 0; i < channel.getEpg_list().size(); i++) {
                        EPGModel epg = channel.getEpg_list().get(i);
                        // Only the end time is tested, so the match is the first entry in list
                        // order that ends in the future, whether or not it has started yet.
                        if (epg.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epg;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The check compares references against the tag set before execute, so only the
                // exact model object of the latest bind passes.
                if (viewHolder.itemView.getTag() != channel) {
                    return;
                }

                if (currentEpg != null) {
                    viewHolder.showNameText.setText(currentEpg.getProgramme_title());
                    long startTime = currentEpg.getStart_time();
                    long endTime = currentEpg.getEnd_time();


                    long duration = endTime - startTime;
                    // Elapsed time since the start. For a programme running 10:00 to 11:00,
                    // duration is 3,600,000 ms, and at 10:15 position is 900,000, so the bar is a
                    // quarter full.
                    long position = System.currentTimeMillis() - startTime;

                    viewHolder.showTimeText.setText(String.format("%s - %s",
                            dateFormat.format(currentEpg.getStart_time()),
                            dateFormat.format(currentEpg.getEnd_time())));
                    // Millisecond spans are cast to int. A one-hour span of 3,600,000 fits easily.
                    viewHolder.durationProgress.setMax((int) duration);
                    viewHolder.durationProgress.setProgress((int) position);

                    viewHolder.showNameText.setVisibility(View.VISIBLE);
                    viewHolder.showTimeText.setVisibility(View.VISIBLE);
                    viewHolder.durationProgress.setVisibility(View.VISIBLE);
                } else {
                    // With no unfinished programme, all three views are hidden, so a recycled row
                    // shows nothing from an earlier channel.
                    viewHolder.showNameText.setVisibility(View.GONE);
                    viewHolder.showTimeText.setVisibility(View.GONE);
                    viewHolder.durationProgress.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Receives the tapped row's holder and the position it was bound at.
     */
    public interface CatchupListener {
        public void onItemClick(CatchupViewHolder holder, int position);
    }

    /**
     * Looks up the six child views of the catch-up card once per inflated row, so binds do not
     * search the layout again.
     */
    public class CatchupViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mediaImage;
        public final TextView channelNameText;
        public final TextView showNameText;
        public final TextView showTimeText;
        public final TextView channelNumText;
        public final ProgressBar durationProgress;

        public CatchupViewHolder(View itemView) {
            super(itemView);
            mediaImage = itemView.findViewById(R.id.media_image);
            channelNameText = itemView.findViewById(R.id.text_channel_name);
            showNameText = itemView.findViewById(R.id.text_show_name);
            showTimeText = itemView.findViewById(R.id.text_show_time);
            channelNumText = itemView.findViewById(R.id.text_channel_num);
            durationProgress = itemView.findViewById(R.id.progress_show_duration);
        }
    }
}
