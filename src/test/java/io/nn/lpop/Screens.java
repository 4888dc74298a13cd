/*
 * Static helpers shared by the Robolectric tests: they seed rows straight into the app's SQLite
 * database, build models and remote config through Gson, and drive popup lists and report dialogs.
 * Further helpers stand up a MockWebServer to catch outgoing requests and drain work queued on
 * AsyncTask's serial executor and the main looper. Most UI helpers end with settle, so a test can
 * read views right after calling them. settle relies on the serial executor running tasks one by
 * one in order, so a finished marker task means everything queued before it has run.
 */
package io.nn.lpop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fantom.tvplay.media.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.RemoteConfigModel;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test helpers: seed the database, build models, and let background tasks and the main looper finish. */
public final class Screens {
    private Screens() {
    }

    /**
     * Even indexes are column names and each following item is its value, stored as its
     * String.valueOf text, so SQLite column affinity decides how numbers are kept; an odd argument
     * count throws on the last key, and the rowid from insert is returned, or -1 when SQLite
     * rejects the row.
     */
    public static long insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }

    /**
     * The pairs go into a map that Gson writes as JSON and parses back as the given type, so keys
     * must be the type's serialized field names and unknown keys are dropped; for example uid 1
     * becomes {"uid":1} before parsing.
     */
    public static <T> T model(Class<T> type, Object... pairs) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put((String) pairs[i], pairs[i + 1]);
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(fields), type);
    }

    /** Runs queued background tasks and the main looper until both are quiet. */
    public static void settle() {
        // Eight rounds let chains finish where a background result posted to the main looper
        // queues more background work; a chain deeper than eight rounds is left unfinished.
        for (int round = 0; round < 8; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // This marker counts down only after every task queued before it on the serial
            // executor; if ten seconds pass first, the round just moves on to idling the looper.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs everything due on the paused main looper, including results that background
            // tasks posted back.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Changes settings of the remote config, the way a new config would. */
    public static void configure(Object... pairs) {
        Gson gson = new Gson();
        // Starts from the current remote config as a JSON tree, so keys not named keep their
        // values; each pair overwrites or adds one top-level property, and the result is parsed
        // back and stored through the pref manager.
        JsonObject config = gson.toJsonTree(MyApplication.getRemoteConfig()).getAsJsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            config.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
        }
        MyApplication.getInstance().getPrefManager().setRemoteConfig(gson.fromJson(config, RemoteConfigModel.class));
    }

    /** The labels of a shown popup list, and a click on the one given. */
    public static List<String> popupLabels(PopupWindow popup) {
        // Lays the popup's list out first, since a RecyclerView has no children before a layout;
        // only rows fitting the 1200 by 2000 area are read, and each row view is taken to be a
        // TextView.
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_popup);
        layout(list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    public static void clickPopup(PopupWindow popup, String label) {
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_popup);
        // The label's index among the laid-out rows picks the child to click; a label not shown
        // gives index -1, getChildAt returns null, and the click throws.
        list.getChildAt(popupLabels(popup).indexOf(label)).performClick();
        settle();
    }

    /** A cloud that takes the favourite syncs, and the body of the next one that reaches it. */
    public static MockWebServer cloud() throws Exception {
        // Two ok responses are queued, one for each of the first two requests the server receives.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // Turns cloud sync on in the remote config and points its URL at this server's /sync path.
        Screens.configure("cloud_recent_fav", "true", "cloud_recent_fav_url", server.url("/sync").toString());
        return server;
    }

    public static String synced(MockWebServer server) throws InterruptedException {
        // Waits up to ten seconds for the next recorded request and returns its body as UTF-8
        // text; if none arrives the test fails with no sync sent.
        RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
        Assert.assertNotNull("no sync sent", sent);
        return sent.getBody().readUtf8();
    }

    /** Picks the issue in the shown report dialog and sends it; returns the form that reached {domain}/report.php. */
    public static String sendReport(MockWebServer server, String issue) throws InterruptedException {
        // Takes the latest dialog shown as the report dialog; the first child of its custom view
        // opens ClassicChannelAdapter's issue popup, where the issue label is clicked.
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) report.findViewById(android.R.id.custom)).getChildAt(0).performClick();
        clickPopup(ClassicChannelAdapter.popupWindow, issue);
        report.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Takes the next request the server received and checks it went to /report.php before
        // returning its form body.
        RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
        Assert.assertEquals("/report.php", sent.getPath());
        return sent.getBody().readUtf8();
    }

    /** Waits for work on other executors (such as Glide's) to reach the main looper. */
    public static boolean eventually(BooleanSupplier condition) {
        // Polls up to 100 times, 50 ms apart, about five seconds in all, idling the main looper
        // after each sleep so results other threads posted there get run; returns the condition's
        // final value rather than failing.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Holds the queued background tasks back for a second, as a busy device would. */
    public static void busy() {
        // Every background task queued after this one-second sleep waits behind it; settle's
        // marker waits too, well within its ten-second limit.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Collects what background threads throw from here on, where the app would crash. */
    public static List<Throwable> catchCrashes() {
        // A copy-on-write list, since the handler adds from whichever thread dies while the test
        // reads; the default handler stays replaced for the rest of the process.
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        return crashes;
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers a bare package with the shadow package manager so the app sees it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void layout(View view) {
        // Measures and lays out at a fixed 1200 by 2000 pixels whatever the screen qualifiers, so
        // every test's list helpers see the same area.
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 2000);
    }
}
