/*
 * Wraps an inflated fragment_menu_add_remove layout and exposes its txtTitleLabel view as title.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fantom.tvplay.media.R;

/** Binding of fragment_menu_add_remove. */
public final class MenuAddRemoveBinding implements ViewBinding {
    public final TextView title;
    private final View root;

    private MenuAddRemoveBinding(View root) {
        this.root = root;
        // Looked up once; it is null if the layout lacks that id.
        this.title = root.findViewById(R.id.txtTitleLabel);
    }

    public static MenuAddRemoveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent rather than the new layout, and the
        // parent then becomes root.
        return new MenuAddRemoveBinding(inflater.inflate(R.layout.fragment_menu_add_remove, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
