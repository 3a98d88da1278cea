/*
 * Lets the user type a quote over a background image, restyle it, and export the framed view as a
 * bitmap to a save folder or a share sheet. onCreate wires every listener, fetches the background
 * list once through Retrofit into bgQuotes, and reads the font asset names; shuffle and font
 * clicks then draw at random from those two lists. Save and share both hide the cursor, hand a
 * delayed capture of captureFrame to AdHelper.showAdThen, and show the ad slot unless
 * watermarkRemoved is set. That flag is set only when a rewarded ad, started from the watermark
 * dialog, reports an earned reward.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.model.ModelQuotesBg;
import com.tormevel.app.network.APIClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.display.AdHelper;
import ads.display.NativeAdLoader;
import ads.display.RewardedAdLoader;
import app.adapter.QuotesAdapter;
import utils.AppUtils;

public class QuoteCreateActivity extends AppCompatActivity {

    Activity hostActivity;
    /**
     * Raw list holding ModelQuotesBg items; empty until the first successful background fetch,
     * after which loadBackgrounds and onShuffleClicked pick from it without another request.
     */
    List bgQuotes = new ArrayList();
    /**
     * Set only by removeWatermark and never cleared, so once a reward is earned the ad slot stays
     * hidden for the rest of this activity instance.
     */
    private boolean watermarkRemoved = false;
    private Dialog watermarkDialog;
    /**
     * Entry names under the fonts asset folder; stays null if listing the folder throws, which
     * onFontClicked checks for.
     */
    private String[]fontNames;

    private FrameLayout captureFrame;
    private ImageView backgroundImage;
    private LinearLayout saveButton;
    private LinearLayout shareButton;
    private LinearLayout shuffleButton;
    private LinearLayout fontButton;
    private EditText quoteInput;
    private ImageView backButton;
    private FrameLayout watermarkBanner;
    private FrameLayout adBanner;
    private AdHelper adManager;

    /**
     * Initializes all view references from layout.
     */
    private void initViews() {
        captureFrame = findViewById(R.id.imageLayout_new);
        backgroundImage = findViewById(R.id.backgroundImage);
        saveButton = findViewById(R.id.linear_save);
        shareButton = findViewById(R.id.linear_share);
        shuffleButton = findViewById(R.id.shuffle_litne);
        fontButton = findViewById(R.id.font_linear);
        quoteInput = findViewById(R.id.quote_inputBody);
        backButton = findViewById(R.id.backr);
        watermarkBanner = findViewById(R.id.water_mark);
        adBanner = findViewById(R.id.quote_view_ad);
    }

    /** Saves the quote image after a short delay. */
    private void scheduleSaveQuoteImage() {
        // The capture runs in a later main-thread message, after the current callback has
        // returned, rather than inside the call from showAdThen.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(this::saveQuoteImage, 100L);
    }

    /** Handles save quote button click. */
    private void onSaveClicked(View view) {
        // Hiding the cursor first keeps the caret out of the captured bitmap; typing again shows
        // it through the TextWatcher set in onCreate.
        quoteInput.setCursorVisible(false);
        if (!watermarkRemoved) {
            adBanner.setVisibility(View.VISIBLE);
        }
        // The save is handed to the ad helper, so capturing waits until showAdThen invokes it.
        adManager.showAdThen(this::scheduleSaveQuoteImage);
        Toast.makeText(hostActivity, "Quote Saved", Toast.LENGTH_SHORT).show();
    }


    /** Handles watermark remove button click. */
    private void onWatermarkClicked(View view) {
        watermarkDialog.show();
    }

    /** Handles back button click. */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /** Shuffles background image from loaded list. */
    private void onShuffleClicked(View view) {
        // Does nothing while the list is empty, for example before the background request answers
        // or after it fails. With 8 entries, nextInt(8) picks an index from 0 to 7.
        if (!bgQuotes.isEmpty()) {
            Random random = new Random();
            int index = random.nextInt(bgQuotes.size());
            String bgPath = ((ModelQuotesBg) bgQuotes.get(index)).getBgpath();

            Glide.with(hostActivity)
                    .load(bgPath)
                    .placeholder(R.drawable.loader)
                    .into(backgroundImage);
        }
    }

    /** Changes font on quote text randomly. */
    private void onFontClicked(View view) {
        // fontNames holds bare entry names, so a name like a.ttf becomes the asset path
        // fonts/a.ttf.
        if (fontNames != null && fontNames.length > 0) {
            int index = new Random().nextInt(fontNames.length);
            String fontPath = "fonts/" + fontNames[index];
            Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), fontPath);
            quoteInput.setTypeface(typeface);
        }
    }

    /** Captures quote view, saves and opens share sheet. */
    private void shareQuoteImage() {
        Bitmap bitmap = QuotesAdapter.captureView(captureFrame);
        // Shared images go to an images folder in the app cache, apart from the output directory
        // that saveQuoteImage writes to.
        File cacheDir = new File(hostActivity.getCacheDir(), "images");
        File file = AppUtils.saveBitmapForSharing(hostActivity, bitmap, cacheDir);
        AppUtils.shareFile(hostActivity, file, true);
    }

    /** Shares the quote image after a short delay. */
    private void scheduleShareQuoteImage() {
        // The no-argument Handler binds to the looper of the calling thread, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(this::shareQuoteImage, 100L);
    }

    /** Handles share quote button click. */
    private void onShareClicked(View view) {
        quoteInput.setCursorVisible(false);
        if (!watermarkRemoved) {
            adBanner.setVisibility(View.VISIBLE);
        }
        adManager.showAdThen(this::scheduleShareQuoteImage);
        Toast.makeText(hostActivity, "Please Wait...", Toast.LENGTH_SHORT).show();
    }

    /** Captures quote view and saves it to the output directory. */
    private void saveQuoteImage() {
        Bitmap bitmap = QuotesAdapter.captureView(captureFrame);
        File destDir = new File(AppUtils.getVideoOutputDir(hostActivity));
        AppUtils.saveBitmapForSharing(hostActivity, bitmap, destDir);
    }

    /** Dismisses watermark confirmation dialog. */
    private void onDialogCloseClicked(View view) {
        watermarkDialog.dismiss();
    }

    /**
     * Launches a rewarded ad to remove the watermark.
     *
     * @param bar the dialog's progress indicator
     */
    private void onWatchAdClicked(ProgressBar bar, View view) {
        // The bar stays visible until the ad closes or removeWatermark hides it.
        bar.setVisibility(View.VISIBLE);
        new RewardedAdLoader(hostActivity, new WatermarkRewardCallback(this, bar));
    }

    /**
     * Called when the rewarded ad finishes — hides watermark and dismisses dialog.
     *
     * @param bar the dialog's progress indicator
     */
    private void removeWatermark(ProgressBar bar) {
        // Setting the flag means later save and share clicks no longer make the ad slot visible.
        watermarkRemoved = true;
        bar.setVisibility(View.GONE);
        Toast.makeText(hostActivity, "Congratulations, You Removed watermark.", Toast.LENGTH_SHORT).show();
        watermarkBanner.setVisibility(View.GONE);
        // Both the watermark banner and the ad slot are hidden and the dialog closes, with the bar
        // already hidden for any later reopening.
        adBanner.setVisibility(View.GONE);
        watermarkDialog.dismiss();
    }

    /**
     * Loads background images from API or reuses cached list.
     * Sets a random background image on the canvas.
     */
    public void loadBackgrounds() {
        // An empty list is the cue to fetch; a filled one is reshuffled locally without a network
        // call.
        if (bgQuotes.isEmpty()) {
            Toast.makeText(hostActivity, "Loading ", Toast.LENGTH_SHORT).show();
            // Retrofit on Android delivers these callbacks on the main thread, so they can touch
            // views and show toasts directly.
            APIClient.getInterface().getAllBgQuotes().enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // The body replaces bgQuotes with a new copy; if that copy is empty, or
                        // the response is unsuccessful, the list stays empty and the next call
                        // fetches again.
                        bgQuotes = new ArrayList((Collection) response.body());

                        Collections.shuffle(bgQuotes);
                        if (!bgQuotes.isEmpty()) {
                            Random random = new Random();
                            int index = random.nextInt(bgQuotes.size());
                            String bgUrl = ((ModelQuotesBg) bgQuotes.get(index)).getBgpath();

                            Glide.with(hostActivity)
                                    .load(bgUrl)
                                    .placeholder(R.drawable.loader)
                                    .into(backgroundImage);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Toast.makeText(hostActivity, "Failed to load backgrounds: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The list is non-empty in this branch, so nextInt gets a positive bound; with 3
            // entries it returns 0, 1 or 2.
            Collections.shuffle(bgQuotes);
            Random random2 = new Random();
            int index = random2.nextInt(bgQuotes.size());
            String bgUrl = ((ModelQuotesBg) bgQuotes.get(index)).getBgpath();
            Glide.with(hostActivity)
                    .load(bgUrl)
                    .placeholder(R.drawable.loader)
                    .into(backgroundImage);

        }
    }

    /** Initializes watermark removal dialog and its click handlers. */
    public void setupWatermarkDialog() {
        // Built once per activity; the watermark banner click, removeWatermark and the reward
        // callback all use this same dialog.
        watermarkDialog = new Dialog(hostActivity, R.style.AppTheme_NoActionBar);
        watermarkDialog.setContentView(R.layout.dialog_watermark_removal);
        LinearLayout closeDialog = watermarkDialog.findViewById(R.id.cancel_dia);
        ProgressBar loading = watermarkDialog.findViewById(R.id.verify_Watch_loading);
        closeDialog.setOnClickListener(this::onDialogCloseClicked);
        RelativeLayout watchAd = watermarkDialog.findViewById(R.id.water_mark_ad);
        // The lambda captures the dialog's progress bar so the click handler and later the reward
        // callback can show and hide it.
        watchAd.setOnClickListener(view -> onWatchAdClicked(loading, view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_edit);
        initViews();
        // hostActivity must be set before setupWatermarkDialog and loadBackgrounds, which both
        // pass it to framework calls.
        hostActivity = this;
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBannerAd(this);
        adManager = new AdHelper(this);
        setupWatermarkDialog();
        watermarkBanner.setOnClickListener(this::onWatermarkClicked);
        loadBackgrounds();
        try {
            // AssetManager.list returns the entry names in that folder; on IOException fontNames
            // stays null and the font button does nothing.
            fontNames = hostActivity.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        backButton.setOnClickListener(this::onBackClicked);
        quoteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Undoes the cursor hiding done by save and share, so the caret returns as soon as
                // the user edits.
                quoteInput.setCursorVisible(true);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Save and share are enabled by the first edit; nothing in this class disables
                // them again afterwards.
                saveButton.setEnabled(true);
                shareButton.setEnabled(true);
            }
        });
        shuffleButton.setOnClickListener(this::onShuffleClicked);
        fontButton.setOnClickListener(this::onFontClicked);
        // Until the first text change neither button can be clicked.
        saveButton.setEnabled(false);
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(this::onShareClicked);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * A static nested class keeps an explicit reference to the activity and the bar. Only an
     * earned reward removes the watermark; a closed or missing ad leaves it.
     */
    static class WatermarkRewardCallback implements RewardedAdLoader.RewardCallback {
        /**
         * Held so the callback can call removeWatermark and read the activity's dialog and host
         * fields.
         */
        final QuoteCreateActivity activity;
        final ProgressBar bar;

        WatermarkRewardCallback(QuoteCreateActivity activity, ProgressBar bar) {
            this.activity = activity;
            this.bar = bar;
        }

        @Override
        public void onUserEarnedReward() {
            activity.removeWatermark(bar);
        }

        @Override
        public void onAdClosed() {
            bar.setVisibility(View.GONE);
            // The dialog built in setupWatermarkDialog is closed through the activity's private
            // field, which a nested class may access.
            activity.watermarkDialog.dismiss();
            Toast.makeText(activity.hostActivity, "Ad Not loaded", Toast.LENGTH_SHORT).show();
        }
    }
}
