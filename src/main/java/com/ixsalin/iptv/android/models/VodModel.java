/*
 * Adds a movie's stream id, raw added date and container extension to BaseMediaModel, and supplies
 * DiffUtil callbacks. Rows match by stream id, and a matched row counts as unchanged only when six
 * displayed fields agree.
 */
package com.ixsalin.iptv.android.models;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

/** A movie. */
public class VodModel extends BaseMediaModel {
    public static final DiffUtil.ItemCallback<VodModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<VodModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // Objects.equals treats two null stream ids as equal, so movies lacking a stream id
            // all count as the same item.
            return Objects.equals(oldItem.stream_id, newItem.stream_id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull VodModel oldItem, @NonNull VodModel newItem) {
            // num, connection_id and container_extension are not compared, so a change in only
            // those does not rebind the row.
            return Objects.equals(oldItem.getName(), newItem.getName())
                    && Objects.equals(oldItem.getStream_icon(), newItem.getStream_icon())
                    && Objects.equals(oldItem.getCategory_name(), newItem.getCategory_name())
                    && Objects.equals(oldItem.added, newItem.added)
                    && oldItem.isFavourite() == newItem.isFavourite()
                    && oldItem.isParental_control() == newItem.isParental_control();
        }
    };

    private String stream_id;
    private String added;
    private String container_extension;

    public String getStream_id() {
        return stream_id;
    }

    /** The raw added date, for UtilMethods.normalizeDate. */
    public String getAdded() {
        return added;
    }

    public String getContainer_extension() {
        return container_extension;
    }
}
