/*
 * Wraps one private SharedPreferences file, "app_prefs", behind typed getters and setters, each
 * with its own default for a missing key. Writes use apply, so the in-memory value changes at once
 * and the disk write follows asynchronously. getRemoteConfig prefers a saved JSON copy over the
 * settings bundled in assets, and setRemoteConfig writes that copy.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.fantom.tvplay.media.R;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import io.nn.lpop.MenuLabels;

/** The app's settings, kept in SharedPreferences. */
public class PrefManager {
    private static final String REMOTE_CONFIG = "remote_config";
    private final Context context;
    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        // Keeps the application context so a long-held PrefManager does not pin an Activity; it
        // serves assets and string resources.
        this.context = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    private String get(String key, String def) {
        return prefs.getString(key, def);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getVodPlayerPackage() {
        return get("vod_player", MenuLabels.PLAYER_DEFAULT);
    }

    public String getSeriesPlayerPackage() {
        return get("series_player", MenuLabels.PLAYER_DEFAULT);
    }

    /** 1 = number, 2 = newest first, 3 = A-Z, 4 = Z-A. */
    public int getVodSortMode() {
        return prefs.getInt("vod_sort", 2);
    }

    public int getSeriesSortMode() {
        return prefs.getInt("series_sort", 2);
    }

    public Set<String> getRecordingNames() {
        // Per the SharedPreferences contract, callers must not modify the returned set; they
        // should edit a copy instead.
        return prefs.getStringSet("recording_names", new HashSet<>());
    }

    public String getRecordingPath() {
        // The default is rebuilt on every call from the external storage root plus a resource
        // path; a saved path overrides it.
        return get("recording_path", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
    }

    public void setRecordingPath(String path) {
        put("recording_path", path);
    }

    /** The SAF tree of the chosen external folder, or null. */
    public String getExternalUrl() {
        return get("external_url", null);
    }

    public String getDefaultExternalPlayer() {
        return get("default_external_player", "");
    }

    public String getDefaultPlayer() {
        return get("default_player", MenuLabels.PLAYER_DEFAULT);
    }

    public boolean isPluginWarningShown() {
        return prefs.getBoolean("plugin_warning_shown", false);
    }

    public void setPluginWarningShown(boolean shown) {
        prefs.edit().putBoolean("plugin_warning_shown", shown).apply();
    }

    public String getTimeZoneId() {
        // With nothing saved, the device zone id is read at call time, so the result follows later
        // zone changes.
        return get("time_zone", TimeZone.getDefault().getID());
    }

    /** The parental PIN; one PIN guards every connection. */
    public String getParentalPin() {
        return get("parental_pin", null);
    }

    /** The settings saved by setRemoteConfig, else the default shipped in assets. */
    public RemoteConfigModel getRemoteConfig() {
        // A saved copy always wins over the asset, even if it lacks fields the asset has; Gson
        // leaves those null or false.
        String json = get(REMOTE_CONFIG, null);
        if (json != null) {
            // Malformed saved JSON throws Gson's JsonSyntaxException here; only IOException is
            // caught below.
            return new Gson().fromJson(json, RemoteConfigModel.class);
        }
        // The asset is re-read and re-parsed on every call, with no cache; try-with-resources
        // closes the reader.
        try (Reader reader = new InputStreamReader(context.getAssets().open("remote_config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, RemoteConfigModel.class);
        } catch (IOException e) {
            // An unreadable asset yields an empty model, so callers see null strings and false
            // flags rather than an exception.
            return new RemoteConfigModel();
        }
    }

    public void setRemoteConfig(RemoteConfigModel config) {
        put(REMOTE_CONFIG, new Gson().toJson(config));
    }
}
