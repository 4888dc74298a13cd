/*
 * Checks runtime permissions against one activity, which the checker holds for its whole life.
 */
package io.nn.lpop;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    private final Activity activity;

    private PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public static PermissionChecker forActivity(Activity activity) {
        return new PermissionChecker(activity);
    }

    public boolean hasPermission(String permission) {
        // Only PERMISSION_GRANTED gives true and anything else gives false. The check never
        // prompts the user.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
