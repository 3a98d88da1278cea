/*
 * Static helpers used across the screens. The folder getters all go through dir, which creates the
 * folder before returning its path. The sharing helpers turn files into content Uris under one
 * FileProvider authority with a read grant. Two static fields carry shared state: currentTemplate,
 * set by a list before it opens the preview, and one fade animation reused by every tapped view.
 * The rest wrap intents for store, email and sharing, count formatting, permission checks and the
 * ads setup calls.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tormevel.app.R;
import com.tormevel.app.model.TemplateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ads.AdsConsentManager;
import app.download.DownloadCallback;
import app.download.DownloadError;
import app.download.Downloader;

/**
 * Helpers shared by the screens: folders, sharing, counts, permissions and the template handed to
 * the preview screen.
 */
public class AppUtils {

    /**
     * This is the same authority string MediaItem passes. It has to match the provider the app
     * declares, or getUriForFile throws.
     */
    public static final String AUTHORITY = "com.tormevel.app.provider";

    /**
     * The template a list hands to TemplatePreviewActivity.
     */
    public static TemplateModel currentTemplate;

    /**
     * The fade a tapped view plays.
     */
    public static Animation fadeAnimation = new AlphaAnimation(1f, 0.4f);

    static {
        // This runs once at class load. The one Animation object is shared, so changing it here
        // changes the fade on every view that plays it.
        fadeAnimation.setDuration(300);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * "granted"; "denied" while the system may still ask; "blocked" once the user refused and the
     * system no longer asks.
     */
    public static String getPermissionStatus(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // The rationale check returns false both before the first request and after a permanent
        // refusal, so both of those states give "blocked".
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? "denied" : "blocked";
    }

    private static String dir(File dir) {
        // The result of mkdirs is ignored, so an existing folder and a failed creation both return
        // the path unchanged.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Where finished videos and saved quote and AI images go (My creations).
     */
    public static String getVideoOutputDir(Context context) {
        return dir(new File(context.getExternalFilesDir(null), context.getString(R.string.app_name)));
    }

    /**
     * A folder of the app's private files, such as "ae" for templates and "audio" for music.
     */
    public static String getOrCreateFilesDir(Context context, String name) {
        return dir(new File(context.getFilesDir(), name));
    }

    /**
     * A download folder of the app, such as "WhatsappStatus" for saved statuses.
     */
    public static String getAppDownloadDir(Context context, String name) {
        return dir(new File(context.getExternalFilesDir(null), name));
    }

    /**
     * Writes the bitmap as a PNG into dir and returns the file, or null when it can't be written.
     */
    public static File saveBitmapForSharing(Activity activity, Bitmap bitmap, File dir) {
        dir.mkdirs();
        File file = new File(dir, activity.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on both paths. A write error gives null, which
        // shareFile(File) treats as nothing to share.
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void shareFile(Activity activity, String path, boolean isImage) {
        shareFile(activity, new File(path), isImage);
    }

    /**
     * Shares the file through the FileProvider, as an image or else a video.
     */
    public static void shareFile(Activity activity, File file, boolean isImage) {
        if (file == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(isImage ? "image/*" : "video/*");
        // The content Uri plus the read grant let the receiving app open the file without storage
        // permission. The file must lie under a path the provider exposes.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share"));
    }

    public static void shareToWhatsApp(Activity activity, String path, boolean isVideo, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(isVideo ? "video/*" : "image/*");
        // Because the intent is bound to one package, startActivity throws
        // ActivityNotFoundException when that app is absent, and the catch below turns that into a
        // toast.
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(share);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the template's video into the cache, shares it with the text and closes the dialog.
     */
    public static void downloadAndSaveVideo(Activity activity, String text, TemplateModel template, Dialog dialog) {
        File dir = new File(activity.getCacheDir(), "share");
        String fileName = template.getId() + ".mp4";
        // The file is named after the template id, so every fetch of one template targets the same
        // cache file, share/<id>.mp4.
        Downloader.download(template.getVideo_link(), dir.getAbsolutePath(), fileName).build().enqueue(new DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                // The dialog is dismissed on both success and error, so the caller's progress
                // dialog closes whichever way the download ends.
                dialog.dismiss();
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, new File(dir, fileName)));
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, "Share Video"));
            }

            @Override
            public void onDownloadError(DownloadError error) {
                dialog.dismiss();
                Toast.makeText(activity, "Unable to download the video", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 999 stays "999"; 1500 gives "1.5K" and 2000000 gives "2M".
     */
    public static String formatCount(int count) {
        // Anything below 1000, including zero and negatives, is returned as plain digits.
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        int unit = -1;
        // Divides by 1000 until the value drops below 1000 or the largest unit is reached. For
        // example, 2500000 goes to 2500, then 2.5 with unit 1, which is M. The largest int,
        // 2147483647, stops at about 2.1 with B.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // The value is rounded down to one decimal, not to nearest, so 1999 gives 1.9K and 999999
        // gives 999.9K. A trailing .0 is cut, so 2000 gives 2K. Locale.US keeps the decimal
        // separator a dot.
        String text = String.format(java.util.Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    public static void sendFeedbackEmail(Activity activity) {
        // The mailto: data limits the chooser to email apps. No recipient is set, so the user
        // supplies one.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        try {
            activity.startActivity(Intent.createChooser(email, "Send Feedback"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The package name is appended straight after the app_link string, the same way
        // openPlayStore builds its web fallback.
        share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_me) + "\n" + activity.getString(R.string.app_link) + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share App"));
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // The market: scheme opens the store app. If nothing handles it, the same page opens
            // through the app_link web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.app_link) + packageName)));
        }
    }

    /**
     * Sets the ads SDK's application id for this run, where the SDK reads it: the application's
     * meta-data.
     */
    public static void setAdMobAppId(Activity activity, String id) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // A bundle is created when the application has no meta-data, so the put below has a
            // target.
            if (info.metaData == null) {
                info.metaData = new Bundle();
            }
            info.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", id);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void requestConsentInfo(Activity activity) {
        // Each call builds a new consent manager bound to the given activity.
        new AdsConsentManager().setActivity(activity).start();
    }

    public static String getResourceUri(Context context, int drawableId) {
        return "android.resource://" + context.getPackageName() + "/" + drawableId;
    }
}
