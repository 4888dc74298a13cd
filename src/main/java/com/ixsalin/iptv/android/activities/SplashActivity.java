/*
 * Shows the intro's all-done page and asks for storage write permission if it is missing. A tap
 * anywhere on the page starts the dashboard and finishes this activity, so Back does not return
 * here.
 */
package com.ixsalin.iptv.android.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.nn.lpop.FragmentCustomForAllDoneBinding;
import io.nn.lpop.PermissionChecker;

/** The launcher: the intro's all-done page; a tap goes on to the dashboard. */
public class SplashActivity extends FragmentActivity {
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public FragmentCustomForAllDoneBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentCustomForAllDoneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The listener sits on the page's root view, so a tap anywhere on it goes on.
        binding.getRoot().setOnClickListener(v -> {
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
        });
        if (!PermissionChecker.forActivity(this).hasPermission(STORAGE_PERMISSION)) {
            // The tap handler does not wait for this answer, so the dashboard opens whether or not
            // the permission is granted.
            requestPermissions(new String[]{STORAGE_PERMISSION}, 1);
        }
    }
}
