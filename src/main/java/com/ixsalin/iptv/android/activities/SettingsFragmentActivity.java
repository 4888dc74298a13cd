/*
 * Shows one TextView page. It gets text only when "req_name" equals MenuLabels.REQUEST_SETTINGS:
 * the plugin_request string formatted with the "reqfor" extra. Otherwise the page is empty.
 */
package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fantom.tvplay.media.R;

import io.nn.lpop.MenuLabels;

/** Settings; opened with "req_name" = MenuLabels.REQUEST_SETTINGS it shows the plugin request page. */
public class SettingsFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        // With the constant first, a missing extra makes equals return false instead of throwing.
        if (MenuLabels.REQUEST_SETTINGS.equals(getIntent().getStringExtra("req_name"))) {
            page.setText(getString(R.string.plugin_request, getIntent().getStringExtra("reqfor")));
        }
        setContentView(page);
    }
}
