package com.ixsalin.iptv.android.fragments.cat247;

import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;

/** Full-screen playback of a 24/7 channel. */
public class LiveFullScreenFragment247 extends LiveFullScreenFragment {
}
