/*
 * Shows saved videos as Glide thumbnails with a delete icon on each row. A tap opens
 * SaveVideoActivity with the path in the "finalVideo" extra; the delete icon opens a confirmation
 * dialog, and confirming plays a slide animation, deletes the file, removes the path and, once the
 * animation ends, notifies RecyclerView. Null entries get view type 0 and the ad container layout,
 * and binding leaves them untouched; non-null paths get type 1 and the saved video layout.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.activity.SaveVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    private final Activity activity;
    private final ArrayList videoPaths;

    public static class VideoHolder extends RecyclerView.ViewHolder {
        private final ImageView deleteButton;
        private final ImageView thumbnail;

        public VideoHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.img_videos);
            this.deleteButton = view.findViewById(R.id.imgDelete);
        }
    }

    public VideoListAdapter(Activity activity, ArrayList videoPaths) {
        this.activity = activity;
        this.videoPaths = videoPaths;
    }

    private void openVideo(int i, View view) {
        Intent intent = new Intent(this.activity, SaveVideoActivity.class);
        intent.putExtra("finalVideo", (String) this.videoPaths.get(i));
        // With CLEAR_TOP, if SaveVideoActivity is already in the task, the activities above it are
        // finished and it is brought forward instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    private void removeItem(int i) {
        // The full refresh after the removal rebinds every row, so the click lambdas pick up the
        // shifted positions; without it rows below the deleted one would keep their old index.
        notifyItemRemoved(i);
        notifyDataSetChanged();
    }

    private void deleteVideo(final VideoHolder videoHolder, final int i, DialogInterface dialogInterface, int which) {
        try {
            if (this.videoPaths.size() > which) {
                Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_dowm);
                animation.setDuration(300L);
                videoHolder.itemView.startAnimation(animation);
                // The path is removed from the list whether or not a file existed at it.
                if (new File((String) this.videoPaths.get(i)).exists()) {
                    new File((String) this.videoPaths.get(i)).delete();
                }
                // The list shrinks at once while the row keeps animating; RecyclerView is told
                // only after the delay below.
                this.videoPaths.remove(i);
                // The delay equals the animation duration, 300 ms, so the slide finishes before
                // the row is removed from the display; the handler runs on the main thread as
                // RecyclerView requires.
                new Handler(Looper.getMainLooper()).postDelayed(() -> removeItem(i), animation.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    private void showDeleteDialog(VideoHolder videoHolder, int i, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Are You Sure?");
        builder.setIcon(R.drawable.ic_baseline_warning_24);
        builder.setMessage("Do you want to delete this video?");
        builder.setCancelable(true);
        // "Yes" runs the delete for the captured row and position; "No", and a cancel when tapping
        // outside, only dismiss the dialog.
        builder.setPositiveButton("Yes", (dialogInterface, which) -> deleteVideo(videoHolder, i, dialogInterface, which)).setNegativeButton("No", (dialogInterface, which) -> dismissDialog(dialogInterface, which));
        builder.create();
        builder.show();
    }

    @Override
    public int getItemCount() {
        return this.videoPaths.size();
    }

    @Override
    public int getItemViewType(int i) {
        // A null path gives type 0 (ad container) and any other entry type 1 (saved video).
        return this.videoPaths.get(i) != null ? 1 : 0;
    }

    public void bindVideo(VideoHolder videoHolder, int i) {
        // Only type 1 rows are bound; type 0 rows return before the thumbnail or delete views are
        // used.
        if (videoHolder.getItemViewType() == 0 || videoHolder.getItemViewType() != 1) {
            return;
        }
        Glide.with(this.activity).load((String) this.videoPaths.get(i)).placeholder(R.drawable.ic_video).into(videoHolder.thumbnail);
        videoHolder.itemView.setOnClickListener(view -> openVideo(i, view));
        videoHolder.deleteButton.setOnClickListener(view -> showDeleteDialog(videoHolder, i, view));
    }

    @Override
    public void onBindViewHolder(VideoHolder videoHolder, int i) {
        bindVideo(videoHolder, i);
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 inflates the ad container layout and type 1 the saved video layout; this adapter
        // only ever reports those two types.
        View view = i != 0 ? i != 1 ? null : LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.saved_video, viewGroup, false) : LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_view_container, viewGroup, false);
        return new VideoHolder(view);
    }
}
