/*
 * Implemented by whatever receives the loaded menu list together with the BrowserViewModel passed
 * alongside it.
 */
package io.nn.lpop;

import com.ixsalin.iptv.android.models.MenuModel;

import java.util.ArrayList;

/** Receives the menus the menu dialog loaded (empty when the database had none). */
public interface MenuCallback {
    void onAddMenu(ArrayList<MenuModel> menus, BrowserViewModel vm);
}
