/*
 * Holds the account's timezone id as read; there is no default, so it is null when absent.
 */
package com.ixsalin.iptv.android.models;

/** The account info of a connection. */
public class XstreamUserInfoModel {
    private String timezone;

    public String getTimezone() {
        return timezone;
    }
}
