/*
 * Gives every ViewModelProvider a BrowserViewModel built on the application context. One factory
 * is shared app-wide through Companion.getInstance.
 */
package io.nn.lpop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Builds the app's view models. */
public class ViewModelFactory implements ViewModelProvider.Factory {
    public static final Companion Companion = new Companion();
    private static ViewModelFactory instance;
    private final Context context;

    private ViewModelFactory(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Returns a BrowserViewModel for any requested class, cast unchecked to T.
        return (T) new BrowserViewModel(context);
    }

    public static final class Companion {
        public synchronized ViewModelFactory getInstance(FragmentActivity activity) {
            // Synchronized on the Companion. The shared factory is rebuilt only when the
            // activity's application context is a different object, so all activities of one
            // application share it.
            if (instance == null || instance.context != activity.getApplicationContext()) {
                instance = new ViewModelFactory(activity.getApplicationContext());
            }
            return instance;
        }
    }
}
