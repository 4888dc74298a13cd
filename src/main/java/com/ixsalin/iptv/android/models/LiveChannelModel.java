package com.ixsalin.iptv.android.models;

/** A live channel. A stream id that contains "http" is itself the play address. */
public class LiveChannelModel extends BaseChannelModel {
}
