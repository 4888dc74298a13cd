/*
 * Describes one dashboard menu row; only visibility can change after construction, and
 * BrowserViewModel loads lists of these.
 */
package com.ixsalin.iptv.android.models;

/** A menu row of the dashboard: the screen it opens, the category it stands for, and whether it shows. */
public class MenuModel extends BaseModel {
    private long uid;
    private String name;
    private String screen;
    private long category_id;
    private boolean visible;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getScreen() {
        return screen;
    }

    public long getCategory_id() {
        return category_id;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Changes only this object; nothing here writes the flag back to the database.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
