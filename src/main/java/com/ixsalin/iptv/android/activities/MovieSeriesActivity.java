/*
 * Movie or series grid. onCreate reads the connection, sizes and pads a grid with
 * MovieSeriesListFragment's span count and padding helper, and asks loadMedia for movies or
 * series. The callback keeps the list and attaches an adapter built on it. Taps open the item
 * through MovieSeriesListFragment.open with that same list, and favourite changes redraw one card.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

import java.util.List;

import io.nn.lpop.VodSeriesListAdapter;

/** The connection's movies, or with "media_type" "series" its series, in a grid. */
public class MovieSeriesActivity extends FragmentActivity implements VodSeriesListAdapter.OnVodItemListener {
    public ConnectionInfoModel connectionInfo;
    public String connectionId;
    public RecyclerView grid;
    public VodSeriesListAdapter adapter;
    public List<BaseModel> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        connectionId = String.valueOf(connectionInfo.getUid());
        grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, MovieSeriesListFragment.SPAN_COUNT));
        MovieSeriesListFragment.padGrid(grid, 50);
        setContentView(grid);
        // Any media_type other than "series", including a missing one, loads movies.
        MovieSeriesListFragment.loadMedia(this, connectionInfo.getUid(), "series".equals(getIntent().getStringExtra("media_type")), false, list -> {
            items = list;
            adapter = new VodSeriesListAdapter(this, items, this, connectionInfo, null);
            adapter.submitList((List) items);
            // The adapter is attached only in this callback, so the grid stays empty until loading
            // ends.
            grid.setAdapter(adapter);
        });
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position) {
        // items is the list the adapter shows, so the tapped position indexes it directly.
        MovieSeriesListFragment.open(this, connectionInfo, items, position);
    }

    @Override
    public void onFavouriteChanged(int position) {
        // Redraws only the changed card; the list itself is not reloaded.
        adapter.notifyItemChanged(position);
    }
}
