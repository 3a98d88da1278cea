/*
 * Robolectric tests that drive whole screens: the AI image tab and generate screen, saving and
 * sharing an AI result, the status saver's two tabs with the full viewer and video player, and the
 * privacy and terms pages. Driver.next returns the next started intent, Driver.settle runs queued
 * work, and Driver.await waits for a condition and returns whether it held. Files are placed on
 * the emulated storage before a screen opens, so the screens read real files.
 */
package com.tormevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.StrictMode;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.app.activity.AiGenerateActivity;
import com.tormevel.app.activity.MainActivity;
import com.tormevel.app.activity.PrivacyActivity;
import com.tormevel.app.view.PreferenceManager;
import com.tormevel.app.wpsaver.activity.FullViewActivity;
import com.tormevel.app.wpsaver.activity.VideoPlayerActivity;
import com.tormevel.app.wpsaver.activity.WhatsappActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

/** The AI image screens, the status saver, terms and privacy. */
@RunWith(RobolectricTestRunner.class)
public class AiAndStatusTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from Driver.backend(), the same setup AdsTest uses.
        Driver.backend();
    }

    @Test
    public void aiScreenFiltersWordsAndRequestsWithRatioAndStyle() {
        MainActivity main = Driver.launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navStickerAppsFragment);
        Driver.settle(300);
        RecyclerView ratios = main.findViewById(R.id.ratio_recycler_view);
        // Five ratios are offered. The first one, clicked below, is 9:16, as the size extra later
        // shows.
        assertEquals(5, ratios.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Each ratio icon shows a solid shape: its middle is opaque.
            Bitmap art = ((BitmapDrawable) ((ImageView) ratios.getChildAt(i).findViewById(R.id.iconImageView)).getDrawable()).getBitmap();
            assertEquals(0xff, Color.alpha(art.getPixel(art.getWidth() / 2, art.getHeight() / 2)));
        }
        ratios.getChildAt(0).findViewById(R.id.ratioContainer).performClick();
        RecyclerView styles = main.findViewById(R.id.style_recycler_view);
        // The second style is Realistic, as the type extra asserted below confirms.
        styles.getChildAt(1).performClick();
        EditText prompt = main.findViewById(R.id.prompt_input);
        // A prompt containing a filtered word is refused with a toast and starts no activity.
        prompt.setText("a nude statue");
        // The screen scrolls, so Generate can be brought whole into view above the bottom navigation.
        View generateButton = main.findViewById(R.id.generate_button);
        generateButton.requestRectangleOnScreen(new Rect(0, 0, generateButton.getWidth(), generateButton.getHeight()), true);
        Driver.settle(100);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible. A visible height equal to
        // the view's height means no part is clipped.
        assertTrue(generateButton.getGlobalVisibleRect(shown) && shown.height() == generateButton.getHeight());
        main.findViewById(R.id.generate_button).performClick();
        assertEquals("Contains inappropriate word", ShadowToast.getTextOfLatestToast());
        prompt.setText("a cat in space");
        // Drains the intents started while the screen opened, so the next one read is the generate
        // request.
        while (Driver.next() != null) {
            // the start's own requests
        }
        main.findViewById(R.id.generate_button).performClick();
        Intent generate = Driver.next();
        assertEquals(AiGenerateActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals("a cat in space", generate.getStringExtra("prompt"));
        assertEquals("9:16", generate.getStringExtra("size"));
        assertEquals("Realistic", generate.getStringExtra("type"));

        AiGenerateActivity activity = Driver.launch(AiGenerateActivity.class, generate);
        Driver.settle(500);
        // The service's address stays hidden, so the request stops there and loading stays.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());

        // The failed request is told; its query keeps every character of the prompt, and 4:5 is portrait.
        Driver.launch(AiGenerateActivity.class, new Intent().putExtra("prompt", "cats & dogs?").putExtra("type", "Anime").putExtra("size", "4:5").putExtra("negative", ""));
        // The request finishes off the main thread, so the test waits for the failure toast
        // instead of checking at once.
        assertTrue(Driver.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to Generate")));
        String failed = ShadowToast.getTextOfLatestToast();
        // After the style words are prefixed, spaces encode as %20, & as %26 and ? as %3F, so the
        // prompt can't split the query. The 4:5 ratio is sent as width 816 and height 1024.
        assertTrue(failed, failed.contains("anime%20artwork%20cats%20%26%20dogs%3F%20.") && failed.endsWith("&width=816&height=1024"));
    }

    @Test
    public void aiResultIsSavedThenShared() throws Exception {
        AiGenerateActivity activity = Driver.launch(AiGenerateActivity.class, new Intent()
                .putExtra("prompt", "a cat").putExtra("type", "Anime").putExtra("size", "1:1").putExtra("negative", ""));
        // The result is shown directly from an image served by Driver.backend(), without any
        // generation step.
        activity.showResult(Driver.backend().baseUrl() + "files/bg1.png");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(Driver.await(() -> "File Saved !!".equals(ShadowToast.getTextOfLatestToast())));
        // Saved results land as .jpg files in the same My creations folder that getVideoOutputDir
        // returns.
        File[] saved = new File(AppUtils.getVideoOutputDir(activity)).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // A second save of the same result is refused with a toast instead of writing a copy.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("File already saved", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = Driver.next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /**
     * Creates the newer status folder under the emulated storage root, which is the first folder
     * StatusFragment lists.
     */
    private static File statusFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        folder.mkdirs();
        return folder;
    }

    @Test
    public void statusIsSavedThenListedAndDeletedInSaved() throws Exception {
        File photo = new File(statusFolder(), "AB12CD34EF.jpg");
        Files.copy(new File("stubs/data/files/slot1.png").toPath(), photo.toPath());
        File video = new File(statusFolder(), "clip.mp4");
        Files.copy(new File("stubs/data/files/preview.mp4").toPath(), video.toPath());
        // Backdating the video by a minute puts it after the photo in newest-first order, so grid
        // position 0 is the photo and viewer page 1 is the video.
        video.setLastModified(System.currentTimeMillis() - 60000);

        // A controller is kept so the activity can later be taken through stop and resume.
        org.robolectric.android.controller.ActivityController<WhatsappActivity> controller = Driver.controller(WhatsappActivity.class, new Intent());
        WhatsappActivity whatsapp = controller.get();
        ViewPager tabs = whatsapp.findViewById(R.id.viewpager_whatsapp);
        androidx.fragment.app.FragmentPagerAdapter pages0 = (androidx.fragment.app.FragmentPagerAdapter) tabs.getAdapter();
        RecyclerView status = pages0.getItem(0).getView().findViewById(R.id.media_list);
        assertEquals(2, status.getAdapter().getItemCount());
        tabs.setCurrentItem(1, false);
        Driver.settle(100);
        // The saved tab starts empty because nothing has been saved yet.
        assertEquals(View.VISIBLE, pages0.getItem(1).getView().findViewById(R.id.empty_text).getVisibility());
        tabs.setCurrentItem(0, false);
        Driver.settle(100);

        status.getChildAt(0).performClick();
        Intent open = Driver.next();
        // The status tab sends flag 0, so the viewer's save control copies the file.
        assertEquals(0, open.getIntExtra("isStatus", -1));
        FullViewActivity full = Driver.launch(FullViewActivity.class, open);
        full.findViewById(R.id.save).performClick();
        File savedDir = new File(AppUtils.getAppDownloadDir(full, "WhatsappStatus"));
        assertTrue(Driver.await(() -> savedDir.list().length == 1));
        // The saved copy keeps the original file name.
        assertEquals("AB12CD34EF.jpg", savedDir.list()[0]);
        // Android's rule for apps targeting API 24 and later: no file:// Uri leaves the app.
        android.content.pm.PackageInfo whatsappApp = new android.content.pm.PackageInfo();
        whatsappApp.packageName = "com.whatsapp";
        // Registers the target package with the shadow package manager before the share to it is
        // tried.
        shadowOf(full.getPackageManager()).installPackage(whatsappApp);
        StrictMode.enableDeathOnFileUriExposure();
        try {
            full.findViewById(R.id.whatsapp).performClick();
            Intent toWhatsapp = Driver.next();
            assertEquals("com.whatsapp", toWhatsapp.getPackage());
            full.findViewById(R.id.show).performClick();
            Intent share = Driver.next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            for (Intent sent : new Intent[]{toWhatsapp, share}) {
                Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("content", stream.getScheme());
                // The bytes read back through each content Uri equal the photo's, so the Uri
                // resolves to the original file.
                assertArrayEquals(Files.readAllBytes(photo.toPath()), full.getContentResolver().openInputStream(stream).readAllBytes());
            }
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }

        ViewPager pages = full.findViewById(R.id.view_pager);
        // Page 1 is the video, so its play control is visible. Each pager child is checked because
        // the pager keeps its neighbouring pages laid out too.
        pages.setCurrentItem(1, false);
        Driver.settle(100);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View play = pages.getChildAt(i).findViewById(R.id.page_play);
            if (play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
        }
        Intent player = Driver.next();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("PathVideo").endsWith("clip.mp4"));
        Driver.launch(VideoPlayerActivity.class, player);

        tabs.setCurrentItem(1, false);
        // Stopping and resuming the activity fires the fragments' onResume, which re-reads the
        // folders and picks up the saved copy.
        controller.pause().stop().restart().start().resume();
        Driver.settle(100);
        RecyclerView saved = pages0.getItem(1).getView().findViewById(R.id.media_list);
        assertEquals(1, saved.getAdapter().getItemCount());
        saved.getChildAt(0).performClick();
        Intent openSaved = Driver.next();
        // The saved tab sends flag 1, so the viewer's save control deletes after a confirmation.
        assertEquals(1, openSaved.getIntExtra("isStatus", -1));
        FullViewActivity savedView = Driver.launch(FullViewActivity.class, openSaved);
        savedView.findViewById(R.id.save).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.settle(100);
        assertEquals(0, savedDir.list().length);
        assertTrue(savedView.isFinishing());
    }

    @Test
    public void privacyAndTermsShowTheStoredPages() {
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        // A "#" or "%" in the page stays part of its text.
        preferences.putString("PRIVACY_POLICY", "<p style=\"color:#333\">privacy text</p>");
        preferences.putString("TERM_CONDITION", "<p>100% terms text</p>");
        Activity privacy = Driver.launch(PrivacyActivity.class, new Intent());
        assertEquals("<p style=\"color:#333\">privacy text</p>", shadowOf((WebView) privacy.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data);
        // A tc extra, even an empty one, switches the screen to the terms page.
        Activity terms = Driver.launch(PrivacyActivity.class, new Intent().putExtra("tc", ""));
        assertEquals("Term & Conditions", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("<p>100% terms text</p>", shadowOf((WebView) terms.findViewById(R.id.webview_content)).getLastLoadDataWithBaseURL().data);
    }
}
