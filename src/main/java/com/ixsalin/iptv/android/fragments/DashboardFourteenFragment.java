/*
 * Shows the current connection's movies in a searchable grid: onCreateView builds the search field
 * and grid, and reload reads the movies in the background, creating the adapter only on the first
 * load. Each later load, such as after a card is removed, replaces the adapter's full list and
 * filters it again by the search text; clicking a card passes the list and position to
 * MovieSeriesListFragment.open.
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

import io.nn.lpop.VodSeriesListAdapter4;

/** Dashboard layout 14: the connection's movies. */
public class DashboardFourteenFragment extends MovieSeriesListFragment {
    public ConnectionInfoModel connection;
    public EditText search;
    public RecyclerView grid;
    public VodSeriesListAdapter4 adapter;
    public List<BaseModel> movies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs DashBoardActivity as host, with its connection set before this view is made.
        connection = ((DashBoardActivity) requireActivity()).connectionInfo;
        LinearLayout root = searchableGrid(requireContext(), text -> adapter.filter(text));
        search = (EditText) root.getChildAt(0);
        grid = (RecyclerView) root.getChildAt(1);
        // Its cards are as tall as the grid (VodSeriesListAdapter4.setItemSize): padding stays at the sides.
        grid.setPadding(grid.getPaddingLeft(), 0, grid.getPaddingRight(), 0);
        reload();
        return root;
    }

    /** Reads the movies again into the adapter's full list, then shows them through the search field's text, sorted by the sort mode. */
    public void reload() {
        // The first false selects movies, the second asks for the full list rather than recents.
        loadMedia(requireContext(), connection.getUid(), false, false, items -> {
            if (adapter == null) {
                // Clicks index into this list, kept from the first load.
                movies = items;
                adapter = new VodSeriesListAdapter4(requireContext(), items, new VodSeriesListAdapter4.OnItemActionListener() {
                    public void onItemClicked(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                        open(requireContext(), connection, movies, position);
                    }

                    public void onItemRemoved(int position) {
                        reload();
                    }

                    public void onItemSelected(int position) {
                    }
                }, connection, null, false, null, grid);
                grid.setAdapter(adapter);
            }
            // Copied, so the adapter holds its own full list.
            adapter.originalItems = new ArrayList<>(items);
            // Filtering again with the field's text keeps the user's search across reloads.
            adapter.filter(search.getText().toString());
        });
    }
}
