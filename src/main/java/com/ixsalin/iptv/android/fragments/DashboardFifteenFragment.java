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

import io.nn.lpop.VodSeriesListAdapter5;

/** Dashboard layout 15: the connection's series. */
public class DashboardFifteenFragment extends MovieSeriesListFragment {
    public RecyclerView grid;
    public VodSeriesListAdapter5 adapter;
    public List<BaseModel> series;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = searchableGrid(requireContext(), text -> adapter.filterItems(text));
        grid = (RecyclerView) root.getChildAt(1);
        reload();
        return root;
    }

    /** Reads the series again; the list is replaced once the adapter exists. */
    public void reload() {
        ConnectionInfoModel connection = ((DashBoardActivity) requireActivity()).connectionInfo;
        loadMedia(requireContext(), connection.getUid(), true, false, items -> {
            series = items;
            if (adapter != null) {
                adapter.replaceItems(items);
                return;
            }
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
        });
    }
}
