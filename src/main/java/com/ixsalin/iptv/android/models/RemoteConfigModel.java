/*
 * Plain settings holder that PrefManager.getRemoteConfig fills from JSON; nothing here changes it
 * after that. Several flags and modes are text: UtilMethods treats channel_reporting as on only
 * for "true", and LoginPortalFragment treats app_mode "Portal" as portal login, both ignoring
 * case. When the asset can't be read, PrefManager returns an instance whose strings are all null
 * and whose booleans are false.
 */
package com.ixsalin.iptv.android.models;

/** The app's settings; the default ships in assets/remote_config.json. */
public class RemoteConfigModel {
    private String about_name;
    private String cloud_recent_fav;
    private String cloud_recent_fav_url;
    private String recording;
    private String theme_default_layout;
    private String channel_reporting;
    private String app_mode;
    private boolean cloudTimeShift;
    private boolean cloudcatchup;
    private boolean default_play;
    private boolean multi_profile;

    public String getAbout_name() {
        return about_name;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getCloud_recent_fav_url() {
        return cloud_recent_fav_url;
    }

    public String getRecording() {
        return recording;
    }

    public String getTheme_default_layout() {
        return theme_default_layout;
    }

    public String getChannel_reporting() {
        return channel_reporting;
    }

    public String getApp_mode() {
        return app_mode;
    }

    public boolean isCloudTimeShift() {
        return cloudTimeShift;
    }

    public boolean isCloudcatchup() {
        return cloudcatchup;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public boolean isMulti_profile() {
        return multi_profile;
    }
}
