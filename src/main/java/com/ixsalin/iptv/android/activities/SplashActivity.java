package com.ixsalin.iptv.android.activities;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

public class SplashActivity extends FragmentActivity {
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
