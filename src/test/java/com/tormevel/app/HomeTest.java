/*
 * Runs the app's home screen, its navigation, and its search screens under Robolectric against the
 * backend that Driver starts before each test. Each test launches an activity, acts on its views,
 * and then checks item counts, titles, dialogs, or the intents the app started. Started intents
 * are read one at a time with Driver.next(); the loops that call it until it returns null drain
 * every pending intent. Tests that swap in a backend with edited JSON save the base URL property
 * and restore it in a finally block, together with stopping the server.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.tormevel.app.activity.FavouriteActivity;
import com.tormevel.app.activity.MainActivity;
import com.tormevel.app.activity.MyCreationActivity;
import com.tormevel.app.activity.PrivacyActivity;
import com.tormevel.app.activity.QuotesActivity;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.activity.SearchViewActivity;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.view.PreferenceManager;
import com.tormevel.app.wpsaver.activity.WhatsappActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.display.AdConsent;
import backend.BackendServer;
import utils.AppUtils;

/** Home, the main screen's chrome, and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * A fresh instance is built in setUp; tests that change flags write them before launching
     * MainActivity.
     */
    private PreferenceManager preferences;

    @Before
    public void setUp() throws Exception {
        Driver.backend();
        preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    private String nextClass() {
        // Throws if no intent is pending or the next one has no explicit component.
        return Driver.next().getComponent().getClassName();
    }

    private static int count(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Gives 0 while no adapter is set, so await conditions can poll this before the screen has
        // bound its list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private MainActivity main() {
        // Waits until the home grid has items, then drops one pending intent so that later next()
        // calls start with intents caused by the test's own clicks.
        MainActivity main = Driver.launch(MainActivity.class, new Intent());
        Driver.await(() -> count(main, R.id.recycler_view) > 0);
        Driver.next();
        return main;
    }

    @Test
    public void homePagesRefreshesAndScrollsToTop() throws Exception {
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // The first page holds 10 templates; scrolling far down must load a second page, bringing
        // the total to 14.
        assertEquals(10, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 20000);
        assertTrue(Driver.await(() -> grid.getAdapter().getItemCount() == 14));
        // After that scroll, the scroll-to-top button must be showing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.scroll_to_top_button).getVisibility());

        // Refresh empties the adapter at once (0 items), then the first page loads again, giving
        // at least 10.
        Driver.pullToRefresh(main.findViewById(R.id.swipe_refresh));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(Driver.await(() -> grid.getAdapter().getItemCount() >= 10));
    }

    @Test
    public void homeInsertsAdSlotsWhenAdsAreOn() {
        // Both preferences are written before main() so that the launched activity sees ads on and
        // the slot interval set.
        preferences.putBoolean("ADS_ENABLE", true);
        preferences.putInt("native_ad_click", 4);
        MainActivity main = main();
        // Ten templates with a slot before the 5th and the 9th.
        assertEquals(12, count(main, R.id.recycler_view));
    }

    @Test
    public void categoryStripAndBannersOpenSearchOrLink() {
        MainActivity main = main();
        RecyclerView categories = main.findViewById(R.id.categories_recycler_view);
        // Waits for three category chips; clicking the second must open search with tag "Love" and
        // SELECTED_CAT 2.
        Driver.await(() -> categories.getChildCount() == 3);
        categories.getChildAt(1).performClick();
        Intent search = Driver.next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Love", search.getStringExtra("tag_search"));
        assertEquals(2, search.getIntExtra("SELECTED_CAT", 0));

        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_container).getVisibility());
        // The slider's first child is taken as its ViewPager; clicking page 0 searches for
        // "Birthday".
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.slider_view)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals("Birthday", Driver.next().getStringExtra("tag_search"));
        // Jumps to page 1 without animation, then clicks every attached page, because the pager
        // also keeps neighbouring pages as children, so the link page's child index is not fixed.
        pager.setCurrentItem(1, false);
        Driver.settle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        boolean linkOpened = false;
        // Drains all started intents; the |= keeps the flag true once any of them carries the
        // festival link.
        for (Intent intent = Driver.next(); intent != null; intent = Driver.next()) {
            linkOpened |= "https://festival.example/".equals(intent.getDataString());
        }
        assertTrue(linkOpened);
    }

    @Test
    public void drawerAndTopBarOpenTheirScreens() {
        MainActivity main = main();
        // Parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.ll_wp_saver, R.id.ll_quotes, R.id.ll_my_creation, R.id.ll_privacy};
        Class<?>[] screens = {WhatsappActivity.class, QuotesActivity.class, MyCreationActivity.class, PrivacyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextClass());
        }
        main.findViewById(R.id.ll_terms).performClick();
        // Only the "tc" extra is checked for the terms row.
        assertTrue(Driver.next().hasExtra("tc"));
        main.findViewById(R.id.ll_share).performClick();
        // Share and more apps start chooser-style intents, so the real intent is read from
        // EXTRA_INTENT; the share one must carry a mailto: URI.
        assertEquals(Uri.parse("mailto:"), ((Intent) Driver.next().getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        main.findViewById(R.id.ll_more_apps).performClick();
        // The more-apps text must end with the app's package name.
        assertTrue(((Intent) Driver.next().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("com.tormevel.app"));
        main.findViewById(R.id.ll_rate).performClick();
        assertEquals("market://details?id=com.tormevel.app", Driver.next().getDataString());

        main.findViewById(R.id.img_search).performClick();
        assertEquals(SearchViewActivity.class.getName(), nextClass());
        main.findViewById(R.id.img_favourite).performClick();
        assertEquals(FavouriteActivity.class.getName(), nextClass());
        main.findViewById(R.id.img_my_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), nextClass());
    }

    @Test
    public void bottomNavigationReachesItsDestinations() {
        MainActivity main = main();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        TextView title = main.findViewById(R.id.title_text);
        // Choosing this item both starts the status-saver screen and sets the title to "Status
        // Saver".
        navigation.setSelectedItemId(R.id.navOtherAppsFragment);
        assertEquals(WhatsappActivity.class.getName(), nextClass());
        assertEquals("Status Saver", title.getText().toString());
        navigation.setSelectedItemId(R.id.navStickerAppsFragment);
        // After the sticker tab is chosen and Driver has settled, the prompt input must exist in
        // the activity's views.
        Driver.settle(200);
        assertNotNull(main.findViewById(R.id.prompt_input));
        navigation.setSelectedItemId(R.id.navHomeFragment);
        Driver.settle(200);
        assertEquals("Latest", title.getText().toString());
        // The drawer starts to open (its slide animation does not run under Robolectric).
        java.util.List<Integer> states = new java.util.ArrayList<>();
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawerLayout)).addDrawerListener(new androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        navigation.setSelectedItemId(R.id.navMenuFragment);
        // STATE_SETTLING shows that the menu item started opening the drawer.
        assertTrue(states.contains(androidx.drawerlayout.widget.DrawerLayout.STATE_SETTLING));
        main.findViewById(R.id.category_button).performClick();
        assertEquals(SearchViewActivity.class.getName(), nextClass());
        assertEquals("Categories", title.getText().toString());
    }

    @Test
    public void backShowsExitDialogWhoseExitFinishes() {
        MainActivity main = main();
        // First back press shows the exit dialog; cancel must dismiss it.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.cancel_exit_btn).performClick();
        assertTrue(!exit.isShowing());
        // The same Dialog reference is reused, so the test relies on the second back press showing
        // that same instance again.
        main.onBackPressed();
        exit.findViewById(R.id.exit_btn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void blockedPermissionShowsSettingsDialog() {
        MainActivity main = main();
        // The launch of MainActivity must have requested permissions; the reply below denies every
        // one of them.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        // One result per requested permission, all PERMISSION_DENIED, so the array length matches
        // the request.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Driver.settle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle(50);
        boolean settings = false;
        for (Intent intent = Driver.next(); intent != null; intent = Driver.next()) {
            settings |= android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction());
        }
        assertTrue(settings);
    }

    @Test
    public void deepLinkOpensTemplatePreview() {
        // An id that is not a number opens nothing.
        Driver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://share-host.example/share.php?templateId=abc")));
        // Intents without a component are allowed; only one targeting the preview screen fails the
        // check.
        for (Intent intent = Driver.next(); intent != null; intent = Driver.next()) {
            assertTrue(intent.getComponent() == null || !TemplatePreviewActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
        Driver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://share-host.example/share.php?templateId=103")));
        // With a numeric id, the app must load template 103 into AppUtils.currentTemplate and
        // start the preview screen.
        assertTrue(Driver.await(() -> AppUtils.currentTemplate != null && "103".equals(AppUtils.currentTemplate.getId())));
        boolean preview = false;
        for (Intent intent = Driver.next(); intent != null; intent = Driver.next()) {
            preview |= intent.getComponent() != null && TemplatePreviewActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(preview);
    }

    @Test
    public void updateDialogAndConsentFollowAppInfo() throws Exception {
        // Saved so the finally block can restore it after the edited backend has been used.
        String base = System.getProperty("tormevel.baseUrl");
        // Each replace needs the exact key, spacing and quoting in appinfo.json; a mismatch leaves
        // that field unchanged. The edits turn the update popup and ads on and raise the new
        // version code from 4 to 5.
        BackendServer other = Driver.backendWith("appinfo.json", info -> info
                .replace("\"update_popup_show\": \"0\"", "\"update_popup_show\": \"1\"").replace("\"ad_enabled\": 0", "\"ad_enabled\": 1").replace("\"new_app_version_code\": \"4\"", "\"new_app_version_code\": \"5\""));
        try {
            // Consent starts as obtained, and AdConsent status starts at 1 so the drop to 0
            // checked below is visible.
            ConsentInformation.setStatusForTest(ConsentInformation.OBTAINED);
            AdConsent.setStatus(1);
            MainActivity main = Driver.launch(MainActivity.class, new Intent());
            // The update dialog is expected without any user action, once app info has loaded.
            assertTrue(Driver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("Bug fixes and new templates.", ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());
            update.findViewById(R.id.update_button).performClick();
            // The update button must open the store page for the app's package.
            assertEquals("https://play.google.com/store/apps/details?id=com.tormevel.app", Driver.next().getDataString());
            assertEquals(0, AdConsent.getStatus());
            assertTrue(main != null);
        } finally {
            System.setProperty("tormevel.baseUrl", base);
            other.stop();
        }
    }

    @Test
    public void searchViewListsCategoriesAndSearchesTypedQuery() {
        // A refused request still ends the loading view.
        constants.ApiConstants.apiKey = "wrong-key";
        // The wrong key is set only for this launch and is reset before the next one.
        SearchViewActivity refused = Driver.launch(SearchViewActivity.class, new Intent());
        assertTrue(Driver.await(() -> refused.findViewById(R.id.loadingLayout).getVisibility() == View.GONE));
        constants.ApiConstants.apiKey = "tormevel-demo-key";

        SearchViewActivity searchView = Driver.launch(SearchViewActivity.class, new Intent());
        // Three categories are expected from the backend.
        assertTrue(Driver.await(() -> count(searchView, R.id.recycler_view) == 3));
        EditText input = searchView.findViewById(R.id.search_input);
        // With empty input, the search action only shows a toast and starts nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter something to search", ShadowToast.getTextOfLatestToast());
        input.setText("Diwali");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A typed query must start SearchActivity; that intent is then launched to check its
        // single result and title.
        Intent search = Driver.next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity results = Driver.launch(SearchActivity.class, search);
        assertTrue(Driver.await(() -> count(results, R.id.templates_recycler) == 1));
        assertEquals("Diwali", ((TextView) results.findViewById(R.id.title)).getText().toString());

        ((RecyclerView) searchView.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        // Launches the intent started by clicking the third category.
        SearchActivity festival = Driver.launch(SearchActivity.class, Driver.next());
        // The six Festival templates and the ad slot before the fifth.
        assertTrue(Driver.await(() -> count(festival, R.id.templates_recycler) == 7));
        assertEquals("Festival", ((TextView) festival.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void searchByCategoryPagesAndShowsEmptyAndOfflineViews() throws Exception {
        // The Love category with SELECTED_CAT 2 must list 4 templates.
        SearchActivity love = Driver.launch(SearchActivity.class, new Intent().putExtra("tag_search", "Love").putExtra("SELECTED_CAT", 2));
        assertTrue(Driver.await(() -> count(love, R.id.templates_recycler) == 4));
        assertEquals("Love", ((TextView) love.findViewById(R.id.title)).getText().toString());

        // A template without a thumbnail shows the placeholder.
        String base = System.getProperty("tormevel.baseUrl");
        // Drops the thumb_link field from the matching template by exact string replace, leaving
        // its video and zip links.
        BackendServer other = Driver.backendWith("templates.json", templates -> templates.replace("\"thumb_link\": \"{base}files/thumb1.png\", \"video_link\": \"{base}files/preview.mp4\", \"zip_link\": \"{base}files/template/tpl101.zip\"",
                "\"video_link\": \"{base}files/preview.mp4\", \"zip_link\": \"{base}files/template/tpl101.zip\""));
        try {
            SearchActivity happy = Driver.launch(SearchActivity.class, new Intent().putExtra("tag_search", "Happy Birthday"));
            RecyclerView grid = happy.findViewById(R.id.templates_recycler);
            assertTrue(Driver.await(() -> grid.getChildCount() == 1));
            // The card's image must be created from the placeholder drawable resource.
            assertEquals(R.drawable.default_demo_image, shadowOf(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.cardImg)).getDrawable()).getCreatedFromResId());
        } finally {
            System.setProperty("tormevel.baseUrl", base);
            other.stop();
        }

        // A query that matches nothing must end with the empty view showing.
        SearchActivity none = Driver.launch(SearchActivity.class, new Intent().putExtra(constants.ExtraKeys.EXTRA_SEARCH, "zzz"));
        assertTrue(Driver.await(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE));

        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the offline layout is asserted right after launch, without
        // await, so it must be shown during launch.
        shadowOf(manager).setActiveNetworkInfo(null);
        SearchActivity offline = Driver.launch(SearchActivity.class, new Intent().putExtra("tag_search", "Love"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_internet_layout).getVisibility());
    }
}
