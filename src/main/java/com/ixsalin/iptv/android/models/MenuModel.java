package com.ixsalin.iptv.android.models;

/** A menu row of the dashboard. */
public class MenuModel extends BaseModel {
    private long uid;
    private String name;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
