/*
 * Plays a live channel in a fragment whose whole view is a VideoView; withUrl stores the address
 * as the "url" argument, and onCreateView starts it at once.
 */
package com.ixsalin.iptv.android.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/** Full-screen playback of a live channel; its address comes in the "url" argument. */
public class LiveFullScreenFragment extends Fragment {
    /**
     * Generic so a subclass gets its own type back for chaining; it replaces any arguments already
     * set.
     */
    public static <T extends Fragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VideoView video = new VideoView(requireContext());
        // requireArguments throws if no arguments were set on this fragment.
        video.setVideoURI(Uri.parse(requireArguments().getString("url")));
        video.start();
        return video;
    }
}
