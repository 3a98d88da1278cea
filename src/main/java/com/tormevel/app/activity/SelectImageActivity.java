/*
 * Lets the user fill each image slot of a template. The slots come from the "elements" array of
 * the "template" extra: each becomes a SelectImageModel with a width and height, and its original
 * path goes into selectedPaths. MediaStore images are scanned on a worker thread into per-folder
 * groups and shown in a three-column grid, with a drawer listing the folders. A UCrop result
 * writes the cropped file's path into the slot at the static currentIndex and moves that index on.
 * Once every slot has been filled at least once, the done button appears. Storage permission gates
 * the scan, and a grant through the launcher runs loadElements again.
 */
package com.tormevel.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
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
import app.adapter.ImageAdapter;
import app.adapter.SelectImageAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.tormevel.app.R;
import com.tormevel.app.model.ModelImages;
import com.tormevel.app.model.SelectImageModel;
import com.tormevel.app.view.PermissionHelper;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;

public class SelectImageActivity extends AppCompatActivity {

    /**
     * Static, so the lists outlive a single instance. onCreate assigns fresh lists before
     * loadElements clears and refills them. The same index in both lists refers to the same slot:
     * selectedPaths keeps the template's path, and selectedModels holds the model whose path a
     * crop replaces.
     */
    protected static ArrayList selectedPaths, selectedModels;
    /**
     * Folder groups built by loadImageFolders, with the "All" group at index 0 after a scan. The
     * same list object is handed to both adapters in setupRecyclerViews, so a rescan changes what
     * they hold.
     */
    protected static ArrayList folderList = new ArrayList();
    public static ImageAdapter imageGridAdapter;
    /**
     * Index of the slot the next crop result fills. onCreate resets it to 0, and onActivityResult
     * advances it but never past elementCount - 1.
     */
    public static int currentIndex = 0;
    public static int lastPosition = 0;
    FolderAdapter folderAdapter;
    DrawerLayout drawerLayout;
    LinearLayout contentLayout;
    CardView menuCard;
    RecyclerView imageRecyclerView, folderRecyclerView, selectedRecyclerView;
    TextView titleText;
    TextView doneButton;
    /**
     * Number of template elements, that is the number of slots; set by loadElements.
     */
    int elementCount;
    String template;
    /**
     * Indices of the slots that have received a crop at least once, with no duplicates. The done
     * button shows when its size reaches the size of selectedModels.
     */
    ArrayList selectedIndices = new ArrayList();
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started. The result map pairs each requested permission with whether
     * it was granted.
     */
    private ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> o) {
                    handlePermissionResult(o);
                }

                // Records the AppUtils status of each denied permission. A "blocked" status opens
                // the dialog that points to app settings. Only when no entry is false are the
                // slots and folders loaded and the overlay hidden; an empty map counts as all
                // granted.
                public void handlePermissionResult(Map<String, Boolean> map) {
                    boolean allPermissionsGranted = true;
                    List<String> statuses = new ArrayList();
                    for (String entry : map.keySet()) {
                        if (!map.get(entry)) {
                            allPermissionsGranted = false;
                            statuses.add(AppUtils.getPermissionStatus(SelectImageActivity.this, entry));
                        }
                    }
                    if (statuses.contains("blocked")) {
                        showPermissionDialog();
                    }
                    if (allPermissionsGranted) {
                        loadElements();
                        permissionLayout.setVisibility(View.GONE);
                    }
                }
            });
    private ImageView backButton;
    private TextView permissionButton;
    private SelectImageAdapter selectedAdapter;
    private RelativeLayout permissionLayout;
    private LottieAnimationView loadingView;
    private TextView infoText;
    boolean folderMatched;

    /**
     * Reads the whole file as text and joins the lines with no separators, so a file holding "a",
     * newline, "b" gives "ab". The reader is closed in the finally block even when readLine
     * throws, and the IOException still reaches the caller.
     */
    public static String readFile(String path) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader br = new BufferedReader(new FileReader(path));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } finally {
            br.close();
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the DATA path of every external image, newest first by date_added. This list fills
     * the "All" group. The folder and date columns are requested but never read here.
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

    /**
     * Returns the DATA column of the first matching row, newest first, or null when the query
     * gives no cursor or no rows. The cursor is closed on every exit, and any failure is rethrown
     * after the close.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            return path;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Maps a URI to a file-system path. A storage document "primary:DCIM/a.jpg" becomes the
     * external storage directory + "/DCIM/a.jpg", while a non-primary volume falls through to
     * null. A downloads document's id is parsed as a long and looked up under public_downloads. A
     * media document "image:42" is queried in the images table with _id = 42. A plain content URI
     * is queried directly, a file URI returns its path, and anything else gives null.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // Long.valueOf throws NumberFormatException when the document id is not numeric.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            } else {
                if (isMediaDocument(uri)) {
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // split[1] is the row id after the type prefix and is bound to the "_id=?"
                    // selection.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Must run after setContentView and before any listener or visibility call on these fields.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        contentLayout = findViewById(R.id.lay);
        menuCard = findViewById(R.id.cardv);
        imageRecyclerView = findViewById(R.id.photo_rc);
        folderRecyclerView = findViewById(R.id.g_rc);
        titleText = findViewById(R.id.title_a);
        selectedRecyclerView = findViewById(R.id.new_);
        doneButton = findViewById(R.id.btn_b);
        loadingView = findViewById(R.id.loading_layout);
        backButton = findViewById(R.id.back_button);
        permissionLayout = findViewById(R.id.permission_layout);
        infoText = findViewById(R.id.info_text);
        permissionButton = findViewById(R.id.o_btn);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Runs on the main thread, posted from loadImageFolders. It also hides the loader that
     * loadElements showed. The grid adapter shares folderList and selectedModels, and the folder
     * adapter receives the grid adapter, the drawer and the title view.
     */
    private void setupRecyclerViews() {
        loadingView.setVisibility(View.GONE);
        imageGridAdapter = new ImageAdapter(this, folderList, selectedModels);
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecyclerView.setAdapter(imageGridAdapter);
        folderAdapter = new FolderAdapter(getApplicationContext(), folderList, imageGridAdapter, drawerLayout, titleText);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        folderRecyclerView.setAdapter(folderAdapter);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onMenuClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Static; the helper comes from onCreate through the click lambda.
     */
    private static void onPermissionClick(PermissionHelper permissionHelper, View v) {
        permissionHelper.requestStoragePermissions();
    }

    /**
     * Sets RESULT_OK first. When the activity was opened with "fromDownloading", it simply
     * finishes back to the caller. Otherwise it opens VideoEditorActivity, passing the "ae" files
     * directory as filepath and forwarding code, videoTitle and numbers_of_images, then finishes.
     */
    private void onDoneClick(View v) {
        setResult(RESULT_OK);
        if (getIntent().hasExtra("fromDownloading")) {
            finish();
        } else {
            Intent intent = new Intent(SelectImageActivity.this, VideoEditorActivity.class);
            intent.putExtra("filepath", AppUtils.getOrCreateFilesDir(this, "ae"));
            intent.putExtra("code", getIntent().getStringExtra("code"));
            intent.putExtra("videoTitle", getIntent().getStringExtra("videoTitle"));
            intent.putExtra("numbers_of_images", getIntent().getStringExtra("numbers_of_images"));
            startActivity(intent);
            finish();
        }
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
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Not cancelable, so it can only close through one of its two buttons.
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
     * Rebuilds the slots from template. Each "size" pair is parsed as a float and truncated, so
     * [1080.6, 720.2] gives 1080 by 720. The model path is empty with "fromDownloading" and
     * filepath/code/image otherwise, while selectedPaths always gets filepath/code/image. A
     * JSONException ends parsing at that element, keeps the earlier slots and still reaches the
     * loader code.
     */
    private void loadElements() {
        try {
            // Cleared so that a rerun after a permission grant does not add each slot a second
            // time.
            selectedPaths.clear();
            selectedModels.clear();
            JSONArray elements = new JSONObject(template).getJSONArray("elements");
            elementCount = elements.length();
            for (int i = 0; i < elementCount; i++) {
                JSONObject element = elements.getJSONObject(i);
                JSONArray size = element.getJSONArray("size");
                SelectImageModel selectImageModel = new SelectImageModel();
                selectImageModel.setWidth((int) Float.parseFloat(size.get(0).toString()));
                selectImageModel.setHeight((int) Float.parseFloat(size.get(1).toString()));

                if (getIntent().hasExtra("fromDownloading")) {
                    selectImageModel.setPath("");
                } else {
                    selectImageModel.setPath(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/" + element.getString("image"));
                }
                selectedPaths.add(getIntent().getStringExtra("filepath") + "/" + getIntent().getStringExtra("code") + "/" + element.getString("image"));
                selectedModels.add(selectImageModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The folder scan runs on a worker thread and posts setupRecyclerViews back to the main
        // looper, which hides this loader again. Without the storage permission it waits for the
        // grant, which runs loadElements again.
        loadingView.setVisibility(View.VISIBLE);
        if (new PermissionHelper(this, permissionLauncher).hasStoragePermissions()) {
            new Thread(this::loadImageFolders).start();
        }
        // The adapter is given the value of currentIndex at this moment.
        selectedAdapter = new SelectImageAdapter(getApplicationContext(), selectedModels, currentIndex);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(
                getApplicationContext(),
                RecyclerView.HORIZONTAL, false));
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Groups images by bucket name. For each row, newest first, a linear search looks for a group
     * with an equal name. On a match, the path is appended by copying that group's list into a new
     * one; otherwise a new group is added. Afterwards "All" is inserted at index 0 and the other
     * groups shift up by one. For example, rows Camera, Screenshots, Camera give All(3),
     * Camera(2), Screenshots(1).
     */
    public ArrayList loadImageFolders() {
        folderList.clear();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
        };
        Cursor cursor = getApplicationContext().getContentResolver().query(externalContentUri, projection, null, null, "date_added DESC");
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
            // Appending to a copy and calling setAlImagepath replaces the group's list rather than
            // changing the list it held.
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
        // The scan runs on a worker thread, so the view setup is posted back to the main looper.
        new Handler(getMainLooper()).post(this::setupRecyclerViews);
        return folderList;
    }

    /**
     * Handles a UCrop result only when it returned RESULT_OK. With three slots, crops at 0, 1 and
     * 2 fill selectedIndices with {0, 1, 2} and show the done button on the third crop.
     * currentIndex goes 0, 1, 2 and then stays at 2, so any further crop overwrites slot 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            ((SelectImageModel) selectedModels.get(SelectImageActivity.currentIndex)).setPath(getFilePath(this, UCrop.getOutput(data)));
            // contains autoboxes currentIndex to an Integer, so it compares equal to the Integer
            // values added below.
            if (!selectedIndices.contains(currentIndex)) {
                selectedIndices.add(Integer.valueOf(currentIndex));
            }
            if (selectedIndices.size() == selectedModels.size()) {
                doneButton.setVisibility(View.VISIBLE);
            }
            if (currentIndex < elementCount - 1) {
                currentIndex++;
            }
            selectedAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Marks the result as RESULT_CANCELED for the caller.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * The order matters: the views are bound before listeners are set, fresh slot lists and a zero
     * index replace anything a previous instance left in the statics, and template is read before
     * loadElements parses it. Without permission, the settings dialog and the overlay are shown,
     * and the overlay button asks for permission again.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_m);
        initViews();
        backButton.setOnClickListener(this::onBackClick);
        selectedModels = new ArrayList();
        selectedPaths = new ArrayList();
        currentIndex = 0;
        menuCard.setOnClickListener(this::onMenuClick);
        PermissionHelper permissionHelper = new PermissionHelper(this, permissionLauncher);
        if (!permissionHelper.hasStoragePermissions()) {
            showPermissionDialog();
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
        permissionButton.setOnClickListener(v -> onPermissionClick(permissionHelper, v));
        template = getIntent().getStringExtra("template");
        loadElements();
        doneButton.setOnClickListener(this::onDoneClick);
    }


}
