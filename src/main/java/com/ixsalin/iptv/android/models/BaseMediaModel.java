/*
 * Holds the fields a VodModel and a SeriesModel have in common, so lists and adapters can treat
 * both as one type. Only the favourite flag can change after construction; VodModel's
 * DIFF_CALLBACK compares these fields when deciding whether a row's content changed.
 */
package com.ixsalin.iptv.android.models;

/** The columns a movie and a series share. */
public abstract class BaseMediaModel extends BaseModel {
    private long connection_id;
    private long num;
    private String name;
    private String category_name;
    private String stream_icon;
    private boolean favourite;
    private boolean parental_control;

    public long getConnection_id() {
        return connection_id;
    }

    public long getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isParental_control() {
        return parental_control;
    }
}
