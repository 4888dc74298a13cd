/*
 * Names the package of one external player app, as stored.
 */
package com.ixsalin.iptv.android.models;

/** A registered external player app. */
public class ExternalPlayerModel {
    private String player_package_name;

    public String getPlayer_package_name() {
        return player_package_name;
    }
}
