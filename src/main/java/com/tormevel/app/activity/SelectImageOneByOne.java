/*
 * Shows every external image, grouped by folder, in a three-column ImagePickAdapter grid with a
 * drawer listing the folders; an "All" group comes first. Permission is requested directly in
 * onCreate. The scan runs on a worker thread when permission is already held, and otherwise once a
 * grant is seen in the launcher callback or in onResume. Each scan rebuilds the static folderList
 * in place and posts the grid setup to the main looper.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FolderAdapter;
import app.adapter.ImagePickAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.tormevel.app.R;
import com.tormevel.app.model.ModelImages;
import com.tormevel.app.view.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import utils.AppUtils;

public class SelectImageOneByOne extends AppCompatActivity {

    /**
     * Public and static; each scan clears and rebuilds it in place, with "All" at index 0.
     */
    public static ArrayList folderList = new ArrayList();
    boolean folderMatched;
    ImagePickAdapter imageAdapter;
    FolderAdapter folderAdapter;
    RecyclerView imageRecyclerView;
    DrawerLayout drawerLayout;
    LinearLayout contentLayout;
    CardView menuCard;
    TextView titleText;
    String template;
    RecyclerView folderRecyclerView;
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> o) {
                    handlePermissionResult(o);
                }

                // Shows the settings dialog for any "blocked" status. When no entry is false, it
                // scans and hides the overlay; an empty map counts as all granted.
                public void handlePermissionResult(Map<String, Boolean> map) {
                    boolean allPermissionsGranted = true;
                    List<String> statuses = new ArrayList<>();
                    for (String permission : map.keySet()) {
                        if (!map.get(permission)) {
                            allPermissionsGranted = false;
                            statuses.add(AppUtils.getPermissionStatus(SelectImageOneByOne.this, permission));
                        }
                    }
                    if (statuses.contains("blocked")) {
                        showPermissionDialog();
                    }
                    if (allPermissionsGranted) {
                        loadImageFolders();
                        permissionLayout.setVisibility(View.GONE);
                    }
                }
            });
    private RelativeLayout permissionLayout;
    private ImageView backButton;
    private LottieAnimationView loadingView;
    private PermissionHelper permissionHelper;
    private TextView settingsButton;
    Activity hostActivity;


    /**
     * Returns every image's DATA path, newest first by date_added, for the "All" group.
     */
    private ArrayList queryAllImagePaths(Activity activity) {
        ArrayList<String> imagePaths = new ArrayList<>();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = activity.getContentResolver().query(externalContentUri, projection, null, null, "date_added DESC");
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(columnIndex);
            imagePaths.add(absolutePathOfImage);
        }
        cursor.close();
        return imagePaths;
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        contentLayout = findViewById(R.id.lay);
        menuCard = findViewById(R.id.cardv);
        imageRecyclerView = findViewById(R.id.photo_rc);
        folderRecyclerView = findViewById(R.id.g_rc);
        permissionLayout = findViewById(R.id.permission_layout);
        loadingView = findViewById(R.id.loading_layout);
        titleText = findViewById(R.id.title_a);
        settingsButton = findViewById(R.id.o_btn);
        backButton = findViewById(R.id.back_button);
    }

    /**
     * Runs on the main thread after a scan. It hides the loader shown in onCreate and binds the
     * grid and the folder list to folderList.
     */
    private void setupRecyclerViews() {
        loadingView.setVisibility(View.GONE);
        imageAdapter = new ImagePickAdapter(this, folderList);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecyclerView.setAdapter(imageAdapter);
        folderAdapter = new FolderAdapter(getApplicationContext(), folderList, imageAdapter, drawerLayout, titleText);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        folderRecyclerView.setAdapter(folderAdapter);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Asks for storage permission through the helper created in onCreate.
     */
    private void onPermissionClick(View v) {
        permissionHelper.requestStoragePermissions();
    }

    private void onMenuClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void onSettingsClick(DialogInterface dialog, int which) {
        openAppSettings();
        dialog.dismiss();
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Not cancelable, so it can only close through Open Settings or Cancel.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");
        builder.setPositiveButton("Open Settings", (dialog, which) -> onSettingsClick(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClick(dialog, which));
        builder.show();
    }


    /**
     * Groups images by bucket name, like the scan in SelectImageActivity, but the rows are ordered
     * by datetaken. The "All" group, in contrast, comes from queryAllImagePaths ordered by
     * date_added, so the two orders can differ. A folder match appends to a copy of the group's
     * list, and any other row starts a new group.
     */
    public ArrayList loadImageFolders() {
        folderList.clear();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
        Cursor cursor = getApplicationContext().getContentResolver().query(externalContentUri, projection, null, null, "datetaken DESC");
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int columnIndexFolderName = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // Read only in rows where folderMatched was set true, which always writes it first.
        int position = 0;
        while (cursor.moveToNext()) {
            String absolutePathOfImage = cursor.getString(columnIndexData);
            // Each row starts unmatched, whatever an earlier row or scan left.
            folderMatched = false;
            // Stops at the first folder with the same bucket name
            for (int i = 0; i < folderList.size(); i++) {
                try {
                    if (((ModelImages) folderList.get(i)).getStr_folder().equals(cursor.getString(columnIndexFolderName))) {
                        folderMatched = true;
                        position = i;
                        break;
                    } else {
                        folderMatched = false;
                    }
                } catch (Exception e) {
                }
            }
            if (folderMatched) {
                ArrayList<String> alImagepath = new ArrayList<>();
                alImagepath.addAll(((ModelImages) folderList.get(position)).getAlImagepath());
                alImagepath.add(absolutePathOfImage);
                ((ModelImages) folderList.get(position)).setAlImagepath(alImagepath);
            } else {
                ArrayList<String> alImagepath2 = new ArrayList<>();
                alImagepath2.add(absolutePathOfImage);
                ModelImages modImages = new ModelImages();
                modImages.setStr_folder(cursor.getString(columnIndexFolderName));
                modImages.setAlImagepath(alImagepath2);
                folderList.add(modImages);
            }
        }
        cursor.close();
        folderList.add(0, new ModelImages("All", queryAllImagePaths(this)));

        // Posted to the main looper because this method can run on a worker thread; the view setup
        // runs 100 ms later.
        new Handler(Looper.getMainLooper()).postDelayed(this::setupRecyclerViews, 100L);
        return folderList;
    }

    /**
     * The loader is shown before the permission check so that it covers the wait for the scan.
     * permissionHelper must be assigned here, before onResume reads it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_c);
        initViews();
        hostActivity = this;
        backButton.setOnClickListener(this::onBackClick);
        loadingView.setVisibility(View.VISIBLE);

        permissionHelper = new PermissionHelper(this, permissionLauncher);
        // Here the permission request is made directly, without the settings dialog. The overlay
        // stays visible until a grant is seen, which starts the scan; with the permission held the
        // scan starts at once.
        if (!permissionHelper.hasStoragePermissions()) {
            permissionHelper.requestStoragePermissions();
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
            new Thread(this::loadImageFolders).start();
        }
        settingsButton.setOnClickListener(v -> onPermissionClick(v));
        template = getIntent().getStringExtra("template");
        menuCard.setOnClickListener(this::onMenuClick);
        initViews();
    }

    /**
     * On return to the activity, for example from settings, a newly held permission with the
     * overlay still visible hides the overlay and scans again on this thread. The visibility check
     * stops a rescan on every resume once the overlay is gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionHelper.hasStoragePermissions() && permissionLayout.getVisibility() == View.VISIBLE) {
            permissionLayout.setVisibility(View.GONE);
            loadImageFolders();
        }
    }
}
