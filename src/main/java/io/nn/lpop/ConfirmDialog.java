/*
 * Only a holder for DialogCallback: callers must implement onConfirm, while onCancel does nothing
 * unless overridden.
 */
package io.nn.lpop;

import android.app.Dialog;

/** Callback types of the app's dialogs. */
public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    public interface DialogCallback {
        void onConfirm(Dialog d);

        default void onCancel(Dialog d) {
        }
    }
}
