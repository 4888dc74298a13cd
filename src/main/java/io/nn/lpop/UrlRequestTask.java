/*
 * Runs one HTTP request through OkHttp and reports the outcome through a RequestCallback.
 * onPreExecute shows the progress view and calls onStart. doInBackground takes the body and
 * headers from the callback, executes the call, hands the response stream to onResponse, and
 * records resultCode, errorCode and errorMessage in fields. onPostExecute reads those fields to
 * hide the progress view and call onSuccess or onError. Its argument is never consulted, so the
 * shared fields are the only channel between the two steps.
 */
package io.nn.lpop;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.fantom.tvplay.media.R;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UrlRequestTask extends BackgroundTask<Object, Object> {
    public static final boolean DEBUG = false;
    /**
     * These are the values expected in requestType. Any value other than TYPE_POST is sent as GET,
     * and -1 makes doInBackground return before sending anything.
     */
    public static final int TYPE_POST = 11111;
    public static final int TYPE_GET = 11011;
    public static final String TAG = "MyAsyncClassIS";
    public final Context context;
    public final int requestType;
    public final String requestUrl;
    public final View progressView;
    public final RequestCallback listener;

    /**
     * This is held weakly alongside the strong context field. Once the reference has been cleared,
     * onPostExecute skips all UI and callback work.
     */
    public WeakReference<Context> contextRef;
    public RequestBody requestBody;
    public HashMap<String, String> headers;
    /**
     * doInBackground sets this to 1 when the listener received the body and to 0 on a failure
     * described by errorCode and errorMessage. It starts at 0, so after an early return
     * onPostExecute reports errorCode 3 with the message "N/A".
     */
    public int resultCode;
    public int errorCode = 3;
    public String errorMessage = "N/A";

    public UrlRequestTask(Context context, int method, String url, View progressView, RequestCallback listener) {
        this.context = context;
        this.requestType = method;
        this.requestUrl = url;
        this.progressView = progressView;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPostExecute(Object successful) {
        super.onPostExecute(successful);
        if (contextRef.get() != null) {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (resultCode == 1) {
                    listener.onSuccess();
                } else if (resultCode == 0) {
                    listener.onError(errorMessage, errorCode);
                } else {
                    // Any resultCode other than 1 or 0 swaps in the generic unknown-error message
                    // but keeps the current errorCode.
                    errorMessage = context.getString(R.string.str_error_unknown);
                    listener.onError(errorMessage, errorCode);
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onStart();
        }

    }

    @Override
    public Integer doInBackground(Object... params) {
        if (requestUrl == null || requestType == -1 || !requestUrl.contains("http")) {
            Log.e(TAG, "doInBackground: _____________7");
            return -1;
        }

        // The body and headers are read from the listener when the task runs, not when it is
        // constructed.
        if (listener != null)
            requestBody = listener.getRequest();

        if (listener != null)
            headers = listener.getHeaders();

        Request.Builder builder = new Request.Builder();
        builder.url(requestUrl);
        if (requestType == TYPE_POST)
            builder.post(requestBody);
        else
            builder.get();

        // Headers with a null value are skipped. addHeader appends, so repeated names would
        // produce several header lines.
        if (headers != null) {
            for (String e : headers.keySet()) {
                String value = headers.get(e);
                if (value != null) {
                    builder.addHeader(e, value);
                }
            }
        }

        Request request = builder.build();
        Response response = null;

        // Custom TLS spec first, followed by the two stock specs
        List<ConnectionSpec> specs = new ArrayList<>();
        ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .supportsTlsExtensions(true).tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA
                ).build();
        specs.add(cs);
        specs.addAll(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));

        try {

            // A fresh client is built for each task, with a 5-second connect timeout and 3-minute
            // read and write timeouts. Hostname checks are delegated to the platform's default
            // HttpsURLConnection verifier.
            OkHttpClient client = new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).connectionSpecs(specs)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES).build();
            response = client.newCall(request).execute();
            // Only a response that reached the network and has a body is inspected. A response
            // without networkResponse, such as one served purely from cache, ends with errorCode
            // 3.
            if (response.networkResponse() != null && response.body() != null) {
                int httpStatus = response.networkResponse().code();
                UtilMethods.logDebug("response_status", String.valueOf(httpStatus));
                // Both 200 and 401 hand the body to onResponse, so a 401 also ends in onSuccess,
                // and the listener receives only the stream, not the status. Any other status
                // gives errorCode 0.
                if (httpStatus == 200 || httpStatus == 401) {
                    if (response.body() != null) {
                        InputStream inputStream = response.body().byteStream();
                        if (listener != null) {
                            listener.onResponse(inputStream);
                            // resultCode becomes 1 only after onResponse returns normally. If
                            // onResponse throws, the catch below records errorCode 4 instead.
                            resultCode = 1;
                        } else {
                            resultCode = 0;
                            errorCode = 2;
                            errorMessage = context.getString(R.string.str_error_internal_server_error);
                        }
                    } else {
                        resultCode = 0;
                        errorCode = 5;
                        errorMessage = context.getString(R.string.str_error_unknown);
                    }
                } else {
                    resultCode = 0;
                    errorCode = 0;
                    errorMessage = context.getString(R.string.str_error_internal_server_error);
                }
                // Every exit from this method returns -1, whatever happened, so callers must read
                // the outcome from resultCode.
                return -1;
            } else {
                resultCode = 0;
                errorCode = 3;
                errorMessage = context.getString(R.string.str_error_unknown);
            }
        } catch (Exception e) {
            // Any exception from executing the call or from onResponse, such as a timeout, ends
            // with errorCode 4 and the server-error message.
            resultCode = 0;
            errorCode = 4;
            e.printStackTrace();
            UtilMethods.logDebug("response_eeeee", String.valueOf(e));
            errorMessage = context.getString(R.string.str_error_internal_server_error);
        } finally {
            // The listener has read the body by now; closing frees the connection.
            if (response != null) {
                response.close();
            }
        }
        Log.e(TAG, "doInBackground: _____________7");
        return -1;
    }
}
