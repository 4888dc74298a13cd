/*
 * Serializable so a reminder can travel in intent extras; it records the channel, and the title
 * and time span of the programme it reminds about.
 */
package com.ixsalin.iptv.android.models;

import java.io.Serializable;

/** A programme reminder of a live channel; its uid is the alarm's request code. */
public class LiveChannelModelforsc implements Serializable {
    private long uid;
    private String stream_id;
    private String channel_name;
    private String programme_title;
    private long start_time;
    private long end_time;

    public long getUid() {
        return uid;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getProgramme_title() {
        return programme_title;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
