package com.ixsalin.iptv.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

import io.nn.lpop.VodSeriesListAdapter4;

/** Dashboard layout 14: the connection's movies. */
public class DashboardFourteenFragment extends MovieSeriesListFragment {
    public RecyclerView grid;
    public VodSeriesListAdapter4 adapter;
    public List<BaseModel> movies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = searchableGrid(requireContext(), text -> adapter.filter(text));
        grid = (RecyclerView) root.getChildAt(1);
        reload();
        return root;
    }

    /** Reads the movies again; the list is replaced once the adapter exists. */
    public void reload() {
        ConnectionInfoModel connection = ((DashBoardActivity) requireActivity()).connectionInfo;
        loadMedia(requireContext(), connection.getUid(), false, false, items -> {
            movies = items;
            if (adapter != null) {
                adapter.setItems(items);
                return;
            }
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
        });
    }
}
