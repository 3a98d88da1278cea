/*
 * Collects the template's slots into three parallel lists of path, width and height, shown in a
 * two-column grid. A tapped slot's index and ratio are set by the adapter. The picked image then
 * goes through UCrop, and the cropped file replaces that slot's path. Music arrives through the
 * static newMusicPath and newTitle fields. Export builds an FFmpeg argument list from the lists,
 * runs it asynchronously behind a non-cancellable dialog, and on return code 0 opens
 * SaveVideoActivity with the file.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.tormevel.app.R;
import com.tormevel.app.model.SelectImageModel;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.AspectRatioAdapter2;
import utils.AppUtils;

/**
 * The last step of making a video: shows the template's slots with their images, lets one be
 * changed (picked and cropped to the slot's ratio), takes music from SelectMusicActivity, and
 * renders the slots in order into an mp4 with FFmpeg, which SaveVideoActivity then shows.
 */
public class VideoEditorActivity extends AppCompatActivity {
    /**
     * Public, so code outside this activity can start the picker with the request code that
     * onActivityResult matches.
     */
    public static final int REQUEST_PICK_IMAGE = 1005;
    private static final int REQUEST_MUSIC = 1006;
    /**
     * Each slot's length in seconds; the output lasts slot count times this.
     */
    private static final int SECONDS_PER_SLOT = 2;

    /** The slot AspectRatioAdapter2 opened the picker for, and its ratio in lowest terms. */
    public static int selectedRatioPosition;
    public static int ratioWidth;
    public static int ratioHeight;
    /** The trimmed music and its title, set by MusicEditorFragment. */
    public static String newMusicPath;
    public static String newTitle;

    /**
     * Index i of imagePaths, widths and heights describes the same slot. Sizes are kept as text
     * and parsed in buildCommand.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> widths = new ArrayList<>();
    private final ArrayList<String> heights = new ArrayList<>();
    private AspectRatioAdapter2 adapter;
    private TextView musicTitle;
    private String musicPath;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        activity = this;
        // Cleared on create so music chosen in an earlier editor session is not applied here.
        newMusicPath = null;
        newTitle = null;
        TextView title = findViewById(R.id.video_title);
        title.setText(getIntent().getStringExtra("videoTitle"));
        musicTitle = findViewById(R.id.music_title);
        LottieAnimationView loading = findViewById(R.id.loading_view);
        ImageView back = findViewById(R.id.back_button);
        back.setOnClickListener(v -> onBackPressed());

        // Must run before the adapter is built, since the adapter receives these same lists.
        loadSlots();
        RecyclerView slots = findViewById(R.id.slots_list);
        slots.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new AspectRatioAdapter2(this, imagePaths, widths, heights, loading);
        slots.setAdapter(adapter);

        findViewById(R.id.music_button).setOnClickListener(v ->
                startActivityForResult(new Intent(this, SelectMusicActivity.class), REQUEST_MUSIC));
        findViewById(R.id.export_button).setOnClickListener(v -> exportVideo());
    }

    /**
     * One slot per element SelectImageActivity prepared: the image chosen for it, else the
     * template's own image.
     */
    private void loadSlots() {
        // With no prepared models, no slots load, and export then only shows a toast.
        List models = SelectImageActivity.selectedModels == null ? new ArrayList() : SelectImageActivity.selectedModels;
        for (int i = 0; i < models.size(); i++) {
            SelectImageModel model = (SelectImageModel) models.get(i);
            String path = model.getPath();
            // An empty or missing path falls back to the entry of selectedPaths at the same index.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                path = (String) SelectImageActivity.selectedPaths.get(i);
            }
            imagePaths.add(path);
            widths.add(String.valueOf(model.getWidth()));
            heights.add(String.valueOf(model.getHeight()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            Uri picked = data.getData();
            // The slot index and current time make each crop target a new cache file. UCrop then
            // returns with REQUEST_CROP.
            File cropped = new File(getCacheDir(), "slot" + selectedRatioPosition + "_" + System.currentTimeMillis() + ".jpg");
            UCrop.of(picked, Uri.fromFile(cropped)).withAspectRatio(ratioWidth, ratioHeight).start(this);
        } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
            // Replaces only the selected slot's path and redraws that one cell.
            imagePaths.set(selectedRatioPosition, UCrop.getOutput(data).getPath());
            adapter.notifyItemChanged(selectedRatioPosition);
        } else if (requestCode == REQUEST_MUSIC && newMusicPath != null) {
            musicPath = newMusicPath;
            musicTitle.setText(newTitle);
        }
    }

    /** The FFmpeg arguments that render the slots, each shown for two seconds at the video size. */
    String[] buildCommand(String outputPath) {
        // The video size comes from the first slot, rounded down to even numbers: 1081x721 gives
        // 1080x720.
        int width = even(Integer.parseInt(widths.get(0)));
        int height = even(Integer.parseInt(heights.get(0)));
        int count = imagePaths.size();
        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < count; i++) {
            args.add("-loop");
            args.add("1");
            args.add("-t");
            args.add(String.valueOf(SECONDS_PER_SLOT));
            args.add("-i");
            args.add(imagePaths.get(i));
            // Each input is scaled to fit, centred by padding to the exact size, and given square
            // pixels, 25 fps and yuv420p, so every stream matches for concat.
            filter.append("[").append(i).append(":v]scale=").append(width).append(":").append(height)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(width).append(":").append(height)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[v").append(i).append("];");
        }
        for (int i = 0; i < count; i++) {
            filter.append("[v").append(i).append("]");
        }
        // Three slots give "[v0][v1][v2]concat=n=3:v=1:a=0[out]", with video only.
        filter.append("concat=n=").append(count).append(":v=1:a=0[out]");
        if (musicPath != null) {
            args.add("-i");
            args.add(musicPath);
        }
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[out]");
        if (musicPath != null) {
            args.add("-map");
            // Image inputs take indexes 0 to count-1, so the music input is number count.
            args.add(count + ":a");
            args.add("-c:a");
            args.add("aac");
        }
        args.add("-t");
        // Caps the output at the slides' length, cutting longer music: 3 slots give 6 seconds.
        args.add(String.valueOf(count * SECONDS_PER_SLOT));
        args.add("-c:v");
        args.add("libx264");
        args.add("-pix_fmt");
        args.add("yuv420p");
        args.add(outputPath);
        return args.toArray(new String[0]);
    }

    private static int even(int value) {
        // Rounds down to even with a floor of 2: 7 gives 6, and 1 gives 2.
        return Math.max(2, value - value % 2);
    }

    private void exportVideo() {
        if (imagePaths.isEmpty()) {
            Toast.makeText(activity, "No images to make a video", Toast.LENGTH_SHORT).show();
            return;
        }
        String outputPath = AppUtils.getVideoOutputDir(activity) + "/" + getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".mp4";
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Creating video");
        progressDialog.setCancelable(false);
        progressDialog.show();
        FFmpeg.executeAsync(buildCommand(outputPath), (executionId, returnCode) -> {
            progressDialog.dismiss();
            // Return code 0 means FFmpeg succeeded. On any other code the dialog closes and the
            // activity stays open.
            if (returnCode == 0) {
                startActivity(new Intent(activity, SaveVideoActivity.class).putExtra("finalVideo", outputPath));
                finish();
            } else {
                Toast.makeText(activity, "Unable to create the video", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
