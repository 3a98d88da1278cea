/*
 * Robolectric tests for the quotes home screen, the paged quote list of one category and the quote
 * editor, checking started Intents, toasts, list counts and PNG files on disk. The pngs helper
 * counts PNG files in the app's video output folder, so a save shows up as that count rising by
 * one. The home-screen test copies sample PNGs from stubs/data/files into that folder to fill the
 * saved-images tab. The editor test turns the ad flags on partway through, so the watermark can go
 * only after a rewarded ad.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormevel.app.activity.QuoteCreateActivity;
import com.tormevel.app.activity.QuotesActivity;
import com.tormevel.app.activity.QuotesSearchActivity;
import com.tormevel.app.view.PreferenceManager;

import java.io.File;
import java.util.Objects;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

/** The quotes screen, quotes by category and the quote editor. */
@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    private PreferenceManager preferences;

    @Before
    public void setUp() throws Exception {
        Driver.backend();
        preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    private static int pngs(Context context) {
        // listFiles returns null when the folder is missing or can't be listed, and that case
        // counts as no files.
        File[] files = new File(AppUtils.getVideoOutputDir(context)).listFiles((dir, name) -> name.endsWith(".png"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void quotesScreenShowsCategoriesSavedImagesAndOpensTheEditor() throws Exception {
        QuotesActivity quotes = Driver.launch(QuotesActivity.class, new Intent());
        RecyclerView categories = quotes.findViewById(R.id.quotes_categories);
        // Exactly two categories are expected, and the first must be Motivation with id 31.
        assertTrue(Driver.await(() -> categories.getChildCount() == 2));
        categories.getChildAt(0).performClick();
        Intent byCategory = Driver.next();
        assertEquals(QuotesSearchActivity.class.getName(), byCategory.getComponent().getClassName());
        assertEquals("Motivation", byCategory.getStringExtra("tag_search"));
        assertEquals(31, byCategory.getIntExtra("SELECTED_CAT", 0));

        File saved = new File(AppUtils.getVideoOutputDir(quotes), "quote.png");
        File other = new File(AppUtils.getVideoOutputDir(quotes), "quote2.png");
        // Files.copy without REPLACE_EXISTING throws if the target already exists, so the later
        // copy of quote.png comes only after it has been deleted.
        java.nio.file.Files.copy(new File("stubs/data/files/banner1.png").toPath(), saved.toPath());
        java.nio.file.Files.copy(new File("stubs/data/files/banner2.png").toPath(), other.toPath());
        ((BottomNavigationView) quotes.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_selling);
        // Selecting nav_selling on the bottom bar shows the list of saved images.
        Driver.settle(200);
        RecyclerView images = quotes.findViewById(R.id.image_list);
        assertEquals(2, images.getAdapter().getItemCount());
        // editBtnLyt on a saved image shares it, so the chooser's inner Intent must carry the file
        // as EXTRA_STREAM.
        images.getChildAt(0).findViewById(R.id.editBtnLyt).performClick();
        assertNotNull(((Intent) Driver.next().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // One row deleted, then at once the row left: both files go.
        for (int i = 0; i < 2; i++) {
            // The last visible row is always tapped, so the second pass hits the one row left; the
            // positive button of the confirm dialog does the delete.
            images.getChildAt(images.getChildCount() - 1).findViewById(R.id.deleteBtnLyt).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Only 50 ms pass between the two deletes.
            Driver.settle(50);
        }
        assertFalse(saved.exists() || other.exists());
        assertEquals(0, images.getAdapter().getItemCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        // Refreshing shows the empty view, then hides it once an image is there again.
        View empty = quotes.findViewById(R.id.empty_view);
        // With no files left, a refresh must show the empty view.
        Driver.pullToRefresh(quotes.findViewById(R.id.swipe_layout));
        Driver.settle(200);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // This copy comes after quote.png was deleted above, so it does not clash.
        java.nio.file.Files.copy(new File("stubs/data/files/banner1.png").toPath(), saved.toPath());
        Driver.pullToRefresh(quotes.findViewById(R.id.swipe_layout));
        Driver.settle(200);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, images.getAdapter().getItemCount());

        quotes.findViewById(R.id.new_quots).performClick();
        assertEquals(QuoteCreateActivity.class.getName(), Driver.next().getComponent().getClassName());
    }

    @Test
    public void quotesByCategoryPageAndCopyShareAndSave() throws Exception {
        // The same tag and category id that the home screen passed for Motivation.
        QuotesSearchActivity search = Driver.launch(QuotesSearchActivity.class, new Intent().putExtra("tag_search", "Motivation").putExtra("SELECTED_CAT", 31));
        RecyclerView list = search.findViewById(R.id.lyrics_recycler);
        // Ten quotes with ad slots before the 5th and the 9th.
        assertTrue(Driver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12));
        // A next page that fails is asked for again on a later scroll.
        String base = System.getProperty("tormevel.baseUrl");
        // For this one scroll the base URL points at port 1 on the loopback address, so the
        // next-page request fails; the property is set back right after.
        System.setProperty("tormevel.baseUrl", "http://127.0.0.1:1/");
        list.scrollBy(0, 50000);
        Driver.settle(300);
        System.setProperty("tormevel.baseUrl", base);
        assertEquals(12, list.getAdapter().getItemCount());
        // Scrolling back a little and then forward again reaches the end once more, and this time
        // the page must load, growing the list to 14 items.
        list.scrollBy(0, -100);
        list.scrollBy(0, 50000);
        assertTrue(Driver.await(() -> list.getAdapter().getItemCount() == 14));

        // Refreshing starts again from the first page.
        Driver.pullToRefresh(search.findViewById(R.id.shuffle_refresh));
        // After a refresh the list is back to the first page with its ad slots.
        assertTrue(Driver.await(() -> list.getAdapter().getItemCount() == 12));
        list.scrollToPosition(0);
        Driver.settle(200);
        // A background already in Glide's memory is kept, not covered by the placeholder.
        for (int i = 0; i < 6; i++) {
            list.getChildAt(0).findViewById(R.id.bgButton).performClick();
            Driver.settle(100);
        }
        // Scrolling to the end and back rebinds row 0, which is when a placeholder could replace
        // the background already loaded.
        list.scrollToPosition(11);
        Driver.settle(200);
        list.scrollToPosition(0);
        Driver.settle(200);
        assertTrue(shadowOf(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.bgImage)).getDrawable()).getCreatedFromResId() != R.drawable.high_res);

        View item = list.getChildAt(0);
        // The copy button puts the quote text of the first row on the clipboard.
        item.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Dream big and dare to fail.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        item.findViewById(R.id.fontButton).performClick();
        item.findViewById(R.id.bgButton).performClick();
        item.findViewById(R.id.shareButton).performClick();
        assertNotNull(((Intent) Driver.next().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        int before = pngs(search);
        // directShareButton must write exactly one new PNG to the output folder.
        item.findViewById(R.id.directShareButton).performClick();
        assertEquals(before + 1, pngs(search));
    }

    @Test
    public void quoteEditorSavesSharesAndRemovesTheWatermarkOnlyForAReward() {
        QuoteCreateActivity editor = Driver.launch(QuoteCreateActivity.class, new Intent());
        Driver.settle(300);
        // Save stays disabled until the quote body has text.
        assertFalse(editor.findViewById(R.id.linear_save).isEnabled());
        ((EditText) editor.findViewById(R.id.quote_inputBody)).setText("Be kind.");
        assertTrue(editor.findViewById(R.id.linear_save).isEnabled());
        editor.findViewById(R.id.shuffle_litne).performClick();
        editor.findViewById(R.id.font_linear).performClick();

        int before = pngs(editor);
        // A save writes one PNG and shows the ad view.
        editor.findViewById(R.id.linear_save).performClick();
        Driver.settle(300);
        assertEquals(before + 1, pngs(editor));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.quote_view_ad).getVisibility());
        editor.findViewById(R.id.linear_share).performClick();
        Driver.settle(300);
        assertNotNull(((Intent) Driver.next().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        editor.findViewById(R.id.water_mark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the ad flags still off, watching the ad must leave the watermark shown.
        dialog.findViewById(R.id.water_mark_ad).performClick();
        Driver.settle(100);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.water_mark).getVisibility());

        preferences.putBoolean("ADS_ENABLE", true);
        preferences.putBoolean("REWARD_AD_ENABLED", true);
        // One ad is filled. The test presses water_mark again but uses the dialog from the first
        // press, so the editor must show that same Dialog object again.
        AdServer.fillNext(1);
        editor.findViewById(R.id.water_mark).performClick();
        dialog.findViewById(R.id.water_mark_ad).performClick();
        Driver.settle(100);
        assertEquals(View.GONE, editor.findViewById(R.id.water_mark).getVisibility());
        assertTrue(Objects.equals("Congratulations, You Removed watermark.", ShadowToast.getTextOfLatestToast()));
    }
}
