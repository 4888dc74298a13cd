/*
 * Plays a stream full screen in an activity: it reads the PlayerModel passed in the intent, lays
 * the name text over a full-size video view, then points the video at the model's address and
 * starts it.
 */
package com.ixsalin.iptv.android.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.ixsalin.iptv.android.models.PlayerModel;

/** The in-app player: plays the "player_model" address and shows its name. */
public class VideoPlayerActivity extends FragmentActivity {
    public VideoView videoView;
    public TextView mediaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerModel model = (PlayerModel) getIntent().getSerializableExtra("player_model");
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        mediaName = new TextView(this);
        mediaName.setText(model.getMedia_name());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the name is added second, so it draws over
        // the video's top-left corner.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        root.addView(mediaName, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        setContentView(root);
        videoView.setVideoURI(Uri.parse(model.getMedia_url()));
        videoView.start();
    }
}
