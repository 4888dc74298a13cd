/*
 * Runs UrlRequestTask against a local MockWebServer under Robolectric and checks the callbacks it
 * makes, the HTTP method, headers and body it sends, and how it shows and hides a progress view.
 * Every callback appends a string to the shared events list, so each assertion compares a whole
 * ordered sequence. A task is executed, its background result is awaited, and then the main looper
 * is drained. Main-thread callbacks only land after that drain, so assertions must come after it.
 */
package io.nn.lpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.fantom.tvplay.media.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UrlRequestTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the recorder callbacks and cleared between the sub-cases of a test, so each list
     * assertion sees only the calls of one task.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A new server is started before each test and shut down after it, so queued responses and
     * request counts never carry over between tests.
     */
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a callback that only records what happens to it. The body and headers it hands back
     * are what the task sends, and the GET cases pass null for both.
     */
    private RequestCallback recorder(RequestBody body, HashMap<String, String> headers) {
        return new RequestCallback() {
            public void onStart() { events.add("start"); }
            public void onSuccess() { events.add("success"); }
            public void onError(String message, int code) { events.add("error " + code + " " + message); }
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so the event
            // holds the full response body, for example "response got".
            public void onResponse(InputStream in) { events.add("response " + new Scanner(in).useDelimiter("\\A").next()); }
            public void onResult(String result) { events.add("result"); }
            public HashMap<String, String> getHeaders() { return headers; }
            public RequestBody getRequest() { return body; }
        };
    }

    /**
     * Runs a task to completion when the progress view is not under test.
     */
    private void run(UrlRequestTask task) throws Exception {
        task.execute();
        // Blocks for up to 10 seconds until the background work returns, and fails the test with a
        // TimeoutException if it takes longer.
        task.get(10, TimeUnit.SECONDS);
        // Runs the work the task queued on the main looper; without this the success or error
        // events would not be in the list yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getAndFormPostReachTheServerAndTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        View progress = new View(context);
        progress.setVisibility(View.GONE);

        UrlRequestTask get = new UrlRequestTask(context, UrlRequestTask.TYPE_GET, server.url("/list").toString(), progress, recorder(null, null));
        // Run by hand instead of through run() so that the view can be checked while the request
        // is still outstanding.
        get.execute();
        // The view is made visible as soon as execute is called, before any response arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        get.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        // onResult is never expected here, so a plain request yields exactly start, the body, then
        // success.
        assertEquals(List.of("start", "response got", "success"), events);
        // takeRequest hands back requests in the order the server received them, waiting up to 10
        // seconds for each.
        assertEquals("GET", server.takeRequest(10, TimeUnit.SECONDS).getMethod());

        events.clear();
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("stream_id", "42").addFormDataPart("name", "News").build();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Token", "abc");
        // A null progress view must be accepted; the form body and the X-Token header come from
        // the recorder.
        run(new UrlRequestTask(context, UrlRequestTask.TYPE_POST, server.url("/fav").toString(), null, recorder(form, headers)));
        assertEquals(List.of("start", "response posted", "success"), events);
        RecordedRequest post = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        assertEquals("abc", post.getHeader("X-Token"));
        String sent = post.getBody().readUtf8();
        // A multipart form carries each part name as name="..." and its value in the raw body, and
        // that body is the failure message if the check fails.
        assertTrue(sent, sent.contains("name=\"stream_id\"") && sent.contains("42") && sent.contains("News"));
    }

    @Test
    public void serverErrorAndBadUrlDoNotSucceed() throws Exception {
        // A 500 reply gives only start and an error carrying code 0 and the app's localized
        // internal-server-error text, with no response or success event.
        server.enqueue(new MockResponse().setResponseCode(500));
        run(new UrlRequestTask(context, UrlRequestTask.TYPE_GET, server.url("/x").toString(), null, recorder(null, null)));
        assertEquals(List.of("start", "error 0 " + context.getString(R.string.str_error_internal_server_error)), events);

        events.clear();
        // The address has no scheme, so it cannot be turned into a request.
        UrlRequestTask bad = new UrlRequestTask(context, UrlRequestTask.TYPE_GET, "ftp-less address", null, recorder(null, null));
        // doInBackground is called directly on the test thread; it returns -1 and makes no
        // callback at all, not even onStart.
        assertEquals(Integer.valueOf(-1), bad.doInBackground());
        assertTrue(events.isEmpty());
        // Only the earlier 500 request reached the server, so the bad address never produced a
        // connection.
        assertEquals(1, server.getRequestCount());
    }
}
