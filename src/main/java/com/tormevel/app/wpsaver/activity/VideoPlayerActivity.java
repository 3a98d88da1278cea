/*
 * Plays the video whose URI string arrives in the "PathVideo" extra, full screen with the platform
 * media controls. Any exception during setup is printed and leaves the screen without playback.
 */
package com.tormevel.app.wpsaver.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormevel.app.R;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        final VideoView videoView = findViewById(R.id.videoView);
        String PathVideo = getIntent().getStringExtra("PathVideo");

        try{
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(PathVideo);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            // Called before the video is prepared; VideoView holds the start request and begins
            // playback once preparation finishes.
            videoView.start();

            videoView.setOnPreparedListener(mp -> {

                VideoPlayerActivity.onVideoPrepared(mp);
            });

            videoView.setOnCompletionListener(mp -> {
                VideoPlayerActivity.onVideoCompleted(mp);
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Both hooks are empty; the listeners above only route to them.
     */
    private static void onVideoPrepared(MediaPlayer mp){

    }
    private static void onVideoCompleted(MediaPlayer mp){

    }
}
