/*
 * Holds the fields common to LiveChannelModel and LiveChannelModel247, so code such as
 * ChannelReporter and CategoryItemAdapter can handle both through one type. Every field is
 * read-only here except the favourite and archive flags, whose setters let a list flip them in
 * place.
 */
package com.ixsalin.iptv.android.models;

/** The columns a live and a 24/7 channel share. */
public abstract class BaseChannelModel extends BaseModel {
    private long connection_id;
    private long num;
    private String stream_id;
    private String name;
    private String stream_icon;
    private String stream_type;
    private String epg_channel_id;
    /**
     * linkTS and linkM3u8 are separate play addresses for the same channel; either may be null,
     * since no code here sets them.
     */
    private String linkTS;
    private String linkM3u8;
    private String user_agent;
    private boolean favourite;
    private boolean channelarchive;
    private boolean parental_control;

    public long getConnection_id() {
        return connection_id;
    }

    public long getNum() {
        return num;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getStream_type() {
        return stream_type;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getLinkTS() {
        return linkTS;
    }

    public String getLinkM3u8() {
        return linkM3u8;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isChannelarchive() {
        return channelarchive;
    }

    public void setChannelarchive(boolean channelarchive) {
        this.channelarchive = channelarchive;
    }

    public boolean isParental_control() {
        return parental_control;
    }
}
