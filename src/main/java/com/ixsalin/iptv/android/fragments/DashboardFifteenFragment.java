/*
 * Shows the current connection's series in a searchable grid: onCreateView builds the search field
 * and grid, then reload reads the series in the background and creates the adapter on the first
 * pass only. Later reloads, such as after a card is removed, reuse that adapter by swapping its
 * full list and filtering again by the current search text; a card click hands the list and
 * position to MovieSeriesListFragment.open.
 */
package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.VodSeriesListAdapter5;

/** Dashboard layout 15: the connection's series. */
public class DashboardFifteenFragment extends MovieSeriesListFragment {
    public ConnectionInfoModel connection;
    public EditText search;
    public RecyclerView grid;
    public VodSeriesListAdapter5 adapter;
    public List<BaseModel> series;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be DashBoardActivity with its connection already set.
        connection = ((DashBoardActivity) requireActivity()).connectionInfo;
        LinearLayout root = searchableGrid(requireContext(), text -> adapter.filterItems(text));
        search = (EditText) root.getChildAt(0);
        grid = (RecyclerView) root.getChildAt(1);
        reload();
        return root;
    }

    /** Reads the series again into the adapter's full list, then shows them through the search field's text, sorted by the sort mode. */
    public void reload() {
        // true selects series; false asks for the whole list rather than only recents.
        loadMedia(requireContext(), connection.getUid(), true, false, items -> {
            if (adapter == null) {
                // Clicks index into this list, kept from the first load.
                series = items;
                adapter = new VodSeriesListAdapter5(requireContext(), items, new VodSeriesListAdapter5.OnItemActionListener() {
                    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
                        open(requireContext(), connection, series, position);
                    }

                    public void onItemRemoved(int position) {
                        reload();
                    }

                    public void onItemChanged(int position) {
                        adapter.notifyItemChanged(position);
                    }
                }, connection, null, false, null, grid);
                grid.setAdapter(adapter);
            }
            // A copy, so the adapter's full list is separate from the list the load returned.
            adapter.originalItems = new ArrayList<>(items);
            // Filtering again with the current text keeps a search the user typed across reloads.
            adapter.filterItems(search.getText().toString());
        });
    }
}
