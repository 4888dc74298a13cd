/*
 * Shows a list of strings as clickable rows and forwards each click to one listener, with the
 * row's holder and position. The list is held by reference, so any change to it needs the usual
 * notify calls.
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

import java.util.List;

/** One focusable row per popup label. */
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.PopupViewHolder> {
    private final Context context;
    private final List<String> labels;
    private final OnPopupItemClickListener listener;

    public interface OnPopupItemClickListener {
        void onItemClick(PopupViewHolder holder, int position);
    }

    public PopupListAdapter(Context context, List<String> labels, OnPopupItemClickListener listener) {
        this.context = context;
        this.labels = labels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, because onBindViewHolder casts itemView to one.
        return new PopupViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_popup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(labels.get(position));
        // The position is read at click time, so it stays right after moves without a rebind. It
        // is NO_POSITION, -1, when the row was removed before the click.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public static class PopupViewHolder extends RecyclerView.ViewHolder {
        public PopupViewHolder(View itemView) {
            super(itemView);
        }
    }
}
