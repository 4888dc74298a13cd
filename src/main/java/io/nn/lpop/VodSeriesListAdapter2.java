/*
 * Shows a grid of movie, series and episode cards in a RecyclerView, binding each model's title,
 * subtitle, cover image and favourite or lock badges, and scaling up whichever card has focus. A
 * long press loads the external players from AppDatabase on a background task and then opens a
 * PopupWindow whose labels depend on the item type; a clicked label is matched back to play, info,
 * cast, favourite, recent-removal or player actions. Favourite changes are written to AppDatabase
 * off the main thread, copied into the adapter's shared request fields and, when remote config
 * allows, posted to a cloud URL through requestCallback, which clears those fields once the
 * request ends either way.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import org.greenrobot.eventbus.EventBus;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every card comes from one layout and one view type, so the adapter only decides content per
 * model class; the public static accessors below expose private-looking state to the anonymous
 * callbacks and tasks.
 */
public class VodSeriesListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    public Context context;
    /**
     * Backing list, read by position in onBindViewHolder and handed whole to
     * MovieSeriesListFragment.show so the info screen can page through the same items.
     */
    public List<BaseModel> items;
    public VodItemListener listener;
    public LayoutInflater inflater;

    /**
     * Only one popup is kept; showPopupMenu dismisses the previous one before replacing it, and
     * the popup's click handler dismisses it after any action.
     */
    public PopupWindow popupWindow;
    public View placeholderView;
    /**
     * Shared across all holders: the one card currently scaled to FOCUSED_SCALE, so the next focus
     * change can scale it back to DEFAULT_SCALE.
     */
    public View focusedView;

    /**
     * Built once in the constructor and reused by every syncFavouritesToCloud call, so its request
     * body always reflects whatever the favourite fields hold at that moment.
     */
    public RequestCallback requestCallback;

    public static final float DEFAULT_SCALE = 1.0F;
    /**
     * A focused card is drawn 16% larger on both axes; DEFAULT_SCALE restores it.
     */
    public static final float FOCUSED_SCALE = 1.16F;

    public final int defaultSpan = 1;
    public final int largeSpan = 2;

    public ConnectionInfoModel connectionInfo;
    /**
     * Read once when the adapter is created; it may be null, which updateFavourite checks before
     * any cloud sync.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    //favourite api
    public boolean isVodAction = false;
    /**
     * favouriteAdded and seriesFavouriteAdded record whether the last movie or series change was
     * an add, and isVodAction picks which of the two the request reads; streamId, seriesId,
     * connectionId and streamType identify the item. updateFavourite writes these on its
     * background thread, getRequest reads them, and resetState empties them.
     */
    public boolean favouriteAdded = false;
    public boolean seriesFavouriteAdded = false;
    public String streamType = "";
    public String seriesId = "";

    public String streamId = "";
    public String connectionId = "";


    /**
     * Stores the list, listener and connection, and builds the request callback whose success and
     * error paths both end in resetState so one sync's fields never leak into the next.
     */
    public VodSeriesListAdapter2(Context mContext, List<BaseModel> mList, VodItemListener listener, ConnectionInfoModel connectionInfoModel) {
        this.context = mContext;
        this.items = mList;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;

        requestCallback = new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "onSuccess: called");
                // Clearing on success keeps a later series change from sending a stale movie
                // streamId, and the reverse.
                resetState();
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onResponse(@Nullable InputStream result) {
            }

            @Override
            public void onError(String errorMessage, int responseCode) {
                Log.e(TAG, "onError: called");
                // Failure is only logged; the favourite already saved in AppDatabase stays as it
                // is, and the shared fields are cleared the same as on success.
                resetState();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public RequestBody getRequest() {
                // Builds a multipart form from the connection, remote config and the fields
                // updateFavourite stored. stream_id is always prefixed with "favorite_", even when
                // empty; series_id is prefixed only when a series id is set. reqtype follows the
                // movie flag when isVodAction is true and the series flag otherwise: adding a
                // movie sets favouriteAdded to true, so the inner test gives false and "add" is
                // sent, while a removal sends "del".
                return new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("fbname", getRemoteConfig(VodSeriesListAdapter2.this).getAbout_name())
                        .addFormDataPart("friendlyname", getConnectionInfo(VodSeriesListAdapter2.this).getFriendly_name())
                        .addFormDataPart("url", getConnectionInfo(VodSeriesListAdapter2.this).getDomain_url())
                        .addFormDataPart("user", getConnectionInfo(VodSeriesListAdapter2.this).getUsername())
                        .addFormDataPart("pass", getConnectionInfo(VodSeriesListAdapter2.this).getPassword())
                        .addFormDataPart("type", "favorite")
                        .addFormDataPart("fav", "true")
                        .addFormDataPart("history", "false")
                        .addFormDataPart("stream_type", getStreamType(VodSeriesListAdapter2.this))
                        .addFormDataPart("connectionId", getConnectionId(VodSeriesListAdapter2.this))
                        .addFormDataPart("stream_id", "favorite_" + getStreamId(VodSeriesListAdapter2.this))
                        .addFormDataPart("series_id", getSeriesId(VodSeriesListAdapter2.this).equals("") ? "" : "favorite_" + getSeriesId(VodSeriesListAdapter2.this))
                        .addFormDataPart("operation", "")
                        .addFormDataPart("id", "")
                        .addFormDataPart("reqtype", (
                                getVodAction(VodSeriesListAdapter2.this) ? !getFavouriteAdded(VodSeriesListAdapter2.this) : !getSeriesFavouriteAdded(VodSeriesListAdapter2.this)
                        ) ? "del" : "add")
                        .build();
            }

            @Override
            public HashMap<String, String> getHeaders() {
                // No extra headers are supplied; the method returns null rather than an empty map.
                return null;
            }
        };
    }

    /**
     * Holds the card's views, which are looked up once per inflated layout.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final FrameLayout vodFrame;
        public final ImageView mediaImage;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;

        @TargetApi(21)
        public VodItemViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.text_name);
            this.descriptionText = itemView.findViewById(R.id.text_description);
            this.bottomLayout = itemView.findViewById(R.id.linear_bottom);
            this.mediaImage = itemView.findViewById(R.id.media_image);
            this.vodFrame = itemView.findViewById(R.id.frame_vod);
            this.favouriteIcon = itemView.findViewById(R.id.img_favourite);
            this.lockIcon = itemView.findViewById(R.id.img_lock);

            // In vertical mode the frame gets a foreground drawable meant for vertical cards;
            // otherwise the layout's own foreground is kept.
            if (PlaybackHelper.isVerticalMode(context)) {
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            }
            // Holders are marked not recyclable, so RecyclerView will not hand this card's
            // listeners and scale to another position.
            setIsRecyclable(false);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the live list size, so callers that change items must notify the adapter
        // for the grid to follow.
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The model is captured here and reused by the click, long-press and focus listeners,
        // which keep the position they were bound with.
        final BaseModel model = items.get(position);

        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            final VodItemViewHolder viewHolder = ((VodItemViewHolder) holder);
            String title = "";
            String genre = "";
            String imageUrl = "";
            // Episodes leave isFavourite and isParentalControl false, so their badges are always
            // hidden; any other model type leaves the title, subtitle and image empty.
            boolean isFavourite = false;
            boolean isParentalControl = false;

            if (model instanceof VodModel) {
                VodModel vod = (VodModel) model;
                title = vod.getName();
                genre = vod.getCategory_name();
                imageUrl = vod.getStream_icon();
                isFavourite = vod.isFavourite();
                isParentalControl = vod.isParental_control();
                // Movie and series posters are stretched to fill the card, while episode stills
                // are cropped to keep their proportions.
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel series = ((SeriesModel) model);
                title = series.getName();
                genre = series.getCategory_name();
                imageUrl = series.getStream_icon();
                isFavourite = series.isFavourite();
                isParentalControl = series.isParental_control();
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episode = ((SeriesInfoModel.Episodes) model);
                title = episode.getTitle();
                // Episodes have no category, so the subtitle shows the season instead, for example
                // "Season 2".
                genre = "Season " + episode.getSeason();
                imageUrl = episode.getMovie_image();
                viewHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }

            viewHolder.titleText.setText(title);
            viewHolder.descriptionText.setText(genre);

            // The same cover drawable is shown while loading and when the URL fails or is empty,
            // so a card is never left blank.
            BaseRequestOptions<RequestOptions> options;
            options = new RequestOptions();
            options.placeholder(R.drawable.cover_vod);
            options.error(R.drawable.cover_vod);

            if (isFavourite) {
                viewHolder.favouriteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.favouriteIcon.setVisibility(View.GONE);
            }

            if (isParentalControl) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }

            // Glide is bound to the adapter's context, so image loads follow that context's
            // lifecycle.
            Glide.with(this.context)
                    .load(imageUrl)
                    .apply(options)
                    .into(viewHolder.mediaImage);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_", "click123");
                    // Plain clicks go straight to the listener with the bound holder, model and
                    // position; without a listener a click does nothing.
                    if (listener != null)
                        listener.onItemClick(holder, model, position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no plain click fires after the
                    // popup is requested.
                    onItemLongPress(v, viewHolder, model, position);
                    return true;
                }
            });


            // Set OnFocusChangeListener to apply zoom effect
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any focus event first returns the previously focused card to normal size and
                    // unselects it; on a focus loss that is usually this same card. The field is
                    // not cleared, so a later event scales it to 1.0 again, which does no harm.
                    if (focusedView != null) {
                        ViewScaler.setScaleX(focusedView, DEFAULT_SCALE);
                        ViewScaler.setScaleY(focusedView, DEFAULT_SCALE);
                        focusedView.setSelected(false);
                    }

                    if (hasFocus) {
                        // On gain, this card becomes focusedView, grows to 1.16 and is selected so
                        // selector drawables can react.
                        focusedView = viewHolder.itemView;
                        ViewScaler.setScaleX(focusedView, FOCUSED_SCALE);
                        ViewScaler.setScaleY(focusedView, FOCUSED_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card's width and height are set before the holder is made, using the fragment's
        // SPAN_COUNT and 50 dp of horizontal padding.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        setCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
        return new VodItemViewHolder(view);
    }

    /**
     * onFavouriteChanged fires only after a removal and onRecentRemoved after a history entry is
     * deleted, so a host can drop or refresh that position.
     */
    public interface VodItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onFavouriteChanged(int position);

        void onRecentRemoved(int position);
    }

    /**
     * Builds the label list first and then maps a clicked label back to its action by comparing
     * strings, so a label's text is also its identity; two actions sharing a string would clash.
     * The external player list may be null when none were loaded.
     */
    public final void showPopupMenu(View v, final List<ExternalPlayerModel> mExternalList, final VodItemViewHolder holder, final BaseModel item, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);

        // The window is focusable, so it takes key and touch input until dismissed.
        popupWindow = new PopupWindow(popupView, width,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        final List<String> labels = new ArrayList<>();

        boolean isVod = item instanceof VodModel;

        // Movies get play, info, a favourite toggle worded from the current flag, cast when a
        // CastManager instance exists, and remove-from-recent only in the universal history
        // screen.
        if (isVod) {
            labels.add(context.getString(R.string.longpressed_popup_play));
            labels.add(context.getString(R.string.ongpressed_popup_movie_info));

            if (((VodModel) item).isFavourite()) {
                labels.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                labels.add(context.getString(R.string.str_add_to_favourite));
            }

            if (CastManager.instance != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) this.context).historyType.equals("universal_history")) {
                labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesModel) {
            // Series offer no direct play; info opens the series screen and the favourite toggle
            // follows the series flag.
            labels.add(context.getString(R.string.ongpressed_popup_series_info));

            if (((SeriesModel) item).isFavourite()) {
                labels.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                labels.add(context.getString(R.string.str_add_to_favourite));
            }

            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) this.context).historyType.equals("universal_history")) {
                labels.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof SeriesInfoModel.Episodes) {
            // Episodes offer only play and, when casting is available, cast; they have no
            // favourite or recent entries.
            labels.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                labels.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }

        }

        // Each external player is listed by its package name, except the one already chosen for
        // this kind of content in preferences, which the plain play entry already uses.
        if (isVod || item instanceof SeriesInfoModel.Episodes) {
            if (mExternalList != null) {
                //list of players

                String playerPackageName = "";
                if (isVod) {
                    playerPackageName = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    playerPackageName = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }

                for (int i = 0; i < mExternalList.size(); i++) {
                    ExternalPlayerModel playerModel = mExternalList.get(i);
                    if (!playerPackageName.equals(playerModel.getPlayer_package_name())) {
                        labels.add(playerModel.getPlayer_package_name());
                    }

                }
            }
        }

        // Close is always last; it matches no branch below, so selecting it only dismisses the
        // popup.
        labels.add(context.getString(R.string.popup_close));

        PopupListAdapter adapter = new PopupListAdapter(context, labels, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder popupHolder, int itemPosition) {
                String clickedLabel = labels.get(itemPosition);

                // The preferred player package is read again on click: the movie preference for
                // movies, the series preference for episodes, and empty for series, which have no
                // play entry.
                final String customPlayerPackage;
                if (item instanceof VodModel) {
                    customPlayerPackage = MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                } else if (item instanceof SeriesInfoModel.Episodes) {
                    customPlayerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                } else {
                    customPlayerPackage = "";
                }

                if (clickedLabel.equals(context.getString(R.string.longpressed_popup_play))) {

                    // Playback needs the host's connection info, so only the two known activity
                    // types can play; from any other context this label does nothing.
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.play(context,
                                ((MovieSeriesActivity) context).connectionInfo,
                                item, customPlayerPackage, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {

                        // In the history screen a movie or series under parental control first
                        // shows a confirmation dialog and plays only on confirm; cancelling does
                        // nothing. Episodes always play directly here.
                        boolean parentalControl = false;
                        if (item instanceof VodModel)
                            parentalControl = ((VodModel) item).isParental_control();
                        else if (item instanceof SeriesModel)
                            parentalControl = ((SeriesModel) item).isParental_control();

                        if (parentalControl) {
                            DialogUtils.showConfirmDialog(context, new ConfirmDialog.DialogCallback() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PlaybackHelper.play(context,
                                            ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                            item, customPlayerPackage, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            PlaybackHelper.play(context,
                                    ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                    item, customPlayerPackage, null, false);
                        }
                    }
                } else if (clickedLabel.equals(context.getString(R.string.dialog_start_recording))) {

                } else if (clickedLabel.equals(context.getString(R.string.ongpressed_popup_movie_info))
                        || clickedLabel.equals(context.getString(R.string.ongpressed_popup_series_info))) {

                    // Both info labels open a new MovieSeriesListFragment with the full list and
                    // this position; the host decides which connection is passed.
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.show(context, ((MovieSeriesActivity) context).connectionInfo, items, position, customPlayerPackage);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment fragment = new MovieSeriesListFragment();
                        fragment.show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, customPlayerPackage);
                    }
                } else if (clickedLabel.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Favourite changes pass the holder so the badge can be updated once the
                    // database write finishes.
                    updateFavourite("remove", item, holder, position);

                } else if (clickedLabel.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, holder, position);

                } else if (clickedLabel.equals(MenuLabels.PLAYER_NONE) || clickedLabel.contains(".")) {
                    //player call
                    if (context instanceof MovieSeriesActivity) {
                        // Labels equal to PLAYER_NONE or containing a dot are taken to be package
                        // names from the external list and passed as the player to use for this
                        // one play.
                        PlaybackHelper.play(context,
                                ((MovieSeriesActivity) context).connectionInfo,
                                item, clickedLabel, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.play(context,
                                ((UniversalSearchHistoryLiveActivity) context).connectionInfo,
                                item, clickedLabel, null, false);
                    }
                } else if (clickedLabel.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.playWithCast(context, ((MovieSeriesActivity) context).connectionInfo, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    }
                } else if (clickedLabel.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Only offered in the history screen; the database row is deleted and the host
                    // is told which position to drop.
                    removeFromRecent(item, position);
                }

                // Every path, including those that start playback or background tasks, closes the
                // popup.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);

        if (popupWindow != null && v != null) {
            // The popup drops from the long-pressed card, shifted right by half its width and up
            // by half its height; for a 300 by 200 card the offsets are 150 and -100.
            popupWindow.showAsDropDown(v, v.getWidth() / 2, -v.getHeight() / 2);    // Adjust the X and Y offsets
        }
    }

    /**
     * Clears every field getRequest reads, so the next favourite change starts from empty ids and
     * false flags.
     */
    public final void resetState() {

        isVodAction = false;
        favouriteAdded = false;
        seriesFavouriteAdded = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Deletes the history row on a background task and informs the listener on the main thread.
     * Models other than movie or series reach the database with connection 0 and empty id and
     * type.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {

                long connectionId = 0;
                String streamId = "";
                String streamType = "";

                if (item instanceof VodModel) {
                    // Movies are keyed by stream id with type "movie", series by series id with
                    // type "series"; the type tells the database which kind of row to remove.
                    connectionId = ((VodModel) item).getConnection_id();
                    streamId = ((VodModel) item).getStream_id();
                    streamType = "movie";
                } else if (item instanceof SeriesModel) {
                    connectionId = ((SeriesModel) item).getConnection_id();
                    streamId = ((SeriesModel) item).getSeries_id();
                    streamType = "series";
                }

                AppDatabase.getInstance(context).removeRecent(connectionId, streamId, streamType);

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    // The position is the one captured when the popup opened; if the list changed
                    // since, the host receives that old index.
                    listener.onRecentRemoved(position);
                }
            }
        }.execute();

    }

    /**
     * Posts to the cloud URL from remote config with requestCallback, whose getRequest supplies
     * the form body; a null or empty URL is passed on unchanged.
     */
    public final void syncFavouritesToCloud() {

        String url = remoteConfig.getCloud_recent_fav_url();
        new UrlRequestTask(context, UrlRequestTask.TYPE_POST, url, null, requestCallback).execute();
    }

    /**
     * Writes the favourite change to AppDatabase and the model in the background, then updates the
     * badge, posts a FavouriteChangedEvent, tells the listener about removals and may sync to the
     * cloud. Any option other than "add", in any case, is treated as a removal.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String option, final BaseModel model, final VodItemViewHolder holder, final int position) {

        Log.e(TAG, "favouriteTask: action" + option);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (model instanceof VodModel) {

                    // The shared request fields are written on the worker thread before the
                    // database call, so they are already set when onPostExecute checks streamType.
                    setVodAction(VodSeriesListAdapter2.this, true);

                    VodModel vod = (VodModel) model;
                    setStreamId(VodSeriesListAdapter2.this, vod.getStream_id());
                    setStreamType(VodSeriesListAdapter2.this, "movie");
                    setConnectionId(VodSeriesListAdapter2.this, String.valueOf(vod.getConnection_id()));

                    if (option.equalsIgnoreCase("add")) {
                        //set favourite
                        setFavouriteAdded(VodSeriesListAdapter2.this, true);
                        // The database row and the in-memory model are both updated, so a rebind
                        // or a later popup sees the new state without reloading.
                        AppDatabase.getInstance(context).setFavourite(vod.getConnection_id(), vod.getStream_id(), true);
                        vod.setFavourite(true);
                    } else {
                        //remove favourite
                        setFavouriteAdded(VodSeriesListAdapter2.this, false);
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setFavourite(vod.getConnection_id(), vod.getStream_id(), false);
                        vod.setFavourite(false);
                    }

                } else if (model instanceof SeriesModel) {

                    // Series use their own id field and setSeriesFavourite; streamId is left as it
                    // was, so the cloud form's stream_id holds whatever that field already
                    // contained.
                    setVodAction(VodSeriesListAdapter2.this, false);

                    SeriesModel series = (SeriesModel) model;
                    setStreamType(VodSeriesListAdapter2.this, "series");
                    setSeriesId(VodSeriesListAdapter2.this, series.getSeries_id());
                    setConnectionId(VodSeriesListAdapter2.this, String.valueOf(series.getConnection_id()));

                    if (option.equalsIgnoreCase("add")) {
                        setSeriesFavouriteAdded(VodSeriesListAdapter2.this, true);
                        AppDatabase.getInstance(context).setSeriesFavourite(series.getConnection_id(), series.getSeries_id(), true);
                        series.setFavourite(true);
                    } else {
                        setSeriesFavouriteAdded(VodSeriesListAdapter2.this, false);
                        AppDatabase.getInstance(context).setSeriesFavourite(series.getConnection_id(), series.getSeries_id(), false);
                        series.setFavourite(false);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The badge follows the requested option rather than reading the model back, so it
                // matches even for types that were not updated.
                if (option.equalsIgnoreCase("add")) {
                    holder.favouriteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteIcon.setVisibility(View.GONE);
                }
                // The event goes to the default EventBus so other screens can refresh their
                // favourite lists.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // Only removals reach the listener, letting a favourites-only screen drop the
                // card; adds just show the badge.
                if (listener != null && !option.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // Sync runs only when remote config exists, enables cloud favourites with the
                // exact string "true", a connection is known and a movie or series set streamType;
                // an episode leaves streamType empty and so is never synced.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    //send data

                    syncFavouritesToCloud();

                } else Log.e(TAG, "favouriteTask: error");
            }
        }.execute();


    }

    /**
     * External players are read from AppDatabase off the main thread, and the popup is built in
     * onPostExecute on the main thread with that result.
     */
    @SuppressLint("StaticFieldLeak")
    public final void onItemLongPress(final View view, final VodItemViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask<Void, Void>() {
            // Written in doInBackground and read in onPostExecute, which the task runs in that
            // order.
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(view, externalPlayers, holder,
                        item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    /**
     * Splits the screen width, minus the padding converted from dp, evenly across the span count
     * and gives each card a 231:154 (1.5:1) height. With a 1080 px screen, dpToPx(50) returning
     * 100 and 4 spans: 980 / 4 = 245 wide, and 245 * 231 / 154 = 367 high after integer division.
     */
    public void setCardSize(View itemView, int totalSpan, int usePadding) {
        int screenWidth = UtilMethods.getScreenWidth(context);
        int finalWidth = screenWidth - UtilMethods.dpToPx(usePadding);
        int eachItem = finalWidth / totalSpan;

        itemView.getLayoutParams().width = eachItem;
        itemView.getLayoutParams().height = eachItem * 231 / 154;
    }


    /**
     * These static helpers read or write one adapter field, or forward one call, for the given
     * adapter; the request callback and background tasks go through them rather than touching the
     * fields directly.
     */
    public static boolean getFavouriteAdded(VodSeriesListAdapter2 adapter) {
        return adapter.favouriteAdded;
    }

    public static void setStreamType(VodSeriesListAdapter2 adapter, String setStreamType) {
        adapter.streamType = setStreamType;
    }

    public static void callUpdateFavourite(VodSeriesListAdapter2 adapter, String option, BaseModel model, VodItemViewHolder holder, int position) {
        adapter.updateFavourite(option, model, holder, position);
    }

    public static Context getContext(VodSeriesListAdapter2 adapter) {
        return adapter.context;
    }

    public static void callRemoveFromRecent(VodSeriesListAdapter2 adapter, BaseModel item, int position) {
        adapter.removeFromRecent(item, position);
    }

    public static void callShowPopupMenu(VodSeriesListAdapter2 adapter, View view, List externalPlayers, VodItemViewHolder holder, BaseModel item, int position) {
        adapter.showPopupMenu(view, externalPlayers, holder, item, position);
    }

    public static boolean getSeriesFavouriteAdded(VodSeriesListAdapter2 adapter) {
        return adapter.seriesFavouriteAdded;
    }

    public static void setConnectionId(VodSeriesListAdapter2 adapter, String paramString) {
        adapter.connectionId = paramString;
    }

    public static boolean getVodAction(VodSeriesListAdapter2 adapter) {
        return adapter.isVodAction;
    }

    public static View getFocusedView(VodSeriesListAdapter2 adapter) {
        return adapter.focusedView;
    }

    public static String getStreamId(VodSeriesListAdapter2 adapter) {
        return adapter.streamId;
    }

    public static void setFavouriteAdded(VodSeriesListAdapter2 adapter, boolean paramBoolean) {
        adapter.favouriteAdded = paramBoolean;
    }

    public static VodItemListener getListener(VodSeriesListAdapter2 adapter) {
        return adapter.listener;
    }

    /**
     * Same as calling resetState on the adapter, clearing all shared favourite request fields.
     */
    public static void resetFromCallback(VodSeriesListAdapter2 adapter) {
        adapter.resetState();
    }

    public static ConnectionInfoModel getConnectionInfo(VodSeriesListAdapter2 adapter) {
        return adapter.connectionInfo;
    }

    public static RemoteConfigModel getRemoteConfig(VodSeriesListAdapter2 adapter) {
        return adapter.remoteConfig;
    }

    public static void setSeriesId(VodSeriesListAdapter2 adapter, String paramString) {
        adapter.seriesId = paramString;
    }

    public static String getConnectionId(VodSeriesListAdapter2 adapter) {
        return adapter.connectionId;
    }

    public static void setSeriesFavouriteAdded(VodSeriesListAdapter2 adapter, boolean paramBoolean) {
        adapter.seriesFavouriteAdded = paramBoolean;
    }

    public static String getStreamType(VodSeriesListAdapter2 adapter) {
        return adapter.streamType;
    }

    public static String getSeriesId(VodSeriesListAdapter2 adapter) {
        return adapter.seriesId;
    }

    public static List getItems(VodSeriesListAdapter2 adapter) {
        return adapter.items;
    }

    public static void setFocusedView(VodSeriesListAdapter2 adapter, View view) {
        adapter.focusedView = view;
    }

    /**
     * Set to true for movie changes and false for series changes; getRequest uses it to choose
     * which added flag decides reqtype.
     */
    public static void setVodAction(VodSeriesListAdapter2 vodSeriesListAdapter2, boolean b) {
        vodSeriesListAdapter2.isVodAction = b;
    }

    public static PopupWindow getPopupWindow(VodSeriesListAdapter2 vodSeriesListAdapter2) {
        return vodSeriesListAdapter2.popupWindow;
    }

    public static void callOnItemLongPress(VodSeriesListAdapter2 vodSeriesListAdapter2, View v, VodItemViewHolder holder, BaseModel item, int position) {
        vodSeriesListAdapter2.onItemLongPress(v, holder, item, position);
    }

    /**
     * Only movie favourite changes set this; resetState clears it back to empty.
     */
    public static void setStreamId(VodSeriesListAdapter2 vodSeriesListAdapter2, String streamId) {
        vodSeriesListAdapter2.streamId = streamId;
    }

}
