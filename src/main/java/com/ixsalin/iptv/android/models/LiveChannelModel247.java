package com.ixsalin.iptv.android.models;

/** A 24/7 channel. */
public class LiveChannelModel247 extends BaseChannelModel {
}
