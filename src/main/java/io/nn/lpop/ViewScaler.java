/*
 * Sets a view's horizontal or vertical scale: 1 is normal size and 1.1 is ten percent larger.
 */
package io.nn.lpop;

import android.view.View;

/** Focus zoom of cards. */
public final class ViewScaler {
    private ViewScaler() {
    }

    public static void setScaleX(View v, float s) {
        v.setScaleX(s);
    }

    public static void setScaleY(View v, float s) {
        v.setScaleY(s);
    }
}
