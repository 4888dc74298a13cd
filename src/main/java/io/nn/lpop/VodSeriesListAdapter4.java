/*
 * Shows movies, series and episodes as fixed-size cards in a RecyclerView and handles what the
 * user does with them. onBindViewHolder fills each card from whichever model type it holds, picks
 * a poster source, and wires the click, long-press and focus handlers. A tap goes to the host
 * through OnItemActionListener. A long press loads external players from the database and opens a
 * popup whose choices are matched by their label text. Favourite changes are written to the
 * database first and then optionally sent to a cloud endpoint through favouriteCallback, which
 * reads the stream fields that updateFavourite set and clears them with resetState; filter and
 * sortItems rebuild the shown items from the originalItems backup.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardSixTeenFragment;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import org.greenrobot.eventbus.EventBus;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Declares the generic RecyclerView.ViewHolder as its holder type, but onCreateViewHolder always
 * builds a VodViewHolder, so the instanceof check in onBindViewHolder always passes for holders
 * made here.
 */
public class VodSeriesListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    /**
     * Scale for the focused card, ten percent larger than DEFAULT_SCALE, which restores a card
     * when another card takes focus.
     */
    public static final float FOCUS_SCALE = 1.1f;
    public static final float DEFAULT_SCALE = 1.0f;
    public final int columnCountSmall = 1;
    public final int columnCountLarge = 2;
    /**
     * Read once when the adapter is built. updateFavourite checks it for null before syncing, but
     * favouriteCallback and syncCloudRecentFav read it directly.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Holds the same list object the caller passed in, so the clear and refill in filter and the
     * remove in removeFromRecent also change the caller's list.
     */
    public List<BaseModel> items;         // Currently displayed items
    /**
     * A separate copy taken in the constructor and in setItems. filter always rebuilds items from
     * it, and removeFromRecent leaves it untouched.
     */
    public List<BaseModel> originalItems; // Full dataset
    public OnItemActionListener itemListener;
    public Context context;
    public LayoutInflater inflater;
    public ConnectionInfoModel connectionInfo;
    public Drawable posterDrawable;
    public boolean isEpisode;
    /**
     * Container whose current width and measured height set every card's size in setItemSize at
     * the moment the card is created.
     */
    public View gridView;
    /**
     * The one card currently enlarged. It is shared by every card's focus listener, so a newly
     * focused card can shrink the previous one back to normal.
     */
    public View focusedView;
    /**
     * Callback for the cloud favourite sync started by syncCloudRecentFav. It builds its request
     * from the stream fields declared below and calls resetState after both success and error, so
     * those fields only hold data for one request.
     */
    public RequestCallback favouriteCallback = new RequestCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        // Form body describing the favourite change for the cloud sync
        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequest() {
            // For a movie, isFavouriteAdded picks "add" or "del"; for a series, isSeriesFavourite
            // does. Example: removing a series leaves isVodFavourite and isSeriesFavourite false,
            // so !isSeriesFavourite is true and "del" is sent. stream_id always gets the favorite_
            // prefix, even when streamId is empty, while series_id stays empty unless seriesId was
            // set.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword()).addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true").addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addFormDataPart("operation", "").addFormDataPart("id", "")
                    .addFormDataPart("reqtype", (isVodFavourite ? !isFavouriteAdded : !isSeriesFavourite) ? "del" : "add")
                    .build();
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public void onResponse(@Nullable InputStream s) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String s) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };
    public View placeholderView;
    public PopupWindow popupWindow;
    /**
     * Scratch state shared by updateFavourite, which fills it before a sync, and
     * favouriteCallback, which puts it into the request body. resetState returns every field to
     * these defaults.
     */
    public boolean isVodFavourite = false;
    public boolean isFavouriteAdded = false;
    public boolean isSeriesFavourite = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    public String episodePosterImage = "";

    /**
     * Title of the focused card, kept so its selected state can be cleared when focus moves to
     * another card.
     */
    public TextView selectedTextView = null;

    /**
     * Switched to false the first time position 0 is bound.
     */
    public boolean isFirstBind = true;
    /**
     * Ordering used by the comparator in sortItems: 1 by number, 2 newest first, 3 name A-Z, 4
     * name Z-A. sortItems replaces it from preferences whenever the list starts with a movie or
     * series. Any other value makes every pair compare as equal, and because Collections.sort is
     * stable, the order stays as it was.
     */
    public int sortMode = 2;

    /**
     * The caller's list becomes the shown list itself, while originalItems gets a copy that
     * filtering later rebuilds from. view is the grid container that setItemSize measures.
     */
    public VodSeriesListAdapter4(Context context, List<BaseModel> items, OnItemActionListener itemListener,
                                 ConnectionInfoModel connectionInfoModel, Drawable drawable,
                                 boolean isEpisode, String posterImage,
                                 View view) {
        this.context = context;
        this.items = items;
        this.originalItems = new ArrayList<>(items); // Keep backup
        this.itemListener = itemListener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfoModel;
        this.posterDrawable = drawable;
        this.isEpisode = isEpisode;
        this.episodePosterImage = posterImage;
        this.gridView = view;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves, for example after a
        // filter or a removal.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder bound at one position is never handed
        // to another. Together with setIsRecyclable(false) in VodViewHolder, this means cards are
        // not reused from the pool.
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not read, so all cards come from the same layout whatever type they were
        // asked for.
        View view = inflater.inflate(R.layout.cardview_dashboard_vod_item, parent, false);
        // A span of 7 with a 10 dp margin gives each card one eighth of the grid's width after the
        // margin; setItemSize shows the arithmetic.
        setItemSize(view, 7, 10);
        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The handlers set below capture this position. notifyDataSetChanged after a filter or
        // removal rebinds the cards, so they get new positions.
        BaseModel item = items.get(position);
        if (holder instanceof VodViewHolder) {
            VodViewHolder vodHolder = (VodViewHolder) holder;
            String name = "";
            String category = "";
            String imageUrl = "";
            boolean isFavourite = false;
            boolean isParentalControl = false;
            // Handle different types of BaseModel
            if (item instanceof VodModel) {
                vodHolder.getBottomView().setVisibility(View.GONE);
                VodModel vodItem = (VodModel) item;
                name = vodItem.getName();
                category = vodItem.getCategory_name();
                imageUrl = vodItem.getStream_icon();
                isFavourite = vodItem.isFavourite();
                isParentalControl = vodItem.isParental_control();
                vodHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                vodHolder.getBottomView().setVisibility(View.GONE);
                SeriesModel series = (SeriesModel) item;
                name = series.getName();
                category = series.getCategory_name();
                imageUrl = series.getStream_icon();
                isFavourite = series.isFavourite();
                isParentalControl = series.isParental_control();
                vodHolder.getMediaImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                vodHolder.getBottomView().setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) item;
                name = episode.getTitle();
                category = "Season " + episode.getSeason();
                imageUrl = episode.getMovie_image();
                vodHolder.getMediaImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                vodHolder.getWatchedFrame().setVisibility(episode.isWatched() ? View.VISIBLE : View.GONE);
            }

            // If the item is none of the three handled types, name and category stay empty and the
            // card shows blank text.
            vodHolder.titleText.setText(name);
            vodHolder.descriptionText.setText(category);

            if (isFavourite) {
                vodHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                vodHolder.getFavouriteIcon().setVisibility(View.GONE);
            }
            if (isParentalControl) {
                vodHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                vodHolder.getLockIcon().setVisibility(View.GONE);
            }
            // Clears whatever image the view held before the new source is chosen below.
            vodHolder.getMediaImage().setImageDrawable(null);
            ImageView coverImage = null;
            Drawable drawable = null;
            // Seasons count as episodes for the image choice, although only Episodes fill the name
            // and category above.
            boolean isEpisodes = item instanceof SeriesInfoModel.Episodes || item instanceof SeriesInfoModel.Seasons;
            if (isEpisodes) {
                // For episodes, an empty string shows the local cover_vod image. Any other value,
                // including null, is not loaded itself. Instead the card shows the static
                // MovieSeriesDetailFragment.posterUrl, which all episode cards share, or cover_vod
                // when that is empty, and in both cases the image is dimmed to 80% opacity.
                if (imageUrl != null && imageUrl.isEmpty()) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    vodHolder.getMediaImage().setImageDrawable(drawable);
                } else {
                    drawable = null;
                    if (MovieSeriesDetailFragment.posterUrl != null && !MovieSeriesDetailFragment.posterUrl.isEmpty()) {
                        // Rounded corners of radius 20 with no margin. Glide's error image covers
                        // a failed load and its fallback covers a null model, and both are
                        // cover_vod, so the card always ends with some image.
                        Glide.with(context)
                                .load(MovieSeriesDetailFragment.posterUrl)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    } else {
                        Glide.with(context)
                                .load(R.drawable.cover_vod)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    }
                    vodHolder.getMediaImage().setAlpha(0.8f);
                }
            } else {
                // For movies and series, an empty URL sets cover_vod directly without rounded
                // corners. A null URL loads cover_vod through Glide so it gets the rounded
                // corners. Any other string is loaded as the poster URL.
                if (imageUrl != null && imageUrl.isEmpty()) {
                    coverImage = vodHolder.getMediaImage();
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    coverImage.setImageDrawable(drawable);
                } else {
                    drawable = null;
                    if (imageUrl == null) {
                        Glide.with(context)
                                .load(R.drawable.cover_vod)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    } else {
                        Glide.with(context)
                                .load(imageUrl)
                                .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.cover_vod)
                                .fallback(R.drawable.cover_vod)
                                .into(vodHolder.getMediaImage());
                    }
                }
            }
            // Set click listener and remaining logic
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logDebug("click123_", "click123");
                    // Taps only reach itemListener; with no listener set, a tap does nothing.
                    if (itemListener != null) {
                        itemListener.onItemClicked(holder, item, position);
                    }
                }
            });

            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click event follows it.
                    loadExternalPlayersAndShow(view, vodHolder, item, position);
                    return true;
                }
            });

            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Clear the selection of the previously focused title
                    if (selectedTextView != null) {
                        selectedTextView.setSelected(false);
                    }
                    // Reset previously selected view to normal scale
                    if (focusedView != null) {
                        ViewScaler.setScaleX(focusedView, DEFAULT_SCALE);
                        ViewScaler.setScaleY(focusedView, DEFAULT_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        selectedTextView = ((VodViewHolder) holder).titleText;
                        selectedTextView.setSelected(true);
                        focusedView = vodHolder.itemView;
                        ViewScaler.setScaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
            // coverImage is only assigned in the empty-URL branch for movies and series, so this
            // sets the same placeholder again there and does nothing in every other case.
            if (coverImage != null && !isEpisodes) {
                coverImage.setImageDrawable(drawable);
            }
            if (isFirstBind && position == 0) {
                isFirstBind = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the shown list with the caller's list and takes a fresh backup copy, then redraws
     * everything. The new list is not sorted.
     */
    public void setItems(List<BaseModel> mList) {
        this.items = mList;
        this.originalItems = new ArrayList<>(mList);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items in place from originalItems. Null or empty text restores every item, after
     * sortItems has sorted the backup. Otherwise an item is kept when its name, or its title for
     * an episode, contains the text ignoring case: "star" keeps "Lone Star" and "STARGATE" and
     * drops any item without a name. Kept items follow originalItems' order, which an earlier
     * empty filter may already have sorted.
     */
    public void filter(String text) {
        items.clear();
        if (text == null || text.isEmpty()) {
            // Sorts the backup itself, so the sorted order also carries over to later searches.
            sortItems(originalItems); // Ensure full list is sorted
            items.addAll(originalItems);
        } else {
            text = text.toLowerCase();
            String name = null;
            for (BaseModel model : originalItems) {
                name = null;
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
        notifyDataSetChanged();
    }

    /**
     * The database read happens in doInBackground, and the popup is built only in onPostExecute,
     * once externalPlayers is filled. A null result still opens the popup, just without player
     * entries.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShow(final View anchorView, final VodViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressPopup(anchorView, externalPlayers, holder, item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                externalPlayers = appDatabase.getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Only one popup exists at a time, because any earlier one is dismissed first. Each entry is a
     * display string, and the click handler finds the action by comparing the chosen string with
     * the same resources, so every label must stay distinct from the others.
     */
    public final void showLongPressPopup(View anchorView, final List<ExternalPlayerModel> externalPlayers, final VodViewHolder holder, final BaseModel item, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = popupView.findViewById(R.id.recycler_popup);
        popupRecycler.setLayoutManager(new LinearLayoutManager(context));

        // Fixed width from a dimension resource and height that fits the list. The final true
        // makes the popup focusable, so it takes key and remote input while shown.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ArrayList<String> popupItems = new ArrayList<>();
        boolean isVod = item instanceof VodModel;
        if (isVod) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            popupItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            // The favourite entry follows the model's current flag. updateFavourite flips that
            // flag, so the next popup offers the opposite action.
            if (((VodModel) item).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (CastManager.instance != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (item instanceof SeriesModel) {
            popupItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite()) {
                popupItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                popupItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                    popupItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            popupItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                popupItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // External players are offered only for movies and episodes. The default player package
        // for that type is skipped, because the plain play entry already uses it. Example: with
        // players a.b and c.d and default c.d, only a.b is added. Entries are shown by package
        // name, which the click handler recognises by its dot.
        if (((isVod || item instanceof SeriesInfoModel.Episodes) && externalPlayers != null)) {
            String defaultPlayer = isVod
                    ? MyApplication.getInstance().getPrefManager().getVodPlayerPackage()
                    : item instanceof SeriesInfoModel.Episodes
                    ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage()
                    : "";
            for (int i = 0; i < externalPlayers.size(); i++) {
                ExternalPlayerModel model = externalPlayers.get(i);
                if (!defaultPlayer.equals(model.getPlayer_package_name())) {
                    popupItems.add(model.getPlayer_package_name());
                }
            }
        }
        // Close is always last. Choosing it matches none of the branches below, so the popup is
        // just dismissed.
        popupItems.add(context.getString(R.string.popup_close));

        popupRecycler.setAdapter(new PopupListAdapter(context, popupItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder popupHolder, int popupPosition) {
                String label = popupItems.get(popupPosition);
                // Default player package for the item's type, used by plain play and passed to the
                // info screens. It stays empty for series.
                String selectedPackageName = "";
                if (item instanceof VodModel) {
                    selectedPackageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    selectedPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                // Handle item actions
                if (label.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        boolean streamParentalPin = false;
                        if (item instanceof VodModel) {
                            streamParentalPin = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            streamParentalPin = ((SeriesModel) item).isParental_control();
                        }
                        boolean parentalPinSet = UtilMethods.isParentalPinSet(((MovieSeriesActivity) context).connectionId);
                        if (streamParentalPin && parentalPinSet) {
                            final String finalSelectedPackageName = selectedPackageName;
                            DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, item, finalSelectedPackageName, null, false);
                                }
                            });
                        } else {
                            PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, item, selectedPackageName, null, false);
                        }
                    }
                    if (context instanceof DashBoardActivity) {
                        boolean streamParentalPin = false;
                        if (item instanceof VodModel) {
                            streamParentalPin = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            streamParentalPin = ((SeriesModel) item).isParental_control();
                        }
                        if (streamParentalPin) {
                            final String finalSelectedPackageName = selectedPackageName;
                            DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, item, finalSelectedPackageName, null, false);
                                }
                            });
                        } else {
                            PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, item, selectedPackageName, null, false);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity)
                    {
                        boolean streamParentalPin = false;
                        if (item instanceof VodModel) {
                            streamParentalPin = ((VodModel) item).isParental_control();
                        } else if (item instanceof SeriesModel) {
                            streamParentalPin = ((SeriesModel) item).isParental_control();
                        }
                        if (streamParentalPin) {
                            final String finalSelectedPackageName = selectedPackageName;
                            DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onCancel(Dialog dialog) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, finalSelectedPackageName, null, false);
                                }
                            });
                        } else {
                            PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, selectedPackageName, null, false);
                        }
                    }
                } else if (label.equals(context.getString(R.string.dialog_start_recording))) {
                } else if (label.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                        label.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // Opens the detail view over the whole shown list at this position, through
                    // the screen that matches the host. On the dashboard, only the fifteen,
                    // fourteen and sixteen layouts respond; any other current fragment gets
                    // nothing.
                    if (context instanceof MovieSeriesActivity) {
                        new MovieSeriesListFragment().show(context, ((MovieSeriesActivity) context).connectionInfo, items, position, selectedPackageName);
                    } else if (context instanceof DashBoardActivity) {
                        if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                            new DashboardFifteenFragment().show(context, ((DashBoardActivity) context).connectionInfo, items, position, selectedPackageName);
                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                            new DashboardFourteenFragment().show(context, ((DashBoardActivity) context).connectionInfo, items, position, selectedPackageName);
                        } else if (((DashBoardActivity) context).currentFragment instanceof DashboardSixTeenFragment) {
                            new DashboardSixTeenFragment().show(context, ((DashBoardActivity) context).connectionInfo, items, position, selectedPackageName);
                        }
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, selectedPackageName);
                    }
                } else if (label.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Labels are compared as text, so each entry sends updateFavourite the action
                    // string that matches it.
                    updateFavourite("remove", item, holder, position);
                } else if (label.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, holder, position);
                } else if (label.equals(MenuLabels.PLAYER_NONE) || label.contains(".")) {
                    // Labels holding a package name start playback in that external player
                    if (context instanceof MovieSeriesActivity) {
                        // The label itself is passed as the player package. Any label that
                        // contains a dot ends up here unless an earlier branch matched it first.
                        PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, item, label, null, false);
                    }else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, label, null, false);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackHelper.play(context, ((DashBoardActivity) context).connectionInfo, item, label, null, false);
                    }
                } else if (label.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.playWithCast(context, ((MovieSeriesActivity) context).connectionInfo, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    } else if (context instanceof DashBoardActivity) {
                        PlaybackHelper.playWithCast(context, ((DashBoardActivity) context).connectionInfo, item);
                    }
                } else if (label.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Only offered on the universal history screen, so the restart logic in
                    // removeFromRecent applies there.
                    removeFromRecent(item, position);
                }
                // Dismisses after every choice, including the ones that only start a background
                // task.
                popupWindow.dismiss();
            }
        }));
        if (popupWindow != null && anchorView != null) {
            // showAsDropDown starts at the card's lower-left corner, so these offsets put the
            // popup's top-left corner at the card's centre. Example: a 200×300 card gives offsets
            // of 100 and -150.
            popupWindow.showAsDropDown(anchorView, anchorView.getWidth() / 2, -anchorView.getHeight() / 2);
        }
    }

    /**
     * Clears the favourite scratch fields once a cloud request ends, so the next request starts
     * from the defaults. Only favouriteCallback calls it.
     */
    public final void resetState() {
        isVodFavourite = false;
        isFavouriteAdded = false;
        isSeriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Posts to the cloud URL from remote config, with favouriteCallback supplying the body. It has
     * to run after updateFavourite has set the scratch fields, because the body is built from
     * them.
     */
    public final void syncCloudRecentFav() {
        String cloudUrl = remoteConfig.getCloud_recent_fav_url();
        new UrlRequestTask(context, UrlRequestTask.TYPE_POST, cloudUrl, null, favouriteCallback).execute();
    }

    /**
     * Width is the space left after the margin divided by span_count + 1. Example: a 1920 px grid
     * with dpToPx(10) giving 20 px leaves 1900 px; 1900 / 8 = 237 px, since integer division drops
     * the remainder. Height copies the grid's measured height, so each card fills one full row.
     */
    public void setItemSize(View v, int span_count, int marginIndp) {
        int width = gridView.getWidth(); // total width of the container view
        int marginInPixels = UtilMethods.dpToPx(marginIndp); // margin between the items in px
        int actualWidth = width - marginInPixels; // width available for the items after subtracting the margin
        v.getLayoutParams().width = (actualWidth) / (span_count + 1); // width of the item = available width / (span count + 1)
        v.getLayoutParams().height = gridView.getMeasuredHeight() ; // height of the item
    }

    /**
     * Sorts the given list in place. The first element picks the preference: movie lists use the
     * VOD sort mode and series lists use the series sort mode. Any other first element, such as an
     * episode, returns without sorting. An empty list skips the preference read and sorts nothing,
     * and a null list throws inside the try and is swallowed. Pairs of different model types
     * always compare as equal.
     */
    public final void sortItems(List<BaseModel> mListCopy) {
        if (mListCopy != null && !mListCopy.isEmpty()) {
            if (mListCopy.get(0) instanceof VodModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getVodSortMode();
            } else if (mListCopy.get(0) instanceof SeriesModel) {
                sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortMode();
            } else {
                return;
            }
        }
        try {
            Collections.sort(mListCopy, new Comparator<BaseModel>() {

                @Override
                public int compare(BaseModel media1, BaseModel media2) {
                    int result = 0;
                    switch (sortMode) {
                        case 1: // by number
                            if (media1 instanceof VodModel && media2 instanceof VodModel) {
                                // Ascending by number: nums 5 and 3 give 2, which is positive, so
                                // 3 comes first.
                                result = (int) (((VodModel) media1).getNum() - ((VodModel) media2).getNum());
                            } else if (media1 instanceof SeriesModel && media2 instanceof SeriesModel) {
                                result = (int) (((SeriesModel) media1).getNum() - ((SeriesModel) media2).getNum());
                            }
                            break;
                        case 2: // newest first
                            if (media1 instanceof VodModel && media2 instanceof VodModel) {
                                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    // Both dates go through normalizeDate before parsing with a
                                    // pattern such as "05-Mar-2021 14:30:00", which uses the
                                    // device locale for month names. Comparing date2 to date1 puts
                                    // the later date first.
                                    Date date1 = formatter.parse(UtilMethods.normalizeDate(((VodModel) media1).getAdded()));
                                    Date date2 = formatter.parse(UtilMethods.normalizeDate(((VodModel) media2).getAdded()));
                                    return date2.compareTo(date1);

                                } catch (ParseException e) {
                                    // If either date fails to parse, control falls to break and
                                    // the pair returns 0, so it counts as equal.
                                    e.printStackTrace();
                                }
                            } else if (media1 instanceof SeriesModel && media2 instanceof SeriesModel) {
                                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = formatter.parse(UtilMethods.normalizeDate(((SeriesModel) media1).getLast_modified()));
                                    Date date2 = formatter.parse(UtilMethods.normalizeDate(((SeriesModel) media2).getLast_modified()));
                                    return date2.compareTo(date1);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 3: // name A-Z

                            if (media1 instanceof VodModel && media2 instanceof VodModel) {
                                // Case is ignored, so "apple" sorts before "Banana".
                                result = ((VodModel) media1).getName().compareToIgnoreCase(((VodModel) media2).getName());
                            } else if (media1 instanceof SeriesModel && media2 instanceof SeriesModel) {
                                result = ((SeriesModel) media1).getName().compareToIgnoreCase(((SeriesModel) media2).getName());
                            }
                            break;
                        case 4: // name Z-A
                            if (media1 instanceof VodModel && media2 instanceof VodModel) {
                                // Swapping the arguments reverses the A-Z order.
                                result = ((VodModel) media2).getName().compareToIgnoreCase(((VodModel) media1).getName());
                            } else if (media1 instanceof SeriesModel && media2 instanceof SeriesModel) {
                                result = ((SeriesModel) media2).getName().compareToIgnoreCase(((SeriesModel) media1).getName());
                            }
                            break;
                    }
                    return result;
                }
            });
        } catch (Exception e) {
            // A failed sort leaves the list in its current order
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel rootItem, final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Movies set streamId and series set seriesId, and each sets only its own flag.
                // The sync request uses isVodFavourite to choose which flag decides between add
                // and del.
                if (rootItem instanceof VodModel) {
                    isVodFavourite = true;
                    VodModel item = (VodModel) rootItem;
                    streamId = item.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(item.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isFavouriteAdded = true;
                        AppDatabase.getInstance(context).setFavourite(item.getConnection_id(), item.getStream_id(), true);
                        item.setFavourite(true);
                    } else {
                        isFavouriteAdded = false;
                        UtilMethods.logDebug("favo1234_eee","elseee");
                        AppDatabase.getInstance(context).setFavourite(item.getConnection_id(), item.getStream_id(), false);
                        item.setFavourite(false);
                    }
                } else if (rootItem instanceof SeriesModel) {
                    isVodFavourite = false;
                    SeriesModel item = (SeriesModel) rootItem;
                    streamType = "series";
                    seriesId = item.getSeries_id();
                    connectionId = String.valueOf(item.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        AppDatabase.getInstance(context).setSeriesFavourite(item.getConnection_id(), item.getSeries_id(), true);
                        item.setFavourite(true);
                    } else {
                        isSeriesFavourite = false;
                        AppDatabase.getInstance(context).setSeriesFavourite(item.getConnection_id(), item.getSeries_id(), false);
                        item.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The badge follows the requested action rather than reading the model back.
                if (action.equalsIgnoreCase("add")) {
                    holder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteIcon().setVisibility(View.GONE);
                }
                // onItemRemoved only fires for removals, with the position captured when the card
                // was bound, so a favourites screen can drop that card.
                if (itemListener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Broadcasts the change so other screens can refresh their favourite state.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null) {
                    // Syncs only when the remote flag is exactly "true", connectionInfo exists and
                    // streamType was set, which means the item was a movie or series. Otherwise
                    // the request is skipped and only a log line is written.
                    if (remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                        syncCloudRecentFav();
                    } else {
                        Log.e(TAG, "favouriteTask: error");
                    }
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel rootItem, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connectionId = 0;
                String streamId = "";
                String type = "";
                if (rootItem instanceof VodModel) {
                    connectionId = ((VodModel) rootItem).getConnection_id();
                    streamId = ((VodModel) rootItem).getStream_id();
                    type = "movie";
                } else if (rootItem instanceof SeriesModel) {
                    connectionId = ((SeriesModel) rootItem).getConnection_id();
                    streamId = ((SeriesModel) rootItem).getSeries_id();
                    type = "series";
                }

                // For series, the series id goes in the stream-id slot. For any other item type,
                // the call receives connection 0, an empty id and an empty type.
                AppDatabase.getInstance(context).removeRecent(connectionId, streamId, type);

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removes by the position captured at bind time, and only from items;
                // originalItems still holds the entry, so the next filter brings it back.
                items.remove(position);
                notifyDataSetChanged();
                // When the last entry leaves the universal history list, the screen starts a fresh
                // copy of itself with the same connection and history type, then finishes the
                // current one.
                if (items.isEmpty()) {
                    if (context instanceof UniversalSearchHistoryLiveActivity) {
                        if (((UniversalSearchHistoryLiveActivity) context).historyType.equalsIgnoreCase("universal_history")) {
                            Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                            intent.putExtra("connectionInfoModel", connectionInfo);
                            intent.putExtra("media_type", "universal_history");
                            context.startActivity(intent);
                            ((UniversalSearchHistoryLiveActivity) context).finish();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Callbacks the host implements. onItemClicked runs on a tap, with the bound holder, item and
     * position. onItemRemoved runs after a favourite is removed.
     */
    public interface OnItemActionListener {
        void onItemClicked(RecyclerView.ViewHolder holder, BaseModel baseModel, int position);

        void onItemRemoved(int position);
        void onItemSelected(int position);
    }

    /**
     * An inner class rather than a static one, so its constructor can use the adapter's context.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final TextView descriptionText;
        public final ImageView mediaImage;
        public final LinearLayout bottomLayout;
        public final View vodFrame;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final FrameLayout watchedFrame;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);
            PlaybackHelper.isTablet(context);
            // Keeps RecyclerView from reusing this holder for other items, matching the
            // one-view-type-per-position rule in getItemViewType.
            setIsRecyclable(false);
        }

        public ImageView getMediaImage() {
            return mediaImage;
        }

        public View getBottomView() {
            return bottomView;
        }

        public ImageView getFavouriteIcon() {
            return favouriteIcon;
        }

        public FrameLayout getWatchedFrame() {
            return watchedFrame;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }
    }
}
