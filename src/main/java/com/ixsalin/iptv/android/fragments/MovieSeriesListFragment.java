/*
 * Holds the shared pieces of the movie and series screens: searchableGrid builds the search field
 * and grid layout, loadMedia reads the connection's movies or series in a background task and
 * hands them to a callback, and open decides what a card click does. open either plays the item
 * through PlaybackHelper or, for a series, calls show to open MovieSeriesDetailFragment; a
 * parental-controlled item goes through a confirm dialog first. The dashboard fragments and the
 * detail dialog call these static methods.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseMediaModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.nn.lpop.BackgroundTask;
import io.nn.lpop.ConfirmDialog;
import io.nn.lpop.DialogUtils;
import io.nn.lpop.PlaybackHelper;

/** A grid of movies or series; show() opens the info of one of them. */
public class MovieSeriesListFragment extends Fragment {
    /**
     * Columns of every grid that searchableGrid builds; it is read at build time, so a change
     * affects only grids made afterwards.
     */
    public static int SPAN_COUNT = 5;
    /** Opens the info of items.get(position). */
    public void show(Context context, ConnectionInfoModel connection, List<BaseModel> items, int position, String playerPackage) {
        MovieSeriesDetailFragment detail = new MovieSeriesDetailFragment();
        detail.connection = connection;
        // The detail dialog reads item in onCreateView, so it is set before show.
        detail.item = items.get(position);
        // The app's own full-screen theme: the episode cards are sized from the screen width.
        detail.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_NoActionBar);
        // context must be a FragmentActivity, since the dialog goes on its fragment manager, under
        // the tag "info".
        detail.show(((FragmentActivity) context).getSupportFragmentManager(), "info");
    }

    /** A click on a card: a series opens its info, a movie or an episode plays with the saved player; a locked one asks the parental PIN first. */
    public static void open(Context context, ConnectionInfoModel connection, List<BaseModel> items, int position) {
        BaseModel item = items.get(position);
        // The action to run once access is allowed; it ignores the dialog it is given, so it can
        // also run directly with null.
        ConfirmDialog.DialogCallback go = dialog -> {
            if (item instanceof SeriesModel) {
                new MovieSeriesListFragment().show(context, connection, items, position, MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage());
            } else {
                // Movies use the VOD player setting; anything else that is not a series, such as
                // an episode, uses the series player setting.
                PlaybackHelper.play(context, connection, item, item instanceof VodModel ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage()
                        : MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage(), null, false);
            }
        };
        // Only a BaseMediaModel with parental_control set waits for the confirm dialog; every
        // other item runs go at once.
        if (item instanceof BaseMediaModel && ((BaseMediaModel) item).isParental_control()) {
            DialogUtils.showConfirmDialog(context, go);
        } else {
            go.onConfirm(null);
        }
    }

    /** Reads the connection's movies or series (or, with recentOnly, the recent ones) off the UI thread, then hands them on. */
    public static void loadMedia(Context context, long connectionId, boolean series, boolean recentOnly, Consumer<List<BaseModel>> done) {
        new BackgroundTask<Void, List<BaseModel>>() {
            @Override
            public List<BaseModel> doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                // Copied into a List<BaseModel> so one callback type fits both VodModel and
                // SeriesModel lists.
                return new ArrayList<>(series ? db.getSeries(connectionId, recentOnly) : db.getMovies(connectionId, recentOnly));
            }

            @Override
            public void onPostExecute(List<BaseModel> items) {
                // done receives the list here, after doInBackground has read it.
                done.accept(items);
            }
        }.execute();
    }

    /** A search field (child 0) over a grid of SPAN_COUNT columns (child 1); the field's text goes to the filter. */
    public static LinearLayout searchableGrid(Context context, Consumer<String> filter) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setSingleLine(true);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires after every edit with the whole current text, so the filter sees "ab" after b
            // is typed, not just the change.
            public void afterTextChanged(Editable s) {
                filter.accept(s.toString());
            }
        });
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // 30 dp is the margin that VodSeriesListAdapter3 cards leave, per padGrid.
        padGrid(grid, 30);
        root.addView(search, -1, -2);
        root.addView(grid, -1, -1);
        return root;
    }

    /** Pads a grid by half the margin that its cards leave of the screen width (VodSeriesListAdapter 50 dp,
     *  VodSeriesListAdapter3 30 dp), and lets a focused, enlarged card draw over that padding. */
    public static void padGrid(RecyclerView grid, int marginInDp) {
        // Half the margin on each side adds up to the whole margin across the width; if dpToPx(30)
        // returned 75, each side would get 37 px by integer division.
        int padding = UtilMethods.dpToPx(marginInDp) / 2;
        grid.setPadding(padding, padding, padding, padding);
        grid.setClipToPadding(false);
    }
}
