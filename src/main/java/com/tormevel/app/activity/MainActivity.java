/*
 * Runs the home screen: a drawer of shortcut rows, a bottom navigation bar driving a
 * NavController, header icons that open other screens, and an exit dialog that replaces the
 * default back action. onCreate wires views and listeners, then starts two asynchronous APIClient
 * calls: one fetches a template named in the launch URI, the other fetches app settings that are
 * cached in PreferenceManager and may show an update dialog and start the ads consent flow.
 * Storage permission results return through permissionLauncher, which offers the system settings
 * page when a denied permission is reported as blocked.
 */
package com.tormevel.app.activity;

import ads.AdsConsentManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.tormevel.app.R;
import com.tormevel.app.model.AppInfos;
import com.tormevel.app.model.AppUpdate;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.AdvanceDrawerLayout;
import com.tormevel.app.view.PermissionHelper;
import com.tormevel.app.view.PreferenceManager;
import com.tormevel.app.wpsaver.activity.WhatsappActivity;

import databinding.ActivityMainBinding;

import dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout whatsappButton;

    private LinearLayout quotesButton;

    private LinearLayout myCreationButton;

    private LinearLayout feedbackButton;
    private LinearLayout privacyButton;
    private LinearLayout rateButton;
    private LinearLayout shareAppButton;
    private LinearLayout termsButton;
    private ImageView searchIcon;
    private ImageView favouriteIcon;
    private ImageView menuIcon;
    private ImageView myCreationIcon;
    /**
     * Drawer opened by menuIcon and by the bottom bar's menu tab; onCreate gives its start edge
     * custom behaviour and a corner radius of 25.
     */
    private AdvanceDrawerLayout drawerLayout;

    /**
     * Created in onCreate before loadAppInfo, whose callback writes the fetched settings here and
     * whose ads check reads them back.
     */
    PreferenceManager preferences;
    /**
     * Set to this in onCreate and used as the Context for intents, toasts and dialogs, including
     * inside the network callbacks.
     */
    private Activity activity;
    private androidx.appcompat.app.AlertDialog exitDialog;
    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;


    /**
     * Must run after setContentView, since every lookup searches the inflated layout; each field
     * stays null if its id is absent.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.drawerLayout);
        whatsappButton = findViewById(R.id.ll_wp_saver);
        quotesButton = findViewById(R.id.ll_quotes);
        myCreationButton = findViewById(R.id.ll_my_creation);
        myCreationIcon = findViewById(R.id.img_my_creation);
        // The row with id ll_share is routed by onClick to the feedback email, and ll_more_apps
        // (shareAppButton) to sharing the app.
        feedbackButton = findViewById(R.id.ll_share);
        termsButton = findViewById(R.id.ll_terms);
        privacyButton = findViewById(R.id.ll_privacy);
        rateButton = findViewById(R.id.ll_rate);
        shareAppButton = findViewById(R.id.ll_more_apps);
        searchIcon = findViewById(R.id.img_search);
        favouriteIcon = findViewById(R.id.img_favourite);
        menuIcon = findViewById(R.id.menuIcon);
    }

    /**
     * Every row registered here is dispatched by the id switch in onClick; a row added without a
     * matching case there does nothing when tapped.
     */
    private void setClickListeners() {
        quotesButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        myCreationButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareAppButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
    }

    /**
     * A launch URI carrying a numeric templateId query parameter opens that template's preview. A
     * URI without the parameter, or with one that is not a number, is ignored.
     */
    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            String id = data.getQueryParameter("templateId");

            // The one-to-nine-digit limit keeps Integer.parseInt from overflowing: the largest
            // accepted value, 999999999, is below Integer.MAX_VALUE (2147483647), so "1234567890"
            // is skipped and never throws.
            if (id != null && id.matches("\\d{1,9}")) {
                APIClient.getInterface()
                        .getTemplateByID(Integer.parseInt(id))
                        .enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                // Error statuses and empty bodies are dropped silently; only a
                                // network failure reaches onFailure and shows the toast.
                                if (response.isSuccessful() && response.body() != null) {
                                    // The template is handed to TemplatePreviewActivity through
                                    // the shared static field rather than an intent extra, so it
                                    // must be set before the activity starts.
                                    AppUtils.currentTemplate = (TemplateModel) response.body();
                                    startActivity(new Intent(activity, TemplatePreviewActivity.class));
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                Toast.makeText(activity, "Failed.", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }


    private void openAppSettings() {
        // Opens this app's own details page in system settings, built from a package: URI, so the
        // user can grant permissions that can no longer be requested at runtime.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    // Requests runtime permissions and asks to open settings when any is blocked
    private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                List<String> blockedPermissions = new ArrayList<>();

                for (String permission : result.keySet()) {
                    // The map value is a Boolean auto-unboxed into the primitive.
                    boolean isGranted = result.get(permission);

                    if (!isGranted) {
                        // Only denied permissions that AppUtils reports as "blocked" count; a
                        // permission that is merely denied does not bring up the dialog.
                        String status = AppUtils.getPermissionStatus(activity, permission);
                        if ("blocked".equals(status)) {
                            blockedPermissions.add(permission);
                        }
                    }
                }

                // One dialog covers any number of blocked permissions; the list is used only to
                // decide whether to show it.
                if (!blockedPermissions.isEmpty()) {
                    showPermissionDialog();
                }
            });

    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        // With cancelable off, the dialog can't be dismissed by back press or outside touch; only
        // its two buttons close it.
        builder.setCancelable(false);
        builder.setTitle("Permissions Required");
        builder.setMessage("This app requires certain permissions to function. Please grant the permissions from the app settings.");

        builder.setPositiveButton("Open Settings", (dialog, which) -> {
            openAppSettings();
            dialog.dismiss();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Each field of the response is copied into preferences, where other screens read it:
     * PrivacyActivity loads TERM_CONDITION and PRIVACY_POLICY. Nothing is written on failure, so
     * values stored by an earlier successful call stay in place.
     */
    public void loadAppInfo() {
        APIClient.getInterface().getAppInfo().enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                AppInfos info = (AppInfos) response.body();
                if (info != null) {
                    if (info.getAppInfo() != null) {
                        preferences.putString("PRIVACY_POLICY", info.getAppInfo().getPrivacyPolicy());
                        preferences.putString("TERM_CONDITION", info.getAppInfo().getTermsCondition());
                        preferences.putString("REFUND_POLICY", info.getAppInfo().getRefundPolicy());
                        // PRIVACY_POLICY_LINK receives the same getPrivacyPolicy value as
                        // PRIVACY_POLICY.
                        preferences.putString("PRIVACY_POLICY_LINK", info.getAppInfo().getPrivacyPolicy());
                        preferences.putString("ONESIGNAL_APP_ID", info.getAppInfo().getOnesignalAppId());
                    }
                    if (info.getAdsModel() != null) {
                        preferences.putString("PUBLISHER_ID", info.getAdsModel().getAdmobAppId());
                        preferences.putString("BANNER_AD_ID", info.getAdsModel().getAdmobBanner());
                        preferences.putString("INTERSTITIAL_AD_ID", info.getAdsModel().getAdmobInter());
                        // Each switch is stored as true only when the server sends exactly 1; a 0
                        // or a 2 both become false.
                        preferences.putBoolean("ADS_ENABLE", info.getAdsModel().getAdEnabled() == 1);
                        preferences.putBoolean("INTERSTITIAL_AD_ENABLED", info.getAdsModel().getInterstitialAdsEnable() == 1);
                        preferences.putBoolean("BANNER_AD_ENABLED", info.getAdsModel().getBannerAdsEnable() == 1);
                        preferences.putBoolean("NATIVE_AD_ENABLED", info.getAdsModel().getNativeAdsEnable() == 1);
                        preferences.putBoolean("OPEN_APP_AD_ENABLED", info.getAdsModel().getAppOpensAdsEnable() == 1);
                        preferences.putBoolean("REWARD_AD_ENABLED", info.getAdsModel().getRewardedAdsEnable() == 1);
                        preferences.putInt("INTERSTITIAL_AD_CLICK", info.getAdsModel().getAdmobInterCount());
                        preferences.putString("NATIVE_AD_ID", info.getAdsModel().getAdmobNative());
                        preferences.putInt("native_ad_click", info.getAdsModel().getAdmobNativeCount());
                        preferences.putString("rewardAd", info.getAdsModel().getAdmobReward());
                        preferences.putString("OPEN_AD_ID", info.getAdsModel().getAdmobAppOpen());

                    }
                    if (info.appUpdate != null)
                        showUpdateDialog(info.appUpdate);

                    // Runs on every non-null response, after the ad settings above have been
                    // saved, so ADS_ENABLE reflects this response when it carries an ads model and
                    // an earlier stored value otherwise.
                    showAdsIfEnabled();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    private void showAdsIfEnabled() {
        if (preferences.getBoolean("ADS_ENABLE")) {
            // The consent manager is given the preference key names as literals, not the values
            // stored under them.
            new AdsConsentManager()
                    .setActivity(MainActivity.this)
                    .setPrivacyPolicy("PRIVACY_POLICY_LINK")
                    .setPublisherId("PUBLISHER_ID")
                    .start();
        }
    }

    private void showUpdateDialog(AppUpdate appUpdate) {
        CustomDialog customDialog = new CustomDialog(this, false);

        // The dialog appears only when updatePopupShow is "1" and newAppVersionCode differs from
        // the string "4"; for any other pair nothing is shown.
        if (appUpdate.updatePopupShow != null && appUpdate.updatePopupShow.equals("1")) {
            if (!appUpdate.newAppVersionCode.equals("4")) {
                customDialog.setContent(
                        getString(R.string.lbl_update_available),
                        getString(R.string.txt_update_notes),
                        getString(R.string.txt_exist_now),
                        appUpdate.versionMessage
                );
                customDialog.showDialog();
                // A cancelOption of "0" forces the update: the cancel button is hidden and the
                // dialog can't be dismissed, leaving only the update button. Any other value keeps
                // cancel and allows dismissal.
                if (appUpdate.cancelOption.equals("0")) {
                    customDialog.cancelButton.setVisibility(View.GONE);
                    customDialog.setDialogCancelable(false);
                } else {
                    customDialog.setDialogCancelable(true);
                }
                customDialog.cancelButton.setOnClickListener(view -> dismissUpdateDialog(customDialog,view));
                customDialog.updateButton.setOnClickListener(view -> openUpdateLink(appUpdate,view));
            }
        }
    }

    private static void dismissUpdateDialog(CustomDialog customAlert,View v) {
        customAlert.dismissDialog();
    }

    private void openUpdateLink(AppUpdate appUpdate,View v) {
        // appLink is handed to whatever app handles ACTION_VIEW for that URI, such as a browser or
        // store.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.appLink));
        startActivity(webIntent);
    }

    /**
     * Builds the exit confirmation dialog shown on back press.
     */
    public void setupExitDialog() {
        // Inflated with no parent because AlertDialog supplies the container once setView is
        // applied.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.exit_dialog, null);

        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        exitDialog = dialogBuilder.create();

        // Requested before the dialog is shown, and with a transparent window background the
        // exit_dialog layout draws its own shape and no title bar appears.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button exitBtn = dialogView.findViewById(R.id.exit_btn);
        Button cancelExitbtn = dialogView.findViewById(R.id.cancel_exit_btn);

        // Finishing this activity is the only way the back press leads out of the home screen,
        // since onBackPressed only shows this dialog.
        exitBtn.setOnClickListener(this::exitApp);
        cancelExitbtn.setOnClickListener(this::hideExitDialog);
    }

    private void exitApp(View v) {
        finish();
    }

    private void hideExitDialog(View v) {
        // The isShowing check makes a second tap harmless when the dialog is already gone.
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * setupWithNavController installs its own item listener. The setOnItemSelectedListener call
     * that follows replaces it, so every tab must be handled in handleNavigationSelection.
     */
    public void setupBottomNavigation() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(binding.bottomNavigation, navController);

        binding.categoryButton.setOnClickListener(view -> onCategoryButtonClick(navController, view));
        binding.bottomNavigation.setOnItemSelectedListener(item -> handleNavigationSelection(navController, item));
    }

    private void onCategoryButtonClick(NavController navController, View v) {
        navController.navigate(R.id.allCategory);
        // The title is changed here, not by the NavController, so each navigation path sets its
        // own header text.
        binding.titleText.setText(getString(R.string.txt_categories));
    }

    /**
     * Returning true tells the bar the selection was handled; false for any other id leaves the
     * selection unchanged. The menu tab opens the drawer without navigating.
     */
    private boolean handleNavigationSelection(NavController navController, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navHomeFragment:
                navController.navigate(R.id.homeFragment);
                binding.titleText.setText(getString(R.string.txt_latest));
                return true;

            case R.id.navMenuFragment:
                drawerLayout.openDrawer(Gravity.START);
                return true;


            case R.id.navOtherAppsFragment:
                binding.titleText.setText(getString(R.string.txt_apps));
                navController.navigate(R.id.othersApp);
                return true;

            case R.id.navStickerAppsFragment:
                binding.titleText.setText(getString(R.string.txt_stickers));
                navController.navigate(R.id.stickerCategoryFragment);
                return true;

            default:
                return false;
        }
    }


    ActivityMainBinding binding;

    @Override
    public void onBackPressed() {
        // Back never reaches the default handling, so the activity stays open until the exit
        // button is used; before setupExitDialog runs the press does nothing.
        if (exitDialog != null) exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding is inflated first, because bindViews, setupBottomNavigation and the nav
        // host lookup all need the content view in place.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindViews();
        activity = this;
        // Preferences exist before loadAppInfo starts, since its callback writes into them.
        preferences = new PreferenceManager(this);
        handleDeepLink();
        loadAppInfo();

        searchIcon.setOnClickListener(this::openSearch);
        favouriteIcon.setOnClickListener(this::openFavourites);
        myCreationIcon.setOnClickListener(this::openMyCreations);
        menuIcon.setOnClickListener(this::openDrawer);

        // Built during onCreate so onBackPressed always finds a dialog once creation completes.
        setupExitDialog();
        drawerLayout.useCustomBehavior(Gravity.START);
        drawerLayout.setRadius(Gravity.START, 25.f);
        setClickListeners();
        // Runs after setContentView so Navigation.findNavController can locate nav_host_fragment
        // in the layout.
        setupBottomNavigation();


        PermissionHelper permissionHelper = new PermissionHelper(this, permissionLauncher);
        // Storage access is requested on each launch until granted; the outcome is delivered to
        // permissionLauncher above.
        if (!permissionHelper.hasStoragePermissions()) {
            permissionHelper.requestStoragePermissions();
        }
    }

    private void openMyCreations(View view) {
        startActivity(new Intent(activity, MyCreationActivity.class));
    }

    private void openFavourites(View view) {
        startActivity(new Intent(activity, FavouriteActivity.class));
    }

    private void openSearch(View view) {
        startActivity(new Intent(activity, SearchViewActivity.class));
    }

    private void openDrawer(View view) {
        // The shared fade animation plays on the tapped icon while the drawer opens.
        view.startAnimation(AppUtils.fadeAnimation);
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wp_saver:
                startActivity(new Intent(activity, WhatsappActivity.class));
                break;
            case R.id.ll_quotes:
                startActivity(new Intent(activity, QuotesActivity.class));
                break;
            case R.id.ll_my_creation:
                startActivity(new Intent(activity, MyCreationActivity.class));
                break;
            case R.id.ll_share:
                AppUtils.sendFeedbackEmail(activity);
                break;
            case R.id.ll_terms:
                // PrivacyActivity checks only whether "tc" is present, so the empty value is
                // enough to select the terms page.
                startActivity(new Intent(activity, PrivacyActivity.class).putExtra("tc", ""));
                break;
            case R.id.ll_privacy:
                startActivity(new Intent(activity, PrivacyActivity.class));
                break;
            case R.id.ll_more_apps:
                AppUtils.shareApp(activity);
                break;
            case R.id.ll_rate:
                AppUtils.openPlayStore(activity, getPackageName());
                break;

        }
    }

}
