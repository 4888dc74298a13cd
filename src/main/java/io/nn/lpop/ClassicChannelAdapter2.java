/*
 * Binds a list of live TV channels to grid cards and handles tap, long-press and focus on each
 * card; a row's model is either a bare LiveChannelModel or a LiveChannelWithEpgModel wrapper. A
 * long-press reads the external players from AppDatabase in a BackgroundTask, then builds a
 * PopupWindow whose tapped text is matched back to an action: recording, favourite or archive
 * toggles, default channel, recent removal, cast, catch-up, channel reporting or a player choice.
 * Database work runs in doInBackground and row icons change in onPostExecute. The two
 * RequestCallback fields build their form bodies from selectedChannel, addFavourite and
 * connectionInfo, so those must be set before each UrlRequestTask starts.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

/**
 * getItemViewType gives each position its own view type, yet onCreateViewHolder inflates the same
 * card for all of them, so every holder is a ChannelViewHolder.
 */
public class ClassicChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String LOG_TAG = "ClassicChannelAdapter";

    public final int VIEW_TYPE_ITEM = 1;
    public final int VIEW_TYPE_HEADER = 2;


    
    /**
     * Static, so one popup is shared by every adapter instance; buildPopupMenu dismisses the
     * previous one before replacing it, and dismissPopup closes whichever one is current.
     */
    public static PopupWindow popupWindow;

    
    
    /**
     * Read by addFavouriteCallback.getRequest to choose reqtype "add" or "del".
     * sendFavouriteToServer sets it just before the request, and both callbacks reset it to false
     * on success or error.
     */
    public boolean addFavourite = false;
    /**
     * Taken once when the adapter is created. The request bodies and the catch-up profile lookup
     * use this copy, while buildPopupMenu fetches its own fresh copy each time.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * The channel that the next cloud request describes; sendFavouriteToServer and
     * sendDefaultPlayToServer overwrite it before starting their request.
     */
    public LiveChannelModel selectedChannel;
    /**
     * Body source for the favourite sync POST. Example: adding a channel whose stream id is 1234
     * sends stream_id "favorite_1234" with reqtype "add"; removing it sends the same stream_id
     * with reqtype "del". The fav part stays "true" in both cases.
     */
    public RequestCallback addFavouriteCallback =  new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(LOG_TAG, "onSuccess: called");
            // Because the flag is cleared after either outcome, a body built later without going
            // through sendFavouriteToServer would carry reqtype "del".
            addFavourite = false;
        }

        @Override
        public void onResponse(@Nullable InputStream response) {

        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(LOG_TAG, "onError: called");
            addFavourite = false;
        }

        @Override
        public void onResult(String message) {

        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            // The fields are read when the body is built, not when the callback is created, so
            // remoteConfig, connectionInfo and selectedChannel must all be non-null by then. The
            // empty series_id, operation and id parts are still sent.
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
                    .addFormDataPart("stream_type", selectedChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "favorite_" + selectedChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", addFavourite ? "add" : "del")
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * The channel shown as playing. onBindViewHolder highlights every row whose channel number
     * equals its number, and a tap replaces it only when it is already non-null.
     */
    public BaseModel currentPlayingChannel;
    public Context context;
    public List<BaseModel> items;
    public ChannelActionListener listener;

    public LayoutInflater inflater;
    public boolean fromClassic;
    public View viewForLayout;
    /**
     * A copy of the preference set made at construction, so recordings saved later are not
     * reflected until a new adapter is made.
     */
    public List<String> recordingNames;
    /**
     * Position of the row that last gained focus, read through getSelectedPosition; taps and binds
     * do not change it.
     */
    public int selectedPosition;

    /**
     * Leaves context, items, inflater and the other references unset; binding, counting and view
     * creation read them, so they must be assigned before the adapter is used.
     */
    public ClassicChannelAdapter2() {
    }

    /**
     * Keeps the given list itself rather than a copy, so updateItem, setFavourite and
     * updateArchiveState write into the caller's list. viewForLayout is measured by resizeCard
     * each time a card is created.
     */
    public ClassicChannelAdapter2(Context mContext, List<BaseModel> mList, BaseModel currentPlayingChannel, boolean fromClassic, ChannelActionListener listener, ConnectionInfoModel connectionInfoModel, View viewForLayout) {
        Log.e(LOG_TAG, "ClassicChannelAdapter: called:" + mContext.getClass());
        this.context = mContext;
        this.items = mList;
        this.listener = listener;
        this.viewForLayout = viewForLayout;
        this.fromClassic = fromClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(mContext);
        Set<String> set = MyApplication.getInstance().getPrefManager().getRecordingNames();
        // The preference set is turned into a list so onBindViewHolder can scan it by index.
        recordingNames = new ArrayList<>(set);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = connectionInfoModel;
    }

    /**
     * Same flow as startRecording, for a LiveChannelModel247, with one extra gate: the recording
     * dialog opens only when the storage permission from SplashActivity is already held, and
     * without it nothing happens after the chooser. When the recording app is missing, the
     * settings screen opens on the recording plugin request instead.
     */
    public static void startRecording247(final LiveChannelModel247 channel247, String moviename, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {
        if (PlaybackHelper.isAppInstalled(mContext, CastManager.RECORDING_PACKAGE)) {

            // The chooser is launched before the URL is checked, so it opens even when url is null
            // and the toast follows it.
            showShareChooser(mContext);
            if (url != null) {
                if (PermissionChecker.forActivity((Activity) mContext).hasPermission(SplashActivity.STORAGE_PERMISSION)) {
                    // A saved path containing "emulated" is used as it is. Any other path is
                    // probed with isExternalStorageWritable; when the probe fails, the path is
                    // reset to the default folder under primary external storage before the dialog
                    // opens.
                    if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                        if (!isExternalStorageWritable(mContext)) {
                            MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(com.fantom.tvplay.media.R.string.defaultrecordpath));
                            DialogUtils.showRecordingDialog(mContext, channel247, moviename, url, connectionInfoModel);
                        } else {
                            DialogUtils.showRecordingDialog(mContext, channel247, moviename, url, connectionInfoModel);
                        }

                    } else {
                        DialogUtils.showRecordingDialog(mContext, channel247, moviename, url, connectionInfoModel);
                    }

                }

            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            // Recording app not installed: the settings screen opens with req_tag 12, reqfor
            // naming the recording plugin and connectionInfoModel as an extra.
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuLabels.REQUEST_SETTINGS);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    /**
     * Each matching activity gets an explicit component and three extras: whether an OTG path is
     * selected, this app's package name and the saved recording path.
     */
    public static void showShareChooser(Context mContext) {

        // Offers a share chooser limited to the recording plugin's targets.
        List<Intent> targetShareIntents = new ArrayList<Intent>();

        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_SEND);
        mainIntent.setType("*/*");
        // Lists every activity that accepts ACTION_SEND for any MIME type; only those whose
        // package name contains RECORDING_PACKAGE are kept.
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            Log.e("Package Name", packageName);
            if (packageName.contains(CastManager.RECORDING_PACKAGE)) {

                Intent specificActivity = new Intent();
                specificActivity.setComponent(new ComponentName(packageName, info.activityInfo.name));
                specificActivity.setAction(Intent.ACTION_SEND);
                specificActivity.setType("*/*");

                specificActivity.putExtra("ispathotgselected", DashBoardActivity.isOtgPathSelected());
                specificActivity.putExtra("pkgname", mContext.getPackageName());
                specificActivity.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                specificActivity.setPackage(packageName);
                targetShareIntents.add(specificActivity);
            }
        }

            if (targetShareIntents.isEmpty()) {
                // No matching activity: only a line is printed and no chooser starts, while the
                // recording callers still go on to their dialog.
                System.out.println("Do not Have Intent");
            } else {
                // The first match becomes the chooser's main intent and is removed from the list,
                // so the rest go into EXTRA_INITIAL_INTENTS without repeating it. With one match
                // the initial list is empty.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                mContext.startActivity(chooserIntent);
            }
    }

    /**
     * Unlike startRecording247, no storage permission is checked here. Recording app installed:
     * chooser first, then with a non-null url the path is checked and
     * DialogUtils.showRecordingDialog opens on every path branch; url null gives a toast. App
     * missing: the settings screen opens.
     */
    public static void startRecording(final LiveChannelModel liveChannelModel, String moviename, String url, ConnectionInfoModel connectionInfoModel, Context mContext) {

        if (PlaybackHelper.isAppInstalled(mContext, CastManager.RECORDING_PACKAGE)) {

            showShareChooser(mContext);
            if (url != null) {
                // Same path rule as startRecording247: "emulated" paths are kept, any other path
                // must pass isExternalStorageWritable or is replaced by the default folder.
                if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                    if (!isExternalStorageWritable(mContext)) {
                        MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(com.fantom.tvplay.media.R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, moviename, url, connectionInfoModel);
                    } else {
                        DialogUtils.showRecordingDialog(mContext, liveChannelModel, moviename, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(mContext, liveChannelModel, moviename, url, connectionInfoModel);
                }

            } else {
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuLabels.REQUEST_SETTINGS);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    /**
     * Only focus gain matters: the position is remembered and a ChannelFocusEvent is posted on the
     * default EventBus. Losing focus posts nothing, so subscribers hear only about the newly
     * focused row.
     */
    private void onChannelFocusChanged(int position, LiveChannelModel liveChannelModel, View itemView, boolean hasFocus) {
        if (hasFocus){
            selectedPosition = position; // Update selected position
            EventBus.getDefault().post(new ChannelFocusEvent(position, liveChannelModel));
        }
    }
    /* Checks whether the saved external storage location accepts a test file */
    public static boolean isExternalStorageWritable(Context context) {
        // No saved tree URI means there is nothing to probe, and the method falls through to
        // false.
        String externalUrl = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(LOG_TAG, "checkExternalStoragewritebleornot: external_url:" + externalUrl);
        if (externalUrl != null) {
            Log.e(LOG_TAG, "checkExternalStoragewritebleornot: external_url is not null");
            // fromTreeUri gives null when the URI cannot be used as a tree, which also ends in
            // false.
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(externalUrl));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", externalUrl);
            if (document != null) {
                try {
                    // Writing a real file is the test: createFile returning null or throwing both
                    // end in false.
                    DocumentFile testFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(testFile));
                    if (testFile != null) {
                        Log.e(LOG_TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(LOG_TAG, "delete: 2");
                            // The created test file is removed, under whatever name the provider
                            // gave it. The method returns true once creation succeeded, whether
                            // or not the file was deleted. Only an exception here returns false.
                            Log.e(LOG_TAG, "delete: 3");
                            if (testFile != null) {
                                if (testFile.exists()) {
                                    testFile.delete();
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "delete: 4 catch:" + e.getMessage());
                            return false;
                        }
                    } else {
                        Log.e(LOG_TAG, "onRequestPermissionsResult: file not created");
                        Log.e(LOG_TAG, "backgroundTask: apkfile is null");
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                    return false;
                }
            }

        }
        return false;
    }

    /**
     * Only ChannelViewHolder rows are filled. The row's model is unwrapped to a LiveChannelModel
     * for text and icons, and the wrapper, when present, is kept for the current programme and for
     * the tap handler.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            final LiveChannelModel liveChannelModel;
            final LiveChannelWithEpgModel liveChannelWithEpgModel;
            if (LiveTVActivity.isWithEpg(items.get(position))) {

                liveChannelWithEpgModel = (LiveChannelWithEpgModel) items.get(position);
                liveChannelModel = liveChannelWithEpgModel.getLiveTVModel();
            } else {
                liveChannelWithEpgModel = null;
                liveChannelModel = (LiveChannelModel) items.get(position);
            }

            viewHolder.channelName.setText(liveChannelModel.getName());
            // getNum is also the key used below to match the playing channel.
            viewHolder.getNumText(viewHolder).setText(String.valueOf(liveChannelModel.getNum()));
            // Starts an asynchronous lookup that sets the recording icon when it finishes, after
            // the rest of this bind.
            updateLockStatus(liveChannelModel, viewHolder);
            UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));
            // Logos load only when the icon string is non-null and contains "http"; otherwise the
            // card keeps the image from its layout. The same drawable serves as placeholder and as
            // error image.
            if (liveChannelModel.getStream_icon() != null) {
                if (liveChannelModel.getStream_icon().contains("http")) {
                    UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));
                    BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
                    imageOptions.placeholder(com.fantom.tvplay.media.R.drawable.ic_smart_tv_svg);
                    imageOptions.error(com.fantom.tvplay.media.R.drawable.ic_smart_tv_svg);
                    Log.e(LOG_TAG, "onBindViewHolder: mContext instance:" + context.getClass());
                    Glide.with(context).load(liveChannelModel.getStream_icon())
                            .apply(imageOptions)
                            .into(viewHolder.getChannelLogo(viewHolder));
                }
            }


            // The catch-up icon shows when any saved recording name contains this channel's name,
            // e.g. a recording "News 24 evening.ts" matches channel "News 24". An empty list hides
            // the icon; a non-empty list with no match leaves it as the layout set it.
            if (recordingNames.size() > 0) {
                for (int i = 0; i < recordingNames.size(); i++) {
                    if (recordingNames.get(i).contains(liveChannelModel.getName())) {
                        viewHolder.getCatchUpIcon(viewHolder).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                viewHolder.getCatchUpIcon(viewHolder).setVisibility(View.GONE);
            }


            if (liveChannelModel.isFavourite()) {
                viewHolder.getFavouriteIcon(viewHolder).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getFavouriteIcon(viewHolder).setVisibility(View.GONE);
            }

            if (liveChannelModel.isChannelarchive()) {
                viewHolder.getArchiveIcon(viewHolder).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getArchiveIcon(viewHolder).setVisibility(View.GONE);
            }

            if (liveChannelModel.isParental_control()) {
                viewHolder.getLockIcon(viewHolder).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLockIcon(viewHolder).setVisibility(View.GONE);
            }


            // Only wrapped channels can show programme details; bare channels have both the
            // programme text and the detail panel hidden.
            if (liveChannelWithEpgModel != null) {
                loadCurrentProgramme(liveChannelWithEpgModel, viewHolder);
            } else {
                viewHolder.getEpgDetailLayout(viewHolder).setVisibility(View.GONE);
                viewHolder.getEpgProgramme(viewHolder).setVisibility(View.GONE);
            }

            // The playing channel may also be wrapped or bare, so it is unwrapped the same way.
            // Rows are matched by channel number alone, so two channels sharing a number both
            // appear selected. The matching row is remembered in selectedView so a later tap can
            // clear it.
            if (currentPlayingChannel != null) {
                LiveChannelModel checkChannel;
                if (LiveTVActivity.isWithEpg(currentPlayingChannel)) {
                    checkChannel = ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel();
                } else {
                    checkChannel = (LiveChannelModel) currentPlayingChannel;
                }
                if (checkChannel.getNum() == liveChannelModel.getNum()) {
                    viewHolder.itemView.setSelected(true);
                    selectedView = viewHolder.itemView;
                } else {
                    viewHolder.itemView.setSelected(false);
                }
            } else {
                viewHolder.itemView.setSelected(false);
            }

            // When LiveTVActivity shows full screen, a tap only leaves full screen. Otherwise the
            // previously highlighted row is cleared, this row is highlighted, and the listener is
            // told through onItemLongPress.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).isFullScreenShowing()) {
                        ((LiveTVActivity) context).hideFullScreen();
                    } else {
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        selectedView = viewHolder.itemView;

                        // The playing channel is replaced only when one was already set; when it
                        // is null it stays null and later binds highlight nothing.
                        if (currentPlayingChannel != null) {
                            currentPlayingChannel = liveChannelWithEpgModel != null ? liveChannelWithEpgModel : liveChannelModel;
                        }
                        selectedView.setSelected(true);

                        if (listener != null) {
                            listener.onItemLongPress(holder, liveChannelModel, position);
                        }
                    }
                }
            });
            // Long press opens the action menu; onItemLongClick returns true, so the press is
            // consumed and no click follows.
            viewHolder.itemView.setOnLongClickListener(view -> onItemLongClick(viewHolder, liveChannelModel, position, view));

            viewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> onChannelFocusChanged(position, liveChannelModel, view, hasFocus));


        }
    }

    /**
     * The row that currently carries the selected state, so a tap can clear the old row before
     * marking the new one. Set during bind when a row matches the playing channel, and on each
     * tap.
     */
    public View selectedView;

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position gets its own view type, so the recycled view pool never hands a holder
        // from one position to another; onCreateViewHolder ignores the value.
        return position;
    }

    /**
     * The classic card layout is inflated in either mode. The card width is then set from
     * viewForLayout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = null;

        if (fromClassic) {
            view = inflater.inflate(com.fantom.tvplay.media.R.layout.cardview_channel_classic18, viewGroup, false);
        } else {
            view = inflater.inflate(com.fantom.tvplay.media.R.layout.cardview_channel_classic18, viewGroup, false);
        }

        // Runs before the holder is built, so the width is on the card's layout params before its
        // first layout pass.
        resizeCard(view, viewForLayout);
        return new ClassicChannelAdapter2.ChannelViewHolder(view);
    }

    public final void doNothing() {
    }

    /**
     * Returns the last focused position, 0 until any row gains focus.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * items.get(position) is passed as the base model, so menu actions see the original wrapper or
     * bare channel stored at this position.
     */
    private boolean onItemLongClick(ChannelViewHolder viewHolder, LiveChannelModel liveChannelModel, int position, View view) {
        loadExternalPlayersAndShowMenu(view, viewHolder, liveChannelModel, items.get(position), position);
        return true;

    }


    /**
     * Stores the archive flag for the channel in the database and on the model. When baseModel is
     * given, a bare channel is wrapped with the programme list from getEpgForChannel so the flag can
     * also be set on the wrapper, and on completion the row is re-bound. Without baseModel the
     * row's icon is not updated.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateArchiveState(final String action, final LiveChannelModel liveChannelModel, final ChannelViewHolder viewHolder, final int itemPosition, BaseModel baseModel) {

        // The database update and the flag on liveChannelModel happen in doInBackground, and
        // baseModel is resolved to a wrapper there too, because building one reads the programme
        // list from AppDatabase.
        new BackgroundTask<Void, Void>() {
            public LiveChannelWithEpgModel liveChannelWithEpgModel = null;

            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).updateChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true,liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).updateChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false,liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);

                }
                if (baseModel!=null){
                    if (!LiveTVActivity.isWithEpg(baseModel)) {

                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        List<EPGModel> epgModelList = AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id());
                        liveChannelWithEpgModel.setEpg_list(epgModelList);

                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // liveChannelWithEpgModel is non-null only when baseModel was given; without it no
                // item is replaced, no icon changes and no rebind is requested.
                if (liveChannelWithEpgModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        viewHolder.getArchiveIcon(viewHolder).setVisibility(View.VISIBLE);
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(true);
                        // The list gets baseModel back, not the wrapper built above;
                        // notifyItemChanged then re-binds the row from it.
                        items.set(itemPosition,baseModel);
                        ClassicChannelAdapter2.this.notifyItemChanged(itemPosition);

                    } else {
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(false);
                        items.set(itemPosition,baseModel);

                        viewHolder.getArchiveIcon(viewHolder).setVisibility(View.GONE);
                        ClassicChannelAdapter2.this.notifyItemChanged(itemPosition);
                    }
                }

            }
        }.execute();
    }

    /**
     * A null url is skipped silently; otherwise PlaybackHelper starts playerName with the url.
     */
    public final void playOnExternalPlayer(String url, String playerName) {
        Log.e(LOG_TAG, "playOnExternalPlayer: url:" + url);
        if (url != null) {
            PlaybackHelper.playWithExternalPlayer(context, playerName, url);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the channel as the default for its connection in a background task and, without
     * waiting for that write, starts the server sync through sendDefaultPlayToServer.
     */
    @SuppressLint("StaticFieldLeak")
    public final void saveDefaultChannel(final LiveChannelModel liveChannelModel) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).setDefaultChannel(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
        sendDefaultPlayToServer(liveChannelModel);
    }

    /**
     * Does nothing when no popup has been built yet.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Removes the channel's "live" entry from recent history, then reports the position through
     * listener.onItemPlay; with no listener only a log line is written.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final LiveChannelModel liveChannelModel, final int itemPosition) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                appDatabase.removeRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "live");

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (listener != null) {
                    Log.e(LOG_TAG, "onPostExecute: lis not null ");
                    listener.onItemPlay(itemPosition);
                } else {
                    Log.e(LOG_TAG, "onPostExecute: lis  null ");
                }


            }
        }.execute();
    }

    /**
     * Looks up AppDatabase.isFavourite by connection id and channel name and shows recordingIcon
     * when that returns true, hiding it otherwise. The result arrives after the bind, so the icon
     * can change a moment after the row first appears.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateLockStatus(final LiveChannelModel liveChannelModel, final ChannelViewHolder viewHolder) {
        new BackgroundTask<Void, Void>() {
            public boolean locked = false;

            @Override
            public Void doInBackground(Void... voids) {
                locked = AppDatabase.getInstance(context).isFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (locked) {

                    viewHolder.getRecordingIcon(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getRecordingIcon(viewHolder).setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * Callbacks to the screen that owns the list; the positions passed are those captured when the
     * row was bound.
     */
    public interface ChannelActionListener {


        public void onItemPlay(int position);

        public void onFavouriteChanged(int position);

        public void onItemChanged(int position);

        public void onItemLongPress(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position);

        /**
         * The boolean is false for the built-in player labels and true for an external player
         * package name.
         */
        void onPopupItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String itemText, boolean b);

    }
    /**
     * The player list is read from AppDatabase first and the menu is built only in onPostExecute,
     * so the popup appears once that read finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShowMenu(final View view, final ChannelViewHolder viewHolder, final LiveChannelModel liveChannelModel, final BaseModel baseModel, final int itemPosition) {


        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public Void doInBackground(Void... voids) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                buildPopupMenu(view, externalPlayers, viewHolder, baseModel, liveChannelModel, itemPosition);


            }
        }.execute();

    }

    /**
     * Menu entries are plain strings, and the click handler matches the tapped text back to an
     * action, so two entries with equal text would take the same branch. Order: recording,
     * archive, favourite, cloud time shift, cloud catch-up, default channel, remove from recent,
     * cast, external players, channel reporting, close.
     */
    public final void buildPopupMenu(View view, List<ExternalPlayerModel> externalPlayers, ChannelViewHolder viewHolder, BaseModel baseModel, LiveChannelModel liveChannelModel, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.fantom.tvplay.media.R.layout.layout_popup, null);

        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();


        RecyclerView recyclerView = popupview.findViewById(com.fantom.tvplay.media.R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A focusable popup with a fixed width from popup_dialog_width and a height that wraps the
        // list; it replaces the static popupWindow.
        popupWindow = new PopupWindow(popupview, (int) context.getResources().getDimension(com.fantom.tvplay.media.R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> menuItems = new ArrayList<>();

        // Recording is offered only when remote config has recording set to "true", case ignored.
        if (remoteConfig!=null && remoteConfig.getRecording()!=null){
            if (remoteConfig.getRecording().equalsIgnoreCase("true")){
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.dialog_start_recording));
            }
        }


        // The archive and favourite labels follow the channel's current flags, so each entry
        // offers the change away from the present state.
        if(liveChannelModel!=null){

            if (!liveChannelModel.isChannelarchive()) {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_addarchive));
            } else {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_removearchive));
            }

            if (liveChannelModel.isFavourite()) {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_add_to_favourite));
            }

        }


        // Cloud time shift and cloud catch-up are offered only inside LiveTVActivity, the only
        // host where their click branches act.
        if (remoteConfig!=null && remoteConfig.isCloudTimeShift()){
            if (context instanceof LiveTVActivity) {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_cloud_time_shift));
            }
        }
        if (remoteConfig!=null && remoteConfig.isCloudcatchup()){
            if (context instanceof LiveTVActivity) {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_cloud_catchup));
            }
        }

        if (remoteConfig!=null && remoteConfig.isDefault_play()){
            // The default-channel entry appears only for theme layouts "L4", "L5" or "L6".
            if (remoteConfig.getTheme_default_layout().equals("L4") || remoteConfig.getTheme_default_layout().equals("L5") ||  remoteConfig.getTheme_default_layout().equals("L6")){
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.str_default_channel));
            }
        }

        // Remove-from-recent appears only when the search screen shows its "universal_history"
        // list.
        if (context instanceof UniversalSearchHistoryLiveActivity) {

            if (((UniversalSearchHistoryLiveActivity) context).historyType.equals("universal_history")) {
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.longpressed_popup_remove_from_recent));
            }
        }

        // Cast is listed whenever CastManager.instance exists; the click still needs a media URL
        // and a connection.
        if (CastManager.instance != null) {
            menuItems.add(context.getString(com.fantom.tvplay.media.R.string.longpressed_popup_play_with_cast));
        }


        // Each stored external player is listed by its package name, except the one saved as
        // default external player. Package names contain dots, which is how the click handler
        // tells them from the other labels.
        if (externalPlayers != null) {
            String recentPlayer = MyApplication.getInstance().getPrefManager().getDefaultExternalPlayer();

            for (int i = 0; i < externalPlayers.size(); i++) {
                ExternalPlayerModel playerModel = externalPlayers.get(i);
                if (!recentPlayer.equals(playerModel.getPlayer_package_name())) {
                    menuItems.add(playerModel.getPlayer_package_name());
                }
            }
        }

        // Reporting needs the feature enabled in remote config and a connection of type "portal"
        // or "onestream", case ignored.
        if (UtilMethods.isChannelReportingEnabled(remoteConfig)){
            if (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream")){
                menuItems.add(context.getString(com.fantom.tvplay.media.R.string.channel_reporting));
            }
        }


        // Close is always last and has no branch of its own; every click, this one included, ends
        // by dismissing the popup.
        menuItems.add(context.getString(com.fantom.tvplay.media.R.string.popup_close));


        recyclerView.setAdapter(new PopupListAdapter(context, menuItems, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder popupViewHolder, int popupPosition) {

                // mediaUrl is the stream id itself when it contains "http". Otherwise it is built
                // as an m3u8 live URL from the host screen's connection, and stays null when the
                // host is neither LiveTVActivity nor UniversalSearchHistoryLiveActivity. A
                // direct-URL channel thus leaves connectionInfoModel null, which stops recording,
                // cast and catch-up and turns reporting into an error toast.
                String clickText = menuItems.get(popupPosition);
                String mediaUrl = null;
                ConnectionInfoModel connectionInfoModel = null;
                if (liveChannelModel.getStream_id().contains("http")) {
                    mediaUrl = liveChannelModel.getStream_id();
                } else {
                    if (context instanceof LiveTVActivity) {
                        connectionInfoModel = ((LiveTVActivity) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null) {
                        mediaUrl = PlaybackHelper.buildStreamUrl(context, connectionInfoModel, "live", liveChannelModel.getStream_id(),
                                "m3u8", liveChannelModel.getLinkTS(), liveChannelModel.getLinkM3u8());
                    }

                }
                if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.longpressed_popup_play))) {

                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.dialog_start_recording))) {
                    // Recording needs both a URL and a connection, so channels with their own http
                    // address cannot be recorded from this menu.
                    if (mediaUrl != null && connectionInfoModel != null) {
                        startRecording(liveChannelModel, liveChannelModel.getName(), mediaUrl, connectionInfoModel, context);
                    }

                }

                else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_remove_from_favourite))) {
                    setFavourite("remove", liveChannelModel, viewHolder, position);

                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_add_to_favourite))) {

                    setFavourite("add", liveChannelModel, viewHolder, position);

                } else if (clickText.equals(MenuLabels.PLAYER_DEFAULT) || clickText.contains(".") || clickText.equals(MenuLabels.PLAYER_INTERNAL) || clickText.equals(MenuLabels.PLAYER_NONE)) {
                    Log.e(LOG_TAG, "onClick: clickText:" + clickText);
                    if (listener != null) {
                        if (clickText.equals(MenuLabels.PLAYER_DEFAULT) || clickText.equals(MenuLabels.PLAYER_INTERNAL) || clickText.equals(MenuLabels.PLAYER_NONE))
                            listener.onPopupItemSelected(viewHolder, liveChannelModel, position, clickText, false);
                        else
                            listener.onPopupItemSelected(viewHolder, liveChannelModel, position, clickText, true);

                    }

                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.longpressed_popup_play_with_cast))) {
                    // Cast is given the channel and connection, not mediaUrl; the URL is only
                    // checked for presence.
                    if (mediaUrl != null && connectionInfoModel != null)
                        PlaybackHelper.playWithCast(context, connectionInfoModel, liveChannelModel);


                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.longpressed_popup_remove_from_recent))) {

                    removeFromRecent(liveChannelModel, position);
                }
                else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_cloud_time_shift))) {
                    if (context instanceof LiveTVActivity) {
                        // Time shift goes through the plugin check, which plays the channel's
                        // current programme as catch-up.
                        alertUserToInstallMxPlugin(connectionInfoModel, baseModel);
                    }
                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_cloud_catchup))) {
                    if (context instanceof LiveTVActivity) {
                        LiveTVActivity.cloudCatchupRequested = true;
                        ((LiveTVActivity) context).setPlayerMode(1);
                    }
                }
                else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_default_channel))) {
                    saveDefaultChannel(liveChannelModel);
                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_addarchive))) {
                    updateArchiveState("add", liveChannelModel, viewHolder, position,baseModel);
                } else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.str_removearchive))) {
                    updateArchiveState("remove", liveChannelModel, viewHolder, position,baseModel);
                }

                else if (clickText.equals(context.getString(com.fantom.tvplay.media.R.string.channel_reporting))) {
                    // The popup closes before reporting starts, and the dismiss at the end runs
                    // again on the same window. Without a connection, or once the activity is
                    // destroyed, only an unknown-error toast appears.
                    popupWindow.dismiss();
                    if (connectionInfoModel!=null && !((Activity)context).isDestroyed())
                        new ChannelReporter().report(liveChannelModel,connectionInfoModel,context);
                    else
                        Toast.makeText(MyApplication.getContext(), ""+MyApplication.getContext().getResources().getString(com.fantom.tvplay.media.R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                }

                popupWindow.dismiss();
            }
        }));


        // Anchored below the long-pressed row with no offset.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);

        }
    }

    /**
     * The plugin package decides the route. Installed: catch-up plays in that plugin directly.
     * Missing: a warning dialog appears only until a preference records it was shown; both buttons
     * set that preference, Cancel then plays with the default player and OK opens the plugin
     * settings. Once shown, later requests go straight to playCatchupMedia.
     */
    public final void alertUserToInstallMxPlugin(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        if (!PlaybackHelper.isAppInstalled(context, CastManager.MX_PLUGIN_PACKAGE)) {
            Log.e(LOG_TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, com.fantom.tvplay.media.R.style.ThemeDialog);
            dialog.setContentView(com.fantom.tvplay.media.R.layout.dialog_delete_alert);
            TextView textInstruction = (TextView) dialog.findViewById(com.fantom.tvplay.media.R.id.text_instruction);
            TextView btnOk = (TextView) dialog.findViewById(com.fantom.tvplay.media.R.id.btn_ok);
            TextView btnCancel = (TextView) dialog.findViewById(com.fantom.tvplay.media.R.id.btn_cancel);
            textInstruction.setText(context.getResources().getString(com.fantom.tvplay.media.R.string.external_plugin_warning));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    playCatchupMedia(connectionInfoModel, baseModel);
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    openMxPluginSettings(connectionInfoModel);
                }
            });
            // The dialog is built and sized to fill the screen before the decision to show it, so
            // it is created even when it stays hidden.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!MyApplication.getInstance().getPrefManager().isPluginWarningShown()) {
                dialog.show();
            } else {
                playCatchupMedia(connectionInfoModel, baseModel);
            }
        } else {
            Log.e(LOG_TAG, "AlertUserToInstallMXplugin: else");
            playCatchupMediaWithPlayer(connectionInfoModel, baseModel, CastManager.MX_PLUGIN_PACKAGE);
        }
    }

    /**
     * Same settings route and req_tag 12 as the recording plugin, with a reqfor label for the
     * catch-up plugin.
     */
    public final void openMxPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", MenuLabels.REQUEST_SETTINGS);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    /**
     * Replaces the model at itemPosition and re-binds that row; the position must lie inside the
     * list.
     */
    public void updateItem(BaseModel baseModel, int itemPosition) {

        items.set(itemPosition, baseModel);
        notifyItemChanged(itemPosition);
    }

    /**
     * Plays a channel's current programme as catch-up with the saved default player. The account's
     * XstreamUserInfoModel comes from the database, keyed by the parent profile id when
     * multi-profile is on and by the connection uid otherwise; its timezone formats the start
     * time.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            public LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            public String catchupUrl = null;
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public Void doInBackground(Void... voids) {

                // A channel with its own address has no connection, and so no catch-up account:
                // nothing is looked up and nothing plays.
                if (connectionInfoModel == null) {
                    return null;
                }
                if (PlaybackHelper.isMultiProfileEnabled(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }


                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                // A bare channel is wrapped with the programme list from getEpgForChannel; a wrapped
                // channel is used as is.
                if (baseModel != null) {
                    if (!LiveTVActivity.isWithEpg(baseModel)) {

                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        List<EPGModel> epgModelList = AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id());
                        liveChannelWithEpgModel.setEpg_list(epgModelList);

                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Both the wrapper and the account info must exist; a missing account or a null
                // baseModel ends with a log line only.
                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 1");
                    final LiveChannelModel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 2");
                        // i counts programmes already used: the first programme whose end lies
                        // after now is played and every later one only logs, so at most one
                        // playback starts.
                        int i = 0;
                        for (int j = 0; j < liveChannelWithEpgModel.getEpg_list().size(); j++) {
                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 3");
                            final EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(j);
                            // The list is scanned in stored order; the first entry not yet over is
                            // the one played.
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 4");
                                if (i == 0) {
                                    i = i + 1;

                                    long start_milli = epgModel.getStart_time();

                                    long end_milli = epgModel.getEnd_time();
                                    // -1 marks an unknown time; such a programme is skipped, and
                                    // because i was already raised no later programme is tried.
                                    if (start_milli != -1 && end_milli != -1) {
                                        // Whole minutes, rounded down. Example: start 20:00:00 and
                                        // end 21:30:40 give 5,440,000 ms / 60,000 = 90 minutes.
                                        long duration = (end_milli - start_milli) / (60 * 1000);

                                        String startTime = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());


                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String player = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                                        if (connectionInfoModel != null) {

                                            Log.e(LOG_TAG, "onPostExecute: 123" + player);


                                            // The account's domain plus timeshift.php, carrying
                                            // username, password, stream id, the start formatted
                                            // in the account timezone and the duration in minutes,
                                            // e.g. ending in "&stream=1234&start=...&duration=90".
                                            catchupUrl = connectionInfoModel.getDomain_url()
                                                    + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;
                                            // The default, internal and none labels open
                                            // VideoPlayerActivity with a PlayerModel; any other
                                            // saved player name is treated as an external player
                                            // package.
                                            if (player.equals(MenuLabels.PLAYER_DEFAULT) || player.equals(MenuLabels.PLAYER_INTERNAL) || player.equals(MenuLabels.PLAYER_NONE)) {

                                                UtilMethods.logDebug("catchplay12_url", catchupUrl);
                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveTVModel.getName());
                                                playerModel.setMedia_url(catchupUrl);
                                                playerModel.setWhat(player);
                                                playerModel.setUser_agent(liveTVModel.getUser_agent());
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle bundle = new Bundle();
                                                // The connection travels as a Gson JSON string
                                                // inside a nested bundle under
                                                // "connectionInfoModel1".
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", bundle);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);

                                            } else {
                                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 7");

                                                playOnExternalPlayer(catchupUrl, player);
                                            }
                                        } else {
                                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 6");

                                        }
                                    } else {
                                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 5");

                                    }
                                } else {
                                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 3");

                            }

                        }

                    } else {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 2");

                    }
                } else {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 1");

                }


            }

            @Override
            public void onCancelled() {
                super.onCancelled();

            }
        }.execute();

    }

    /**
     * Sets the shared channel and flag first, because addFavouriteCallback reads them when its
     * body is built. The POST is sent only when the cloud URL is non-empty and a connection is
     * known; getRequest is also called once for the log line.
     */
    public final void sendFavouriteToServer(boolean fav, LiveChannelModel liveChannelModelin) {
        selectedChannel = liveChannelModelin;
        addFavourite = fav;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("")) {
            if (remoteConfig != null && connectionInfo != null) {
                Log.e(LOG_TAG, "sendtoserver:auth_url " + auth_url);
                Log.e(LOG_TAG, "sendtoserver:checkAccountStatus " + addFavouriteCallback.getRequest());
                UrlRequestTask cloudRequestTask = new UrlRequestTask(context, UrlRequestTask.TYPE_POST, auth_url, null, addFavouriteCallback);
                cloudRequestTask.execute();
            }
        }
    }

    /**
     * Writes the favourite flag to AppDatabase and the model, puts the model back at itemPosition,
     * then on completion flips the icon and notifies the listener and EventBus. Removal
     * additionally calls onFavouriteChanged. The cloud sync below starts at once, without waiting
     * for the database write.
     */
    @SuppressLint("StaticFieldLeak")
    public final void setFavourite(final String action, final LiveChannelModel liveChannelModel, final ChannelViewHolder viewHolder, final int itemPosition) {

        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "doInBackground: liveChannelModel" + String.valueOf(liveChannelModel));
                    AppDatabase.getInstance(context).updateFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true,liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {

                    AppDatabase.getInstance(context).updateFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false,liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);

                }

                // The bare channel model is stored at itemPosition, replacing whatever model was
                // there.
                items.set(itemPosition, liveChannelModel);


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (action.equalsIgnoreCase("add")) {
                    viewHolder.getFavouriteIcon(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getFavouriteIcon(viewHolder).setVisibility(View.GONE);
                }
                if (listener!=null){
                    listener.onItemChanged(itemPosition);
                }
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteChanged(itemPosition);
                } else {
                    Log.e(LOG_TAG, "onPostExecute: lis  null ");
                }
                // Posted after every change, add or remove, whether or not a listener exists.
                EventBus.getDefault().post(new FavouriteChangedEvent());

            }
        }.execute();
        // The server sync runs only when cloud_recent_fav is exactly "true".
        if (remoteConfig!=null){
            if (remoteConfig.getCloud_recent_fav()!=null){
                if (remoteConfig.getCloud_recent_fav().equals("true")){
                    sendFavouriteToServer(action.equalsIgnoreCase("add"),liveChannelModel);
                }
            }
        }

    }


    /**
     * Card width is the measured width of mLayoutView less a 1 dp margin, divided by 6 columns
     * with the remainder dropped. Example: 1200 px with a 2 px margin gives (1200 - 2) / 6 = 199
     * px; an unmeasured view of width 0 gives (0 - 2) / 6 = 0 px.
     */
    public final void resizeCard(View inflater, View mLayoutView) {
        Log.e(LOG_TAG, "resizecard: m->" + mLayoutView.getMeasuredWidth());
        Log.e(LOG_TAG, "resizecard: w->" + mLayoutView.getWidth());

        int width = mLayoutView.getMeasuredWidth();
        int margin = UtilMethods.dpToPx(1);
        int col = 6;
        int ww = width - margin;
        ww /= col;
        ViewGroup.LayoutParams params = inflater.getLayoutParams();
        params.width = ww;
    }


    /**
     * Same lookup and programme choice as playCatchupMedia, but the catch-up URL always goes to
     * defaultPlayer through playOnExternalPlayer and never to VideoPlayerActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupMediaWithPlayer(ConnectionInfoModel connectionInfoModel, BaseModel baseModel, String defaultPlayer) {
        new BackgroundTask<Void, Void>() {
            public LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            public String catchupUrl = null;
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public Void doInBackground(Void... voids) {

                // A channel with its own address has no connection, and so no catch-up account:
                // nothing is looked up and nothing plays.
                if (connectionInfoModel == null) {
                    return null;
                }
                if (PlaybackHelper.isMultiProfileEnabled(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }


                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (baseModel != null) {
                    if (!LiveTVActivity.isWithEpg(baseModel)) {

                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        List<EPGModel> epgModelList = AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id());
                        liveChannelWithEpgModel.setEpg_list(epgModelList);

                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 1");
                    final LiveChannelModel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
                    if (liveChannelWithEpgModel.getEpg_list() != null && liveChannelWithEpgModel.getEpg_list().size() > 0) {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 2");
                        int i = 0;
                        for (int j = 0; j < liveChannelWithEpgModel.getEpg_list().size(); j++) {
                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 3");
                            final EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(j);
                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 4");
                                if (i == 0) {
                                    i = i + 1;

                                    long start_milli = epgModel.getStart_time();

                                    long end_milli = epgModel.getEnd_time();
                                    if (start_milli != -1 && end_milli != -1) {
                                        long duration = (end_milli - start_milli) / (60 * 1000);

                                        String startTime = UtilMethods.formatTime(start_milli, xstreamUserInfoModel.getTimezone());


                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));

                                        String player = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                                        if (connectionInfoModel != null) {

                                            Log.e(LOG_TAG, "onPostExecute: 123" + player);


                                            catchupUrl = connectionInfoModel.getDomain_url()
                                                    + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;

                                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 7");

                                            // Example as in playCatchupMedia: a 90-minute
                                            // programme yields "&duration=90", handed to the given
                                            // player package.
                                            playOnExternalPlayer(catchupUrl, defaultPlayer);

                                        } else {
                                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 6");

                                        }
                                    } else {
                                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 5");

                                    }
                                } else {
                                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 3");

                            }

                        }

                    } else {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 2");

                    }
                } else {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 1");

                }


            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }
        }.execute();
    }


    /**
     * Finds the first programme, in list order, whose end time is after now and shows its title;
     * the title is visible only while LiveTVActivity has a LiveFullScreenFragment as its current
     * fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgramme(final LiveChannelWithEpgModel liveChannelWithEpgModel, final ChannelViewHolder viewHolder) {
        new BackgroundTask<Void, Void>() {
            public EPGModel currentProgramme;

            @Override
            public Void doInBackground(Void... voids) {
                if (liveChannelWithEpgModel.getEpg_list() != null) {
                    for (int j = 0; j < liveChannelWithEpgModel.getEpg_list().size(); j++) {
                        final EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(j);
                        if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                            currentProgramme = epgModel;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentProgramme != null) {
                    viewHolder.getEpgProgramme(viewHolder).setText(currentProgramme.getProgramme_title());
                    if (context instanceof LiveTVActivity) {
                        if (((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment) {
                            viewHolder.getEpgProgramme(viewHolder).setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.getEpgProgramme(viewHolder).setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.getEpgProgramme(viewHolder).setVisibility(View.GONE);
                    }


                    // Only classic mode fills the progress bar, in milliseconds. Example: a
                    // 30-minute programme started 10 minutes ago gives max 1,800,000 and progress
                    // 600,000, a third of the bar. A programme not yet begun gives negative
                    // progress, which ProgressBar clamps to its minimum.
                    if (fromClassic) {
                        long time_start = currentProgramme.getStart_time();
                        long time_end = currentProgramme.getEnd_time();
                        long total_duration = time_end - time_start;
                        long time_passed = System.currentTimeMillis() - time_start;

                        viewHolder.getEpgProgressBar(viewHolder).setMax((int) total_duration);
                        viewHolder.getEpgProgressBar(viewHolder).setProgress((int) time_passed);
                        viewHolder.getEpgDetailLayout(viewHolder).setVisibility(View.VISIBLE);


                    }
                } else {
                    // No current programme: both the detail panel and the title are hidden.
                    viewHolder.getEpgDetailLayout(viewHolder).setVisibility(View.GONE);
                    viewHolder.getEpgProgramme(viewHolder).setVisibility(View.GONE);
                }
            }
        }.execute();
    }


    /**
     * Set by the constructor and read by both request bodies, the reporting check in
     * buildPopupMenu and both send methods.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Body source for the default-channel sync: type "defaultplay", stream_id prefixed
     * "defaultplay_" (e.g. "defaultplay_1234") and reqtype always "add".
     */
    public RequestCallback defaultPlayCallback = new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(LOG_TAG, "onSuccess: called");
            addFavourite = false;
        }

        @Override
        public void onResponse(@Nullable InputStream response) {

        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(LOG_TAG, "onError: called");
            addFavourite = false;
        }

        @Override
        public void onResult(String message) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequest() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "defaultplay")
                    .addFormDataPart("fav", "false")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", selectedChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(selectedChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "defaultplay_" + selectedChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", "add")
                    .build();
        }
    };

    /**
     * Checks remoteConfig for null before reading the cloud URL, then posts only when that URL is
     * non-empty and a connection is set.
     */
    public final void sendDefaultPlayToServer(LiveChannelModel liveChannelModelin) {
        selectedChannel = liveChannelModelin;
        if (remoteConfig == null) {
            return;
        }
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null && !auth_url.equals("")) {
            if (remoteConfig != null && connectionInfo != null) {
                Log.e(LOG_TAG, "sendtoserver:auth_url " + auth_url);
                Log.e(LOG_TAG, "sendtoserver:" + "setasdefaultsendtoserverasync: " + defaultPlayCallback.getRequest());
                UrlRequestTask cloudRequestTask = new UrlRequestTask(context, UrlRequestTask.TYPE_POST, auth_url, null, defaultPlayCallback);
                cloudRequestTask.execute();
            }
        }
    }


    /**
     * Finds every view once by id. setIsRecyclable(false) keeps RecyclerView from reusing these
     * holders, so a holder's views stay with the row they were bound for while its background
     * tasks finish.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName, epgProgramme, numText;
        public final ImageView channelLogo, catchUpIcon, favouriteIcon, lockIcon, recordingIcon, archiveIcon ;
        public final ProgressBar epgProgress;
        public final RelativeLayout epgDetail;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(com.fantom.tvplay.media.R.id.text_channel_name);
            epgProgramme = itemView.findViewById(com.fantom.tvplay.media.R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(com.fantom.tvplay.media.R.id.progressBar_epg);
            numText = itemView.findViewById(com.fantom.tvplay.media.R.id.text_num);
            epgDetail = itemView.findViewById(com.fantom.tvplay.media.R.id.relative_epg_detail);
            channelLogo = itemView.findViewById(com.fantom.tvplay.media.R.id.channel_logo);
            catchUpIcon = itemView.findViewById(com.fantom.tvplay.media.R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(com.fantom.tvplay.media.R.id.img_favourite);
            lockIcon = itemView.findViewById(com.fantom.tvplay.media.R.id.img_lock);
            recordingIcon = itemView.findViewById(com.fantom.tvplay.media.R.id.img_recording);
            archiveIcon = itemView.findViewById(com.fantom.tvplay.media.R.id.img_archive);
            setIsRecyclable(false);
        }
        /**
         * The static accessors take the holder as an argument and return its field; the adapter
         * calls them as viewHolder.getX(viewHolder).
         */
        public static TextView getNumText(ChannelViewHolder holder) {
            return holder.numText;
        }

        public static ImageView getFavouriteIcon(ChannelViewHolder holder) {
            return holder.favouriteIcon;
        }

        public static ImageView getLockIcon(ChannelViewHolder holder) {
            return holder.lockIcon;
        }

        public static ImageView getArchiveIcon(ChannelViewHolder holder) {
            return holder.archiveIcon;
        }

        public static ImageView getChannelLogo(ChannelViewHolder holder) {
            return holder.channelLogo;
        }

        public static ImageView getCatchUpIcon(ChannelViewHolder holder) {
            return holder.catchUpIcon;
        }

        public static TextView getEpgProgramme(ChannelViewHolder holder) {
            return holder.epgProgramme;
        }

        public static RelativeLayout getEpgDetailLayout(ChannelViewHolder holder) {
            return holder.epgDetail;
        }

        public static ImageView getRecordingIcon(ChannelViewHolder holder) {
            return holder.recordingIcon;
        }

        public static ProgressBar getEpgProgressBar(ChannelViewHolder holder) {
            return holder.epgProgress;
        }

    }
}
