package com.ixsalin.iptv.android.activities;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.MyApplication;

public class DashBoardActivity extends FragmentActivity {
    /** True when the recording folder is on removable (OTG) storage rather than the emulated primary storage. */
    public static boolean isOtgPathSelected() {
        return !MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated");
    }
}
