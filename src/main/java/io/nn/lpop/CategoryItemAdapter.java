/*
 * Shows a list of mixed BaseModel items as one row each, inflating cardview_category_item and
 * writing a name into text_name. The name depends on the item's type, and every click goes to one
 * listener with the holder and the position. The list is held by reference, so the caller must
 * notify the adapter after changing it.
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
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.BaseMediaModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.MenuModel;

import java.util.List;

/** One row per channel, movie, series or menu, showing its name. */
public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ViewHolder> {
    private final Context context;
    private final List<BaseModel> items;
    /**
     * Must not be null: every row's click calls it.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public CategoryItemAdapter(Context context, List<BaseModel> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseModel item = items.get(position);
        // Type checks run in order; any other BaseModel subtype, such as SeriesInfoModel.Episodes
        // or LiveChannelWithEpgModel, shows an empty name.
        String name = item instanceof BaseChannelModel ? ((BaseChannelModel) item).getName()
                : item instanceof BaseMediaModel ? ((BaseMediaModel) item).getName()
                : item instanceof MenuModel ? ((MenuModel) item).getName() : "";
        holder.name.setText(name);
        // The position is read at click time, not at bind time, so it stays right after moves;
        // while the row is being removed it is RecyclerView.NO_POSITION (-1), and the listener
        // gets that value.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder, holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_name);
        }
    }
}
