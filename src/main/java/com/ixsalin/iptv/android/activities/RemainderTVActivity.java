/*
 * Plays one reminder's live channel. It reads the connection and the reminder from the extras,
 * builds an m3u8 live address through PlaybackHelper, and plays it in a full-screen VideoView that
 * starts at once.
 */
package com.ixsalin.iptv.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;

import io.nn.lpop.PlaybackHelper;

/** Full-screen playback of a reminder's channel ("currentPlayingChannel") for the connection. */
public class RemainderTVActivity extends FragmentActivity {
    public VideoView videoView;
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionInfoModel connection = (ConnectionInfoModel) getIntent().getSerializableExtra("connectionInfoModel");
        LiveChannelModelforsc reminder = (LiveChannelModelforsc) getIntent().getSerializableExtra("currentPlayingChannel");
        // Both ready-made links are null, unlike playChannel, which passes the channel's own TS
        // and m3u8 links; the address comes from the connection and the stream id.
        url = PlaybackHelper.buildStreamUrl(this, connection, "live", reminder.getStream_id(), "m3u8", null, null);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
