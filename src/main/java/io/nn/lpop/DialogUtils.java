/*
 * Builds the app's modal dialogs and reports the user's choice through
 * ConfirmDialog.DialogCallback. Plain confirmation passes the callback to the builder's own button
 * handlers, which close the dialog themselves. The PIN dialog replaces the OK handler after show,
 * so a wrong entry leaves the dialog open. Recording setup collects an editable name, then sends
 * the stream address, that name and the saved recording path to the package in
 * CastManager.RECORDING_PACKAGE.
 */
package io.nn.lpop;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.utils.UtilMethods;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** A yes/no dialog; yes calls onConfirm. With no title it asks the plain question. */
    public static void showConfirm(Context context, String title, ConfirmDialog.DialogCallback callback) {
        // One-element array, so the button lambdas can reach the dialog that this same expression
        // creates. A button can only be pressed after show returns and fills the slot.
        AlertDialog[] dialog = new AlertDialog[1];
        // TextUtils.isEmpty covers both null and an empty title, so either one falls back to the
        // confirm_delete string. Builder buttons close the dialog themselves once the callback has
        // run.
        dialog[0] = new AlertDialog.Builder(context).setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.confirm_delete) : title)
                .setPositiveButton(android.R.string.ok, (d, which) -> callback.onConfirm(dialog[0]))
                .setNegativeButton(android.R.string.cancel, (d, which) -> callback.onCancel(dialog[0]))
                .show();
    }

    /** The parental PIN dialog: onConfirm only for the saved PIN; a wrong PIN says so and keeps the dialog. With no PIN saved it confirms at once. */
    public static void showConfirmDialog(Context context, ConfirmDialog.DialogCallback callback) {
        // With no PIN saved, the callback fires at once with a null dialog, so onConfirm
        // implementations must accept null.
        if (!UtilMethods.isParentalPinSet(null)) {
            callback.onConfirm(null);
            return;
        }
        EditText pin = new EditText(context);
        // Numeric keypad with masked digits.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The null listeners only create the buttons. Their handlers are replaced below, after
        // show, because getButton returns null until the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.parental_pin).setView(pin)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // A listener set directly on the button bypasses the automatic dismiss, so a wrong PIN
        // keeps the dialog open. The entry must equal the stored PIN character for character, so
        // leading zeros and spaces count.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (pin.getText().toString().equals(MyApplication.getInstance().getPrefManager().getParentalPin())) {
                // Dismissed before onConfirm runs, so the callback never finds this dialog still
                // showing.
                dialog.dismiss();
                callback.onConfirm(dialog);
            } else {
                pin.setError(context.getString(R.string.wrong_pin));
            }
        });
        // Only this button reports onCancel. No cancel listener is set, so closing with the back
        // key runs neither callback.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel(dialog);
        });
    }

    /**
     * Both public overloads take a channel and a connection but pass on only the name and the
     * address.
     */
    public static void showRecordingDialog(Context context, LiveChannelModel247 channel, String name, String url, ConnectionInfoModel connection) {
        showRecordingDialog(context, name, url);
    }

    public static void showRecordingDialog(Context context, LiveChannelModel channel, String name, String url, ConnectionInfoModel connection) {
        showRecordingDialog(context, name, url);
    }

    /** Record setup: starting it hands the address and the name to the recording plugin. */
    private static void showRecordingDialog(Context context, String name, String url) {
        // Prefilled with the given name. The text is read when the start button is pressed, so the
        // user's edit becomes the recording name.
        EditText title = new EditText(context);
        title.setText(name);
        new AlertDialog.Builder(context).setTitle(R.string.dialog_start_recording).setView(title)
                .setPositiveButton(R.string.dialog_start_recording, (d, which) -> {
                    // Sent only to the recording package, which receives the url, name and path
                    // extras set below.
                    Intent intent = new Intent(Intent.ACTION_SEND).setPackage(CastManager.RECORDING_PACKAGE).setType("video/*");
                    intent.putExtra("url", url);
                    intent.putExtra("name", title.getText().toString());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no activity in that package accepts this send, an unknown-error
                        // toast is shown instead.
                        Toast.makeText(context, R.string.str_error_unknown, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
