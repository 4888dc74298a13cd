/*
 * Shows movie, series and episode cards in a RecyclerView and handles their focus, tap and
 * long-press actions. Each card is sized from the screen width, filled from whichever model type
 * the row holds, and gets its poster through Glide. A long press first reads the stored external
 * players in a BackgroundTask, then builds a popup menu whose labels lead to playback, the info
 * dialog, a favourite toggle or removal from recents. A favourite toggle writes the database and
 * the model flag in the background. When the remote config turns cloud sync on, it then posts a
 * multipart form built from adapter fields that updateFavourite fills and resetFavouriteState
 * clears once the request reports success or error.
 */
package io.nn.lpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.ixsalin.iptv.android.models.SeriesInfoModel.Episodes;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Rows come from the ListAdapter list, read with getItem and diffed with VodModel.DIFF_CALLBACK,
 * while the separate items list is what the info dialog and recent removal use.
 */
public class VodSeriesListAdapter extends ListAdapter<VodModel, VodSeriesListAdapter.VodItemViewHolder> {

    public static final String TAG = "VodSeriesListAdapter";
    public final int VIEW_TYPE_VOD = 1;

    public final int VIEW_TYPE_SERIES = 2;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Holds the single long-press popup; a new long press dismisses the old one before replacing
     * it, and choosing any entry dismisses it.
     */
    public PopupWindow popupWindow;

    /**
     * After construction this is never null, because the constructor swaps a null argument for the
     * cover_vod drawable.
     */
    public Drawable poster_image;

    public ConnectionInfoModel connectionInfo;
    public List<BaseModel> items;

    public ViewPropertyTransition.Animator fadeInCallback;

    public RequestOptions glideOptions;

    public RemoteConfigModel remoteConfig;
    /**
     * Request state shared by three steps: updateFavourite sets it, the cloud callback's
     * getRequest reads it, and resetFavouriteState clears it. A second toggle made before the
     * first request ends overwrites these values.
     */
    public boolean isVod=false;
    public boolean isVodFavourite=false;
    public boolean isSeriesFavourite=false;
    /**
     * An empty streamType means no favourite change is pending, and updateFavourite does not start
     * the cloud request in that case.
     */
    public String streamType="";
    public String streamId="";
    public String seriesId="";
    public String connectionId="";
    public OnVodItemListener itemListener;

    /**
     * The title of the focused card is kept selected and gets unselected on the next focus change
     * of any card.
     */
    public TextView lastFocusedTextView = null;

    public View focusedView,spareView;  // View that has focussed
    /**
     * FOCUS_SCALE enlarges the focused card by 16 percent on both axes, and NORMAL_SCALE restores
     * it.
     */
    public static final float NORMAL_SCALE = 1.0f;
    public static final float FOCUS_SCALE = 1.16f;

    /**
     * onItemClick gets the position captured at bind time. onFavouriteChanged fires after the
     * favourite row and the model flag are written and the heart icon is updated.
     */
    public interface OnVodItemListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item,int position);
        void onFavouriteChanged(int position);
    }

    /**
     * The constructor does not submit mList to the ListAdapter, so the displayed rows must arrive
     * through ListAdapter.submitList; mList is only kept as items.
     */
    public VodSeriesListAdapter(Context mContext, List<BaseModel> mList, OnVodItemListener listener, ConnectionInfoModel connectionInfo, Drawable poster_image) {
        super(VodModel.DIFF_CALLBACK);
        // remoteConfig may be null, and updateFavourite checks that before any cloud request.
        this.remoteConfig= MyApplication.getRemoteConfig();
        this.context = mContext;
        this.items = mList;
        this.itemListener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfo;
        this.poster_image = poster_image;


        // Starts each view at alpha 0 and animates it to fully opaque over 500 ms.
        fadeInCallback = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                animator.setDuration(500);
                animator.start();
            }
        };
        // Posters are cached on disk, both the source and the decoded result, but skip the memory
        // cache, and they decode as ARGB_8888.
        this.glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .format(DecodeFormat.PREFER_ARGB_8888);


        // The fallback drawable comes from resources only when the caller passed none.
        if (poster_image == null) {

            Log.e(TAG, "onBindViewHolder:" + "poster_image is null ");

            this.poster_image = mContext.getResources().getDrawable(R.drawable.cover_vod);
        } else {
            Log.e(TAG, "onBindViewHolder:" + "poster_image is not null ");
        }

    }


    /**
     * Inner, not static, because it reads the adapter's context. Each holder created calls
     * PlaybackHelper.isTablet(context) once and does not use the result.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout bottomLayout;

        public final TextView titleText;
        public final TextView descriptionText;
        /**
         * Binds switch the favourite and lock icons between VISIBLE and GONE from the model flags
         * on every bind.
         */
        public final ImageView posterImage,favouriteIcon,lockIcon;

        /**
         * Only episode binds change watchedOverlay's visibility.
         */
        public final FrameLayout vodFrame,watchedOverlay;

        /**
         * Every child view is looked up once here, so binds reuse the references instead of
         * searching the tree.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.text_name);
            descriptionText = v.findViewById(R.id.text_description);
            bottomLayout = v.findViewById(R.id.linear_bottom);
            posterImage = v.findViewById(R.id.media_image);
            vodFrame = v.findViewById(R.id.frame_vod);
            favouriteIcon = v.findViewById(R.id.img_favourite);
            lockIcon = v.findViewById(R.id.img_lock);
            watchedOverlay = (FrameLayout) v.findViewById(R.id.flwatched);
            PlaybackHelper.isTablet(context);

        }

        /**
         * These static accessors take the holder explicitly, and the bind and favourite code reach
         * the holder's views through them.
         */
        public static ImageView getPosterImage(VodItemViewHolder holder) {
            return holder.posterImage;
        }
        public static ImageView getFavouriteIcon(VodItemViewHolder holder) {
            return holder.favouriteIcon;
        }

        public static FrameLayout getWatchedOverlay(VodItemViewHolder holder) {
            return holder.watchedOverlay;
        }
        public static ImageView getLockIcon(VodItemViewHolder holder) {
            return holder.lockIcon;
        }
    }


    @NonNull
    @Override
    public VodItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
        // The card is sized before the holder is built: its width is the screen width less 50 dp,
        // split over the fragment's span count.
        setItemSize(view, MovieSeriesListFragment.SPAN_COUNT,50);
        return new VodItemViewHolder(view);
    }


    /**
     * Builds option labels for the item's type and shows them in a popup. The click handler
     * matches each label by its text, so every action relies on the string resources being
     * distinct from each other.
     */
    public final void showLongPressMenu(View view, List<ExternalPlayerModel> externalList, VodItemViewHolder holder, BaseModel item, int position) {
        // Only one popup is shown at a time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The width comes from the popup_dialog_width dimension and the height wraps the list;
        // passing true makes the window focusable so it can take key focus.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                WindowManager.LayoutParams.WRAP_CONTENT, true);


        // Create your options list

        List<String> options = new ArrayList<>();

        // isVod is kept so the external-player section below can pick the movie default package.
        boolean isVod=item instanceof VodModel;

        if (item instanceof VodModel) {
            options.add(context.getString(R.string.longpressed_popup_play));
            options.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite()) {
                options.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                options.add(context.getString(R.string.str_add_to_favourite));
            }
            // The Cast entry appears only when a CastManager instance exists.
            if (CastManager.instance != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove from recent is offered only inside the search/history screen, and only when
            // it is showing the universal history.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesModel) {
            options.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite()) {
                options.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                options.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }

        } else if (item instanceof Episodes) {
            options.add(context.getString(R.string.longpressed_popup_play));
            if (CastManager.instance != null) {
                options.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }


        // Each stored external player is listed by package name, except the one set as the default
        // for movies or for series, which the plain Play entry already uses. Example: default
        // "a.b" and players [a.b, c.d] add only "c.d".
        if ((isVod || item instanceof Episodes)) {
            String defaultPackageName="";
            if(externalList!=null){
                if(isVod){
                    defaultPackageName=MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                }else if(item instanceof Episodes){
                    defaultPackageName=MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                for (int i=0;i<externalList.size();i++) {
                    ExternalPlayerModel externalPlayer = externalList.get(i);
                    if(!defaultPackageName.equals(externalPlayer.getPlayer_package_name())){
                        options.add(externalPlayer.getPlayer_package_name());
                    }

                }
            }

        }

        // Close is always the last entry; it matches no branch below and so only dismisses.
        options.add(context.getString(R.string.popup_close));


        // The default package is read again at click time, so a preference changed while the popup
        // is open is honoured.
        recyclerView.setAdapter(new PopupListAdapter(context, options, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder popupHolder, int currentPos) {
                // The label is taken by the clicked index in the same options list the popup
                // shows.
                String label = options.get(currentPos);
                String defaultExternalPackageName="";
                if(item instanceof VodModel){
                    defaultExternalPackageName=MyApplication.getInstance().getPrefManager().getVodPlayerPackage();
                }else if(item instanceof Episodes){
                    defaultExternalPackageName=MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
                }
                if (label.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Playback and the info dialog use the host activity's connectionInfo, not the
                    // adapter's. In any other host these entries only dismiss the popup.
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, item, defaultExternalPackageName, null,false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, defaultExternalPackageName, null,false);

                    }

                } else if (label.equals(context.getString(R.string.dialog_start_recording))) {

                } else if (label.equals(context.getString(R.string.ongpressed_popup_movie_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        // The info dialog gets the whole items list and the bound position, not
                        // just this item.
                        new MovieSeriesListFragment().show(context,((MovieSeriesActivity) context).connectionInfo, items, position, defaultExternalPackageName);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, defaultExternalPackageName);
                    }
                } else if (label.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        new MovieSeriesListFragment().show(context, ((MovieSeriesActivity) context).connectionInfo, items, position, defaultExternalPackageName);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().show(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, defaultExternalPackageName);
                    }
                } else if (label.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Favourite toggles reuse the bound holder so the heart icon can be updated
                    // when the write finishes.
                    updateFavourite("remove",item,holder,position);

                } else if (label.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add",item,holder,position);

                }  else if (label.equals(MenuLabels.PLAYER_NONE) || label.contains(".")) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.play(context, ((MovieSeriesActivity) context).connectionInfo, item, label, null,false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, label, null,false);
                    }


                } else if (label.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PlaybackHelper.playWithCast(context, ((MovieSeriesActivity) context).connectionInfo, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PlaybackHelper.playWithCast(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    }
                } else if (label.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Recent removal passes the bound position, which indexes items.
                    removeFromRecent(item,position);
                }
                // The popup closes after any entry, including ones that matched no branch.
                popupWindow.dismiss();
            }
        }));

        // Show the popup at the correct position
        if (popupWindow != null && view != null) {
            // showAsDropDown anchors at the card's bottom-left, so these offsets place the popup
            // near the card's centre. A 200×300 card gives offsets (100, -150).
            popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        }
    }


    /**
     * doInBackground loads the external players, and onPostExecute then builds the menu with the
     * view, holder and position captured when the press happened.
     */
    @SuppressLint("StaticFieldLeak")
    public final void onItemLongPressed(View view, VodItemViewHolder holder, BaseModel item, int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressMenu(view, externalPlayers, holder, item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();

                return null;
            }
        }.execute();
    }



    /**
     * Deletes the recent entry keyed by connection id, stream or series id, and type "movie" or
     * "series". For any other item type it calls removeRecent with connection 0, an empty id and
     * an empty type.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(BaseModel item,int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                long connectionId=0;
                String id="";
                String type="";
                if(item instanceof VodModel){
                    connectionId=((VodModel)item).getConnection_id();
                    id=((VodModel)item).getStream_id();
                    type="movie";
                }else if(item instanceof SeriesModel){
                    connectionId=((SeriesModel)item).getConnection_id();
                    id=((SeriesModel)item).getSeries_id();
                    type="series";
                }
                AppDatabase.getInstance(context).removeRecent(connectionId,id,type);

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Removes by index, so later entries shift down by one, and then every row is
                // redrawn.
                items.remove(position);
                notifyDataSetChanged();
            }
        }.execute();
    }




    /**
     * The action "add", in any letter case, sets the favourite, and any other string clears it.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action, BaseModel item,VodItemViewHolder holder,int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // Writes the database row and the in-memory model flag, and fills the shared
                // fields that getRequest later reads for the cloud request.
                if (item instanceof VodModel) {
                    // Movie branch: it records stream id, type "movie" and the connection id as a
                    // string, and leaves seriesId as it was.
                    isVod=true;
                    VodModel vod = (VodModel) item;
                    streamId=vod.getStream_id();
                    streamType="movie";
                    connectionId=String.valueOf(vod.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isVodFavourite=true;
                        AppDatabase.getInstance(context).setFavourite(vod.getConnection_id(), vod.getStream_id(), true);
                        vod.setFavourite(true);
                    } else {
                        isVodFavourite=false;
                        UtilMethods.logDebug("favo1234_eee","elseee");
                        AppDatabase.getInstance(context).setFavourite(vod.getConnection_id(), vod.getStream_id(), false);
                        vod.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    // Series branch: it records the series id and type "series" and leaves
                    // streamId as it was, which is empty after the last reset.
                    isVod=false;
                    SeriesModel seriesModel = (SeriesModel) item;
                    streamType="series";
                    seriesId=seriesModel.getSeries_id();
                    connectionId=String.valueOf(seriesModel.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite=true;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);

                    } else {
                        isSeriesFavourite=false;
                        AppDatabase.getInstance(context).setSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon follows the requested action rather than re-reading the model.
                if (action.equalsIgnoreCase("add")) {
                    VodItemViewHolder.getFavouriteIcon(holder).setVisibility(View.VISIBLE);
                } else {
                    VodItemViewHolder.getFavouriteIcon(holder).setVisibility(View.GONE);
                }


                if (itemListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteChanged(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }


                // The cloud sync runs only when the config flag is the exact string "true", a
                // connection is set and a type was recorded. Items that are neither movies nor
                // series leave streamType empty and never sync.
                if(remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    fetchRecentFavourites();
                }else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }


    /**
     * Posts to the configured cloud URL and passes cloudRequestCallback, whose getRequest builds
     * the form from the shared fields.
     */
    public final void fetchRecentFavourites() {


        String url = remoteConfig.getCloud_recent_fav_url();

        UrlRequestTask cloudRequestTask = new UrlRequestTask(context, UrlRequestTask.TYPE_POST, url, null, cloudRequestCallback);
        cloudRequestTask.execute();

    }



    /**
     * Only onSuccess and onError act, and both reset the shared state so the next toggle starts
     * empty.
     */
    public RequestCallback cloudRequestCallback = new RequestCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String message) {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called" );
            resetFavouriteState();

        }

        @Override
        public void onResponse(InputStream inputStream) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        // stream_id always carries the favorite_ prefix, so for a series with an empty streamId it
        // is just "favorite_", while series_id is prefixed only when it is non-empty. reqtype
        // reads isVodFavourite for movies and isSeriesFavourite for series: true gives "add" and
        // false gives "del". Example: adding series 42 sends stream_type series, series_id
        // favorite_42, reqtype add.
        @Override
        public RequestBody getRequest() {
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
                    .addFormDataPart("stream_id", "favorite_"+streamId)
                    .addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_"+seriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype",  isVod?(!isVodFavourite?"del":"add"):(!isSeriesFavourite?"del":"add"))
                    .build();
        }

        @Override
        public void onError(String error, int errorCode) {
            Log.e(TAG, "onError: called" );
            resetFavouriteState();
        }
    };

    /**
     * Restores every shared field to its initial value, so streamType is empty again until the
     * next toggle.
     */
    public final void resetFavouriteState() {
        isVod=false;
        isVodFavourite=false;
        isSeriesFavourite=false;
        seriesId="";
        streamId="";
        connectionId="";
        streamType="";
    }


    /**
     * Width is (screen px − margin px) / span, truncated, and height keeps a 154:231 ratio, which
     * is 1.5. Example: a 1080 px screen, a 50 dp margin at density 2 (100 px) and span 5 give 196
     * px wide and 196*231/154 = 294 px tall.
     */
    public void setItemSize(View v, int span_count,int marginIndp) {
        int width = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp)) / span_count;

        v.getLayoutParams().width = width;
        v.getLayoutParams().height = (width * 231) / 154;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The row is read with getItem and filled from whichever model type it is. A row of an unknown
     * type gets empty text, hidden favourite and lock icons and no image load.
     */
    @Override
    public void onBindViewHolder(@NonNull final VodItemViewHolder holder, final int position) {

        final BaseModel item = getItem(position);

        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");

            boolean isFavourite=false, isParentalControl=false;
            String title ="", description = "",stream_image="";

            if (item instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");
                VodModel vod = (VodModel) item;
                title = vod.getName();
                description = vod.getCategory_name();
                stream_image = vod.getStream_icon();
                isFavourite=vod.isFavourite();
                isParentalControl=vod.isParental_control();

                // Movie and series posters stretch to fill the card, while episode stills are
                // centre-cropped.
                VodItemViewHolder.getPosterImage(holder).setScaleType(ImageView.ScaleType.FIT_XY);

            }else if(item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) item;
                title = seriesModel.getName();
                description = seriesModel.getCategory_name();
                stream_image = seriesModel.getStream_icon();
                isFavourite=seriesModel.isFavourite();
                isParentalControl=seriesModel.isParental_control();
                VodItemViewHolder.getPosterImage(holder).setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else if (item instanceof Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                Episodes seasonModel = (Episodes) item;
                title = seasonModel.getTitle();
                // Episodes show their season number in place of a category name.
                description = "Season " + seasonModel.getSeason();
                stream_image = seasonModel.getMovie_image();


                VodItemViewHolder.getPosterImage(holder).setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (seasonModel.isWatched()) {
                    VodItemViewHolder.getWatchedOverlay(holder).setVisibility(View.VISIBLE);
                } else {
                    VodItemViewHolder.getWatchedOverlay(holder).setVisibility(View.GONE);
                }
            }
            else {

                Log.e(TAG, "onBindViewHolder: called else ");
            }

            holder.titleText.setText(title);
            holder.descriptionText.setText(description);

            if (isFavourite) {
                VodItemViewHolder.getFavouriteIcon(holder).setVisibility(View.VISIBLE);
            } else {
                VodItemViewHolder.getFavouriteIcon(holder).setVisibility(View.GONE);
            }

            if (isParentalControl) {
                VodItemViewHolder.getLockIcon(holder).setVisibility(View.VISIBLE);
            } else {
                VodItemViewHolder.getLockIcon(holder).setVisibility(View.GONE);
            }

            Log.e(TAG, "onBindViewHolder: hieght---------------" + holder.itemView.getLayoutParams().height);
            Log.e(TAG, "onBindViewHolder: width---------------" + holder.itemView.getLayoutParams().width);
            // A null or empty image URL starts no Glide load.
            if (null != stream_image && !stream_image.isEmpty()) {
                Glide.with(context)
                        .load(stream_image)
                        .apply(glideOptions)
                        .into(VodItemViewHolder.getPosterImage(holder));
            }
            // The click handler uses the position captured at bind time, not the holder's current
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_","click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, item,position);
                    }
                }
            });

            // Returning true consumes the long press, so the tap handler does not fire for the
            // same gesture.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemLongPressed(view,holder, item,position);
                    return true;
                }
            });

            // Any focus change first unselects the previous title and shrinks the previous card,
            // then, if focus was gained, scales this card up and selects it. Moving from card A to
            // B resets A when A loses focus and again when B gains it, then enlarges B.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (null != lastFocusedTextView) {
                        lastFocusedTextView.setSelected(false);
                    }

                    if (null != focusedView) {
                        ViewScaler.setScaleX(focusedView, NORMAL_SCALE);
                        ViewScaler.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        lastFocusedTextView = holder.titleText;
                        lastFocusedTextView.setSelected(true);
                        focusedView = holder.itemView;
                        ViewScaler.setScaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.setScaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }
}
