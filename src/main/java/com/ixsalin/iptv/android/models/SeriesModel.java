/*
 * A BaseMediaModel that adds the series id and a raw last-modified value for
 * UtilMethods.normalizeDate.
 */
package com.ixsalin.iptv.android.models;

/** A series. */
public class SeriesModel extends BaseMediaModel {
    private String series_id;
    private String last_modified;

    public String getSeries_id() {
        return series_id;
    }

    public String getLast_modified() {
        return last_modified;
    }
}
