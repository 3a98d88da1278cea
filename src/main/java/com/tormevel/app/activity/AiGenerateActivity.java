/*
 * Turns a prompt, style, negative prompt and aspect ratio from the starting intent into an image
 * generation request, waits for the job to finish, and shows the resulting image with save and
 * share actions. onCreate reads the extras, builds the loading dialog and calls startGeneration.
 * requestImageGeneration builds the request URL and queryJobStatus sends it to get a job id.
 * scheduleStatusCheck then waits ten seconds, and pollImageStatus repeats until the status is no
 * longer "generating", when showResult loads the image. Save and share both download the image,
 * after an ad, to one timestamped JPEG file, with progress shown in the loading dialog; share
 * sends the file only once it already exists.
 */
package com.tormevel.app.activity;

import app.download.DownloadCallback;
import app.download.DownloadError;
import app.download.Downloader;

import com.android.volley.VolleyError;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.ActivityAiGenerateBinding;

import network.ApiClient;
import network.Decoder;

import utils.AppUtils;

import ads.display.AdHelper;

public class AiGenerateActivity extends AppCompatActivity {

    ActivityAiGenerateBinding binding;

    /**
     * Set by getNegativePrompts to the chosen style's template, then rewritten in place with the
     * user prompt in requestImageGeneration.
     */
    String promptTemplate;
    private String prompt;
    private String style;
    private String negativePrompt;
    /**
     * These defaults are overwritten by updateImageSize before the values reach the request URL.
     */
    int width = 1024;
    int height = 700;
    private String aspectRatio;
    private String requestUrl;
    /**
     * Built once in onCreate, so every save and share on this screen targets the same file; that
     * is how the existence checks detect an earlier download.
     */
    private String fileName;
    private String saveDirectory;
    private Activity activity;

    private Dialog loadingDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    AdHelper adHelper;
    /** Runs the delayed status poll; cancelled when the screen is destroyed. */
    private Timer timer;

    /**
     * next returns one uppercase letter: nextInt(26) gives 0 to 25, which is added to 'A', so 2
     * gives 'C'. A new Random is created on each call.
     */
    public abstract static class RandomLetter {
        public static char next() {
            Random rand = new Random();
            return (char) (rand.nextInt(26) + 'A');
        }
    }

    /**
     * Sends the generation URL and reads "job" and "status" from the reply; status is only logged.
     * A missing key ends in the JSONException toast, and then no status check is scheduled.
     */
    private void queryJobStatus(String url) {
            ApiClient client = new ApiClient(AiGenerateActivity.this);
            client.request(url, new ApiClient.ResponseListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String jobId = response.getString("job");
                        String status = response.getString("status");
                        Log.d("ymgsss",""+response);
                        scheduleStatusCheck(jobId);
                    } catch (JSONException e) {
                        Toast.makeText(AiGenerateActivity.this, "Failed to Generate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Toast.makeText(AiGenerateActivity.this, "Failed to Generate: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

    }

    private void requestImageGeneration(String prompt) {
        // The letter is appended to the prompt text just before encoding, so two requests with the
        // same prompt differ in their last character.
        char randomLetter = RandomLetter.next();
        Map<String, String> stylePrompts = getStylePrompts();
        // This call also sets promptTemplate from the style, so it must run before the placeholder
        // replace on the next line.
        Map<String, String> negativePrompts = getNegativePrompts(stylePrompts);
        promptTemplate = promptTemplate.replace("{prompt}", prompt);
        // A negative prompt from the intent is kept; only a null or empty one is replaced by the
        // style's default.
        if (negativePrompt == null || negativePrompt.isEmpty()) {
            negativePrompt = negativePrompts.get(style);
        }
        // Must run before the URL is built, since width and height are appended to it.
        updateImageSize();
        // The URL is a decoded base followed by the encoded prompt plus letter, then style,
        // negative_prompt, width and height query parameters.
        requestUrl = Decoder.decode("Zl+QHA1FTa2Owq62GbFnMQ+g2rGMzhwSYdq6lPl2FMbAE4ilR5jSC2bU4lhLJ9L6:ZmVkY2JhOTg3NjU0MzIxMA==")+Uri.encode(promptTemplate + randomLetter) + "&style=" + Uri.encode(style) + "&negative_prompt=" + Uri.encode(negativePrompt) + "&width=" +width+"&height="+height;

        // Each value is percent-encoded above, for example "a cat & dog" becomes
        // "a%20cat%20%26%20dog", so no space is left for this replace.
        requestUrl = requestUrl.replace(" ", "%20");
        queryJobStatus(requestUrl);
    }

    /**
     * A disabled button is also dimmed to alpha 0.2, and an enabled one is restored to full
     * opacity.
     */
    private void setSaveButtonEnabled(Boolean enabled){
        if (enabled){
            binding.btnSave.setEnabled(true);
            binding.btnSave.setAlpha(1.0f);
        }else {
            binding.btnSave.setAlpha(0.2f);
            binding.btnSave.setEnabled(false);
        }
    }
    private void downloadTemplate(String url){
        AiGenerateActivity.this.downloadTemplateFile(
                url,
                saveDirectory,
                fileName);
    }

    /**
     * The ad and download run only while the target file is missing; after a successful save the
     * same button only shows a toast.
     */
    private void onSaveClick(String url , View v){
        if (!new File(saveDirectory, fileName).exists()) {
            adHelper.showAdThen(() -> downloadTemplate(url));
        } else {
            Toast.makeText(AiGenerateActivity.this, "File already saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadTemplateAfterClick(String url){
        AiGenerateActivity.this.downloadTemplateFile(
                url,
                saveDirectory,
                fileName);
    }
    /**
     * A missing file is first downloaded after an ad, without sharing; once it exists, the same
     * button opens the share chooser with an empty caption.
     */
    private void onShareClick(String url, View v) {
        if (!new File(saveDirectory, fileName).exists()) {
            adHelper.showAdThen(() -> downloadTemplateAfterClick(url));
        } else {
                shareImage(AiGenerateActivity.this, "", new File(saveDirectory, fileName).getAbsolutePath());
        }
    }

    private void updateDownloadProgress(Downloader.Progress info){
        // The 100L factor makes the product a long before dividing; for example 512000 of 2048000
        // bytes gives 51200000 / 2048000 = 25.
        int progress = (int) ((info.currentBytes * 100L) / info.totalBytes);
        // The value 100 is never written here. Completion is handled by the callback's
        // onDownloadSuccess, which dismisses the dialog.
        if (progress != 100){
            progressBar.setProgress(progress);
            progressText.setText(progress+"%");
        }
    }
    /**
     * Dismisses the dialog only while the activity is not finishing, then cancels the download by
     * the shared id. Any exception is caught and printed, so the close button cannot crash the
     * screen.
     */
    private void onCloseClick(View v){
        try {
            if (!isFinishing()){
                loadingDialog.dismiss();
            }
            Downloader.cancel(TemplatePreviewActivity.downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each style name to a template holding a "{prompt}" placeholder; "No Style" is the bare
     * placeholder. A new map is built on each call.
     */
    private static Map<String, String> getStylePrompts() {
        Map<String, String> stylePrompts = new HashMap<>();
        stylePrompts.put("No Style", "{prompt}");
        stylePrompts.put("Realistic", "realistic photo {prompt}. highly detailed, high budget, highly details , epic , high quality");
        stylePrompts.put("Digital Art", "concept art {prompt} . digital artwork, illustrative, painterly, matte painting, highly detailed");
        stylePrompts.put("Colorful", "colorful style {prompt} . color , vibrant, high-energy, detailed , cover art, dreamy");
        stylePrompts.put("Anime", "anime artwork {prompt} . anime style, key visual, vibrant, studio anime,  highly detailed");
        stylePrompts.put("Cinematic", "cinematic still {prompt} . emotional, harmonious, vignette, highly detailed, high budget, bokeh, cinemascope, moody, epic, gorgeous, film grain, grainy");
        stylePrompts.put("Photographic", "cinematic photo {prompt} . 35mm photograph, film, bokeh, professional, 4k, highly detailed");
        stylePrompts.put("Fantasy", "ethereal fantasy concept art of  {prompt} . magnificent, celestial, ethereal, painterly, epic, majestic, magical, fantasy art, cover art, dreamy");
        stylePrompts.put("Robot", "robotic style {prompt} . robotic , vibrant, high-energy, detailed , cyber , futuristic");
        stylePrompts.put("Cartoon", "cartoon style {prompt} . cartoon , vibrant, high-energy, detailed");
        stylePrompts.put("Disney", "disney style {prompt} . disney cartoon , vibrant, high-energy, detailed , 3d , disney styles");
        stylePrompts.put("3D Model", "professional 3d model {prompt} . octane render, highly detailed, volumetric, dramatic lighting");
        stylePrompts.put("Neonpunk", "neonpunk style {prompt} . cyberpunk, vaporwave, neon, vibes, vibrant, stunningly beautiful, crisp, detailed, sleek, ultramodern, magenta highlights, dark purple shadows, high contrast, cinematic, ultra detailed, intricate, professional");
        stylePrompts.put("Pixel Art", "pixel-art {prompt} . low-res, blocky, pixel art style, 8-bit graphics");
        stylePrompts.put("Cyberpunk", "cyberpunk style {prompt} . cartoon , vibrant, high-energy, detailed , cyber , futuristic");
        stylePrompts.put("Manga", "manga style {prompt} . vibrant, high-energy, detailed, iconic, Japanese comic style");
        return stylePrompts;
    }

    /**
     * Builds its own map of default negative prompts for the same 16 style names; the parameter is
     * used only to look up the template for the current style.
     */
    private Map<String, String> getNegativePrompts(Map<String, String> stylePrompts) {
        Map<String, String> negativePrompts = new HashMap<>();
        negativePrompts.put("No Style", "extra hand , extra legs , ugly , glitch , bad eyes, low quality face, text, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Photographic", "drawing, painting, crayon, sketch, graphite, impressionist, noisy, blurry, soft, deformed, ugly");
        negativePrompts.put("Fantasy", "photographic, realistic, realism, 35mm film, dslr, cropped, frame, text, deformed, glitch, noise, noisy, off-center, deformed, cross-eyed, closed eyes, bad anatomy, ugly, disfigured, sloppy, duplicate, mutated, black and white");
        negativePrompts.put("Realistic", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Anime", "photo, deformed, black and white, realism, disfigured, low contrast");
        negativePrompts.put("Cinematic", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Cartoon", "ugly, deformed, noisy, blurry, low contrast, realism, photorealistic");
        negativePrompts.put("Cyberpunk", "anime, cartoon, graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Manga", "ugly, deformed, noisy, blurry, low contrast, realism, photorealistic, Western comic style");
        negativePrompts.put("Robot", "anime, cartoon, text, painting, crayon, graphite, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Disney", "graphic, text, painting, crayon, graphite, abstract, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("Digital Art", "photo, photorealistic, realism, ugly");
        negativePrompts.put("Colorful", "graphic, text, painting, crayon, graphite, glitch, deformed, mutated, ugly, disfigured");
        negativePrompts.put("3D Model", "ugly, deformed, noisy, low poly, blurry, painting");
        negativePrompts.put("Neonpunk", "painting, drawing, illustration, glitch, deformed, mutated, cross-eyed, ugly, disfigured");
        negativePrompts.put("Pixel Art", "sloppy, messy, blurry, noisy, highly detailed, ultra textured, photo, realistic");
        // A side effect the caller depends on: the template for the current style is stored in
        // promptTemplate here.
        promptTemplate = stylePrompts.get(style);
        return negativePrompts;
    }

    private void updateImageSize() {
        // Replaces the 1024x700 field defaults on every request. "1:1" and any unrecognised ratio
        // give 1024x1024. "3:4" gives 700x1024 and "4:5" gives 816x1024.
        if (aspectRatio.equals("1:1")) {
            width = 1024;
            height= 1024;
        } else if (aspectRatio.equals("9:16")) {
            width = 576;
            height= 1024;
        } else if (aspectRatio.equals("16:9")) {
            width = 1024;
            height= 576;
        } else if (aspectRatio.equals("3:4")) {
            width = 700;
            height= 1024;
        } else  if (aspectRatio.equals("4:5")) {
            width = 816;
            height= 1024;
        }else{
            width = 1024;
            height = 1024;
        }
    }

    /**
     * The authority must match a FileProvider declared for the app, or getUriForFile throws. The
     * read grant lets the receiving app open the content URI. Any failure is only printed, so
     * nothing is shown to the user.
     */
    public static void shareImage(Activity context, String caption, String resourcePath) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*"); // The shared file is the saved JPEG image
            // Generate the content URI using FileProvider
            Uri imageUri = FileProvider.getUriForFile(context,
                    "com.tormevel.app.provider",
                    new File(resourcePath));

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
            context.startActivity(Intent.createChooser(shareIntent, "Share !")); // Start the chooser to select where to share the image
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a job has finished: it hides the loading layout, shows the result and enables
     * saving. One decoded fragment of the URL is replaced with another before loading, and both
     * buttons receive the rewritten URL. The listeners are set again on each call.
     */
    public void showResult(String imageUrl) {
        setSaveButtonEnabled(true);
        binding.layoutLoading.setVisibility(View.GONE);
        binding.layoutResult.setVisibility(View.VISIBLE);
        binding.imgResult.setVisibility(View.VISIBLE);
        String trimmedUrl =  imageUrl.replace(Decoder.decode("Fzqn6Ddu857RHPX/71A9Mw==:ZmVkY2JhOTg3NjU0MzIxMA=="),Decoder.decode("Zlvrfxx/Tr6CEPkKTsfT6A==:ZmVkY2JhOTg3NjU0MzIxMA=="));
        Log.d("url",""+trimmedUrl);
        Glide.with(activity).load(trimmedUrl).into(binding.imgResult);

        binding.btnSave.setOnClickListener(v -> onSaveClick(trimmedUrl,v));
        binding.btnShare.setOnClickListener(v -> onShareClick(trimmedUrl,v));
    }

    public void downloadTemplateFile(String downloadUrl , String directory , String fileName) {
        if (!isFinishing()){
            // The dialog is shown only while the activity is not finishing, since showing it on a
            // finishing activity can fail.
            loadingDialog.show();
        }
        // The returned id is kept in a static field of TemplatePreviewActivity. The close button
        // and the error path pass it to Downloader.cancel.
        TemplatePreviewActivity.downloadId = Downloader.download(downloadUrl, directory, fileName)
            .setPriority(
                Downloader.Priority.HIGH)
            .build()
            .setOnProgressListener(info ->  updateDownloadProgress(info))
            .enqueue(new DownloadCallback() {
                @Override
                public void onDownloadError(DownloadError error) {
                    Toast.makeText(
                            activity,
                            "Unable to Download template. Please try again later.",
                            Toast.LENGTH_SHORT).show();
                    // Cancels by the stored id, then dismisses the dialog, which the error path
                    // otherwise leaves open.
                    Downloader.cancel(TemplatePreviewActivity.downloadId);
                    loadingDialog.dismiss();
                }

                @Override
                public void onDownloadSuccess() {
                    loadingDialog.dismiss();
                    // The media scanner broadcast asks the system to index the new file, so it
                    // shows up in galleries.
                    AiGenerateActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                            new File(directory , fileName))));
                    Toast.makeText(activity, "File Saved !!", Toast.LENGTH_SHORT).show();
                }
            });
    }

    public void startGeneration() {
        // Saving stays disabled until showResult enables it for a finished image.
        setSaveButtonEnabled(false);
        requestImageGeneration(prompt);
    }

    public void pollImageStatus(String jobId) { 
        ApiClient client = new ApiClient(this);
       Log.d("url",""+Decoder.decode("Zl+QHA1FTa2Owq62GbFnMfJue4N2zG6DxVl/hANCxhTB5YshJGO4fyc4M2VRw17S:ZmVkY2JhOTg3NjU0MzIxMA=="));
        // The poll URL is a decoded base with the job id appended.
        client.request(Decoder.decode("Zl+QHA1FTa2Owq62GbFnMfJue4N2zG6DxVl/hANCxhTB5YshJGO4fyc4M2VRw17S:ZmVkY2JhOTg3NjU0MzIxMA==")+jobId, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String job = response.getString("job");
                    String status = response.getString("status");
                    Log.d("status",""+response);
                    // While the status is "generating", the next poll is sent as soon as the
                    // response arrives, without the 10-second delay used for the first check. Any
                    // other status is treated as finished; one without imageUrl shows the failure.
                    if (status.equals("generating")) {
                        pollImageStatus(job);
                    } else {
                        String imageUrl = response.getString("imageUrl");
                        showResult(imageUrl);
                    }
                } catch (JSONException e) {
                    Toast.makeText(AiGenerateActivity.this, "Failed to Generate: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AiGenerateActivity.this, "Failed to Generate: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void setupLoadingDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so the close icon is the
        // only way to leave it during a download.
        loadingDialog = new Dialog(this, R.style.Theme_Dialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_progress);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        progressBar = loadingDialog.findViewById(R.id.progress);
        progressText = loadingDialog.findViewById(R.id.text_progress);
        ImageView close = loadingDialog.findViewById(R.id.close);
        close.setOnClickListener(v -> onCloseClick(v));

    }
    public void scheduleStatusCheck(String jobId) {
        // Each call creates a new Timer, and the field keeps the latest one for onDestroy. The
        // task runs once after the delay.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own background thread, so the poll and the UI work
                // it leads to are moved to the main thread.
                runOnUiThread(() -> pollStatus(jobId));
            }
        };
        // Schedule the timer to run after 10 seconds (10000 milliseconds)
        timer.schedule(timerTask, 10000);
    }

    private void pollStatus(String jobId){
      pollImageStatus(jobId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAiGenerateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        activity = AiGenerateActivity.this;
        adHelper = new AdHelper(this);
        // Uses the app name plus the current milliseconds, for example "App_1700000000000.jpg"
        // when the name is "App".
        fileName = this.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".jpg";
        saveDirectory = AppUtils.getVideoOutputDir(activity);

        Intent intent = getIntent();
        // Without extras, prompt, style, negative prompt and aspect ratio all stay null.
        if (intent.getExtras() != null) {
            prompt = intent.getStringExtra("prompt");
            style = intent.getStringExtra("type");
            negativePrompt = intent.getStringExtra("negative");
            aspectRatio = intent.getStringExtra("size");
        }

        // The dialog must exist before generation starts, since later download steps show and
        // dismiss it.
        setupLoadingDialog();
        startGeneration();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Only a pending delayed check is dropped; the immediate re-polls in pollImageStatus
            // are not tied to the timer.
            timer.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the screen, and the event is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
