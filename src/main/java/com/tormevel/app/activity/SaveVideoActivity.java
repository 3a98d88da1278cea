/*
 * Shows a finished template video or image and lets the user share it. onCreate reads the saved
 * template from preferences to build the share text, then reads the file path from the
 * "finalVideo" extra. A path containing ".mp4" is played in a looping ExoPlayer whose reads go
 * through the app's disk cache; any other path is loaded into an image view by Glide. Each of the
 * three share buttons hands its share action to AdHelper.showAdThen as a callback. The player is
 * stopped in onPause, asked to play again in onResume and released in onDestroy, each only when
 * the path ends with ".mp4".
 */
package com.tormevel.app.activity;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tormevel.app.MyApplication;
import com.tormevel.app.R;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.view.PreferenceManager;

import databinding.SaveVideoBinding;

import ads.display.AdHelper;
import ads.display.NativeAdLoader;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import java.io.File;

import utils.AppUtils;

public class SaveVideoActivity extends AppCompatActivity {
    SaveVideoBinding binding;
    /**
     * Built once in onCreate from the share_me string plus a link carrying the template id, and
     * sent as EXTRA_TEXT by every share path.
     */
    private String shareText;
    /**
     * Assigned only when the launching intent has extras, so it stays null otherwise; the
     * lifecycle methods check for null before using it.
     */
    String videoPath;
    TemplateModel template;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * The same object as this, assigned in onCreate; setupPlayer and the share methods read it, so
     * they must run after that assignment.
     */
    private Activity activity;
    private AdHelper adHelper;
    private void initPlayerView() {
        playerView = findViewById(R.id.playerView);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void shareToWhatsApp(View v) {
        v.startAnimation(AppUtils.fadeAnimation);
        // The third argument tells the helper whether the file is a video, judged only by the
        // ".mp4" suffix.
        AppUtils.shareToWhatsApp(activity, videoPath, videoPath.endsWith(".mp4"), shareText);
    }

    private void onWhatsAppClick(View v) {
        // The share is not started on the tap itself but passed to the ad helper as the action to
        // run.
        adHelper.showAdThen(() -> shareToWhatsApp(v));
    }

    private void shareToInstagram(View v) {
        v.startAnimation(AppUtils.fadeAnimation);
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(videoPath.endsWith(".mp4") ? "video/*" : "image/*");
            // The file is exposed through the app's FileProvider authority, so the receiving app
            // gets a content URI rather than a raw file path.
            Uri videoURI = FileProvider.getUriForFile(getApplicationContext(), "com.tormevel.app.provider", new File(videoPath));
            // Without this read grant the receiving app could not open the content URI placed in
            // EXTRA_STREAM.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, videoURI);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            // The intent is restricted to one package and started directly. When that app is
            // absent, the user gets the toast below.
            share.setPackage("com.instagram.android");
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    private void onInstagramClick(View v) {
        adHelper.showAdThen(() -> shareToInstagram(v));
    }

    private void shareVideoGeneric(View v) {
        v.startAnimation(AppUtils.fadeAnimation);
        shareVideo(activity, shareText, videoPath);
    }

    private void onShareClick(View v) {
        adHelper.showAdThen(() -> shareVideoGeneric(v));
    }

    /**
     * Static, so it depends only on its arguments. Unlike the Instagram path it wraps the intent
     * in a chooser, letting any app that accepts the type receive it, and any exception is only
     * printed.
     */
    public static void shareVideo(Activity activity, String shareText, String videoPath){
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(videoPath.endsWith(".mp4") ? "video/*" : "image/*");
            Uri videoURI = FileProvider.getUriForFile(activity, "com.tormevel.app.provider", new File(videoPath));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, videoURI);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            activity.startActivity(Intent.createChooser(share, "Share Your Video!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads activity, playerView and videoPath, so it must run after all three are set, as
     * onCreate does. It wraps the default data source in a CacheDataSource backed by
     * MyApplication.diskCache, so media bytes pass through that cache, then prepares a progressive
     * source for the path.
     */
    public void setupPlayer() {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity);
        player = new SimpleExoPlayer.Builder(activity, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();
        playerView.setPlayer(player);

        // The app name from resources is passed as the user agent for the upstream source.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, activity.getString(R.string.app_name));

        CacheDataSource.Factory factory = new CacheDataSource.Factory()
                .setCache(MyApplication.diskCache)
                .setUpstreamDataSourceFactory(dataSourceFactory);

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(videoPath));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(mediaItem);

        player.setPlayWhenReady(true);
        // REPEAT_MODE_ALL with a single item replays the clip endlessly until paused or stopped.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare(mediaSource);
        // Every touch on the player view is routed to this detector, and onTouch returns true, so
        // the view's own touch handling never receives the events.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // When paused, a single tap resumes playback and shows the playback controls.
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        playerView.showController();
                    } else {
                        // While playing, the pause is posted 100 ms later on the main looper
                        // instead of happening at once. A double tap whose second touch arrives
                        // after that pause has run resumes playback in onDoubleTap.
                        new Handler(getMainLooper()).postDelayed(this::pausePlayback, 100);
                    }
                    return true;
                }

                private void pausePlayback() {
                    player.setPlayWhenReady(false);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Clears play-when-ready before stop, so the flag is already false when the player goes idle.
     */
    public void stopPlayer() {
        player.setPlayWhenReady(false);
        player.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SaveVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initPlayerView();
        activity = SaveVideoActivity.this;
        new NativeAdLoader(SaveVideoActivity.this).loadBannerAd(SaveVideoActivity.this);
        adHelper = new AdHelper(SaveVideoActivity.this);
        // The template saved under "TEMPLATE_MODEL" is read here because the share text below
        // needs its id.
        template = new PreferenceManager(this).getTemplate("TEMPLATE_MODEL");
        shareText = getString(R.string.share_me) + "\nhttps://templates.example/share.php?templateId=" + template.getId();
        AppUtils.requestConsentInfo(activity);
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            videoPath = intent.getStringExtra("finalVideo");
            // A path containing ".mp4" anywhere gets the player, and the image preview is hidden.
            // A null path or any other path takes the Glide branch, which hides the player layout
            // instead.
            if(videoPath != null && videoPath.contains(".mp4")) {
                setupPlayer();
                binding.imagePreview.setVisibility(View.GONE);
            } else {
                Glide.with(activity).load(videoPath).into(binding.imagePreview);
                binding.playerLayout.setVisibility(View.GONE);
            }
        }
        // The listeners are attached even when the intent has no extras.
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.saveButton.setOnClickListener(this::onWhatsAppClick);
        binding.instagramButton.setOnClickListener(this::onInstagramClick);
        binding.shareButton.setOnClickListener(this::onShareClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only when setupPlayer ran, so this guard checks the path and the
        // player before releasing it.
        if(videoPath != null  && videoPath.endsWith(".mp4") && player != null) {
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stopPlayer for any path ending in ".mp4"; stopPlayer dereferences the player
        // directly.
        if (videoPath != null && videoPath.endsWith(".mp4")) {
            stopPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only sets play-when-ready; it does not prepare the player again after stopPlayer.
        if (videoPath != null && videoPath.endsWith(".mp4") && player != null) {
            player.setPlayWhenReady(true);
        }
    }
}
