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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UrlRequestTask extends BackgroundTask<Object, Object> {
    public static final boolean DEBUG = false;
    public static final int TYPE_POST = 11111;
    public static final int TYPE_GET = 11011;
    public static final String TAG = "MyAsyncClassIS";
    public final Context context;
    public final int requestType;
    public final String requestUrl;
    public final View progressView;
    public final RequestCallback listener;

    public WeakReference<Context> contextRef;
    public hr5 requestBody;
    public HashMap<String, String> headers;
    public int resultCode;
    public int errorCode = 3;
    public String errorMessage = "N/A";

    public UrlRequestTask(Context mContext, int method, String url, View progressView, RequestCallback listener) {
        this.context = mContext;
        this.requestType = method;
        this.requestUrl = url;
        this.progressView = progressView;
        this.listener = listener;
        this.contextRef = new WeakReference<>(mContext);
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

        if (listener != null)
            requestBody = listener.getRequestBody();

        if (listener != null)
            headers = listener.getHeaders();

        er5.u1820u1834u182f mBuilder = new er5.u1820u1834u182f();
        mBuilder.ᠺᠺ᠕(requestUrl);
        if (requestType == TYPE_POST)
            mBuilder.ᠼᠼᠷ(requestBody);
        else
            mBuilder.ᠨᠧᠬ();

        if (headers != null) {
            for (String e : headers.keySet()) {
                String value = headers.get(e);
                if (value != null) {
                    mBuilder.ᠨᠺᠦ(e, value);
                }
            }
        }

        er5 requestXX = mBuilder.ᠳ᠑ᠦ();
        av5 responseXX = null;

        // Custom TLS spec first, followed by the two stock specs
        List<u182cu1824u1827> specs = new ArrayList<>();
        u182cu1824u1827 cs = new u182cu1824u1827.u1820u1834u182f(u182cu1824u1827.ᠾ᠕ᠵ)
                .ᠨᠺᠦ(true).ᠲᠲᠷ(xd7.TLS_1_2, xd7.TLS_1_1, xd7.TLS_1_0)
                .ᠨᠨ᠓(
                        u1829u1834u1838.ᠷᠴ᠒,
                        u1829u1834u1838.ᠳᠽᠥ,
                        u1829u1834u1838.ᠢᠭᠪ,
                        u1829u1834u1838.ᠭᠨᠰ,
                        u1829u1834u1838.ᠴᠪᠣ,
                        u1829u1834u1838.ᠨ᠐᠙
                ).ᠪ᠔ᠶ();
        specs.add(cs);
        specs.addAll(Arrays.asList(u182cu1824u1827.ᠾ᠕ᠵ, u182cu1824u1827.ᠵᠣᠷ));

        try {

            kg4 client = new kg4.u1820u1834u182f().ᠹ᠖ᠫ(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    }).ᠨᠺᠦ(specs)
                    .ᠵᠣᠷ(5, TimeUnit.SECONDS)
                    .ᠼ᠕ᠱ(3, TimeUnit.MINUTES)
                    .ᠿᠳᠻ(3, TimeUnit.MINUTES).ᠧᠢᠬ();
            responseXX = client.ᠠᠴᠯ(requestXX).execute();
            if (responseXX.ᠷᠾ᠙() != null && responseXX.ᠸᠤ᠒() != null) {
                int httpStatus = responseXX.ᠷᠾ᠙().ᠢᠤᠲ();
                UtilMethods.log("response_status", String.valueOf(httpStatus));
                if (httpStatus == 200 || httpStatus == 401) {
                    if (responseXX.ᠸᠤ᠒() != null) {
                        InputStream inputStream = responseXX.ᠸᠤ᠒().ᠠᠴᠯ();
                        if (listener != null) {
                            listener.onResponse(inputStream);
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
                return -1;
            } else {
                resultCode = 0;
                errorCode = 3;
                errorMessage = context.getString(R.string.str_error_unknown);
            }
        } catch (Exception e) {
            resultCode = 0;
            errorCode = 4;
            e.printStackTrace();
            UtilMethods.log("response_eeeee", String.valueOf(e));
            errorMessage = context.getString(R.string.str_error_internal_server_error);
        }
        Log.e(TAG, "doInBackground: _____________7");
        return -1;
    }
}
