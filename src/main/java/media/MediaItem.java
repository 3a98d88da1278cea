/*
 * Parcelable value for one media file, holding a content Uri from the app's FileProvider, the
 * absolute path, and a percent-encoded copy of that path. The list builds it from a File, and the
 * viewer rebuilds it from a Parcel.
 */
package media;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * One status image or video: its file, the Uri it is read and shared through (the app's
 * FileProvider), and its url, the encoded path whose last segment names the saved copy.
 */
public class MediaItem implements Parcelable {
    private final Uri uri;
    private final String filePath;
    private final String url;

    public MediaItem(Context context, File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths the provider
        // is configured to expose.
        this.uri = FileProvider.getUriForFile(context, "com.tormevel.app.provider", file);
        this.filePath = file.getAbsolutePath();
        // Uri.encode escapes slashes too, so /a b/c.jpg becomes %2Fa%20b%2Fc.jpg.
        this.url = Uri.encode(filePath);
    }

    protected MediaItem(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them: Uri, path, then url.
        uri = in.readParcelable(Uri.class.getClassLoader());
        filePath = in.readString();
        url = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVideo() {
        // The test is case-sensitive, so clip.mp4 counts as a video and clip.MP4 does not.
        return filePath.endsWith(".mp4");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(filePath);
        dest.writeString(url);
    }
}
