/*
 * Binds a grid of movie, series and episode cards for a RecyclerView, loading posters with Glide
 * and enlarging the focused card for remote navigation. A tap goes to the ItemEventListener. A
 * long press first reads the external player list from AppDatabase, then opens a PopupWindow whose
 * choices play, cast, show info, toggle a favourite or remove a recent entry. A favourite change
 * is written to the database, reported through the listener and EventBus, and, when the remote
 * config enables it, pushed to a cloud endpoint through loadCallback, using shared fields that
 * updateFavourite fills and resetFavouriteState clears. filter and sortItems narrow and order the
 * visible list, working from a copy of the list given to the constructor.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesDetailFragment;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.EventBus;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VodSeriesListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    /**
     * Factor applied to both axes of the focused card, so it grows by 16 percent; the focus
     * listener restores the earlier card with a literal 1.0f rather than NORMAL_SCALE.
     */
    public static final float SELECTED_SCALE = 1.16f;
    public static final float NORMAL_SCALE = 1f;
    public final int viewTypeMovie = 1;
    public final int viewTypeSeries = 2;
    public View rootView;
    public Context context;
    /**
     * Visible list that the adapter counts and binds. It is the caller's own list object, so the
     * clear and add calls in filter change that list too, and setItems swaps it for another.
     */
    public List<BaseModel> items;
    /**
     * Snapshot copy taken once in the constructor; filter always rebuilds items from it, so a list
     * passed to setItems is not what filter brings back.
     */
    public List<BaseModel> originalItems;
    public LayoutInflater inflater;
    public ItemEventListener itemListener;
    public ConnectionInfoModel connectionInfo;
    public Drawable posterImage;
    /**
     * Holds the current long-press menu so that opening a new one can dismiss the previous one
     * first.
     */
    public PopupWindow popupWindow;
    /**
     * Read once when the adapter is built; updateFavourite and syncCloudFavourites both use this
     * instance.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * These three flags and the four strings below describe the one favourite change waiting to be
     * sent to the cloud: updateFavourite fills them in the background, loadCallback turns them
     * into form fields, and resetFavouriteState empties them when the request succeeds or fails.
     */
    public boolean vodFavouriteRequested = false;
    public boolean vodFavouriteState = false;
    public boolean seriesFavouriteRequested = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    public boolean isEpisode;
    public String episodePosterImage = "";
    /**
     * Shared across all holders so the focus listener can undo the scale and selection of
     * whichever card held focus before.
     */
    public View selectedView;
    public TextView selectedTextView = null;
    // 1: number, 2: date added, 3: A-Z, 4: Z-A
    public int sortMode = 2;
    /**
     * Callback handed to UrlRequestTask by syncCloudFavourites. It supplies the multipart body and
     * clears the pending favourite fields once the request finishes, whether it succeeds or fails.
     */
    public RequestCallback loadCallback = new RequestCallback() {
        @Override
        public void onStart() {
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            // Built when the request runs, so it reflects the favourite fields as they stand at
            // that moment. remoteConfig and connectionInfo must be non-null, which updateFavourite
            // checks before it calls syncCloudFavourites.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", vodFavouriteRequested ? !vodFavouriteState ? "del" : "add" : (seriesFavouriteRequested ? "add" : "del"))
                    .build();
        }

        @Override
        public void onResult(String response) {
        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            // Clearing here and in onError lets the next updateFavourite start from empty fields.
            resetFavouriteState();
        }

        @Override
        public void onError(String message, int errorCode) {
            Log.e(TAG, "onError: called");
            resetFavouriteState();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    public VodSeriesListAdapter3(Context mContext, List<BaseModel> mList, ItemEventListener itemEventListener, ConnectionInfoModel mInfoModel, final Drawable poster_image, final boolean isepisode, final String episodeposterimage) {
        this.context = mContext;
        this.items = mList;
        // The separate copy keeps originalItems intact when filter later clears items.
        this.originalItems = new ArrayList<>(mList);
        this.itemListener = itemEventListener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = mInfoModel;
        this.posterImage = poster_image;
        this.isEpisode = isepisode;
        this.episodePosterImage = episodeposterimage;

    }

    /**
     * Because each position is its own view type, RecyclerView never hands a holder bound for one
     * position to another. onCreateViewHolder ignores the value and chooses the layout from the
     * isEpisode field alone.
     */
    @Override
    public int getItemViewType(int position) {
        return position; // creating a new view for every item
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (isEpisode)
            v = inflater.inflate(R.layout.cardview_episode_item, parent, false);
        else
            v = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // Every card is sized from the screen width and MovieSeriesListFragment.SPAN_COUNT with a
        // 30 dp total margin, before the holder looks up its child views.
        setCardSize(v, MovieSeriesListFragment.SPAN_COUNT, 30);
        return new VodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The holder's own position is used instead of the position argument. The click and
        // long-press listeners below capture it, so they report the index the row had at bind
        // time.
        int absolutePosition = holder.getAbsoluteAdapterPosition();
        final BaseModel item = items.get(absolutePosition);
        if (holder instanceof VodViewHolder) {
            final VodViewHolder vodHolder = (VodViewHolder) holder;
            String title = "";
            String category_name = "";
            String poster_url = "";
            boolean isFavourite = false;
            boolean isParentalControl = false;
            // Each model type fills the same text, poster and flag values. Seasons and any other
            // model match none of these branches and keep the empty defaults, with no favourite or
            // lock badge.
            if (item instanceof VodModel) {
                vodHolder.getBottomView().setVisibility(View.GONE);
                final VodModel vodModel = (VodModel) item;
                title = vodModel.getName();
                category_name = vodModel.getCategory_name();
                poster_url = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParentalControl = vodModel.isParental_control();
            } else if (item instanceof SeriesModel) {
                vodHolder.getBottomView().setVisibility(View.GONE);
                final SeriesModel seriesModel = (SeriesModel) item;
                title = seriesModel.getName();
                category_name = seriesModel.getCategory_name();
                poster_url = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                isParentalControl = seriesModel.isParental_control();
                // Series posters are stretched to the card, episodes below are cropped to fill it,
                // and movies keep the scale type set in the layout.
                vodHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                vodHolder.getBottomView().setVisibility(View.VISIBLE);
                final SeriesInfoModel.Episodes seriesEpisodesModel = (SeriesInfoModel.Episodes) item;
                title = seriesEpisodesModel.getTitle();
                // Episodes show their season in the description line, so season 3 gives "Season
                // 3". The favourite and lock flags stay false for episodes, so neither badge
                // shows.
                category_name = "Season " + seriesEpisodesModel.getSeason();
                poster_url = seriesEpisodesModel.getMovie_image();
                vodHolder.getMediaImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The watched overlay is shown only for episodes marked watched; other item types
                // leave it as the layout defines it.
                vodHolder.getWatchedLayout().setVisibility(seriesEpisodesModel.isWatched() ? View.VISIBLE : View.GONE);
            }
            vodHolder.nameText.setText(title);
            vodHolder.descriptionText.setText(category_name);
            if (isFavourite) {
                vodHolder.getFavouriteImage().setVisibility(View.VISIBLE);
            } else {
                vodHolder.getFavouriteImage().setVisibility(View.GONE);
            }

            if (isParentalControl) {
                vodHolder.getLockImage().setVisibility(View.VISIBLE);
            } else {
                vodHolder.getLockImage().setVisibility(View.GONE);
            }
            // Clears any earlier image before one of the branches below sets or loads a new one.
            vodHolder.getMediaImage().setImageDrawable(null);

            Drawable defPoster = null;
            // This local shadows the isEpisode field: the field picks the card layout for the
            // whole adapter, while this flag looks only at the current item.
            final boolean isEpisode = item instanceof SeriesInfoModel.Episodes;
            if (isEpisode || item instanceof SeriesInfoModel.Seasons) {
                // A non-null empty URL means no artwork, so the bundled cover is set at once
                // without Glide; a null URL takes the other branch.
                if (poster_url != null && poster_url.isEmpty())
                    vodHolder.getMediaImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cover_vod));
                else {
                    if (poster_url == null) {
                        // With no episode image at all, the poster URL held statically by
                        // MovieSeriesDetailFragment is used, so the episode shows the series
                        // artwork. If that URL is also null or empty, the bundled cover is loaded.
                        if (MovieSeriesDetailFragment.posterUrl != null && !MovieSeriesDetailFragment.posterUrl.isEmpty())
                            Glide.with(context)
                                    .load(MovieSeriesDetailFragment.posterUrl)
                                    .override(1080, 1920)
                                    .centerCrop()
                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(vodHolder.getMediaImage());
                        else
                            Glide.with(context)
                                    .load(R.drawable.cover_vod)
                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(vodHolder.getMediaImage());
                    } else {
                        Glide.with(context)
                                .load(poster_url)
                                .override(1080, 1920)
                                .centerCrop()
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    }
                    // Every Glide-loaded episode or season image, fallbacks included, is dimmed to
                    // 80 percent opacity; the empty-URL case above stays fully opaque.
                    vodHolder.getMediaImage().setAlpha(0.8f);
                }
            } else {
                // For movies and series an empty URL keeps the cover drawable in defPoster, so the
                // last step of binding can apply it again.
                if (poster_url != null && poster_url.isEmpty()) {
                    defPoster = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    vodHolder.getMediaImage().setImageDrawable(defPoster);
                } else {
                    if (poster_url == null)
                        Glide.with(context)
                                .load(R.drawable.cover_vod)
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    else
                        Glide.with(context)
                                .load(poster_url)
                                .override(1080, 1920)
                                .centerCrop()
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                }
            }
            // The listener receives the holder, the model and the bind-time position; nothing
            // happens when no listener was given.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, item, absolutePosition);
                    }
                }
            });
            // Returning true consumes the long press, so no click fires as well; the popup appears
            // only after the background player lookup returns.
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    fetchExternalPlayers(view, vodHolder, item, absolutePosition);
                    return true;
                }
            });


            // Runs on both focus gain and focus loss. The previously selected card, which may be
            // this one, is first returned to full size and unselected. Only a card that gains
            // focus is then scaled to SELECTED_SCALE and marked selected, so at most one card
            // stays enlarged.
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (selectedTextView != null) {
                        selectedTextView.setSelected(false);
                    }
                    if (selectedView != null) {

                        ViewScaler.setScaleX(selectedView, 1.0f);
                        ViewScaler.setScaleY(selectedView, 1.0f);
                        selectedView.setSelected(false);
                    }
                    if (b) {
                        selectedTextView = ((VodViewHolder) holder).nameText;
                        ((VodViewHolder) holder).nameText.setSelected(true);
                        selectedView = vodHolder.itemView;
                        ViewScaler.setScaleX(selectedView, SELECTED_SCALE);
                        ViewScaler.setScaleY(selectedView, SELECTED_SCALE);
                        selectedView.setSelected(true);
                    }
                }
            });


            // Sets the empty-URL cover a second time. defPoster is non-null only in the movie and
            // series empty-URL branch, so this condition matches exactly that case.
            if (defPoster != null && !isEpisode && !(item instanceof SeriesInfoModel.Seasons)) {
                vodHolder.getMediaImage().setImageDrawable(defPoster);
            }
        }

    }

    /**
     * Replaces the bound list and redraws all rows; originalItems is not touched, so a later
     * filter still works from the constructor's list.
     */
    public void setItems(List<BaseModel> mList) {
        this.items = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the visible, possibly filtered list rather than originalItems.
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever filter or setItems changes the list.
        return i;
    }

    /**
     * Rebuilds items from originalItems. Null or empty text restores every item in the saved sort
     * order. Any other text keeps, in their original order, only the items whose name or episode
     * title contains it, ignoring case: "star" keeps "Lone Star" and "STARS" and drops "Moon".
     */
    public void filter(String text) {
        items.clear();
        if (text == null || text.isEmpty()) {
            // originalItems is sorted in place, so the restored order also becomes the base order
            // for later searches.
            sortItems(originalItems);
            items.addAll(originalItems);
        } else {
            // Matching is a plain substring test on the lowercased strings, not a word or prefix
            // match.
            text = text.toLowerCase();
            String name = null;
            for (BaseModel model : originalItems) {
                if (model instanceof VodModel) {
                    name = ((VodModel) model).getName();
                } else if (model instanceof SeriesModel) {
                    name = ((SeriesModel) model).getName();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) model).getTitle();
                }
                if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                    items.add(model);
                }
            }
        }
        // A full refresh is used because clearing and refilling can change any row.
        notifyDataSetChanged();
    }

    /**
     * Splits the screen width, less the margin, evenly among spanCount columns using integer
     * division, and makes the height 1.5 times the width. For example, a 1920 px screen, a 30 dp
     * margin of 45 px and 6 columns give a width of 1875 / 6 = 312 and a height of 312 * 231 / 154
     * = 468. The view must already carry layout params, which inflating with a parent provides.
     */
    public void setCardSize(View v, int spanCount, int marginIndp) {

        int width = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp)) / spanCount;

        // keeps the 154:231 poster ratio
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = width * (231) / (154);

    }

    /**
     * Callbacks for the screen that hosts the grid. onFavouriteChanged fires only after a
     * favourite is removed, and onRecentRemoved after a recent entry is deleted, both with the
     * bind-time position.
     */
    public interface ItemEventListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, final int position);

        void onFavouriteChanged(final int position);

        void onRecentRemoved(final int position);
    }

    /**
     * Builds the long-press menu as a list of label strings that depends on the model type. The
     * click handler then matches the chosen label against the same string resources to pick the
     * action, so the labels must stay distinct from one another.
     */
    public final void showPopupMenu(View anchorview, final List<ExternalPlayerModel> mExternalList, final VodViewHolder viewHolder, final BaseModel model, final int itemPosition) {

        // Only one menu exists at a time; the older window is closed before its reference is
        // replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerViewPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerViewPopup.setLayoutManager(new LinearLayoutManager(context));
        // The last argument makes the window focusable, so a remote or keyboard can move through
        // its rows.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ArrayList<String> popupItems = new ArrayList<>();
        final boolean isMovie = model instanceof VodModel;
        if (isMovie) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            popupItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            // A cast entry appears only when CastManager has an instance.
            if (CastManager.instance != null)
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                final UniversalSearchHistoryLiveActivity historyActivity = (UniversalSearchHistoryLiveActivity) context;
                // Remove-from-recent is offered only on the history screen, and only in its
                // universal_history mode.
                if (historyActivity.historyType.equals("universal_history"))
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesModel) {
            popupItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                final UniversalSearchHistoryLiveActivity historyActivity = (UniversalSearchHistoryLiveActivity) context;
                if (historyActivity.historyType.equals("universal_history"))
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null)
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        // External players are listed only for playable items, that is movies and episodes, and
        // never for series.
        if (isMovie || model instanceof SeriesInfoModel.Episodes) {
            if (mExternalList != null) {
                final String defaultPlayer = isMovie ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : (model instanceof SeriesInfoModel.Episodes) ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage() : "";
                for (int i = 0; i < mExternalList.size(); i++) {
                    ExternalPlayerModel externalPlayer = mExternalList.get(i);
                    // Each entry is a player package name. The preferred player for this kind of
                    // item is left out, since the plain play entry already uses it. A null list
                    // adds no player entries.
                    if (!defaultPlayer.equals(externalPlayer.getPlayer_package_name()))
                        popupItems.add(externalPlayer.getPlayer_package_name());
                }
            }
        }
        // Close is always the last entry and has no branch of its own; choosing it just reaches
        // the dismiss call at the end of the click handler.
        popupItems.add(context.getString(R.string.popup_close));

        PopupListAdapter popupListAdapter = new PopupListAdapter(context, popupItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder holder, int position) {
                final String selectedItem = popupItems.get(position);
                final BaseModel item = model;
                // Chosen by item type, as when the menu was built: movies use the VOD player
                // preference, episodes the series preference, and series an empty string.
                final String defaultPlayer = item instanceof VodModel ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage() : (item instanceof SeriesInfoModel.Episodes) ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage() : "";
                if (selectedItem.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Each host screen keeps its own connectionInfo, so every action checks the
                    // concrete activity type; in any other context the play entry does nothing.
                    if (context instanceof MovieSeriesActivity) {
                        // Parental control is read only for movies and series; an episode always
                        // counts as unlocked here.
                        boolean isParentalControl = item instanceof VodModel ? ((VodModel) item).isParental_control() : item instanceof SeriesModel ? ((SeriesModel) item).isParental_control() : false;
                        boolean showPopup = UtilMethods.isParentalPinSet(((MovieSeriesActivity) context).connectionId);
                        // On this screen confirmation is asked only when the item is locked and a
                        // parental PIN exists for the connection; the screens below ask whenever
                        // the item is locked.
                        if (isParentalControl && showPopup) {
                            DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, model, defaultPlayer, null, false);
                                }
                            });
                        } else {
                            PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, model, defaultPlayer, null, false);
                        }
                    } else {
                        if (context instanceof UniversalSearchHistoryLiveActivity) {
                            boolean isParentalControl = item instanceof VodModel ? ((VodModel) item).isParental_control() : item instanceof SeriesModel ? ((SeriesModel) item).isParental_control() : false;
                            if (isParentalControl) {
                                DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, defaultPlayer, null, false);
                                    }
                                });
                            } else {
                                PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, defaultPlayer, null, false);
                            }
                        } else if (context instanceof DashBoardActivity) {
                            boolean isParentalControl = item instanceof VodModel ? ((VodModel) item).isParental_control() : item instanceof SeriesModel ? ((SeriesModel) item).isParental_control() : false;
                            if (isParentalControl) {
                                DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, model, defaultPlayer, null, false);
                                    }
                                });
                            } else {
                                PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, model, defaultPlayer, null, false);
                            }
                        }
                    }
                } else if (selectedItem.equals(context.getString(R.string.dialog_start_recording))) {
                } else if (selectedItem.equals(context.getString(R.string.ongpressed_popup_movie_info)) || selectedItem.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        // Opens the detail view over the whole visible list at the long-pressed
                        // index, so that index must still match items when the entry is chosen.
                        new MovieSeriesListFragment().show(context, ((MovieSeriesActivity) context).connectionInfo, items, itemPosition, defaultPlayer);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, itemPosition, defaultPlayer);
                    }
                } else if (selectedItem.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // The favourite label was chosen from the model's state when the menu opened,
                    // so remove and add map straight to updateFavourite actions.
                    updateFavourite("remove", item, viewHolder, itemPosition);
                } else if (selectedItem.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, viewHolder, itemPosition);
                } else if (selectedItem.equals(MenuLabels.PLAYER_NONE) || selectedItem.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, model, selectedItem, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, selectedItem, null, false);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, model, selectedItem, null, false);
                    }
                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.playWithCast(context, ((MovieSeriesActivity) context).connectionInfo, model);
                    } else {
                        if (context instanceof UniversalSearchHistoryLiveActivity) {
                            PlaybackHelper.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);
                        } else if (context instanceof DashBoardActivity) {
                            PlaybackHelper.playWithCast(context, ((DashBoardActivity) context).connectionInfo, model);
                        }
                    }
                } else if (selectedItem.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    removeFromRecent(model, itemPosition);
                }
                // Every choice, including Close and any label with no matching branch, ends by
                // closing the menu.
                popupWindow.dismiss();
            }
        });

        recyclerViewPopup.setAdapter(popupListAdapter);

        if (popupWindow != null && anchorview != null) {
            // Offsets of 30 px across and of 30 px less the anchor's height down place the window
            // over the card's top-left area instead of below the card.
            popupWindow.showAsDropDown(anchorview, 30, -anchorview.getMeasuredHeight() + 30);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void fetchExternalPlayers(final View anchorview, final VodViewHolder viewHolder, final BaseModel model, final int itemPosition) {
        // Loads the external players in the background, then shows the popup
        new BackgroundTask<Void, Void>() {
            // Carries the query result from doInBackground to onPostExecute.
            List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void emp) {
                super.onPostExecute(emp);
                showPopupMenu(anchorview, externalPlayers, viewHolder, model, itemPosition);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Returns every pending cloud favourite field to its initial value, so the next request cannot
     * carry a stale id or type; loadCallback calls this on both outcomes.
     */
    public final void resetFavouriteState() {
        vodFavouriteRequested = false;
        vodFavouriteState = false;
        seriesFavouriteRequested = false;

        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    public final void syncCloudFavourites() {

        // The request parameters are built by loadCallback.getRequest() from the current
        // favourite fields.
        String apiLink = remoteConfig.getCloud_recent_fav_url();

        // Posts to the cloud URL from the remote config with no body argument here; loadCallback
        // builds the body, and its success or error handler clears the pending fields.
        new UrlRequestTask(context, UrlRequestTask.TYPE_POST, apiLink, null, loadCallback).execute();
    }

    /**
     * Sorts the given list in place using the sort mode saved for movies or for series, chosen by
     * the type of the first element. A list whose first element is an episode or any other model
     * is left as it is. Comparing a movie with a series returns 0.
     */
    public final void sortItems(List<BaseModel> mListCopy) {
        // For an empty list sortMode keeps its previous value and the sort has nothing to order;
        // for null the sort call throws and the catch below absorbs it.
        if (mListCopy != null && !mListCopy.isEmpty()) {
            if (mListCopy.get(0) instanceof VodModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
            } else if (mListCopy.get(0) instanceof SeriesModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
            } else {
                return;
            }
        }
        // Any exception raised while sorting is caught and ignored, so callers such as filter
        // carry on with whatever order the list then has.
        try {
            Collections.sort(mListCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {
                    switch (sortMode) {
                        // Newest first: o2's date is compared with o1's, so a later date sorts
                        // ahead of an earlier one. Each date string is normalized, then parsed as
                        // day-month-year plus time using the device locale's month names. A parse
                        // failure is printed and the pair then compares as equal.
                        case 2:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date = dateFormat.parse(UtilMethods.normalizeDate(((VodModel) o1).getAdded()));
                                    return dateFormat.parse(UtilMethods.normalizeDate(((VodModel) o2).getAdded())).compareTo(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    // Series are ordered by last_modified, since they are compared
                                    // on that field instead of an added date.
                                    Date date = dateFormat.parse(UtilMethods.normalizeDate(((SeriesModel) o1).getLast_modified()));
                                    return dateFormat.parse(UtilMethods.normalizeDate(((SeriesModel) o2).getLast_modified())).compareTo(date);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Ascending by num, using the difference cast to int: nums 3 and 7
                                // give -4, so 3 comes first.
                                return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }
                            break;
                        case 3:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // A to Z by name, ignoring case.
                                return ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
                            }
                            break;
                        case 4:
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Z to A, by swapping the operands of the same comparison.
                                return ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
                            }
                            break;
                    }
                    // Reached for unknown modes, mixed types and failed date parses.
                    // Collections.sort is stable, so items that compare equal keep their existing
                    // relative order.
                    return 0;
                }
            });
        } catch (Exception e) {
        }

    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel model, final VodViewHolder viewHolder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void emp) {
                super.onPostExecute(emp);
                if (action.equalsIgnoreCase("add")) {
                    viewHolder.getFavouriteImage().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getFavouriteImage().setVisibility(View.GONE);
                }
                // Only removals reach onFavouriteChanged, so a host such as a favourites list can
                // drop the row; an addition only shows the badge.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted after every call, whatever the model type, so other screens can refresh
                // their favourite state.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // Cloud sync needs the remote flag to be exactly "true", a connection, and a
                // streamType set by doInBackground. An episode sets no field, so streamType stays
                // as it was, empty after a reset, and the sync is skipped.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals(""))
                    syncCloudFavourites();
                else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (model instanceof VodModel) {
                    // Marks a movie change so loadCallback uses the movie form of reqtype;
                    // seriesId keeps its value, empty after a reset, so series_id is then sent
                    // empty.
                    vodFavouriteRequested = true;
                    final VodModel vodModel = (VodModel) model;
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        vodFavouriteState = true;
                        AppDatabase.getInstance(context).setFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        vodFavouriteState = false;
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    // Clearing the movie flag sends loadCallback to its series branch, where
                    // seriesFavouriteRequested alone decides add or del.
                    vodFavouriteRequested = false;
                    final SeriesModel seriesModel = (SeriesModel) model;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavouriteRequested = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        seriesFavouriteRequested = false;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public void onPostExecute(Void emp) {
                super.onPostExecute(emp);
                if (itemListener != null) {
                    itemListener.onRecentRemoved(position);
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                long connectionId = 0;
                String streamId = "";
                String streamType = "";
                if (model instanceof VodModel) {
                    connectionId = ((VodModel) model).getConnection_id();
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                } else if (model instanceof SeriesModel) {
                    connectionId = ((SeriesModel) model).getConnection_id();
                    // A series is keyed by its series id in the stream id argument, with type
                    // series. Any other model is removed with connection 0, an empty id and an
                    // empty type.
                    streamId = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context).removeRecent(connectionId, streamId, streamType);
                return null;
            }
        }.execute();
    }

    /**
     * Looks up each child view once by id from whichever card layout was inflated, so the bind
     * code can reach them through fields or getters.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final View vodFrame;
        public final ImageView favouriteImage, lockImage;
        public final FrameLayout watchedLayout;

        public final View bottomView;

        @TargetApi(21)
        public VodViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            watchedLayout = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);

            PlaybackHelper.isTablet(context);


            // Keeps this holder out of the recycled pool, so each bound card keeps its own views
            // and listeners.
            setIsRecyclable(false);
        }

        public ImageView getMediaImage() {
            return mediaImage;
        }

        public View getBottomView() {
            return bottomView;
        }

        public ImageView getFavouriteImage() {
            return favouriteImage;
        }

        public FrameLayout getWatchedLayout() {
            return watchedLayout;
        }

        public ImageView getLockImage() {
            return lockImage;
        }
    }

}
