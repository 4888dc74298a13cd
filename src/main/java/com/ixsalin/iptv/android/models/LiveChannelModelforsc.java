package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A programme reminder; its uid is the alarm's request code. */
public class LiveChannelModelforsc implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }
}
