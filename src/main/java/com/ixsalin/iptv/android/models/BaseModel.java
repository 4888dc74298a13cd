package com.ixsalin.iptv.android.models;

/** Common type of every item shown in the app's lists. */
public abstract class BaseModel {
}
