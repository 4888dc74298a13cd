/*
 * Stateless static helpers for logging, pixel and screen sizes, date text and two settings checks.
 * Each call makes a fresh SimpleDateFormat, so no formatter is shared across threads.
 */
package com.ixsalin.iptv.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class UtilMethods {
    private static final String ADDED_DATE_PATTERN = "dd-MMM-yyyy HH:mm:ss";

    private UtilMethods() {
    }

    public static void logDebug(String tag, String msg) {
        try {
            // A null message logs as "null"; any RuntimeException from Log is swallowed, so
            // logging never breaks the caller.
            Log.d(tag, String.valueOf(msg));
        } catch (RuntimeException ignored) {
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density; for example, 10 dp at density 1.5 gives
        // Math.round(15.0) = 15 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to the system resources instead of throwing.
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics().widthPixels;
    }

    /** The raw added/last-modified value (epoch seconds or a date) as "dd-MMM-yyyy HH:mm:ss"; never null. */
    public static String normalizeDate(String raw) {
        SimpleDateFormat format = new SimpleDateFormat(ADDED_DATE_PATTERN, Locale.getDefault());
        // Only plain digit runs count as epoch seconds: "1234" becomes 1234000 ms in the device
        // zone; a sign or a point sends it to the parse branch.
        if (raw != null && raw.trim().matches("\\d+")) {
            return format.format(Long.parseLong(raw.trim()) * 1000L);
        }
        try {
            if (raw != null) {
                // parse only checks the text, leniently and from its start; on success the raw
                // string is returned unchanged, not reformatted.
                format.parse(raw);
                return raw;
            }
        } catch (ParseException ignored) {
        }
        // Null or unparseable input gives the epoch instant in the device zone, so the result is
        // never null.
        return format.format(0L);
    }

    /** The programme start in the account's zone, as the timeshift server's start parameter. */
    public static String formatTime(long millis, String tz) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        // An unknown zone id makes TimeZone.getTimeZone return GMT, not the device zone.
        format.setTimeZone(tz == null ? TimeZone.getDefault() : TimeZone.getTimeZone(tz));
        return format.format(millis);
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(millis);
    }

    public static boolean isChannelReportingEnabled(RemoteConfigModel cfg) {
        // Null cfg or a null field gives false; only "true", in any case, enables reporting.
        return cfg != null && "true".equalsIgnoreCase(cfg.getChannel_reporting());
    }

    public static boolean isParentalPinSet(String connectionId) {
        String pin = MyApplication.getInstance().getPrefManager().getParentalPin();
        return pin != null && !pin.isEmpty();
    }
}
