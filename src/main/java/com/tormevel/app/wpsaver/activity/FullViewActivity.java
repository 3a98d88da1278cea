/*
 * Shows media items from the launching intent in a swipeable pager and acts on the current one. In
 * save mode (isStatus 0) the action button copies the item into the app's download folder, and in
 * delete mode it removes the file after a confirmation dialog. Both modes share the item to any
 * app through a chooser shown after an ad, or straight to WhatsApp. The field position tracks the
 * selected page for every action, and fileName, cut from the item's URL, names the saved copy and
 * picks the button's icon. Copies run on an AsyncTask that then updates the icon and asks the
 * media scanner to index the file.
 */
package com.tormevel.app.wpsaver.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.tormevel.app.R;

import media.MediaItem;
import adapter.MediaPagerAdapter;

import ads.display.AdHelper;
import ads.display.NativeAdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import utils.AppUtils;

public class FullViewActivity extends AppCompatActivity {
    private ViewPager viewPager;
    Activity activity;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView whatsappButton;
    private ImageView actionButton;
    private FullViewActivity fullViewInstance;
    MediaPagerAdapter pagerAdapter;
    private AdHelper adHelper;
    /**
     * Name of the saved copy for the current item, rebuilt from its URL on each page change;
     * saving and the icon checks both use it.
     */
    String fileName = "";
    /**
     * Raw list whose elements are cast to MediaItem on every use; onCreate replaces it with the
     * "ImageDataFile" extra, and deleteCurrent removes from it in place.
     */
    ArrayList mediaItems = new ArrayList();
    /**
     * Index of the current item; every action reads it, and only onCreate and onPageSelected
     * assign it.
     */
    private int position = 0;
    /**
     * From the "isStatus" extra: 0 is save mode and any other value is delete mode, while the
     * share methods test it for exactly 1.
     */
    private int statusFlag = 0;
    public String saveDirectory;


    private void bindViews() {
        viewPager = findViewById(R.id.view_pager);
        backButton = findViewById(R.id.backButton);
        shareButton = findViewById(R.id.show);
        whatsappButton = findViewById(R.id.whatsapp);
        actionButton = findViewById(R.id.save);
    }

    /**
     * Returns false only when the package manager throws NameNotFoundException for the name.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void saveItem(View view){
        try {
            // The copy reads the item's content URI, while deleting and sharing below use its file
            // path.
            new SaveFileTask().execute(((MediaItem) mediaItems.get(position)).getUri().toString());
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    private void deleteCurrent(DialogInterface dialog, int which){
        File file = new File(((MediaItem) mediaItems.get(position)).getFilePath().toString());
        // Removes the file by path; if that fails nothing else happens, and the list and pager
        // stay as they were.
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
            // Removed before refresh so the adapter sees the shorter list.
            mediaItems.remove(position);
            pagerAdapter.refresh();
            // Adjust position if needed (e.g. last item deleted)
            if (mediaItems.isEmpty()) {
                // With nothing left the screen closes and reports RESULT_OK to its caller.
                setResult(RESULT_OK);
                finish();
            } else {
                if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
                    int count = viewPager.getAdapter().getCount();
                    int current = viewPager.getCurrentItem();
                    // After a removal the pager moves one page forward when there is one; position
                    // itself is then updated by onPageSelected once the page changes.
                    if (current < count - 1) {
                        viewPager.setCurrentItem(current + 1, true);
                    }
                }
            }
        }
    }
    private static void cancelDialog(DialogInterface dialog, int which){
        dialog.cancel();
    }
    private void confirmDelete(View view){
        // fullViewInstance is this activity, set in onCreate and again in onResume.
        AlertDialog.Builder builder = new AlertDialog.Builder(fullViewInstance);
        builder.setPositiveButton("Yes", (dialog, which) -> deleteCurrent(dialog, which));
        builder.setNegativeButton("No", (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Are you sure to delete it?");
        alertDialog.setIcon(R.drawable.ic_delete_dialog);
        alertDialog.show();
    }
    private void shareItem(){
        shareItemChooser();
    }
    private void onShareClicked( View view){
        // The share runs only when the ad helper calls back.
        adHelper.showAdThen(() -> shareItem());
    }
    private void shareToWhatsapp(View view){

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        final PackageManager pm = activity.getPackageManager();
        // When both apps are installed the business one is chosen; with neither, the method
        // returns without sharing.
        boolean app_installed = isPackageInstalled ("com.whatsapp", pm);
        boolean business_installed = isPackageInstalled ("com.whatsapp.w4b", pm);

        if(app_installed || business_installed) {
            if(business_installed) {
                share.setPackage("com.whatsapp.w4b");
            } else {
                share.setPackage("com.whatsapp");
            }
            Uri uriToImage;

            // From API 30, saved items (statusFlag 1) go through the app's FileProvider by file
            // path and status items keep their own URI; below API 30 every item goes through the
            // FileProvider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (statusFlag == 1) {
                    uriToImage = FileProvider.getUriForFile(getApplicationContext(), "com.tormevel.app.provider", new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString()));
                } else {
                    uriToImage = Uri.parse(((MediaItem) mediaItems.get(position)).getUri().toString());
                }
            } else {
                uriToImage = FileProvider.getUriForFile(getApplicationContext(), "com.tormevel.app.provider", new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString()));
            }

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uriToImage);

            // The text is the app_link string followed by this package name.
            share.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_link) + activity.getPackageName())	;
            share.putExtra(Intent.EXTRA_STREAM, uriToImage);
            Log.d("url", "initViews: "+uriToImage);
            File file = new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString());
            String filePath = file.getAbsolutePath();
            // Any path containing ".mp4" is sent as video, and every other path as image.
            if (filePath.contains(".mp4")) {
                share.setType("video/*");
            } else {
                share.setType("image/*");
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started directly on the chosen WhatsApp package, with no chooser.
            this.activity.startActivity(share);
        }
    }
    private void onBackClicked(View view){
        onBackPressed();
    }
    /**
     * Uses the same type and URI rules as shareToWhatsapp, but any app may receive it through a
     * chooser. Exceptions, such as a path outside the FileProvider's roots, are printed and
     * dropped.
     */
    private void shareItemChooser(){
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            File file = new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString());
            String filePath = file.getAbsolutePath();
            if (filePath.contains(".mp4")) {
                share.setType("video/*");
            } else {
                share.setType("image/*");
            }

            Uri fileUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (statusFlag == 1) {
                    fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.tormevel.app.provider", new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString()));
                } else {
                    fileUri = Uri.parse(((MediaItem) mediaItems.get(position)).getUri().toString());
                }
            } else {
                fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.tormevel.app.provider", new File(Uri.parse(((MediaItem) mediaItems.get(position)).getFilePath()).toString()));
            }

            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);

            share.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_link) + getPackageName())	;
            startActivity(Intent.createChooser(share, "Share Your Video!"));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setupViewPager() {
        // The adapter gets the same list object, so removals in deleteCurrent reach it through
        // refresh.
        pagerAdapter = new MediaPagerAdapter(this, mediaItems, this);
        viewPager.setAdapter(pagerAdapter);
        // Set before the listener below is added, so onPageSelected does not run for the start
        // page and onCreate sets its icon instead.
        viewPager.setCurrentItem(position); // Show selected position first
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                // Takes the URL from just after the last "%2F" (an encoded "/"); "a%2Fb.jpg" gives
                // "b.jpg".
                fileName = ((MediaItem) mediaItems.get(i)).getUrl().substring(((MediaItem) mediaItems.get(i)).getUrl().lastIndexOf("%2F")+3);
                // An existing copy shows a checkmark in save mode, while delete mode always shows
                // the delete icon; the click handler stays the same either way.
                if(new File(saveDirectory, fileName).exists()){
                    if (statusFlag==0){
                        getActionButton().setImageResource(R.drawable.white_checkmark);
                    }else {
                        getActionButton().setImageResource(R.drawable.baseline_delete_outline_24);}
                }
                else{
                    if (statusFlag==0) {
                        getActionButton().setImageResource(R.drawable.baseline_download_24); // download icon
                    }else{
                        getActionButton().setImageResource(R.drawable.baseline_delete_outline_24);
                    }
                }
            }
        });
        // Click handlers are chosen once here from statusFlag and are never swapped.
        if (statusFlag==0){
            actionButton.setImageResource(R.drawable.baseline_download_24);
            actionButton.setOnClickListener( this::saveItem);
        }else {
            actionButton.setImageResource(R.drawable.baseline_delete_outline_24);
            actionButton.setOnClickListener(this::confirmDelete);
        }
        shareButton.setOnClickListener(this::onShareClicked);
        whatsappButton.setOnClickListener(this::shareToWhatsapp);
        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);
        bindViews();
        fullViewInstance = this;
        activity = this;
        NativeAdLoader nativeAdLoader = new NativeAdLoader(this);
        nativeAdLoader.loadBannerAd(this);
        adHelper = new AdHelper(this);
        saveDirectory = AppUtils.getAppDownloadDir(activity, "WhatsappStatus");


        // The list comes from "ImageDataFile" and the start index from "Position", which defaults
        // to 0. The saved copy is named after the status file: what follows the last "%2F".
        if (getIntent().getExtras() != null) {
            mediaItems = getIntent().getParcelableArrayListExtra("ImageDataFile");
            position = getIntent().getIntExtra("Position", 0);
            fileName = ((MediaItem) mediaItems.get(position)).getUrl().substring(((MediaItem) mediaItems.get(position)).getUrl().lastIndexOf("%2F") + 3);
        }
         // A missing key reads as 0, which is save mode.
         statusFlag = getIntent().getExtras().getInt("isStatus");
        // Must come after the list, position and statusFlag are set, because the adapter, the
        // start page and the click handlers read them.
        setupViewPager();
        // Sets the start page's icon; when no copy exists, the icon set in setupViewPager stays.
        if(new File(saveDirectory, fileName).exists()){
            if (statusFlag==0){
                actionButton.setImageResource(R.drawable.white_checkmark);
            }else {
            actionButton.setImageResource(R.drawable.baseline_delete_outline_24);}
        }
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        fullViewInstance = this;
    }
    /**
     * Shrinks and fades pages as they leave the centre. Scale falls from 1 to a floor of 0.85 as
     * the absolute position grows to 0.15, and alpha maps that scale range onto 0.5 to 1; position
     * 0.1 gives scale 0.9 and alpha about 0.67.
     */
    public static class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position >= -1 || position <= 1) {
                float height = view.getHeight();
                float scaleFactor = Math.max(0.85f, 1 - Math.abs(position)); // Minimum scale = 0.85
                float vertMargin = height * (1 - scaleFactor) / 2;
                float horzMargin = view.getWidth() * (1 - scaleFactor) / 2;

                // Pivot at mid-height so the page shrinks evenly from top and bottom.
                view.setPivotY(0.5f * height);
                // Negative positions are pages left of centre: they shift right, and right-hand
                // pages shift left. A 1080 by 1920 page at scale 0.9 has horzMargin 54 and
                // vertMargin 96, so the shift is 54 − 48 = 6 pixels.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between 0.85 and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade foreground pages
                view.setAlpha(0.5f + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 0.5f));
            }
        }
    }

    /**
     * Copies the content URI given as its first argument to saveDirectory/fileName on a background
     * thread, returning the new path, or null after an IOException.
     */
    class SaveFileTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String[] objects) {

            try {
                InputStream in = null;
                    in = activity.getContentResolver().openInputStream(Uri.parse(objects[0]));

                // Output stream
                File file = new File(saveDirectory + File.separator + fileName);
                file.setWritable(true, false);
                // Creates the file or truncates an existing one, so saving the same item again
                // overwrites it.
                OutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int read;

                // Copies in chunks of up to 1024 bytes until read stops returning a positive count
                // at the end of the stream.
                while((read = in.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
                output.close();
                in.close();
                return file.getPath();
            } catch (IOException e) {
                System.out.println("error in creating a file");
                e.printStackTrace();
            }

            return null;
        }

        protected void onDownloadProgress(String... progress) {

        }

        /**
         * Runs on the main thread after every copy attempt; a failed one (no result) shows no
         * checkmark and scans nothing.
         */
        protected void onDownloadFinished(String result) {
            if (result == null) {
                Toast.makeText(activity, "Not Saved", Toast.LENGTH_SHORT).show();
                return;
            }
            getActionButton().setImageResource(R.drawable.white_checkmark);
            // Shows the saved file's name as confirmation.
            Toast.makeText(activity,""+fileName,Toast.LENGTH_SHORT).show();
            try {
                String newFile = new File(saveDirectory, fileName).getAbsolutePath();
                // Asks the media scanner to index the new file so media apps can list it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(activity,
                        new String[] { newFile }, null,
                        (path, uri) -> {
                        });
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the result of doInBackground.
            onDownloadFinished(s);
        }

        @Override
        protected void onProgressUpdate(String[] values) {
            onDownloadProgress(values);
        }
    }

    private ImageView getActionButton(){
        return actionButton;
    }
}
