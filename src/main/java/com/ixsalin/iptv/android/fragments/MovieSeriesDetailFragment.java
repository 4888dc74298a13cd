/*
 * Shows a dialog with a movie's or series' poster, name and category, and for a series a
 * searchable grid of its episodes. The caller, MovieSeriesListFragment.show, sets connection and
 * item before showing it; onCreateView builds the views and, for a series, loads the episodes in a
 * background task and only then creates the episode adapter. Clicking an episode goes through
 * MovieSeriesListFragment.open, like a card in the main grids.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseMediaModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.VodSeriesListAdapter3;

/** The info of a movie or a series: poster, name, category, and a series' episodes. */
public class MovieSeriesDetailFragment extends DialogFragment {
    /** The poster of the item open here; episode cards fall back to it. */
    public static String posterUrl;
    public ConnectionInfoModel connection;
    public BaseModel item;
    public final List<BaseModel> episodes = new ArrayList<>();
    public ImageView poster;
    public TextView name;
    public TextView category;
    public RecyclerView episodeGrid;
    public VodSeriesListAdapter3 episodeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // item must be a BaseMediaModel; the cast fails for any other model.
        BaseMediaModel media = (BaseMediaModel) item;
        // Set before the episodes load, so the adapter built below gets this item's poster.
        posterUrl = media.getStream_icon();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        poster = new ImageView(context);
        // The cover_vod drawable shows while the poster loads and when the load fails.
        Glide.with(this).load(posterUrl).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).into(poster);
        name = new TextView(context);
        name.setText(media.getName());
        category = new TextView(context);
        category.setText(media.getCategory_name());
        poster.setAdjustViewBounds(true);
        // A poster of modest height leaves room for a whole row of episode cards.
        root.addView(poster, -2, UtilMethods.dpToPx(120));
        root.addView(name);
        root.addView(category);
        if (item instanceof SeriesModel) {
            // Episode search goes to the episode adapter's filter; the grid is child 1 of the
            // layout that searchableGrid returns.
            LinearLayout list = MovieSeriesListFragment.searchableGrid(context, text -> episodeAdapter.filter(text));
            episodeGrid = (RecyclerView) list.getChildAt(1);
            root.addView(list, -1, -1);
            new BackgroundTask<Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    // Runs in the background task; the results are appended to the episodes list
                    // that the adapter later shows.
                    episodes.addAll(AppDatabase.getInstance(context).getEpisodes(connection.getUid(), ((SeriesModel) item).getSeries_id()));
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Built after the load finishes, over that same episodes list.
                    episodeAdapter = new VodSeriesListAdapter3(context, episodes, new VodSeriesListAdapter3.ItemEventListener() {
                        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position) {
                            // An episode is neither a series nor a movie, so open plays it with
                            // the saved series player.
                            MovieSeriesListFragment.open(context, connection, episodes, position);
                        }

                        public void onFavouriteChanged(int position) {
                        }

                        public void onRecentRemoved(int position) {
                        }
                    }, connection, null, true, posterUrl);
                    episodeGrid.setAdapter(episodeAdapter);
                }
            }.execute();
        }
        return root;
    }
}
