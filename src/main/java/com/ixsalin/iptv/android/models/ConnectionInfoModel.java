/*
 * Carries one saved login through the app, and is Serializable so it can travel in intent extras,
 * as MyIntentService does with "connectionInfoModel". Two getters turn null into an empty string
 * so callers can compare without a null check; the other strings may still be null.
 * ChannelReporter appends "/report.php" to domain_url and posts the username and password there,
 * so a trailing slash on domain_url gives a doubled slash.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A saved playlist login. */
public class ConnectionInfoModel implements Serializable {
    private long uid;
    private long parent_profile_id;
    private String friendly_name;
    private String domain_url;
    private String username;
    private String password;
    private String type;
    private String xstreamDNSTitle;
    private long expire_date;
    private boolean macKey;
    private boolean deviceActiveCode;
    private boolean is_default_login_profile;

    public long getUid() {
        return uid;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /** "portal", "onestream", "playlist", ...; never null. */
    public String getType() {
        return type == null ? "" : type;
    }

    /** Never null. */
    public String getXstreamDNSTitle() {
        return xstreamDNSTitle == null ? "" : xstreamDNSTitle;
    }

    /** Epoch seconds; -1 or 0 is unlimited. */
    public long getExpire_date() {
        return expire_date;
    }

    public boolean isMacKey() {
        return macKey;
    }

    public boolean hasDeviceActiveCode() {
        return deviceActiveCode;
    }

    public boolean isIs_default_login_profile() {
        return is_default_login_profile;
    }
}
