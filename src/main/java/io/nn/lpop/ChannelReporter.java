/*
 * Lets the user pick an issue for a live or 24/7 channel and posts it to the server. Both report
 * overloads lead to show, which builds a dialog around a focusable TextView that holds the chosen
 * issue text. Send only warns until that text differs from SELECT_ISSUE; then the dialog closes
 * and a multipart POST carries the login, the channel and the issue. Success and failure both end
 * in a toast.
 */
package io.nn.lpop;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.activities.ChannelListActivity;
import com.ixsalin.iptv.android.models.BaseChannelModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Reports a channel issue to the connection's server. */
public class ChannelReporter {
    public static final String SELECT_ISSUE = "-- Select Issue --";
    /**
     * A fixed-size list from Arrays.asList, so add and remove throw; the sentinel is its first
     * entry, and picking it counts as no choice.
     */
    public static final List<String> ISSUES = Arrays.asList(SELECT_ISSUE, "Wrong program is playing",
            "Channel takes a very long time to load", "Channel is not loading", "Channel is buffering and/or freezing",
            "Audio sync is off", "Channel is skipping");

    public void report(LiveChannelModel247 channel, ConnectionInfoModel connection, Context context) {
        show(channel, connection, context);
    }

    public void report(LiveChannelModel channel, ConnectionInfoModel connection, Context context) {
        show(channel, connection, context);
    }

    /** A channel handed on with no connection (its stream id is its own address) is reported with the hosting screen's login. */
    private void show(BaseChannelModel channel, ConnectionInfoModel handed, Context context) {
        // Without a handed connection, the context must be a ChannelListActivity, or the cast
        // throws ClassCastException.
        ConnectionInfoModel connection = handed != null ? handed : ((ChannelListActivity) context).connectionInfo;
        TextView issue = new TextView(context);
        issue.setText(SELECT_ISSUE);
        issue.setFocusable(true);
        issue.setPadding(32, 32, 32, 32);
        // The popup receives the TextView itself; Send reads whatever text it holds at that
        // moment.
        issue.setOnClickListener(v -> ClassicChannelAdapter.showIssuePopup(issue, ISSUES, context));
        // A null listener still gives the buttons the default dismiss behaviour; the Send listener
        // is replaced next.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(channel.getName()).setView(issue)
                .setPositiveButton(R.string.send_report, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Set after show because getButton returns null before it; replacing the listener keeps
        // the dialog open when no issue is chosen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String chosen = issue.getText().toString();
            if (chosen.equals(SELECT_ISSUE)) {
                Toast.makeText(context, R.string.select_issue_first, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // The address is domain_url plus "/report.php"; no extra headers are supplied.
            new UrlRequestTask(context, UrlRequestTask.TYPE_POST, connection.getDomain_url() + "/report.php", null, new RequestCallback() {
                public void onStart() {
                }

                public void onSuccess() {
                    Toast.makeText(context, R.string.report_sent, Toast.LENGTH_SHORT).show();
                }

                public void onError(String message, int code) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                public void onResponse(InputStream inputStream) {
                }

                public void onResult(String result) {
                }

                public HashMap<String, String> getHeaders() {
                    return null;
                }

                // Five form fields; the issue is sent as the exact text shown, not as an index
                // into ISSUES.
                public RequestBody getRequest() {
                    return new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", connection.getUsername())
                            .addFormDataPart("password", connection.getPassword())
                            .addFormDataPart("stream_id", channel.getStream_id())
                            .addFormDataPart("channel_name", channel.getName())
                            .addFormDataPart("issue", chosen)
                            .build();
                }
            }).execute();
        });
    }
}
