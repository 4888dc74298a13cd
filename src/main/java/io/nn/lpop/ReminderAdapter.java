/*
 * Lists reminders with channel name, programme title and start-to-end time, and forwards taps and
 * long presses with the holder and current position. One time formatter is built per adapter from
 * the device's 12/24-hour setting. No zone is set on it, so times show in the JVM default zone.
 */
package io.nn.lpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;

import java.text.SimpleDateFormat;
import java.util.List;

/** One focusable row per reminder: channel, programme and its time. */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderItemHolder> {
    private final Context context;
    private final List<LiveChannelModelforsc> reminders;
    private final OnReminderItemListener listener;
    private final SimpleDateFormat timeFormat;

    public interface OnReminderItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);

        void onItemLongPress(RecyclerView.ViewHolder holder, int position);
    }

    public ReminderAdapter(Context context, List<LiveChannelModelforsc> reminders, OnReminderItemListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
        // Built once, because every row uses the same pattern.
        this.timeFormat = PlaybackHelper.getDateFormat(context);
    }

    @NonNull
    @Override
    public ReminderItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReminderItemHolder(LayoutInflater.from(context).inflate(R.layout.cardview_reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderItemHolder holder, int position) {
        LiveChannelModelforsc reminder = reminders.get(position);
        holder.channelName.setText(reminder.getChannel_name());
        holder.showName.setText(reminder.getProgramme_title());
        // DateFormat.format(Object) accepts a Date or a millisecond Number. For example, 21:00 to
        // 22:30 shows as 21:00 - 22:30 on a 24-hour device.
        holder.showTime.setText(timeFormat.format(reminder.getStart_time()) + " - " + timeFormat.format(reminder.getEnd_time()));
        // Positions are read when the event happens and are -1 if the row has gone.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAbsoluteAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongPress(holder, holder.getAbsoluteAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    public static class ReminderItemHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;

        public ReminderItemHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on every bind.
            channelName = itemView.findViewById(R.id.text_channel_name);
            showName = itemView.findViewById(R.id.text_show_name);
            showTime = itemView.findViewById(R.id.text_show_time);
        }
    }
}
