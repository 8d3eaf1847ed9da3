package com.ralrelix.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralrelix.R;
import com.ralrelix.controller.AnalyticsHelper;

/**
 * Plays one video full screen. Started by VideoFragment with the extras videoUrl, videoTitle and
 * videoTracking (the tracking label the finish event is sent with).
 */
public class VideoActivity extends AppCompatActivity {

    private VideoView videoView;
    private String videoTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        AnalyticsHelper.getInstance().trackScreen(this);

        Intent i = getIntent();
        videoTracking = i.getStringExtra("videoTracking");
        setTitle(i.getStringExtra("videoTitle"));

        videoView = (VideoView) findViewById(R.id.videoViewFullscreen);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AnalyticsHelper.sendEvent(VideoActivity.this, "VIDEO_PLAY_FINISHED", videoTracking, videoView.getCurrentPosition()/1000);
            }
        });
        videoView.setVideoURI(Uri.parse(i.getStringExtra("videoUrl")));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Like VideoFragment.stopVideo: the finish event is sent only if something was playing.
        if (videoView.isPlaying()) {
            AnalyticsHelper.sendEvent(this, "VIDEO_PLAY_FINISHED", videoTracking, videoView.getCurrentPosition()/1000);
            videoView.stopPlayback();
        }
    }
}
