/*
 * Turns connection details and media items into stream addresses and starts playback. address
 * picks an Xtream-style address by item type, using buildStreamUrl for channels, and title picks
 * the matching display name; play and playWithCast both start from these two. play sends movies
 * and episodes either to VideoPlayerActivity, with the connection serialized, or to an external
 * package through playWithExternalPlayer. Cast playback also accepts channels. The remaining
 * helpers read screen configuration, remote config and installed packages.
 */
package io.nn.lpop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.VodModel;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Stream addresses and the ways of playing them. */
public final class PlaybackHelper {
    private PlaybackHelper() {
    }

    /** A new time-of-day formatter for EPG times; the caller sets its zone. */
    public static SimpleDateFormat getDateFormat(Context context) {
        // A new instance per call, since one SimpleDateFormat must not be shared between threads.
        // A 24-hour device gets times like 21:05 and others get 09:05 PM, with the marker in the
        // default locale. The zone stays the JVM default until the caller sets one.
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a", Locale.getDefault());
    }

    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout. LARGE and XLARGE count as a tablet; SMALL,
        // NORMAL and UNDEFINED do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isVerticalMode(Context context) {
        // Only portrait counts; landscape and undefined orientation give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isMultiProfileEnabled(RemoteConfigModel config) {
        // A missing config means single profile.
        return config != null && config.isMulti_profile();
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // Throws NameNotFoundException when the package is not installed, which becomes false.
            // Flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String xtreamUrl(ConnectionInfoModel connection, String path, String id, String ext) {
        // Joins the parts with slashes and appends the extension. For example, domain D, path
        // movie, user u, password p, id 30 and ext mp4 give D/movie/u/p/30.mp4.
        return connection.getDomain_url() + "/" + path + "/" + connection.getUsername() + "/" + connection.getPassword() + "/" + id + "." + ext;
    }

    /** The channel's own link for ext when it has one, the stream id when it is an address, else the Xtream live address. */
    public static String buildStreamUrl(Context context, ConnectionInfoModel connection, String kind, String streamId, String ext, String linkTS, String linkM3u8) {
        // Only ts and m3u8 have a channel-supplied link. Any other ext leaves ownLink null and
        // falls through to the next rule.
        String ownLink = "ts".equals(ext) ? linkTS : "m3u8".equals(ext) ? linkM3u8 : null;
        // An empty link counts as no link.
        if (ownLink != null && !ownLink.isEmpty()) {
            return ownLink;
        }
        // An id containing http anywhere is taken as a complete address and returned unchanged.
        // streamId must not be null.
        if (streamId.contains("http")) {
            return streamId;
        }
        // Otherwise the live address is built. For example, id 10 with ext m3u8 gives
        // D/live/u/p/10.m3u8.
        return xtreamUrl(connection, "live", streamId, ext);
    }

    /**
     * Type tests run in this order and the first match wins. Movies use path movie, episodes use
     * series with their episode id, and channels always ask buildStreamUrl for m3u8. Any other
     * item gives null, which every caller treats as nothing to play.
     */
    private static String address(Context context, ConnectionInfoModel connection, BaseModel item) {
        if (item instanceof VodModel) {
            VodModel vod = (VodModel) item;
            return xtreamUrl(connection, "movie", vod.getStream_id(), vod.getContainer_extension());
        }
        if (item instanceof SeriesInfoModel.Episodes) {
            SeriesInfoModel.Episodes episode = (SeriesInfoModel.Episodes) item;
            return xtreamUrl(connection, "series", episode.getId(), episode.getContainer_extension());
        }
        if (item instanceof BaseChannelModel) {
            BaseChannelModel channel = (BaseChannelModel) item;
            return buildStreamUrl(context, connection, "live", channel.getStream_id(), "m3u8", channel.getLinkTS(), channel.getLinkM3u8());
        }
        return null;
    }

    /**
     * Uses the same type order as address, so the name always belongs to the item whose address
     * was built. Other types give null.
     */
    private static String title(BaseModel item) {
        if (item instanceof VodModel) {
            return ((VodModel) item).getName();
        }
        if (item instanceof SeriesInfoModel.Episodes) {
            return ((SeriesInfoModel.Episodes) item).getTitle();
        }
        return item instanceof BaseChannelModel ? ((BaseChannelModel) item).getName() : null;
    }

    /** Plays a movie or an episode: in the app for "" or a player label, else in the named external player. */
    public static void play(Context context, ConnectionInfoModel connection, BaseModel item, String player, Bundle extras, boolean flag) {
        String url = address(context, connection, item);
        // Channels and unknown items return with no effect. Past this point the item is a VodModel
        // or an episode, so the casts below cannot fail.
        if (url == null || item instanceof BaseChannelModel) {
            return;
        }
        // Null, empty and the three MenuLabels player values keep playback in the app. Any other
        // string is taken as the package name of an external player.
        if (player == null || player.isEmpty() || player.equals(MenuLabels.PLAYER_NONE)
                || player.equals(MenuLabels.PLAYER_DEFAULT) || player.equals(MenuLabels.PLAYER_INTERNAL)) {
            PlayerModel model = new PlayerModel();
            model.setMedia_name(title(item));
            model.setMedia_url(url);
            // setWhat receives the player choice unchanged, null included.
            model.setWhat(player);
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("player_model", model);
            // Everything that is not a movie is reported as series.
            intent.putExtra("whatfrom", item instanceof VodModel ? "movie" : "series");
            Bundle args = new Bundle();
            // The connection travels as Gson JSON inside a nested bundle under bundledata, not as
            // a Serializable extra.
            args.putString("connectionInfoModel1", new Gson().toJson(connection));
            intent.putExtra("bundledata", args);
            // Movies send their stream id and episodes send their episode id.
            intent.putExtra("Stream_ids", item instanceof VodModel ? ((VodModel) item).getStream_id() : ((SeriesInfoModel.Episodes) item).getId());
            context.startActivity(intent);
        } else {
            playWithExternalPlayer(context, player, url);
        }
    }

    public static void playWithExternalPlayer(Context context, String pkg, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setDataAndType sets both values at once; calling setData and then setType would clear
        // the data again.
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Restricted to this one package. If the package is missing or cannot open the address,
        // the exception is swallowed and nothing happens.
        intent.setPackage(pkg);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Loads the item's stream on the current cast session, when there is one. */
    public static void playWithCast(Context context, ConnectionInfoModel connection, BaseModel item) {
        // Unlike play, this also accepts channels. Nothing loads when CastManager.instance is null
        // or the item has no address.
        String url = address(context, connection, item);
        if (CastManager.instance != null && url != null) {
            CastManager.instance.load(title(item), url);
        }
    }
}
