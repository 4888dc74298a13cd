/*
 * Holds one int view type, fixed at construction and read back unchanged by getViewType.
 */
package com.ixsalin.iptv.android.models;

/** A section of the reminders list: 99 current, 100 today, 101 tomorrow, 102 future, 103 ended. */
public class BaseFakeModel {
    private final int viewType;

    public BaseFakeModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
