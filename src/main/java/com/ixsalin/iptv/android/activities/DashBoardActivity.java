package com.ixsalin.iptv.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;

public class DashBoardActivity extends FragmentActivity {
    public ConnectionInfoModel connectionInfo;
    public Fragment currentFragment;
    public FrameLayout content;

    /** True when the recording folder is on removable (OTG) storage rather than the emulated primary storage. */
    public static boolean isOtgPathSelected() {
        return !MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
    }

    /** Shows a dashboard fragment for the current connection; it becomes currentFragment. */
    public void showFragment(Fragment fragment) {
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(content.getId(), fragment).commitNow();
    }
}
