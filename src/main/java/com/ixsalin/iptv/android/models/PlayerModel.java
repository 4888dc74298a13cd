/*
 * Serializable so it can be passed as an intent extra; the caller fills it through setters, and
 * only the name and URL can be read back here.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** What the in-app player plays (intent extra "player_model"). */
public class PlayerModel implements Serializable {
    private String media_name;
    private String media_url;
    private String what;
    private String user_agent;

    public String getMedia_name() {
        return media_name;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public void setWhat(String what) {
        this.what = what;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }
}
