package com.ixsalin.iptv.android.utils;

import android.util.Log;

public final class UtilMethods {
    private UtilMethods() {
    }

    public static void logDebug(String tag, String msg) {
        try {
            Log.d(tag, String.valueOf(msg));
        } catch (RuntimeException ignored) {
        }
    }
}
