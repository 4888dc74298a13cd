/*
 * Implemented by a request's caller: it supplies headers and the OkHttp body, and receives start,
 * success, errors with a code, the raw stream and a string result.
 */
package io.nn.lpop;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

public interface RequestCallback {
    void onStart();

    void onSuccess();

    void onError(String message, int code);

    /** The response body, on the background thread. */
    void onResponse(InputStream inputStream);

    void onResult(String result);

    HashMap<String, String> getHeaders();

    RequestBody getRequest();
}
