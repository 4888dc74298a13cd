// Replacement for androidx.viewbinding (not served by any registry here): the one member the app's bindings call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
