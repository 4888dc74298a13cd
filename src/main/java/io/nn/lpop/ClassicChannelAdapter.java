/*
 * Backs a RecyclerView list of 24/7 live channels, where each entry is a plain LiveChannelModel247
 * or a LiveChannel247WithEpgModel wrapping one, and routes row taps and long-press menu choices to
 * database updates, server posts, catch-up playback and recording. Binding unwraps each entry,
 * fills the row's text and icons, and marks as selected any row whose channel number matches
 * currentPlayingChannel. A long press loads external players from the database, then builds a
 * popup whose label text decides the action. Favourite and default-channel posts share state:
 * pendingChannel and favouriteAddPending are set first, and the two RequestCallback bodies read
 * them to build the form. Both popups share the static popupWindow, so opening one dismisses any
 * popup already open.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fantom.tvplay.media.R;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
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
 * Row adapter that also owns the long-press action menu; every database write runs in a
 * BackgroundTask's doInBackground, and views are changed only in its onPostExecute.
 */
public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Entries are looked up by adapter position, so the list order is the row order;
     * updateArchiveStatus writes an entry back into it at the same index.
     */
    public List<BaseModel> channelList;
    public LayoutInflater inflater;
    /**
     * Snapshot of the saved recording names, copied into a list at construction and not re-read
     * afterwards, so recordings made later do not change the catch-up icon until a new adapter is
     * built.
     */
    public List<String> savedNames;
    /**
     * May be null; every call site checks it before use.
     */
    public OnChannelClickListener channelClickListener;
    /**
     * In this adapter the flag only controls whether updateEpgInfo fills and shows the EPG
     * progress block, because onCreateViewHolder inflates the same layout either way.
     */
    public boolean isClassic;
    /**
     * Holds the original list entry, which may be either model type; rows are matched against it
     * by channel number. A tap replaces it only when it is already non-null.
     */
    public BaseModel currentPlayingChannel;
    /**
     * Row view last marked as selected, cleared by the next tap before the new row is selected.
     */
    public View selectedView;
    public static String lastPlayedUrl = "";
    public static final String LOG_TAG = "ClassicChannelAdapter";
    public static String recordingFolderPath = "";
    public static String pendingIssueText = "";
    public static ProgressDialog progressDialog;
    /**
     * Single popup shared across the whole app process, because it is static: every adapter
     * instance and showIssuePopup dismiss the previous popup before replacing it.
     */
    public static PopupWindow popupWindow;
    /**
     * Source of the account fields for the server form and of the connection type checked for
     * channel reporting; the popup click handler instead takes the connection from the hosting
     * activity.
     */
    public ConnectionInfoModel connectionInfo;
    public final int typeClassic = 1;
    public final int typeDefault = 2;

    /**
     * Channel whose stream_type, connection id and stream id go into the next request body; it
     * must be set before a UrlRequestTask starts, since getRequest reads it then and a later call
     * overwrites it.
     */
    public LiveChannelModel247 pendingChannel;
    /**
     * Picks the favourite request's reqtype: true sends add, false sends del. Either callback
     * resets it to false on success or error.
     */
    public boolean favouriteAddPending = false;
    public RequestCallback favouriteCallback;
    public RequestCallback defaultPlayCallback;
    /**
     * Read once when the adapter is built; it may be null, which the server-send methods check
     * before reading it.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    // Callback interface
    public interface OnChannelClickListener {
        /**
         * Fired on a row tap with the unwrapped channel and the position the row was bound at.
         */
        void onChannelClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position);

        /**
         * Fired after a favourite toggle or a recent-list removal finishes, with that row's
         * position.
         */
        void onChannelChanged(int position);

        /**
         * Receives the chosen player label in the string; the flag is false for the none, default
         * and internal player labels and true for any other label, such as an external package
         * name.
         */
        void onChannelMenuAction(RecyclerView.ViewHolder viewHolder, LiveChannelModel247 liveChannelModel, int position, String s, boolean b);
    }

    /**
     * The context must be usable as an Activity context for the popups and startActivity calls
     * below. The callbacks are created last, but they read the fields only when a request body is
     * built.
     */
    public ClassicChannelAdapter(Context context,
                                 List<BaseModel> channelList,
                                 BaseModel currentPlayingChannel,
                                 boolean isClassic,
                                 OnChannelClickListener channelClickListener,
                                 ConnectionInfoModel connectionInfo) {
        this.context = context;
        this.channelList = channelList;
        this.channelClickListener = channelClickListener;
        this.isClassic = isClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        this.inflater = LayoutInflater.from(context);
        // The preference returns a Set; it is copied into an ArrayList so onBindViewHolder can
        // walk it by index.
        Set<? extends String> currentRecording = MyApplication.getInstance().getPrefManager().getRecordingNames();
        savedNames = new ArrayList<>(currentRecording);
        UtilMethods.logDebug("currentRecording123_", Arrays.asList(savedNames).toString());
        this.connectionInfo = connectionInfo;

        // Initialize callbacks
        initializeCallbacks();
    }

    /**
     * Builds two RequestCallback objects that differ only in their form bodies and hold no data of
     * their own: each reads remoteConfig, connectionInfo and pendingChannel when getRequest runs.
     */
    private void initializeCallbacks() {
        favouriteCallback = new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(@Nullable InputStream inputStream) {

            }

            @Override
            public void onResult(String apiResponse) {

            }

            // Only success and error carry behaviour; the start, response and result hooks are
            // left empty.
            @Override
            public void onSuccess() {
                Log.e(LOG_TAG, "onSuccess: called");
                favouriteAddPending = false;
            }

            @Override
            public void onError(String error, int code) {
                Log.e(LOG_TAG, "onError: called");
                favouriteAddPending = false;
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            // Multipart form for a favourite change. The stream_id is prefixed, so stream 123 is
            // sent as favorite_123; reqtype is add when favouriteAddPending is true and del when
            // it is false. series_id, operation and id are sent as empty strings.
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
                        .addFormDataPart("type", "favorite")
                        .addFormDataPart("fav", "true")
                        .addFormDataPart("history", "false")
                        .addFormDataPart("stream_type", pendingChannel.getStream_type())
                        .addFormDataPart("connectionId", String.valueOf(pendingChannel.getConnection_id()))
                        .addFormDataPart("stream_id", "favorite_" + pendingChannel.getStream_id())
                        .addFormDataPart("series_id", "")
                        .addFormDataPart("operation", "")
                        .addFormDataPart("id", "")
                        .addFormDataPart("reqtype", favouriteAddPending ? "add" : "del")
                        .build();
            }
        };

        defaultPlayCallback = new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(@Nullable InputStream inputStream) {

            }

            @Override
            public void onResult(String apiResponse) {

            }

            // Resets favouriteAddPending in the same way as the favourite callback does.
            @Override
            public void onSuccess() {
                Log.e(LOG_TAG, "onSuccess: called");
                favouriteAddPending = false;
            }

            @Override
            public void onError(String error, int code) {
                Log.e(LOG_TAG, "onError: called");
                favouriteAddPending = false;
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            // Same form as the favourite body except type defaultplay, fav false, stream_id
            // prefixed defaultplay_ (stream 123 becomes defaultplay_123) and a reqtype that is
            // always add.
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
                        .addFormDataPart("stream_type", pendingChannel.getStream_type())
                        .addFormDataPart("connectionId", String.valueOf(pendingChannel.getConnection_id()))
                        .addFormDataPart("stream_id", "defaultplay_" + pendingChannel.getStream_id())
                        .addFormDataPart("series_id", "")
                        .addFormDataPart("operation", "")
                        .addFormDataPart("id", "")
                        .addFormDataPart("reqtype", "add")
                        .build();
            }
        };
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was first created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Both branches inflate the same layout; viewType is not consulted.
        if (isClassic) {
            itemView = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        }

        return new ChannelViewHolder(itemView);
    }

    /**
     * Unwraps the entry, fills name, number, logo and flag icons, shows or hides the EPG views,
     * sets the selected state, and attaches the tap and long-press handlers for this position.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            final LiveChannel247WithEpgModel epgModel;
            final LiveChannelModel247 channel;
            // An EPG wrapper supplies the channel through getLiveTVModel; a plain entry leaves
            // epgModel null, and that null later hides the EPG views and decides what a tap stores
            // as the playing channel.
            if (LiveTVActivity247.isEpgModel(channelList.get(position))) {
                epgModel = (LiveChannel247WithEpgModel) channelList.get(position);
                channel = epgModel.getLiveTVModel();
            } else {
                channel = (LiveChannelModel247) channelList.get(position);
                epgModel = null;
            }
            viewHolder.channelName.setText(channel.getName());
            // The number is turned into a String because TextView.setText(int) would treat an int
            // as a string resource id.
            viewHolder.getChannelNumber().setText(String.valueOf(channel.getNum()));

            // The database lookup runs off the bind call; the icon changes only when the task's
            // onPostExecute runs.
            updateRecordingIcon(channel, viewHolder);
            UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
            // Only icon values that contain http are handed to Glide; for any other value,
            // including null, the logo view is left as it is.
            if (channel.getStream_icon() != null && channel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
                // The placeholder and the error drawable are the same TV image, so a row looks the
                // same while loading and after a failed load.
                BaseRequestOptions<RequestOptions> imageOptions = new RequestOptions();
                imageOptions.placeholder(R.drawable.ic_smart_tv_svg);
                imageOptions.error(R.drawable.ic_smart_tv_svg);
                Glide.with(context)
                        .load(channel.getStream_icon())
                        .apply(imageOptions)
                        .into(viewHolder.getChannelLogo());
            }
            // A saved recording name marks the channel if it contains the channel name anywhere,
            // so a saved name such as Sports One rec matches the channel Sports One. An empty list
            // hides the icon; a non-empty list with no match leaves its visibility unchanged.
            if (savedNames.size() > 0) {
                for (int i = 0; i < savedNames.size(); i++) {
                    if (savedNames.get(i).contains(channel.getName())) {
                        viewHolder.getCatchUpIcon().setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                viewHolder.getCatchUpIcon().setVisibility(View.GONE);
            }
            // Each model flag maps directly to one icon: true shows it, false removes it from the
            // layout with GONE.
            if (channel.isFavourite()) {
                viewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getFavouriteIcon().setVisibility(View.GONE);
            }

            if (channel.isChannelarchive()) {
                viewHolder.getArchiveIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getArchiveIcon().setVisibility(View.GONE);
            }

            if (channel.isParental_control()) {
                viewHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getLockIcon().setVisibility(View.GONE);
            }
            // Without an EPG wrapper, both the detail block and the programme title are hidden.
            if (epgModel != null) {
                updateEpgInfo(epgModel, viewHolder);
            } else {
                viewHolder.getEpgDetail().setVisibility(View.GONE);
                viewHolder.getCurrentEpgProgramme().setVisibility(View.GONE);
            }

            // The playing entry is unwrapped the same way as the row, and the two are matched by
            // channel number alone: with channel 5 playing, every row numbered 5 is selected.
            if (currentPlayingChannel != null) {
                LiveChannelModel247 checkChannel;
                if (LiveTVActivity247.isEpgModel(currentPlayingChannel)) {
                    checkChannel = ((LiveChannel247WithEpgModel)currentPlayingChannel).getLiveTVModel();
                } else {
                    checkChannel = (LiveChannelModel247) currentPlayingChannel;
                }
                if (checkChannel.getNum() == channel.getNum()) {
                    viewHolder.itemView.setSelected(true);
                    // The matched row becomes selectedView so that the next tap can clear its
                    // highlight.
                    selectedView = viewHolder.itemView;
                } else {
                    viewHolder.itemView.setSelected(false);
                }
            } else {
                viewHolder.itemView.setSelected(false);
            }

            // A tap moves the highlight from the previous row to this one and then notifies the
            // listener with the values captured when the row was bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewHolder.itemView;
                    // The playing channel is replaced only if one was already set, and the stored
                    // value is the list entry itself, so a wrapped row stores the wrapper.
                    if (currentPlayingChannel != null) {
                        currentPlayingChannel = epgModel != null ? epgModel : channel;
                    }

                    selectedView.setSelected(true);

                    if (channelClickListener != null) {
                        channelClickListener.onChannelClicked(holder, channel, position);
                    }
                }
            });

            // The long press passes the list entry read at press time as the current model.
            // Returning true consumes the event, so the tap listener does not also fire.
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    loadExternalPlayersAndShowPopup(view, viewHolder, channel, channelList.get(position), position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Classic ViewHolder
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView channelNumber;
        public final TextView currentEpgProgramme;
        public final ProgressBar epgProgress;
        public final ImageView channelLogo;
        public final ImageView catchUpIcon;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView recordingIcon;
        public final ImageView archiveIcon;
        public final RelativeLayout epgDetail;

        /**
         * Looks up every child view once per holder; each id must exist in the inflated row
         * layout, or the matching field is null and the first visibility call on it fails.
         */
        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            currentEpgProgramme = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            channelNumber = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            channelLogo = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);
        }

        public ImageView getCatchUpIcon() {
            return catchUpIcon;
        }

        public ImageView getArchiveIcon() {
            return archiveIcon;
        }

        public TextView getChannelNumber() {
            return channelNumber;
        }

        public ImageView getChannelLogo() {
            return channelLogo;
        }

        public TextView getCurrentEpgProgramme() {
            return currentEpgProgramme;
        }

        public ImageView getFavouriteIcon() {
            return favouriteIcon;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public RelativeLayout getEpgDetail() {
            return epgDetail;
        }

        public ImageView getRecordingIcon() {
            return recordingIcon;
        }

        public ProgressBar getEpgProgress() {
            return epgProgress;
        }
    }

    /**
     * The icon is driven by the channel's archived flag, looked up by connection id and channel
     * name: VISIBLE when set, GONE otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(LiveChannelModel247 liveChannel247Model, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            // Written in doInBackground and read in onPostExecute; it stays false if the lookup
            // never runs.
            boolean recording = false;

            @Override
            public Void doInBackground(Void... voids) {
                recording = AppDatabase.getInstance(context).isChannelArchived(liveChannel247Model.getConnection_id(), liveChannel247Model.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (recording) {
                    // Show recording icon
                    holder.getRecordingIcon().setVisibility(View.VISIBLE);
                } else {
                    // Hide recording icon
                    holder.getRecordingIcon().setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Picks the first programme in list order whose end time is still in the future, shows its
     * title only in the full-screen fragment, and for classic rows fills the progress bar with
     * elapsed time against the programme's length.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateEpgInfo(final LiveChannel247WithEpgModel epgModel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            EPGModel currentProgramme;

            @Override
            public Void doInBackground(Void... voids) {
                // A null EPG list leaves currentProgramme null, and onPostExecute then hides both
                // EPG views.
                if (epgModel.getEpg_list() != null) {
                    // First programme that has not ended yet
                    for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                        EPGModel programme = epgModel.getEpg_list().get(i);
                        // The list is trusted to be in time order: at 10:30, with entries ending
                        // at 10:00, 11:00 and 12:00, the one ending at 11:00 is chosen.
                        if (programme.getEnd_time() > System.currentTimeMillis()) {
                            currentProgramme = programme;
                            return null;
                        }
                    }
                    return null;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (currentProgramme != null) {
                    holder.getCurrentEpgProgramme().setText(currentProgramme.getProgramme_title());
                    // The title is always set but stays visible only when the host is
                    // LiveTVActivity247 and its current fragment is the full-screen one.
                    if (context instanceof LiveTVActivity247
                            && ((LiveTVActivity247) context).currentFragment instanceof LiveFullScreenFragment247) {
                        holder.getCurrentEpgProgramme().setVisibility(View.VISIBLE);
                    } else {
                        holder.getCurrentEpgProgramme().setVisibility(View.GONE);
                    }
                    // All values are milliseconds. A 10:00 to 11:00 programme at 10:15 gives max
                    // 3,600,000 and progress 900,000, which is 25 percent. Before the start time,
                    // elapsed is negative and ProgressBar clamps it to zero. When the flag is off,
                    // the detail block's visibility is left unchanged.
                    if (isClassic) {
                        long startTime = currentProgramme.getStart_time();
                        long duration = currentProgramme.getEnd_time() - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;
                        holder.getEpgProgress().setMax((int) duration);
                        holder.getEpgProgress().setProgress((int) elapsed);
                        holder.getEpgDetail().setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getEpgDetail().setVisibility(View.GONE);
                    holder.getCurrentEpgProgramme().setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Opens a chooser limited to activities that accept ACTION_SEND for any type and whose package
     * name contains CastManager.RECORDING_PACKAGE. Each target gets an explicit intent that
     * carries the OTG flag, this app's package name and the saved recording path.
     */
    public static void shareWithApps(Context context) {
        final List<Intent> externalIntent = new ArrayList<Intent>();
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // Lists every activity that accepts ACTION_SEND with any MIME type. Only those whose
        // package contains RECORDING_PACKAGE are kept.
        final List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < resInfos.size(); i++) {
            final ResolveInfo resInfo = resInfos.get(i);
            String packageName = resInfo.activityInfo.packageName;
            Log.e("Package Name", packageName);
            if (packageName.contains(CastManager.RECORDING_PACKAGE)) {
                Intent lunchIntent = new Intent();
                // Setting both the component and the package makes each intent go to exactly that
                // activity, so the chooser cannot widen it to other handlers.
                lunchIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                lunchIntent.setAction(android.content.Intent.ACTION_SEND);
                lunchIntent.setType("*/*");
                lunchIntent.putExtra("ispathotgselected", DashBoardActivity.isOtgPathSelected());
                lunchIntent.putExtra("pkgname", context.getPackageName());
                lunchIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                lunchIntent.setPackage(packageName);
                externalIntent.add(lunchIntent);
            }
        }
            // With no match, only a line is printed and nothing starts. Otherwise the first intent
            // becomes the chooser's main target and the rest are added as EXTRA_INITIAL_INTENTS:
            // three matches give one main target and two extra ones.
            if (externalIntent.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                Intent chooser = Intent.createChooser(externalIntent.remove(0),
                        "Choose app to share");
                chooser.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        externalIntent
                                .toArray(new Parcelable[]{}));
                context.startActivity(chooser);
            }


    }

    /**
     * Show popup with list of items
     *
     * @param anchorView View to show popup under
     */
    public static void showIssuePopup(final View anchorView, List<String> mExternalList, Context context) {

        // Dismiss existing popup if showing
        if (popupWindow != null) {
            // Closes whatever popup the shared static field points to, whichever method opened it.
            popupWindow.dismiss();
        }
        // Inflate popup layout
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are ignored; the PopupWindow's
        // width and height set the size instead.
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        // Setup popup recycler view
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Create popup window
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        // The given labels come first and the close label is always last; a null list gives a
        // popup with only the close entry.
        final List<String> items = new ArrayList<>();
        if (mExternalList != null)
            items.addAll(mExternalList);
        items.add(context.getString(R.string.popup_close));
        // When the anchor is a TextView, picking one of the fixed issue labels copies that label
        // into it; pendingIssueText is not touched here. Any other label, including close, only
        // dismisses.
        PopupListAdapter adapter = new PopupListAdapter(context, items, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder holder, int position) {
                final String clickText = items.get(position);
                if (anchorView instanceof TextView) {
                    Log.e(LOG_TAG, "onClick: clickText:" + clickText);
                    // Labels are matched against literal English strings, so a translated label
                    // reaches the default branch and only dismisses the popup.
                    switch (clickText) {
                        case "-- Select Issue --":
                            ((TextView) anchorView).setText("-- Select Issue --");
                            break;
                        case "Wrong program is playing":
                            ((TextView) anchorView).setText("Wrong program is playing");
                            break;

                        case "Channel takes a very long time to load":
                            ((TextView) anchorView).setText("Channel takes a very long time to load");
                            break;
                        case "Channel is not loading":
                            ((TextView) anchorView).setText("Channel is not loading");
                            break;
                        case "Channel is buffering and/or freezing":
                            ((TextView) anchorView).setText("Channel is buffering and/or freezing");
                            break;
                        case "Audio sync is off":
                            ((TextView) anchorView).setText("Audio sync is off");
                            break;
                        case "Channel is skipping":
                            ((TextView) anchorView).setText("Channel is skipping");
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
                // The popup is dismissed after every pick; the default branch has already
                // dismissed it, and dismissing a popup that is no longer showing does nothing.
                popupWindow.dismiss();

            }
        });

        recyclerView.setAdapter(adapter);
        // With a null anchor the popup is built and stored but never shown.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    /**
     * Tests write access to the saved document-tree URI by creating a small file there and
     * deleting it. The result is true only when the file is created and the delete does not throw;
     * a null URI string, an unresolvable tree, a failed create or any exception gives false.
     */
    public static boolean canWriteExternalStorage(Context context) {
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(LOG_TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(LOG_TAG, "checkExternalStoragewritebleornot: external_url is not null");
            // DocumentFile.fromTreeUri gives access to the tree that was granted, and createFile
            // below needs that access to create a child.
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(document));
            UtilMethods.logDebug("app1234_external_url", external_url);
            if (document != null) {
                try {
                    DocumentFile testFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(testFile));
                    if (testFile != null) {
                        Log.e(LOG_TAG, "onRequestPermissionsResult: file created");

                        try {
                            Log.e(LOG_TAG, "delete: 2");
                            Log.e(LOG_TAG, "delete: 3");
                            // The created file is removed under the name the provider gave it. A
                            // file that no longer exists still counts as writable.
                            if (testFile != null && testFile.exists()) {
                                testFile.delete();
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "delete: 4 catch:" + e.getMessage());
                            return false;
                        }
                        //Perm is good
                        return true;
                    } else {
                        Log.e(LOG_TAG, "onRequestPermissionsResult: file not created");
                        Log.e(LOG_TAG, "backgroundTask: apkfile is null");
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Saves the archive flag for the channel and changes the model in the background, then wraps
     * the current entry with its EPG so that onPostExecute can write the entry back into the list
     * and refresh the row.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateArchiveStatus(final String action, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int position, final BaseModel currentModel) {
        new BackgroundTask<Void, Void>() {

            LiveChannel247WithEpgModel epgModel = null;

            @Override
            public Void doInBackground(Void... voids) {
                // Compared case-insensitively; any action other than add clears the flag.
                if (action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).updateChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).updateChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);
                }
                // A plain entry is wrapped and given its EPG from the database, and the wrapper
                // shares the same channel object, so flag changes through it reach the list entry.
                // A null current model leaves epgModel null.
                if (currentModel != null) {
                    if (!LiveTVActivity247.isEpgModel(currentModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) currentModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id()));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) currentModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Without a current model the database and the channel object are updated, but the
                // list and the row are not.
                if (epgModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        holder.getArchiveIcon().setVisibility(View.VISIBLE);
                        epgModel.getLiveTVModel().setChannelarchive(true);
                        channelList.set(position, currentModel);
                    } else {
                        epgModel.getLiveTVModel().setChannelarchive(false);
                        channelList.set(position, currentModel);
                        holder.getArchiveIcon().setVisibility(View.GONE);

                    }
                    // Rebinding the row makes onBindViewHolder redraw every icon from the updated
                    // flags.
                    notifyItemChanged(position);

                }
            }
        }.execute();
    }

    /**
     * Saves the favourite flag and updates the model in the background; onPostExecute toggles the
     * icon, posts FavouriteChangedEvent on the default EventBus and tells the listener. The server
     * post is started right away and does not wait for the database write.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int position) {
        new BackgroundTask<Void, Void>() {


            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(LOG_TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).updateFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).updateFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);
                }

                return null;
            }


            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (action.equalsIgnoreCase("add")) {
                    holder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteIcon().setVisibility(View.GONE);

                }
                EventBus.getDefault().post(new FavouriteChangedEvent());
                if (channelClickListener != null) {
                    Log.e(LOG_TAG, "onPostExecute: lis not null ");
                    channelClickListener.onChannelChanged(position);
                } else {
                    Log.e(LOG_TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();
        // Cloud sync needs the remote flag to be exactly the string true, compared
        // case-sensitively.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true")){
            if (action.equalsIgnoreCase("add")) {
                sendFavouriteToServer(true, liveChannelModel);
            } else {
                sendFavouriteToServer(false, liveChannelModel);
            }
        }
    }
    /**
     * Stores the channel and the add-or-remove choice where favouriteCallback's getRequest reads
     * them, then posts to the cloud URL. If the URL is null or empty, or there is no connection,
     * the state is still stored but nothing is sent.
     */
    public final void sendFavouriteToServer(boolean isAdd, LiveChannelModel247 liveChannelModel247) {
        pendingChannel = liveChannelModel247;
        favouriteAddPending = isAdd;
        if (remoteConfig != null) {
            String auth_url = remoteConfig.getCloud_recent_fav_url();
            // The POST passes null for the body and relies on favouriteCallback to provide it.
            if (auth_url != null &&!auth_url.equals("") && remoteConfig != null && connectionInfo != null)
            {
                Log.e(LOG_TAG, "sendtoserver:auth_url " + auth_url);
                Log.e(LOG_TAG, "sendtoserver:checkAccountStatus");
                new UrlRequestTask(context, UrlRequestTask.TYPE_POST, auth_url,null, favouriteCallback).execute();
            }
        }
    }


    /**
     * Deletes the channel's recent-history row under the 24_7 type, then reports the position to
     * the listener; channelList itself is not changed here.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final LiveChannelModel247 liveChannelModel, final int position) {
        new BackgroundTask<Void, Void>() {


            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).removeRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "24_7");

                return null;
            }


            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);


                if (channelClickListener != null) {
                    Log.e(LOG_TAG, "onPostExecute: lis not null ");
                    channelClickListener.onChannelChanged(position);
                } else {
                    Log.e(LOG_TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();
    }


    /**
     * Reads the saved external players in the background and then opens the action popup; a null
     * result just leaves out the player entries.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayersAndShowPopup(final View anchorView, final ChannelViewHolder holder, final LiveChannelModel247 liveChannelModel, final BaseModel currentModel, final int position) {
        new BackgroundTask<Void, Void>() {

            List<ExternalPlayerModel> mExternalList;

            @Override
            public Void doInBackground(Void... voids) {
                mExternalList = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                showExternalPlayerPopup(anchorView, mExternalList, holder, currentModel, liveChannelModel, position);
            }
        }.execute();
    }

    /**
     * Builds the long-press menu in a fixed order: recording, archive toggle, favourite toggle,
     * cloud time shift, cloud catch-up, default channel, remove from recent, cast, external
     * players, channel reporting, and close last. Each pick is dispatched by comparing the picked
     * label with these same strings.
     */
    public final void showExternalPlayerPopup(View anchorView, final List<ExternalPlayerModel> mExternalList, final ChannelViewHolder viewHolder, final BaseModel currentModel, final LiveChannelModel247 liveChannelModel247, final int position) {
        // Dismiss existing popup if showing
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Inflate popup layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        // The remote config is read again here rather than taken from the field, so this menu uses
        // the current values.
        RemoteConfigModel mModel = MyApplication.getRemoteConfig();

        // Setup popup recycler view
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Create popup window
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        final List<String> items = new ArrayList<>();
        // The recording entry depends only on the remote recording flag; whether the recording app
        // is installed is checked later, in startRecording.
        if (mModel != null && mModel.getRecording() != null && mModel.getRecording().equalsIgnoreCase("true"))
            items.add(context.getString(R.string.dialog_start_recording));

        if (liveChannelModel247 != null) {
            // Each toggle offers the opposite of the channel's current state, for example remove
            // from favourites for a channel that is already a favourite.
            if (!liveChannelModel247.isChannelarchive()) {
                items.add(context.getString(R.string.str_addarchive));
            } else {
                items.add(context.getString(R.string.str_removearchive));
            }
            if (liveChannelModel247.isFavourite()) {
                items.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                items.add(context.getString(R.string.str_add_to_favourite));
            }
        }
        // Cloud time shift and cloud catch-up are offered only inside LiveTVActivity247, since
        // their handlers cast the context to it.
        if (mModel != null && mModel.isCloudTimeShift() && context instanceof LiveTVActivity247)
            items.add(context.getString(R.string.str_cloud_time_shift));
        if (mModel != null && mModel.isCloudcatchup() && context instanceof LiveTVActivity247)
            items.add(context.getString(R.string.str_cloud_catchup));
        // Offered only when default play is on and the theme's default layout code is L4, L5 or
        // L6.
        if (mModel != null && mModel.isDefault_play() && (
                mModel.getTheme_default_layout().equals("L4")
                        || mModel.getTheme_default_layout().equals("L5")
                        || mModel.getTheme_default_layout().equals("L6"))
        )
            items.add(context.getString(R.string.str_default_channel));

        // Remove from recent is offered only when the search-history screen is showing the
        // universal history.
        if (context instanceof UniversalSearchHistoryLiveActivity) {
            String sourceType = ((UniversalSearchHistoryLiveActivity) context).historyType;
            if (sourceType.equals("universal_history"))
                items.add(context.getString(R.string.longpressed_popup_remove_from_recent));
        }
        if (CastManager.instance != null) {
            items.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Each stored player is listed by its package name, except the one saved as the default
        // external player. With players a.b.x and c.d.y and c.d.y as the default, only a.b.x is
        // added.
        if (mExternalList != null) {
            String external_package = MyApplication.getInstance().getPrefManager().getDefaultExternalPlayer();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel playerModel = mExternalList.get(i);
                if (!external_package.equals(playerModel.getPlayer_package_name()))
                    items.add(playerModel.getPlayer_package_name());
            }
        }

        // Channel reporting is offered only for portal or onestream connections
        if (mModel != null && mModel.getChannel_reporting().equalsIgnoreCase("true")
                && (connectionInfo.getType().equalsIgnoreCase("portal")||connectionInfo.getType().equalsIgnoreCase("onestream"))){
            items.add(context.getString(R.string.channel_reporting));
        }

        // Close is always the last entry and has no branch of its own; it only falls through to
        // the dismiss at the end.
        items.add(context.getString(R.string.popup_close));
        // Resolves the stream URL before dispatching. A stream id that contains http is used as
        // the URL and leaves the connection null; otherwise the connection comes from the hosting
        // activity and PlaybackHelper builds an m3u8 URL. In any other host, both stay null.
        PopupListAdapter adapter = new PopupListAdapter(context, items, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.PopupViewHolder holder, int itemPosition) {
                final String clickText = items.get(itemPosition);
                String url = null;
                ConnectionInfoModel connectionInfoModel = null;
                if (liveChannelModel247.getStream_id().contains("http")) {
                    url = liveChannelModel247.getStream_id();
                } else {
                    if (context instanceof LiveTVActivity247) {
                        connectionInfoModel = ((LiveTVActivity247) context).connectionInfo;
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel != null)
                        url = PlaybackHelper.buildStreamUrl(context, connectionInfoModel, "247", liveChannelModel247.getStream_id(), "m3u8", liveChannelModel247.getLinkTS(), liveChannelModel247.getLinkM3u8());
                }


                // A label equal to the play string skips all actions and only closes the popup.
                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                        // Recording needs both a URL and a connection, so a channel that carries
                        // its own http address cannot be recorded from this menu.
                        if (url != null && connectionInfoModel != null) {
                            startRecording(liveChannelModel247, liveChannelModel247.getName(), url, connectionInfoModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", liveChannelModel247, viewHolder, position);

                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", liveChannelModel247, viewHolder, position);
                    } else if (clickText.equals(MenuLabels.PLAYER_NONE) || clickText.contains(".") || clickText.equals(MenuLabels.PLAYER_DEFAULT)) {
                        Log.e(LOG_TAG, "onClick: clickText:" + clickText);
                        if (channelClickListener != null) {
                            if (clickText.equals(MenuLabels.PLAYER_NONE)||clickText.equals(MenuLabels.PLAYER_DEFAULT)||clickText.equals(MenuLabels.PLAYER_INTERNAL)){
                                channelClickListener.onChannelMenuAction(viewHolder, liveChannelModel247, position, clickText,false);
                            }else {
                                channelClickListener.onChannelMenuAction(viewHolder, liveChannelModel247, position, clickText,true);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        // Cast uses the same rule as recording: both a URL and a connection are
                        // needed.
                        if (url != null && connectionInfoModel != null) {
                            PlaybackHelper.playWithCast(context, connectionInfoModel, liveChannelModel247);
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecent(liveChannelModel247, position);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        // The connection may be null here for channels with their own address; the
                        // catch-up tasks then return early and nothing plays.
                        if (context instanceof LiveTVActivity247)
                            showPluginInstallAlert(connectionInfoModel, currentModel);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity247) {
                            // The static flag is set before showCatchupOption runs, so the
                            // activity can read it during that call.
                            LiveTVActivity247.isCloudCatchupRequested = true;
                            ((LiveTVActivity247) context).showCatchupOption(1);

                        }
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        // The popup closes before the report starts; the dismiss at the end then
                        // does nothing.
                        popupWindow.dismiss();
                        new ChannelReporter().report(liveChannelModel247, connectionInfoModel,context);
                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        setAsDefaultChannel(liveChannelModel247);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        updateArchiveStatus("add", liveChannelModel247, viewHolder, position, currentModel);
                    } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                        updateArchiveStatus("remove", liveChannelModel247, viewHolder, position, currentModel);
                    }
                }
                // Every pick closes the menu, whether or not a branch matched.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
        // A null anchor leaves the popup built but not shown.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }

    }

    /**
     * If the plugin package is missing, a full-screen dialog is built, but it is shown only until
     * the warning has been seen once. Either button records the warning as seen; no plays the
     * catch-up in the app, and yes opens the plugin settings. Once seen, catch-up plays in the app
     * directly. If the plugin is installed, catch-up plays through that package.
     */
    public final void showPluginInstallAlert(ConnectionInfoModel connectionInfoModel, BaseModel currentModel) {
        if (!PlaybackHelper.isAppInstalled(context, CastManager.MX_PLUGIN_PACKAGE)) {
            Log.e(LOG_TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            final TextView textInstruction = dialog.findViewById(R.id.text_instruction);
            final TextView btnYes = dialog.findViewById(R.id.btn_ok);
            final TextView btnNo = dialog.findViewById(R.id.btn_cancel);
            textInstruction.setText(context.getResources().getString(R.string.external_plugin_warning));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    playCatchupInApp(connectionInfoModel, currentModel);
                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setPluginWarningShown(true);
                    dialog.dismiss();
                    openPluginSettings(connectionInfoModel);
                }

            });
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The dialog is created even when it is skipped; on later calls only playCatchupInApp
            // runs.
            if (!MyApplication.getInstance().getPrefManager().isPluginWarningShown()) dialog.show();//show alert
            else
                playCatchupInApp(connectionInfoModel, currentModel);

        } else {
            Log.e(LOG_TAG, "AlertUserToInstallMXplugin: else");
            playCatchupOnPackage(connectionInfoModel, currentModel, CastManager.MX_PLUGIN_PACKAGE);
        }
    }

    /**
     * Opens the settings screen on tag 12 with this connection, asking for the plugin entry.
     */
    public final void openPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", MenuLabels.REQUEST_SETTINGS);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }

    /**
     * Looks up the account info and the channel's EPG in the background, then turns the first
     * programme that has not yet ended into a timeshift URL and hands it to the given package.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupOnPackage(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel, final String package_name) {
        new BackgroundTask<Void, Void>() {

            XstreamUserInfoModel xstreamUserInfo;
            LiveChannel247WithEpgModel epgModel = null;
            String catchupUrl = null;

            @Override
            public Void doInBackground(Void... voids) {

                // A channel with its own address has no connection, and so no catch-up account:
                // nothing is looked up and nothing plays.
                if (connectionInfoModel == null) {
                    return null;
                }
                // With multi-profile on, the account info is stored under the parent profile id;
                // otherwise it is stored under the connection's own uid.
                if (PlaybackHelper.isMultiProfileEnabled(remoteConfig)) {
                    xstreamUserInfo = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfo = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfo));
                // A plain channel is wrapped and given its EPG from the database so that both
                // input types go through the same search.
                if (baseModel != null) {
                    if (!LiveTVActivity247.isEpgModel(baseModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id()));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Nothing plays without both the EPG wrapper and the account info, whose timezone
                // formats the start time.
                if (epgModel != null && xstreamUserInfo != null) {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 2");
                        boolean isFound = false;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel programme = epgModel.getEpg_list().get(i);
                            long now = System.currentTimeMillis();
                            if (programme.getEnd_time() > now) {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 4");
                                // isFound makes only the first programme still running or upcoming
                                // build a URL; later matches in the loop only log.
                                if (!isFound) {
                                    isFound = true;
                                    long startTimeMillis = programme.getStart_time();

                                    long endTimeMillis = programme.getEnd_time();
                                    // Minus one in either time marks it as unknown, and nothing
                                    // plays for that programme.
                                    if (startTimeMillis != -1 && endTimeMillis != -1) {

                                        // Calculate duration in minutes
                                        long durationMinutes = (endTimeMillis - startTimeMillis) / (60 * 1000);


                                        // The start time is written out by UtilMethods.formatTime
                                        // in the account's timezone, not the device's.
                                        String start_time = UtilMethods.formatTime(startTimeMillis, xstreamUserInfo.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(startTimeMillis));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(programme.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start_time));

                                        String selected_player = MyApplication.getInstance().getPrefManager().getDefaultPlayer();

                                        if (connectionInfoModel != null) {
                                            Log.e(LOG_TAG, "onPostExecute: 123" + selected_player);
                                            // Fields are joined without URL encoding. With domain
                                            // D, user U, password P, stream 42 and a 90-minute
                                            // programme, the result is
                                            // D/streaming/timeshift.php?username=U&password=P&stream=42&start=S&duration=90,
                                            // where S is the formatted start.
                                            catchupUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + start_time + "&duration=" + durationMinutes;

                                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(catchupUrl, package_name);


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
     * Works like playCatchupOnPackage to pick the programme and build the timeshift URL, but then
     * chooses the player from the saved default-player preference instead of a given package.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupInApp(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {

            XstreamUserInfoModel xstreamUserInfo;
            LiveChannel247WithEpgModel epgModel = null;
            String catchupUrl = null;

            @Override
            public Void doInBackground(Void... voids) {

                // A channel with its own address has no connection, and so no catch-up account:
                // nothing is looked up and nothing plays.
                if (connectionInfoModel == null) {
                    return null;
                }
                // Account info is looked up under the same multi-profile rule as in
                // playCatchupOnPackage.
                if (PlaybackHelper.isMultiProfileEnabled(remoteConfig)) {
                    xstreamUserInfo = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfo = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfo));
                if (baseModel != null) {
                    if (!LiveTVActivity247.isEpgModel(baseModel)) {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(LOG_TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpg_list(AppDatabase.getInstance(context).getEpgForChannel(liveTVModel.getEpg_channel_id()));
                    } else {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (epgModel != null && xstreamUserInfo != null) {
                    Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {
                        Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 2");
                        boolean isFound = false;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel programme = epgModel.getEpg_list().get(i);
                            long now = System.currentTimeMillis();
                            if (programme.getEnd_time() > now) {
                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia 4");
                                if (!isFound) {
                                    // Only the first programme that has not yet ended is played;
                                    // later iterations only log.
                                    isFound = true;
                                    long startTimeMillis = programme.getStart_time();

                                    long endTimeMillis = programme.getEnd_time();
                                    if (startTimeMillis != -1 && endTimeMillis != -1) {

                                        // Calculate duration in minutes
                                        long durationMinutes = (endTimeMillis - startTimeMillis) / (60 * 1000);


                                        String start_time = UtilMethods.formatTime(startTimeMillis, xstreamUserInfo.getTimezone());

                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(startTimeMillis));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(programme.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start_time));

                                        String selected_player = MyApplication.getInstance().getPrefManager().getDefaultPlayer();

                                        if (connectionInfoModel != null) {
                                            Log.e(LOG_TAG, "onPostExecute: 123" + selected_player);
                                            catchupUrl = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + start_time + "&duration=" + durationMinutes;

                                            // The none, default and internal labels open the
                                            // in-app VideoPlayerActivity; any other stored value
                                            // is treated as an external package name.
                                            if (selected_player.equals(MenuLabels.PLAYER_NONE) || selected_player.equals(MenuLabels.PLAYER_DEFAULT)|| selected_player.equals(MenuLabels.PLAYER_INTERNAL)) {
                                                // The player gets the channel name, the catch-up
                                                // URL, the chosen player label and the channel's
                                                // user agent.
                                                PlayerModel model = new PlayerModel();
                                                model.setMedia_name(liveTVModel.getName());
                                                model.setMedia_url(catchupUrl);
                                                model.setWhat(selected_player);
                                                model.setUser_agent(liveTVModel.getUser_agent());
                                                Intent in = new Intent(context, VideoPlayerActivity.class);
                                                in.putExtra("player_model", model);
                                                in.putExtra("whatfrom", "catchup");
                                                Bundle args = new Bundle();
                                                // The connection is sent as Gson JSON inside a
                                                // Bundle under connectionInfoModel1, so the player
                                                // screen has to parse it back with the same model
                                                // type.
                                                args.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                in.putExtra("bundledata", args);
                                                in.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(in);

                                            } else {
                                                Log.e(LOG_TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(catchupUrl, selected_player);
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
     * A null URL is only logged and nothing is launched.
     */
    public final void playOnExternalPlayer(String url, String package_name) {
        Log.e(LOG_TAG, "playOnExternalPlayer: package:" + package_name);
        if (url != null) {
            PlaybackHelper.playWithExternalPlayer(context, package_name, url);
        }
    }

    /**
     * If the recording package is installed, the share chooser opens first, and then, when a URL
     * exists, the recording dialog is shown. If the package is missing, the settings screen opens
     * to install it instead.
     */
    public final void startRecording(LiveChannelModel247 liveChannelModel247, String name, String url, ConnectionInfoModel connectionInfoModel) {
        if (PlaybackHelper.isAppInstalled(context, CastManager.RECORDING_PACKAGE)) {
            // The chooser is launched before the URL is checked, so it opens even when the toast
            // below reports a null URL.
            shareWithApps(context);
            if (url != null) {
                // A saved path containing emulated counts as device storage; any other path is
                // checked for write access first.
                boolean isExternal = !MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated");
                if (isExternal) {
                    boolean canwrite = canWriteExternalStorage(context);
                    if (!canwrite) {
                        // When the external location cannot be written, the saved path falls back
                        // to the primary external storage directory plus the default recording
                        // folder, and recording continues with that path.
                        MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
                        DialogUtils.showRecordingDialog(context, liveChannelModel247, name, url, connectionInfoModel);
                    } else {
                        DialogUtils.showRecordingDialog(context, liveChannelModel247, name, url, connectionInfoModel);
                    }
                } else {
                    DialogUtils.showRecordingDialog(context, liveChannelModel247, name, url, connectionInfoModel);
                }
            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_name", MenuLabels.REQUEST_SETTINGS);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            context.startActivity(intent);
        }
    }

    /**
     * The database write runs in the background, and the server post starts right away without
     * waiting for it.
     */
    @SuppressLint("StaticFieldLeak")
    public final void setAsDefaultChannel(final LiveChannelModel247 channelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(context).setDefaultChannel(channelModel.getConnection_id(), channelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
        sendDefaultPlayToServer(channelModel);
    }

    /**
     * Uses the same cloud URL setting as favourites but does not check the cloud favourite flag.
     * Only pendingChannel is set, because the default-play body always sends reqtype add.
     */
    public final void sendDefaultPlayToServer(LiveChannelModel247 channelModel) {
        pendingChannel = channelModel;
        if (remoteConfig != null) {
            String auth_url = remoteConfig.getCloud_recent_fav_url();
            if (auth_url != null &&!auth_url.equals("") && remoteConfig != null && connectionInfo != null)
            {
                Log.e(LOG_TAG, "sendtoserver:auth_url " + auth_url);
                Log.e(LOG_TAG, "sendtoserver:setasdefaultsendtoserverasync");
                new UrlRequestTask(context, UrlRequestTask.TYPE_POST, auth_url,null, defaultPlayCallback).execute();
            }
        }
    }

    /**
     * Because the popup field is static, this closes whichever popup was opened last, even one
     * opened by another adapter or by showIssuePopup.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public final void release() {
    }
}
