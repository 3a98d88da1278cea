/*
 * Previews the template held in AppUtils.currentTemplate. It loops the template's video in an
 * ExoPlayer that reads through the app's disk cache, fills in the title, author and counters, and
 * reports one view to the server. Opening the template goes straight to SelectImageActivity when
 * its folder already exists. Otherwise it starts that screen for a result, downloads the zip and
 * unzips it. When an OK result arrives, a 100 ms poll waits for the downloaded flag and then
 * launches VideoEditorActivity. Premium templates must first be unlocked with a rewarded ad, and
 * sharing and reporting each run through their own dialog.
 */
package com.tormevel.app.activity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.download.DownloadCallback;
import app.download.DownloadError;
import app.download.Downloader;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.view.WindowCompat;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tormevel.app.MyApplication;
import com.tormevel.app.R;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import ads.display.NativeAdLoader;
import ads.display.RewardedAdLoader;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import network.ApiClient;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppUtils;

public class TemplatePreviewActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView titleText, viewsText, authorText, createdText;
    private PlayerView playerView;
    private CardView unlockCard;
    private ProgressBar loadingBar;
    TemplateModel template;
    private GifImageView gifView;
    private ImageView shareButton, openButton, reportButton;
    private SimpleExoPlayer player;
    private Dialog shareDialog, premiumDialog;
    private int playTime = 0;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Id of the download that downloadTemplate started most recently. Both the error callback and
     * the close button pass it to Downloader.cancel. It is static, so all instances of this screen
     * share one value.
     */
    public static int downloadId;
    /**
     * Becomes true only after unzipTemplate has extracted every entry and deleted the archive. The
     * poll in onActivityResult waits on this flag, so a failed extraction leaves it false and the
     * poll keeps running.
     */
    private boolean downloaded = false;
    String code;
    /**
     * Set only by the rewarded-ad callback. While it is false, a premium template opens the
     * premium dialog instead of the editor.
     */
    private boolean unlocked = false;
    private Boolean premium = false;
    private final int REQUEST_CODE = 1003;
    private Activity activity;
    /**
     * Starts as null and is cleared each time the report dialog opens. onReportReasonChanged sets
     * it, and submitReport refuses to send while it is null or empty.
     */
    private String reportReason = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        activity = this;
        initViews();
        // With true, the content is laid out inside the system bars instead of drawing behind
        // them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        // The premium dialog is built before the template is checked, because the open handlers
        // below call premiumDialog.show() and expect it to exist.
        setupPremiumDialog();
        template = AppUtils.currentTemplate;
        PreferenceManager pref = new PreferenceManager(this);
        pref.putTemplate("TEMPLATE_MODEL", template);
        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time");
        }
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBannerAd(this);
        // finish() only schedules teardown and does not stop this method, so the return is what
        // keeps the setup below from dereferencing a null template.
        if (AppUtils.currentTemplate == null) {
            finish();
            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        reportButton.setOnClickListener(this::showReportDialog);

        premium = template.isPremium();

        if (premium) {
            gifView.setVisibility(View.VISIBLE);
        } else {
            gifView.setVisibility(View.GONE);
        }

        gifView.setOnClickListener(this::onPreviewClick);

        // Integer.valueOf throws when the views or created string is not numeric. In that case the
        // exception is printed, and every later step in this block is skipped, including
        // reportViews. For example, a views value of "abc" leaves the created text and the view
        // report untouched.
        try {
            titleText.setText(AppUtils.currentTemplate.getTitle());
            code = AppUtils.currentTemplate.getCode();
            authorText.setText("By " + template.getUser_name());
            viewsText.setText("" + AppUtils.formatCount(Integer.valueOf(template.getViews())));
            createdText.setText("" + AppUtils.formatCount(Integer.valueOf(template.getCreated())));
            reportViews(template.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton.setOnClickListener(this::onBackClick);

        // This must run before any download starts, since downloadTemplate and
        // updateDownloadProgress use dialog, progressBar and progressText.
        setupDownloadDialog();

        unlockCard.setOnClickListener(this::onOpenClick);
        shareButton.setOnClickListener(this::onShareClick);
        // Uses the same gate as onOpenClick. A free template opens directly, and a premium one
        // opens only after unlocked has been set; otherwise the unlock dialog is shown.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (premium) {
                    if (unlocked) {
                        openTemplateEditor();
                    } else premiumDialog.show();
                } else openTemplateEditor();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is built in onStart, which runs before onResume. This call only restarts
        // playback that onPause or onStop stopped.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    /**
     * A new player is built and attached to playerView on every start, not only on the first;
     * setupPlayer releases the previous one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the decoder and network resources of the player that setupPlayer
        // created most recently.
        super.onDestroy();
        if (player != null) {
            player.pause();
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Binds every view field used by the handlers, so it must run right after setContentView. The
     * report button is looked up under R.id.edit_button.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        playerView = findViewById(R.id.player_view);
        unlockCard = findViewById(R.id.unlock_card);
        loadingBar = findViewById(R.id.preview_progress);
        viewsText = findViewById(R.id.views_text);
        createdText = findViewById(R.id.created_text);
        shareButton = findViewById(R.id.share_button);
        authorText = findViewById(R.id.author_text);
        gifView = findViewById(R.id.gif_view);
        reportButton = findViewById(R.id.edit_button);
        openButton = findViewById(R.id.open_button);
    }

    public void showShareDialog() {
        // The share dialog is built once and then reused for later share taps. It is not
        // cancelable, so back presses do not close it.
        if (shareDialog == null) {

            shareDialog = new Dialog(activity, R.style.DialogTheme);

            shareDialog.setContentView(R.layout.share_dialog);

            shareDialog.setCancelable(false);
        }

        shareDialog.show();
        // The share text is the localized share string, a newline, and a link that carries this
        // template's id.
        String text = activity.getString(R.string.share_string) + "\n" + "https://share-host.example/share.php?templateId=" + template.getId();
        AppUtils.downloadAndSaveVideo(activity, text, template, shareDialog);
    }

    public void setupDownloadDialog() {
        // A new download dialog is built on every call. It cannot be cancelled by touch or back,
        // so the close button is the only way to dismiss it while a download runs.
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        progressBar = dialog.findViewById(R.id.progress_bar);
        progressText = dialog.findViewById(R.id.progress_text);
        // The bar starts at zero. updateDownloadProgress raises it from there and never resets it.
        progressBar.setProgress(0);
        ImageView dialogCloseButton = dialog.findViewById(R.id.close_button);
        dialogCloseButton.setOnClickListener(this::onCloseDownloadClick);
    }

    public void downloadTemplate(String destinationPath) {
        // Showing a dialog on an activity that is finishing would fail to attach a window, so the
        // dialog is skipped in that case and the download still starts.
        if (!isFinishing()) {
            dialog.show();
        }
        // Downloads the template zip into destinationPath as code plus ".zip" at high priority,
        // sending each progress tick to updateDownloadProgress. The returned id is kept so that
        // the download can be cancelled later.
        downloadId = Downloader.download(template.getZip_link(), destinationPath, code + ".zip").setPriority(Downloader.Priority.HIGH).build().setOnProgressListener(progress -> updateDownloadProgress(progress)).enqueue(new DownloadCallback() {
            @Override
            public void onDownloadError(DownloadError error) {
                Toast.makeText(activity, "Unable to Download template. Please try again later.", Toast.LENGTH_SHORT).show();
                Downloader.cancel(downloadId);
                dialog.dismiss();
                // After a failure the download is cancelled, the dialog is closed and the screen
                // is left through the back path.
                onBackPressed();
            }

            @Override
            public void onDownloadSuccess() {
                try {
                    // The archive is extracted into the same files subfolder that
                    // openTemplateEditor checks. An IOException here is sent to onDownloadError
                    // with a null error, which reports the failure and leaves the screen.
                    unzipTemplate(new File(destinationPath, code + ".zip"), new File(AppUtils.getOrCreateFilesDir(activity, "ae")));
                } catch (IOException e) {
                    e.printStackTrace();
                    onDownloadError(null);
                }
            }
        });
    }

    private void updateDownloadProgress(Downloader.Progress progress) {
        // The product is computed in long before dividing, so large byte counts cannot overflow
        // int. For example, 512 of 2048 bytes gives 25.
        int percent = (int) (progress.currentBytes * 100L / progress.totalBytes);
        // An exact 100 is skipped, so the bar stays at its last lower value until unzipTemplate
        // dismisses the dialog. A totalBytes of zero would make this long division throw
        // ArithmeticException.
        if (percent != 100) {
            progressBar.setProgress(percent);
            progressText.setText(percent + "%");
        }
    }

    public void unzipTemplate(File zipFilePath, File destinationDir) throws IOException {
        // The stream is opened outside the try block. A missing archive therefore throws
        // FileNotFoundException to the caller, which is the success callback of downloadTemplate,
        // while most other failures are caught and logged below.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        try {
            ZipEntry zipEntry;
            // One 8 KB buffer is reused for every entry to avoid allocating a new one per file.
            byte[] buffer = new byte[8192];
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File file = new File(destinationDir, zipEntry.getName());
                // Skip entries that would be written outside the destination directory
                if (!file.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) continue;
                // A directory entry is created as itself. For a file entry only its parent
                // directory is ensured, since entries can arrive before their folder entry, or
                // without one.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                // The exception thrown here is caught by the outer catch and only logged, so the
                // remaining entries are not extracted and downloaded stays false.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (zipEntry.isDirectory()) continue;
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry rather than at the end of
                    // the archive, so each loop copies exactly one entry.
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    Log.d("unZipException_file__", e + "");
                } finally {
                    outputStream.close();
                }
            }
            // This point is reached only when every entry has been handled. The dialog is closed,
            // the zip is deleted, and downloaded is set, which releases the poll in
            // onActivityResult.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            zipFilePath.delete();
            downloaded = true;
        } catch (Exception e) {
            Log.d("unZipException_file__", e + "");
        } finally {
            zipInputStream.close();
        }
    }

    public void setupPlayer() {
        // This method runs on every onStart, so the old player is released before a new one
        // replaces it on playerView.
        if (player != null) {
            player.release();
        }
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, getString(R.string.app_name));
        // Media is read through MyApplication.diskCache first. Data the cache lacks is fetched
        // with the default data source, which uses the app name as its user agent.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(MyApplication.diskCache)
                .setUpstreamDataSourceFactory(dataSourceFactory);

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(template.getVideo_link()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
        player.setPlayWhenReady(true);
        // REPEAT_MODE_ALL loops the preview video for as long as the screen is visible.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare(mediaSource);

        // onTouch always returns true, so PlayerView never receives the touches itself. Only the
        // gesture handling below controls play and pause.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            private final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    // When play-when-ready is off, playback starts and the controller shows at once. Otherwise it pauses 100
                    // ms later on the main looper.
                    if (!player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        playerView.showController();
                    } else {
                        // A new Handler is created on each tap, and the pause is posted on the
                        // main looper. A double tap then finds play-when-ready already false, and
                        // onDoubleTap resumes playback.
                        Handler handler = new Handler(getMainLooper());
                        handler.postDelayed(() -> disableAutoPlay(), 100);
                    }
                    return true;
                }

                private void disableAutoPlay() {
                    player.setPlayWhenReady(false);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap only ever resumes playback. It never pauses.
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

    public void setupPremiumDialog() {
        premiumDialog = new Dialog(activity, R.style.DialogTheme);
        premiumDialog.setContentView(R.layout.unlock_dialog);

        LinearLayout cancelPremium = premiumDialog.findViewById(R.id.cancel_button);
        // This is the dialog's own loading bar, separate from the download dialog's progressBar
        // field. It is passed to onWatchAdClick so the ad flow can show and hide it.
        ProgressBar progressBar = premiumDialog.findViewById(R.id.loading_bar);

        cancelPremium.setOnClickListener(this::dismissPremiumDialog);

        LinearLayout watchVideo = premiumDialog.findViewById(R.id.watch_video);
        watchVideo.setOnClickListener(v -> onWatchAdClick(progressBar, v));

        // This second listener on cancel_button replaces the one set above. Both of them only
        // dismiss the dialog.
        premiumDialog.findViewById(R.id.cancel_button).setOnClickListener(this::onCancelPremiumClick);
    }

    public void reportViews(String id) {
        // Tells the server about one view of this template. On a successful, non-empty reply, the
        // views text is replaced with the server's count, written as plain digits rather than
        // through formatCount.
        APIClient.getInterface().addViews(id).enqueue(new Callback<TemplateModel>() {
            @Override
            public void onResponse(Call<TemplateModel> call, Response<TemplateModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    viewsText.setText(response.body().getViews() + "");
                }
            }

            @Override
            public void onFailure(Call<TemplateModel> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    public void reportCreated(String id) {
        // Called each time the editor is opened. On success it writes the server's created count
        // as plain digits over the formatted value set in onCreate.
        APIClient.getInterface().addCreated(id).enqueue(new Callback<TemplateModel>() {
            @Override
            public void onResponse(Call<TemplateModel> call, Response<TemplateModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    createdText.setText(response.body().getCreated() + "");
                }
            }

            @Override
            public void onFailure(Call<TemplateModel> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    public void sendReport(String id, String reason, String message, String email) {
        String deviceId = "device";
        // The request is a GET URL in which id, reason, message and email are each passed through
        // Uri.encode, so spaces and symbols such as & in the message cannot break the query
        // string.
        String url = APIClient.baseUrlFromJNI() + "addReport.php?id=" + Uri.encode(id) + "&reason=" + Uri.encode(reason) + "&message=" + Uri.encode(message) + "&email=" + Uri.encode(email) + "&device-id=" + deviceId;
        new ApiClient(activity).request(url, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // On success, the "response" field of the reply is shown as a toast. A reply
                // without that field throws JSONException, which is only printed.
                if (response != null) {
                    try {
                        String resp = response.getString("response");
                        Toast.makeText(activity, "" + resp, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError anError) {
                Toast.makeText(activity, "" + anError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismissPremiumDialog(View view) {
        premiumDialog.dismiss();
    }

    private void openTemplateEditor() {
        // Each open counts once on the server, even when the template is already downloaded.
        reportCreated(template.getId());
        // Resets SelectImageActivity's static index so that image picking starts from the first
        // slot.
        SelectImageActivity.currentIndex = 0;
        File file = new File(AppUtils.getOrCreateFilesDir(activity, "ae"), code);
        // A folder named by code inside the files subfolder means the template was extracted
        // earlier. In that case the picker opens directly, with no download and no result.
        if (file.exists()) {
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("filepath", AppUtils.getOrCreateFilesDir(activity, "ae"));
            intent.putExtra("code", code);
            intent.putExtra("template", template.getTemplate_json());
            intent.putExtra("numbers_of_images", template.getResImageNum());
            intent.putExtra("videoTitle", template.getTitle());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("filepath", AppUtils.getOrCreateFilesDir(activity, "ae"));
            intent.putExtra("code", code);
            intent.putExtra("template", template.getTemplate_json());
            // The extra key fromDownloading is present only on this path. The picker is started
            // for a result, and onActivityResult then waits for the download that begins next.
            intent.putExtra("fromDownloading", "");
            intent.putExtra("numbers_of_images", template.getResImageNum());
            intent.putExtra("videoTitle", template.getTitle());
            startActivityForResult(intent, REQUEST_CODE);
            downloadTemplate(AppUtils.getOrCreateFilesDir(activity, "ae"));
        }
        // The preview is paused because another screen now covers it.
        if (player != null) player.pause();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onShareClick(View view) {
        showShareDialog();
    }

    private void onOpenClick(View view) {
        if (premium) {
            if (unlocked) {
                openTemplateEditor();
            } else premiumDialog.show();
        } else openTemplateEditor();
    }

    private void onPreviewClick(View view) {
        // Forwarding the tap to unlockCard sends taps on the premium badge through the same unlock
        // check as the card.
        unlockCard.performClick();
    }

    private void onWatchAdClick(ProgressBar progressBar, View v) {
        progressBar.setVisibility(View.VISIBLE);
        // onUserEarnedReward unlocks and opens the editor. onAdClosed only hides the spinner and
        // closes the dialog, so closing the ad without the reward keeps the template locked.
        new RewardedAdLoader(activity, new RewardedAdLoader.RewardCallback() {
            @Override
            public void onUserEarnedReward() {
                Toast.makeText(activity, "Congratulations, You unlocked it", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                premiumDialog.dismiss();
                unlocked = true;
                Toast.makeText(activity, "Premium Unlocked!", Toast.LENGTH_SHORT).show();
                openTemplateEditor();
            }

            @Override
            public void onAdClosed() {
                progressBar.setVisibility(View.GONE);
                premiumDialog.dismiss();
                Toast.makeText(activity, "Ad Not loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onCancelPremiumClick(View v) {
        premiumDialog.dismiss();
    }

    private void onCloseDownloadClick(View view) {
        // The dialog is closed before the cancel. Any exception from either step is only printed.
        try {
            if (!isFinishing()) {
                dialog.dismiss();
            }
            Downloader.cancel(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This applies only to a result from the picker that openTemplateEditor started after a
        // download began, and only when that result is OK.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Handler handler = new Handler();
            // Poll until the template archive has been unzipped, then open the editor
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downloaded) {
                        handler.removeCallbacks(this);
                        Intent intent = new Intent(TemplatePreviewActivity.this, VideoEditorActivity.class);
                        intent.putExtra("filepath", AppUtils.getOrCreateFilesDir(activity, "ae"));
                        intent.putExtra("code", template.getCode());
                        intent.putExtra("numbers_of_images", template.getResImageNum());
                        intent.putExtra("videoTitle", template.getTitle());
                        startActivity(intent);
                        // The preview closes after the editor starts, so back from the editor does
                        // not return here.
                        finish();
                    } else if (!isFinishing()) {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        }
    }

    private void submitReport(EditText messageEditText, EditText emailEditText, BottomSheetDialog reportDialog, View view) {
        // Without a reason, a toast appears and the dialog stays open, so the user can pick one
        // and submit again.
        if (reportReason != null && !reportReason.isEmpty()) {
            sendReport(template.getId(), reportReason, messageEditText.getText().toString(), emailEditText.getText().toString());
            reportDialog.dismiss();
        } else {
            Toast.makeText(activity, "Please Select Report Reason.", Toast.LENGTH_SHORT).show();
        }
    }

    private void onReportReasonChanged(RadioGroup radioGroup, int checkedId) {
        // Only these three radio ids set a reason. Any other id leaves the earlier value
        // unchanged.
        switch (checkedId) {
            case R.id.r1:
                reportReason = "Copyright";
                break;

            case R.id.r2:
                reportReason = "Nudity or Sexuality";
                break;

            case R.id.r3:
                reportReason = "Other";
                break;
        }
    }

    private void showReportDialog(View view) {
        // A new bottom sheet is built on every tap. The views looked up below belong to this
        // instance only.
        BottomSheetDialog reportDialog = new BottomSheetDialog(activity);
        reportDialog.setContentView(R.layout.report_dialog);

        RadioGroup radioGroup = reportDialog.findViewById(R.id.rg_category);
        reportDialog.show();
        // Each dialog starts without a reason, so one picked in an earlier dialog does not count.
        reportReason = null;
        radioGroup.setOnCheckedChangeListener((radioGroup1, checkedId) -> onReportReasonChanged(radioGroup1, checkedId));

        EditText messageEditText = reportDialog.findViewById(R.id.message);
        EditText emailEditText = reportDialog.findViewById(R.id.email);

        AppCompatButton button = reportDialog.findViewById(R.id.submit_button);
        // The two text fields are read only when submit is pressed, so the text entered last is
        // what is sent.
        button.setOnClickListener(view1 -> submitReport(messageEditText, emailEditText, reportDialog, view1));
    }
}
