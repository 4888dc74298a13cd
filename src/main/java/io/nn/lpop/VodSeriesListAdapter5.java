/*
 * Shows movie, series and episode entries as poster cards in a grid, and handles focus, click and
 * long-press on each card. Binding reads the title, description, poster and favourite or lock
 * flags from whichever model type sits at each position, and loads the poster with Glide. A long
 * press first reads the external players from the database, then builds a popup of label strings;
 * the popup's click handler matches the chosen label to start playback, open info, toggle a
 * favourite, cast or remove a recent entry. Toggling a favourite writes the database and the
 * model, updates the card, posts an EventBus event and can push the change to a cloud endpoint.
 * The cloud request reads the mode and id fields that updateFavourite set, and the response
 * callback clears them again. Filtering and sorting work from originalItems, a copy of the list
 * taken at construction or in replaceItems.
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

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardFifteenFragment;
import com.ixsalin.iptv.android.fragments.DashboardFourteenFragment;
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
 * Each card's height is derived from a width that divides the parent view's width by the span
 * count plus one. The host activity type decides which connection, fragment and playback options
 * the popup actions use.
 */
public class VodSeriesListAdapter5
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the log tag for the favourite and cloud request messages below.
     */
    public static final String TAG = "VodSeriesListAdapter";
    /**
     * Scale that a card returns to when it loses focus.
     */
    public static final float DEFAULT_SCALE = 1f;
    /**
     * A focused card is drawn 16% larger than its resting size; the focus listener in
     * onBindViewHolder applies this scale on gaining focus and DEFAULT_SCALE on losing it.
     */
    public static final float FOCUS_SCALE = 1.16f;
    public View rootView;
    /**
     * Equals the sortMode code for sorting by number.
     */
    public final int sortByNum = 1;
    /**
     * Equals the sortMode code for sorting by date, which is also sortMode's starting value.
     */
    public final int sortByDate = 2;
    /**
     * Chooses which favourite flag decides reqtype in getRequest: true reads vodFavourite, false
     * reads seriesFavourite. Set by updateFavourite and cleared by resetState.
     */
    public boolean vodMode = false;
    public boolean vodFavourite = false;
    public boolean seriesFavourite = false;
    public boolean isEpisode;
    /**
     * Request fields shared between updateFavourite, which fills them on its background thread,
     * and loadCallback.getRequest, which sends them; resetState sets them all back to "".
     */
    public String streamType = "", streamId = "", seriesId = "", connectionId = "";
    public String episodePosterImage = "";
    public LayoutInflater layoutInflater;
    /**
     * The card that currently has the focus scale applied, so the next focus change can shrink it
     * back.
     */
    public View focusedView;
    /**
     * Only one popup is kept; showPopupMenu dismisses the previous one before replacing it.
     */
    public PopupWindow popupWindow;
    public ConnectionInfoModel connectionInfo;
    /**
     * Title of the focused card, held so its selected state can be cleared when focus moves.
     */
    public TextView selectedTitle = null;
    public OnItemActionListener listener;
    public View parentView;
    /**
     * Read once when the adapter is created; later changes to the remote config are not seen by
     * this field.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    public Context context;

    /**
     * The list the grid displays. It is the same list object the caller passed in, so filterItems
     * and removeFromRecent change the caller's list too.
     */
    public List<BaseModel> items;
    /**
     * Unfiltered copy that filterItems searches and restores from.
     */
    public List<BaseModel> originalItems;
    /**
     * True until the first item of the list has been bound
     */
    public boolean isFirstLoad = true;
    /**
     * This integer stores sort mode: 1 by number, 2 by date, 3 by name asc, 4 by name desc
     */
    public int sortMode = 2;
    /**
     * Stored from the constructor argument; onBindViewHolder does not read it.
     */
    public Drawable posterDrawable;
    /**
     * Callback for the cloud favourite POST started by syncCloudFavourites. It supplies the form
     * body, and clears the shared request fields when the request either succeeds or fails.
     */
    public RequestCallback loadCallback = new RequestCallback() {
        // No work is needed when the request starts.
        @Override
        public void onStart() {
        }

        // The response body is not read.
        @Override
        public void onResponse(@Nullable InputStream response) {
        }

        // Returns null, adding no extra headers to the request.
        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onResult(String message) {

        }

        // Clears the request fields on failure as well, so a failed sync does not leave ids behind
        // for the next request.
        @Override
        public void onError(String error, int code) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        // Clears the request fields once the server has accepted the change.
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            // Builds a multipart form from the connection credentials and the shared request
            // fields. stream_id is always prefixed with "favorite_", and series_id is prefixed
            // only when it is non-empty. For example, after adding movie stream "42", stream_id is
            // "favorite_42", series_id is "" and reqtype is "add". For a series, streamId is not
            // set by updateFavourite, so after a reset it is sent as just "favorite_". reqtype
            // comes from vodFavourite when vodMode is true and from seriesFavourite otherwise.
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
                    .addFormDataPart("reqtype", (vodMode) ? ((vodFavourite) ? "add" : "del") : ((seriesFavourite) ? "add" : "del"))
                    .build();
        }
    };


    /**
     * Keeps the passed list as items and copies it into originalItems. parentView must already be
     * laid out before view holders are created, because resizeItemView reads its width.
     */
    public VodSeriesListAdapter5(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel, Drawable poster_image, boolean isepisode, String episodeposterimage, View parentView) {
        this.context = mContext;
        this.items = mList;
        this.originalItems = new ArrayList<>(mList);
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;
        this.posterDrawable = poster_image;
        this.isEpisode = isepisode;
        this.episodePosterImage = episodeposterimage;
        this.parentView = parentView;

    }

    /**
     * Returns the position as the view type, so no two positions share a type and RecyclerView
     * never hands one position's holder to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids follow the position rather than the item, so after filtering or removal a position's id
     * refers to whatever item now sits there.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, which lets RecyclerView add the view
        // itself.
        View view = layoutInflater.inflate(
                R.layout.cardview_dashboard_vod_item,
                parent,
                false
        );
        // Tablets use the fragment's span count; other devices size cards as if for 5 columns. In
        // both cases a 10dp margin is passed to resizeItemView.
        boolean isTablet = PlaybackHelper.isTablet(MyApplication.getContext());

        int span_count = isTablet ? MovieSeriesListFragment.SPAN_COUNT : 5;
        resizeItemView(view, span_count, 10);

        return new ItemViewHolder(view);


    }

    /**
     * Fills a card from the model at this position and attaches click, long-click and focus
     * listeners. The listeners capture this holder, item and position, and holders are never
     * recycled, so each card keeps the listeners from its own bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final BaseModel item = items.get(position);
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            String title = "";
            String desc = "";
            String image = "";
            boolean isFav = false;
            boolean isLock = false;
            // Movies and series hide the bottom bar. Episodes show it along with a watched
            // overlay, and use "Season N" as the description. Other model types keep the empty
            // title, description and image and the false flags.
            if (item instanceof VodModel) {
                ItemViewHolder.getBottomView(itemHolder).setVisibility(View.GONE);

                VodModel data = (VodModel) item;
                title = data.getName();
                desc = data.getCategory_name();
                image = data.getStream_icon();
                isFav = data.isFavourite();
                isLock = data.isParental_control();
            } else if (item instanceof SeriesModel) {
                ItemViewHolder.getBottomView(itemHolder).setVisibility(View.GONE);

                SeriesModel data = (SeriesModel) item;
                title = data.getName();
                desc = data.getCategory_name();
                image = data.getStream_icon();
                isFav = data.isFavourite();
                isLock = data.isParental_control();

                // Series posters are stretched to fill the image view, while episode stills are
                // center-cropped.
                ItemViewHolder.getMediaImage(itemHolder).setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesInfoModel.Episodes) {
                ItemViewHolder.getBottomView(itemHolder).setVisibility(View.VISIBLE);

                SeriesInfoModel.Episodes data = (SeriesInfoModel.Episodes) item;
                title = data.getTitle();
                desc = "Season " + data.getSeason();
                image = data.getMovie_image();

                ItemViewHolder.getMediaImage(itemHolder).setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The watched marker is only touched for episodes; for other types it keeps
                // whatever visibility the layout gives it.
                ItemViewHolder.getWatchedLayout(itemHolder).setVisibility(data.isWatched() ? View.VISIBLE : View.GONE);

            }

            itemHolder.titleView.setText(title);
            itemHolder.descriptionView.setText(desc);
            // The favourite and lock icons are always set either way, so a rebind after a
            // favourite toggle shows the current state.
            if (isFav) {
                ItemViewHolder.getFavouriteImage(itemHolder).setVisibility(View.VISIBLE);
            } else {
                ItemViewHolder.getFavouriteImage(itemHolder).setVisibility(View.GONE);
            }
            if (isLock) {
                ItemViewHolder.getLockImage(itemHolder).setVisibility(View.VISIBLE);
            } else {
                ItemViewHolder.getLockImage(itemHolder).setVisibility(View.GONE);
            }


            // Clears any previous image first, so nothing stale shows while Glide loads the new
            // one.
            ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(null);


            // Episodes and seasons take the first branch below; every other type takes the second.
            boolean isSeason = item instanceof SeriesInfoModel.Episodes || item instanceof SeriesInfoModel.Seasons;
            Drawable drawable = null;
            //load poster image
            if (isSeason) {
                // A non-null empty image URL gets the bundled cover straight away. A null URL goes
                // to the else branch.
                if (image != null && image.isEmpty()) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(drawable);
                }else {
                    // For episodes and seasons with an image, the card loads the static posterUrl
                    // of MovieSeriesDetailFragment, not the item's own image URL. If that static
                    // value is null or empty, the bundled cover is loaded through Glide instead.
                    String episodeposterimage = MovieSeriesDetailFragment.posterUrl;
                        if (episodeposterimage != null && !episodeposterimage.isEmpty()) {
                            // Glide rounds every corner by 20 with no margin, and falls back to
                            // the bundled cover when the load fails or the model is null.
                            com.bumptech.glide.Glide.with(context)
                                    .load(MovieSeriesDetailFragment.posterUrl)
                                    .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(ItemViewHolder.getMediaImage(itemHolder));
                        } else {
                            com.bumptech.glide.Glide.with(context)
                                    .load(R.drawable.cover_vod)
                                    .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                                    .error(R.drawable.cover_vod)
                                    .fallback(R.drawable.cover_vod)
                                    .into(ItemViewHolder.getMediaImage(itemHolder));
                        }
                        // Episode and season posters are dimmed to 80% opacity whichever source
                        // was loaded.
                        ItemViewHolder.getMediaImage(itemHolder).setAlpha(0.8f);
                    }
            } else {

                // Movies and series: an empty URL shows the cover directly, a null URL loads the
                // cover through Glide, and any other URL is loaded from the network.
                if (image != null && image.isEmpty()) {
                    //set a default cover poster
                    drawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(drawable);
                } else {
                if (image != null)
                    com.bumptech.glide.Glide.with(context)
                            .load(image)
                            .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                            .error(R.drawable.cover_vod)
                            .fallback(R.drawable.cover_vod)
                            .into(ItemViewHolder.getMediaImage(itemHolder));
                else
                    com.bumptech.glide.Glide.with(context)
                            .load(R.drawable.cover_vod)
                            .transform(new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL))
                            .error(R.drawable.cover_vod)
                            .fallback(R.drawable.cover_vod)
                            .into(ItemViewHolder.getMediaImage(itemHolder));
            }
            }

            // The click listener is called with the holder, item and position captured at bind
            // time; with no listener set, a click does nothing.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (listener != null) {
                        listener.onItemClick(viewHolder, item, position);
                    }
                }
            });

            // Returning true consumes the long press, so a normal click is not fired after it.
            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongPress(v, itemHolder, item, position);
                    return true;
                }
            });
            // Focus handling: the old focused card is shrunk and deselected first, then the newly
            // focused card is enlarged by FOCUS_SCALE and marked selected. A card that loses focus
            // ends at DEFAULT_SCALE because it is the stored focusedView.
            itemHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Deselects the title of the previously focused card on every focus change,
                    // including a loss of focus.
                    if (selectedTitle != null) {
                        selectedTitle.setSelected(false);
                    }
                    if (focusedView != null) {
                        ViewScaler.setScaleX(focusedView, DEFAULT_SCALE);
                        ViewScaler.setScaleY(focusedView, DEFAULT_SCALE);
                        focusedView.setSelected(false);
                    }
                    // Only the view gaining focus becomes the new focusedView; on a loss of focus
                    // the stored view has already been reset above.
                    if (hasFocus) {
                        selectedTitle = ((ItemViewHolder) viewHolder).titleView;
                        selectedTitle.setSelected(true);

                        focusedView = itemHolder.itemView;

                        ViewScaler.setScaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);

                    }
                }
            });


            // Turns off isFirstLoad when position 0 is bound, even when that happens on a later
            // bind.
            if (isFirstLoad && position == 0) {
                isFirstLoad = false;
            }

            // drawable is only non-null when the default cover was chosen; for non-season items
            // this sets that same cover again after the listeners are attached.
            if (drawable != null && !isSeason) {
                ItemViewHolder.getMediaImage(itemHolder).setImageDrawable(drawable);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * mList is kept as items and also copied into originalItems, so a later filterItems filters
     * and restores mList.
     */
    public void replaceItems(List<BaseModel> mList) {
        items = mList;
        originalItems = new ArrayList<>(mList);
        notifyDataSetChanged();
    }


    /**
     * Rebuilds items from originalItems. A non-empty query keeps entries whose name or title
     * contains the query, ignoring case. For example, "Star" becomes "star" and matches "Lone
     * Star" but not "Stellar". Entries of other types have no name, so they never match a
     * non-empty query. A null or empty query sorts originalItems and then restores all of them.
     */
    public void filterItems(String query) {

        // Clears the displayed list in place, so items must be a mutable list, and the caller's
        // list is emptied as well.
        items.clear();
        if (query != null && !query.isEmpty()) {
            query = query.toLowerCase();
            String name = null;
            for (BaseModel data : originalItems) {
                name = null;
                if (data instanceof VodModel) {
                    name = ((VodModel) data).getName();
                } else if (data instanceof SeriesModel) {
                    name = ((SeriesModel) data).getName();
                } else if (data instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) data).getTitle();
                }
                if (name != null && name.toLowerCase().contains(query.toLowerCase())) {
                    items.add(data);
                }
            }
        } else {
            // Sorting originalItems before copying means the sorted order also sticks for later
            // filters.
            sortItems(originalItems);
            items.addAll(originalItems);
        }


        notifyDataSetChanged();
    }

    /**
     * Builds a popup menu for one card and positions it with its top-left at the anchor's centre.
     * For example, an anchor of 200 by 300 px gives offsets of 100 and -150 from the dropdown
     * position below it. Options are plain label strings, and the click handler picks an action by
     * comparing the chosen label with the same resources in a fixed order, so the first matching
     * branch wins. External players appear as their package names.
     */
    public final void showPopupMenu(View anchor, final List<ExternalPlayerModel> mExternalList,
                               final ItemViewHolder itemHolder,
                               final BaseModel item, final int position) {
        // Dismissing the previous popup keeps at most one popup on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inf = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inf.inflate(
                R.layout.layout_popup,
                null
        );
        RecyclerView recyclerView = layout.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Created as focusable, so the popup takes key and touch input while it is open.
        popupWindow = new PopupWindow(
                layout,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        // Menu contents depend on the item type: movies get play, info, a favourite toggle and
        // optional cast and remove-from-recent entries. Series get info, a favourite toggle and
        // optional remove-from-recent. Episodes get play and optional cast. Any other type gets
        // only the close entry.
        final ArrayList<String> menuItems = new ArrayList<>();
        if (item instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));

            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString((R.string.str_remove_from_favourite)));
            } else {
                menuItems.add(context.getString((R.string.str_add_to_favourite)));
            }

            // Cast is offered only when a CastManager instance exists.
            if (CastManager.instance != null) {
                menuItems.add(context.getString((R.string.longpressed_popup_play_with_cast)));
            }

            //in recent search section we also offer removing this movie
            if (context instanceof UniversalSearchHistoryLiveActivity &&
                    ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                menuItems.add(context.getString((R.string.longpressed_popup_remove_from_recent)));
            }
        }
        //handle series items long press
        else if (item instanceof SeriesModel) {
            // Series have no play entry; playback for a series starts from its info screen.
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));

            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString((R.string.str_remove_from_favourite)));
            } else {
                menuItems.add(context.getString((R.string.str_add_to_favourite)));
            }

            //in recent search section we also offer removing this series
            if (context instanceof UniversalSearchHistoryLiveActivity &&
                    ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                menuItems.add(context.getString((R.string.longpressed_popup_remove_from_recent)));
            }
        }
        //for episodes list items long press options menu
        else if (item instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                menuItems.add(context.getString((R.string.longpressed_popup_play_with_cast)));
            }
        }

        // External players are only offered for playable types, and the player currently set as
        // default for that type is left out because the play entry already uses it. With a null
        // player list, no player entries are added.
        if ((item instanceof VodModel || item instanceof SeriesInfoModel.Episodes)
                && mExternalList != null) {
//            fetch current default player package name
            String defaultPlayerPackage = "";
            if (item instanceof VodModel) {
                defaultPlayerPackage = MyApplication.getInstance().
                        getPrefManager().getVodPlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                defaultPlayerPackage = MyApplication.getInstance().
                        getPrefManager().getSeriesPlayerPackage();
            }

            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel extPlayerModel = mExternalList.get(i);
//                add external players which are not equal to current default player
                if (!defaultPlayerPackage.equals(extPlayerModel.getPlayer_package_name()))
                    menuItems.add(extPlayerModel.getPlayer_package_name());
            }
        }

        // Close is always the last entry; choosing it matches none of the branches below, so it
        // only dismisses the popup.
        menuItems.add(context.getString(R.string.popup_close));

        recyclerView.setAdapter(new PopupListAdapter(context, menuItems,
                new PopupListAdapter.OnPopupItemClickListener() {
                    @Override
                    public void onItemClick(PopupListAdapter.PopupViewHolder holder, int menuPosition) {
                        // The default player is looked up again when an option is clicked, so a
                        // change made while the popup is open is used.
                        String option = menuItems.get(menuPosition);
                        String defaultPlayerPackageName = "";
                        if (item instanceof VodModel) {
                            defaultPlayerPackageName = MyApplication.getInstance().
                                    getPrefManager().getVodPlayerPackage();
                        } else if (item instanceof SeriesInfoModel.Episodes) {
                            defaultPlayerPackageName = MyApplication.getInstance().
                                    getPrefManager().getSeriesPlayerPackage();
                        }


                        // Play branch: each host activity supplies its own connection info. Under
                        // MovieSeriesActivity, a locked item asks for confirmation only when a
                        // parental pin is set for that connection. Under DashBoardActivity and
                        // UniversalSearchHistoryLiveActivity, the lock flag alone triggers the
                        // dialog. Episodes are not checked for a lock, so they always play
                        // directly.
                        if (option.equals(context.getString(R.string.longpressed_popup_play))) {

                            if (context instanceof MovieSeriesActivity) {
                                boolean isLocked = false;

                                if (item instanceof VodModel)
                                    isLocked = ((VodModel) item).isParental_control();
                                else if (item instanceof SeriesModel) {
                                    isLocked = ((SeriesModel) item).isParental_control();
                                }
                                //check for pin availability
                                boolean isPinned = UtilMethods.isParentalPinSet(((MovieSeriesActivity) context).connectionId);
                                //if parental control checked and exist a  pin
//                                then auth using pin dialog
                                if (isLocked && isPinned) {
                                    // Copied into a final local so the anonymous dialog callback
                                    // can capture it, since defaultPlayerPackageName is reassigned
                                    // earlier and so is not effectively final.
                                    String finalDefaultPlayerPackageName = defaultPlayerPackageName;
                                    DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                        @Override
                                        public void onCancel(Dialog d) {
                                        }

                                        @Override
                                        public void onConfirm(Dialog d) {
                                            PlaybackHelper.play(context,
                                                    ((MovieSeriesActivity) context).connectionInfo,
                                                    item,
                                                    finalDefaultPlayerPackageName,
                                                    null, false);
                                        }
                                    });
                                } else {
//                                    directly play without pin auth
                                    PlaybackHelper.play(context,
                                            ((MovieSeriesActivity) context).connectionInfo,
                                            item,
                                            defaultPlayerPackageName,
                                            null, false);
                                }

                            }
                            // This is a separate if rather than an else, but a context is only one
                            // activity type, so at most one of these play blocks runs.
                            if (context instanceof DashBoardActivity) {
                                boolean isLocked = false;
                                if (item instanceof VodModel)
                                    isLocked = ((VodModel) item).isParental_control();
                                else if (item instanceof SeriesModel) {
                                    isLocked = ((SeriesModel) item).isParental_control();
                                }
                                //if parental control checked then auth using pin dialog
                                if (isLocked) {
                                    String finalDefaultPlayerPackageName = defaultPlayerPackageName;
                                    DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                        @Override
                                        public void onCancel(Dialog d) {
                                        }

                                        @Override
                                        public void onConfirm(Dialog d) {
                                            PlaybackHelper.play(context,
                                                    ((DashBoardActivity) context).connectionInfo,
                                                    item,
                                                    finalDefaultPlayerPackageName,
                                                    null, false);
                                        }
                                    });
                                } else {
//                                    directly play without pin auth
                                    PlaybackHelper.play(context,
                                            ((DashBoardActivity) context).connectionInfo,
                                            item,
                                            defaultPlayerPackageName,
                                            null, false);
                                }

                            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                                boolean isLocked = false;

                                if (item instanceof VodModel)
                                    isLocked = ((VodModel) item).isParental_control();
                                else if (item instanceof SeriesModel) {
                                    isLocked = ((SeriesModel) item).isParental_control();
                                }
                                //if parental control checked then auth using pin dialog
                                if (isLocked) {
                                    String finalDefaultPlayerPackageName = defaultPlayerPackageName;
                                    DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                        @Override
                                        public void onCancel(Dialog d) {
                                        }

                                        @Override
                                        public void onConfirm(Dialog d) {
                                            PlaybackHelper.play(context,
                                                    ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                                    item,
                                                    finalDefaultPlayerPackageName,
                                                    null, false);
                                        }
                                    });
                                } else {
                                    //else play directly without pin dialog
                                    PlaybackHelper.play(context,
                                            ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                            item,
                                            defaultPlayerPackageName,
                                            null, false);
                                }

                            }
                        } else if (option.equals(context.getString(R.string.dialog_start_recording))) {
                            //recording needs no action here
                        } else if (option.equals(context.getString(R.string.ongpressed_popup_movie_info)) ||
                                option.equals(context.getString(R.string.ongpressed_popup_series_info))) {

                            // The info screen opens over the full items list at this position, so
                            // it can move between neighbouring entries. On the dashboard, the
                            // screen chosen follows the type of the fragment currently shown, and
                            // with any other fragment nothing opens.
                            if (context instanceof MovieSeriesActivity) {
                                MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                                movieSeriesListFragment.show(context, ((MovieSeriesActivity) context).connectionInfo, items, position,
                                        defaultPlayerPackageName);
                            } else if (context instanceof DashBoardActivity) {
                                if (((DashBoardActivity) context).currentFragment instanceof DashboardFifteenFragment) {
                                    DashboardFifteenFragment seriesSeasonFragment =
                                            new DashboardFifteenFragment();
                                    seriesSeasonFragment.show(context, ((DashBoardActivity) context).connectionInfo, items, position,
                                            defaultPlayerPackageName);
                                } else if (((DashBoardActivity) context).currentFragment instanceof DashboardFourteenFragment) {
                                    DashboardFourteenFragment seriesSeasonFragment =
                                            new DashboardFourteenFragment();
                                    seriesSeasonFragment.show(context, ((DashBoardActivity) context).connectionInfo, items, position,
                                            defaultPlayerPackageName);
                                }
                            } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                                MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                                movieSeriesListFragment.show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position,
                                        defaultPlayerPackageName);
                            }

                        } else if (option.equals(context.getString(R.string.str_remove_from_favourite))) {
                            // The favourite label shown was chosen from the model's current flag,
                            // so removing and adding cannot both apply to one menu.
                            updateFavourite("remove", item, itemHolder, position);
                        } else if (option.equals(context.getString((R.string.str_add_to_favourite)))) {
                            updateFavourite("add", item, itemHolder, position);
                        } else if (option.equals(MenuLabels.PLAYER_NONE) || option.contains(".")) {

                            // An option equal to PLAYER_NONE, or any label containing a dot, such
                            // as a package name, is passed to PlaybackHelper as the player to use.
                            // Only MovieSeriesActivity and UniversalSearchHistoryLiveActivity
                            // hosts handle it.
                            if (context instanceof MovieSeriesActivity)
                                PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo,
                                        item,
                                        option,
                                        null, false);
                            else if (context instanceof UniversalSearchHistoryLiveActivity)
                                PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                        item,
                                        option,
                                        null, false);
                        } else if (option.equals(context.getString(
                                (R.string.longpressed_popup_play_with_cast)))) {

                            // Cast starts only under MovieSeriesActivity or
                            // UniversalSearchHistoryLiveActivity; under other hosts this option
                            // just closes the popup.
                            if (context instanceof MovieSeriesActivity)
                                PlaybackHelper.playWithCast(context, ((MovieSeriesActivity) context).connectionInfo,
                                        item);
                            else if (context instanceof UniversalSearchHistoryLiveActivity)
                                PlaybackHelper.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                        item);
                        } else if (option.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                            removeFromRecent(item, position);
                        }
                        // Every option, including ones that do nothing, closes the popup after its
                        // action is started.
                        popupWindow.dismiss();
                    }
                }));
        //show popup dialog near to anchor view
        if (popupWindow != null && anchor != null)
            popupWindow.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2);
    }

    /**
     * Reads the saved external players in a BackgroundTask, then builds and shows the popup in
     * onPostExecute with the players it found.
     */
    @SuppressLint("StaticFieldLeak")
    public final void onItemLongPress(View anchor, final ItemViewHolder itemHolder, final BaseModel item, final int position) {

        //start task for fetching external players async way from database
        new BackgroundTask<Void, Void>() {
            // Written in doInBackground and read in onPostExecute, which runs after it.
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void dat) {
                super.onPostExecute(dat);
                showPopupMenu(anchor, externalPlayers, itemHolder, item, position);
            }

            @Override
            public Void doInBackground(Void... v) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;

            }
        }.execute();
    }

    /**
     * Clears the fields that getRequest reads, so the stream, series and connection ids of one
     * favourite request do not carry into the next.
     */
    public final void resetState() {
        vodMode = false;
        vodFavourite = false;
        seriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Posts to the cloud favourites URL from the remote config. The form body and the reset of the
     * shared fields come from loadCallback, so the fields must already be filled by
     * updateFavourite when this runs.
     */
    public final void syncCloudFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();
        UrlRequestTask cloudRequestTask = new UrlRequestTask(context, UrlRequestTask.TYPE_POST, url, null, loadCallback);
        cloudRequestTask.execute();
    }

    /**
     * Sets the card size in pixels from the parent width, with the margin converted from dp. For
     * example, a 1920 px parent, a 20 px margin and 5 spans give (1920 - 20) / 6 = 316 px wide and
     * 316 * 231 / 154 = 474 px tall. getWidth returns 0 before the parent is laid out, so the
     * parent must be measured before cards are created.
     */
    public void resizeItemView(View v, int span_count, int marginIndp) {
        int rootView_width = parentView.getWidth();
        int marginPx = UtilMethods.dpToPx(marginIndp);
        // Dividing by one more than the span count leaves width to spare beyond the columns.
        int width = ((rootView_width - marginPx) / (span_count + 1));

        v.getLayoutParams().width = width;
        //keep a 154:231 poster aspect ratio
        v.getLayoutParams().height = ((width * 231) / 154);
    }

    /**
     * Sorts the given list in place using the saved sort mode for movies or series, chosen by the
     * type of the first element. A first element of any other type returns without sorting. A null
     * or empty list skips the preference read and falls through with the current sortMode.
     */
    public final void sortItems(List<BaseModel> mListCopy) {
        if (mListCopy != null && !mListCopy.isEmpty()) {
            //check first item
            if (mListCopy.get(0) instanceof VodModel) {
                sortMode = MyApplication.getInstance().
                        getPrefManager().getVodSortMode();
            } else if (mListCopy.get(0) instanceof SeriesModel) {
                sortMode = MyApplication.getInstance().
                        getPrefManager().getSeriesSortMode();
            } else {
                //if not compatible with supported models then return
                return;
            }
        }
        //sort items
        try {
            // Any exception thrown while sorting, including one from a null list, is caught and
            // ignored.
            Collections.sort(mListCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel lhs, BaseModel rhs) {
//                sort items by option selected
                    switch (sortMode) {
                        // Sorts by number, ascending. The long difference is narrowed to int, and
                        // its sign decides the order.
                        case 1:
                            if (lhs instanceof VodModel && rhs instanceof VodModel)
                                return (int) (((VodModel) lhs).getNum() - ((VodModel) rhs).getNum());
                            else if (lhs instanceof SeriesModel && rhs instanceof SeriesModel)
                                return (int) (((SeriesModel) lhs).getNum() - ((SeriesModel) rhs).getNum());
                            break;
                        // Sorts by date, newest first, because d2 is compared to d1. Movies use
                        // their added date and series use their last-modified date, after
                        // normalizeDate, parsed as "dd-MMM-yyyy HH:mm:ss" in the device locale. A
                        // pair that fails to parse counts as equal.
                        case 2:
                            if (lhs instanceof VodModel && rhs instanceof VodModel) {
                                //add_date
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                Date d1 = null;
                                Date d2 = null;
                                try {
                                    d1 = df.parse(UtilMethods.
                                            normalizeDate(((VodModel) lhs).getAdded()));
                                    d2 = df.parse(UtilMethods.
                                            normalizeDate(((VodModel) rhs).getAdded()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                                return d2.compareTo(d1);
                            } else if (lhs instanceof SeriesModel && rhs instanceof SeriesModel) {
                                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                Date d1 = null;
                                Date d2 = null;
                                try {
                                    d1 = df.parse(UtilMethods.
                                            normalizeDate(((SeriesModel) lhs).getLast_modified()));
                                    d2 = df.parse(UtilMethods.
                                            normalizeDate(((SeriesModel) rhs).getLast_modified()));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                                return d2.compareTo(d1);
                            }
                            break;
                        // Sorts by name A to Z, ignoring case.
                        case 3:
                            if (lhs instanceof VodModel && rhs instanceof VodModel)
                                return ((VodModel) lhs).getName().compareToIgnoreCase(((VodModel) rhs).getName());
                            else if (lhs instanceof SeriesModel && rhs instanceof SeriesModel)
                                return ((SeriesModel) lhs).getName().compareToIgnoreCase(((SeriesModel) rhs).getName());
                            break;
                        // Sorts by name Z to A by swapping the operands of the same comparison.
                        case 4:
                            if (lhs instanceof VodModel && rhs instanceof VodModel)
                                return ((VodModel) rhs).getName().compareToIgnoreCase(((VodModel) lhs).getName());
                            else if (lhs instanceof SeriesModel && rhs instanceof SeriesModel)
                                return ((SeriesModel) rhs).getName().compareToIgnoreCase(((SeriesModel) lhs).getName());
                            break;
                    }
                    // Mixed types, or a mode outside 1 to 4, compare as equal, which leaves those
                    // elements in their current order.
                    return 0;
                }
            });
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Marks or unmarks a movie or series as a favourite. In the background it writes the database,
     * sets the model's flag and fills the shared request fields. Afterwards it updates the card
     * icon, tells the listener about removals, posts a FavouriteChangedEvent and may sync to the
     * cloud. Items of other types change nothing in the background and leave the shared fields as
     * they were.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel item, final ItemViewHolder itemHolder,
                                 final int position) {
        Log.e(TAG, "favouriteTask: action" + action);

        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... v) {
                // For movies, streamId, "movie" and the connection id are stored for the cloud
                // request, and vodFavourite records whether this was an add.
                if (item instanceof VodModel) {
                    vodMode = true;
                    VodModel vodModel = (VodModel) item;
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        vodFavourite = true;
                        AppDatabase
                                .getInstance(context)
                                .setFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        vodFavourite = false;
                        UtilMethods.logDebug("favo1234_eee",
                                "elseee");
                        AppDatabase.
                                getInstance(context)
                                .setFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }

                } else if (item instanceof SeriesModel) {
                    // For series, seriesId and "series" are stored instead. streamId is not set
                    // here and keeps its value from the last reset.
                    vodMode = false;
                    SeriesModel seriesModel = (SeriesModel) item;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getInstance(context)
                                .setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getInstance(context)
                                .setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }

            // Any action other than "add", compared ignoring case, counts as a removal: the icon
            // is hidden and listener.onItemRemoved is called with the bound position.
            @Override
            public void onPostExecute(Void dat) {
                super.onPostExecute(dat);
                if (action.equalsIgnoreCase("add"))
                    ItemViewHolder.getFavouriteImage(itemHolder).setVisibility(View.VISIBLE);
                else
                    ItemViewHolder.getFavouriteImage(itemHolder).setVisibility(View.GONE);
                //tell the listener that the item left the favourites
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onItemRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted after both add and remove, so other screens can refresh their favourites.
                EventBus.getDefault().post(new FavouriteChangedEvent());


                //transfer data to cloud only if cloud settings is enabled
                if (remoteConfig != null &&
                        remoteConfig.getCloud_recent_fav() != null &&
                        remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    // Syncs only when the remote config has the cloud flag set to the string
                    // "true", a connection is known and a stream type was recorded. For other item
                    // types streamType is normally "", so they are never sent.
                    syncCloudFavourites();
                } else Log.e(TAG, "favouriteTask: error");
            }
        }.execute();
    }

    /**
     * Deletes a movie or series from the recent list in the database, then drops it from the grid.
     * When the universal history screen becomes empty, that screen is restarted and then closed.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... v) {
                // For item types other than movie or series, the defaults of 0, "" and "" are
                // passed to removeRecent unchanged.
                long connectionId = 0;
                String streamId = "";
                String streamType = "";
                if (item instanceof VodModel) {
                    VodModel vodModel = (VodModel) item;
                    streamId = vodModel.getStream_id();
                    connectionId = vodModel.getConnection_id();
                    streamType = "movie";
                } else if (item instanceof SeriesModel) {
                    SeriesModel seriesModel = (SeriesModel) item;
                    streamId = seriesModel.getSeries_id();
                    connectionId = seriesModel.getConnection_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context)
                        .removeRecent(connectionId, streamId, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void dat) {
                super.onPostExecute(dat);
                // Removes by the position captured when the card was bound. originalItems still
                // holds the entry, so a later filterItems restores it.
                items.remove(position);
                notifyDataSetChanged();
                // After the last entry is gone on the universal history screen, a fresh instance
                // is started with the same connection and the "universal_history" type, and the
                // current one finishes.
                if (items.isEmpty() && context instanceof UniversalSearchHistoryLiveActivity &&
                        ((UniversalSearchHistoryLiveActivity) context).historyType.equalsIgnoreCase("universal_history")) {
                    Intent intent = new Intent(context, UniversalSearchHistoryLiveActivity.class);
                    intent.putExtra("connectionInfoModel", connectionInfo);
                    intent.putExtra("media_type", "universal_history");
                    context.startActivity(intent);
                    ((UniversalSearchHistoryLiveActivity) context).finish();
                }
            }
        }.execute();
    }

    /**
     * Callbacks to the screen hosting the grid.
     */
    public interface OnItemActionListener {
        /**
         * Receives the holder, model and adapter position of a clicked card.
         */
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        /**
         * Called with the bound position after a favourite is removed through the popup.
         */
        void onItemRemoved(int pos);

        void onItemChanged(int pos);
    }

    /**
     * Holds one card's views, looked up once in the constructor. It is an inner class so it can
     * read the adapter's context.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final LinearLayout bottomLayout;

        public final View frameVod;
        public final ImageView mediaImage;
        public final ImageView favouriteImage;
        public final ImageView lockImage;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        /**
         * Marked as not recyclable, so RecyclerView creates a new holder instead of reusing this
         * one, and the listeners attached in onBindViewHolder stay with this card.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ItemViewHolder(View v) {
            super(v);
            this.titleView =
                    (TextView) v.findViewById(R.id.text_name);

            this.descriptionView =
                    (TextView) v.findViewById(R.id.text_description);

            this.bottomLayout = v.findViewById(R.id.linear_bottom);
            this.mediaImage = (ImageView) v.findViewById(R.id.media_image);
            this.frameVod = (View) v.findViewById(R.id.frame_vod);
            this.favouriteImage = (ImageView) v.findViewById(R.id.img_favourite);
            this.lockImage = (ImageView) v.findViewById(R.id.img_lock);
            this.watchedLayout = (FrameLayout) v.findViewById(R.id.flwatched);
            this.bottomView = v.findViewById(R.id.rl_bottomview);

            // The tablet check's result is not stored.
            PlaybackHelper.isTablet(
                    context);

            setIsRecyclable(false);
        }

        /**
         * Returns the poster image view of the given holder.
         */
        public static ImageView getMediaImage(ItemViewHolder viewHolder) {
            return viewHolder.mediaImage;
        }

        /**
         * Returns the bottom bar, which onBindViewHolder shows only for episodes.
         */
        public static View getBottomView(ItemViewHolder viewHolder) {
            return viewHolder.bottomView;
        }


        /**
         * Returns the favourite icon, which both binding and updateFavourite toggle.
         */
        public static ImageView getFavouriteImage(ItemViewHolder viewHolder) {
            return viewHolder.favouriteImage;
        }

        /**
         * Returns the watched overlay, which is set only for episodes.
         */
        public static FrameLayout getWatchedLayout(ItemViewHolder viewHolder) {
            return viewHolder.watchedLayout;
        }

        /**
         * Returns the parental-lock icon.
         */
        public static ImageView getLockImage(ItemViewHolder viewHolder) {
            return viewHolder.lockImage;
        }
    }
}
