/*
 * Narrows AsyncTask to one with no progress values and makes its hooks public, empty overrides;
 * subclasses supply only doInBackground.
 */
package io.nn.lpop;

import android.os.AsyncTask;

/** Work that runs off the UI thread; the callbacks around it run on the UI thread. */
public abstract class BackgroundTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    @Override
    public abstract Result doInBackground(Params... params);

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Result result) {
    }

    @Override
    public void onCancelled() {
    }
}
