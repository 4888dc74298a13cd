/*
 * Decides from the settings whether the portal login applies; the fragment adds nothing to
 * Fragment.
 */
package com.ixsalin.iptv.android.fragments.logins;

import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.models.RemoteConfigModel;

/** The portal login page. */
public class LoginPortalFragment extends Fragment {
    /** True when the app logs in through a portal (app_mode "Portal"). */
    public static boolean isPortalLogin(RemoteConfigModel config) {
        // A null config or a null app_mode gives false; case is ignored, so "portal" also matches.
        return config != null && "Portal".equalsIgnoreCase(config.getApp_mode());
    }
}
