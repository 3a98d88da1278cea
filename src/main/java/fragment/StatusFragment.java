/*
 * Lists image and video files from a set of folders in a three-column grid, newest first, and
 * opens a tapped item in the full viewer. Subclasses swap the folders and the flag passed to the
 * viewer. The list is rebuilt from disk in every onResume, so files saved or deleted in the viewer
 * show on return. onCreateView must have found the views by then, which the fragment lifecycle
 * ensures.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tormevel.app.R;
import com.tormevel.app.wpsaver.activity.FullViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.MediaItem;

/**
 * The status saver's first tab: the images and videos in WhatsApp's (and WhatsApp Business's)
 * status folders, newest first. A tap opens FullViewActivity, where an item can be saved.
 */
public class StatusFragment extends Fragment {
    private RecyclerView list;
    private TextView emptyText;

    /** The folders listed; the Status tab reads WhatsApp's status folders. */
    protected List<File> folders() {
        // Both the newer Android/media layout and the older top-level layout are listed. A folder
        // that doesn't exist adds nothing, because showMedia skips a null listing.
        File root = Environment.getExternalStorageDirectory();
        return Arrays.asList(
                new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"),
                new File(root, "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"),
                new File(root, "WhatsApp/Media/.Statuses"),
                new File(root, "WhatsApp Business/Media/.Statuses"));
    }

    /** FullViewActivity's "isStatus": 0 for statuses (save), 1 for saved items (delete). */
    protected int statusFlag() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        list = view.findViewById(R.id.media_list);
        emptyText = view.findViewById(R.id.empty_text);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the folders again on each resume is what refreshes the grid after the viewer has
        // saved or deleted a file.
        showMedia();
    }

    private void showMedia() {
        ArrayList<MediaItem> items = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (File folder : folders()) {
            // listFiles gives null for a missing or unreadable folder, and that case is skipped
            // rather than failing the whole listing.
            File[] found = folder.listFiles();
            if (found != null) {
                files.addAll(Arrays.asList(found));
            }
        }
        // Sorting by modification time, descending, puts a file changed a minute ago after one
        // changed now. The sort happens before filtering, so the filter keeps that order.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            // Lower-casing makes the extension test case-insensitive, so IMG.JPG passes.
            // Subfolders and other types such as .gif are dropped.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4"))) {
                items.add(new MediaItem(requireContext(), file));
            }
        }
        // The empty text shows only when no file passed the filter, which includes the case where
        // none of the folders exist.
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new MediaAdapter(items));
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {
        private final ArrayList<MediaItem> items;

        MediaAdapter(ArrayList<MediaItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MediaItem item = items.get(position);
            Glide.with(holder.itemView).load(item.getUri()).into(holder.image);
            holder.playIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            // The whole item list goes to the viewer with the position, so the viewer can page
            // through every item. getAdapterPosition is read at click time, not at bind time, so
            // it gives the holder's current place.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(getActivity(), FullViewActivity.class)
                    .putParcelableArrayListExtra("ImageDataFile", items)
                    .putExtra("Position", holder.getAdapterPosition())
                    .putExtra("isStatus", statusFlag())));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final ImageView playIcon;

            Holder(View view) {
                super(view);
                image = view.findViewById(R.id.media_image);
                playIcon = view.findViewById(R.id.play_icon);
            }
        }
    }
}
