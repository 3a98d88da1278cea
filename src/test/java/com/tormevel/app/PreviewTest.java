/*
 * Robolectric tests that open the template preview, search and favourites screens, press their
 * controls, and check the text shown, toasts, dialogs, stored favourites and the next Intent the
 * app starts. Each preview test puts a template fetched by id into the static
 * AppUtils.currentTemplate and then launches the preview with an empty Intent, so that static
 * field is the screen's only input. setUp calls Driver.backend() and builds a PreferenceManager
 * over the application, which the premium test uses to turn the ad flags on partway through.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdServer;
import com.tormevel.app.activity.FavouriteActivity;
import com.tormevel.app.activity.SearchActivity;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.activity.TemplatePreviewActivity;
import com.tormevel.app.activity.VideoEditorActivity;
import com.tormevel.app.favorite.FavoriteDatabase;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

/** The template preview and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private PreferenceManager preferences;

    @Before
    public void setUp() throws Exception {
        // The returned object is not kept here; the report test calls Driver.backend() again to
        // count reports before and after a submit.
        Driver.backend();
        preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
    }

    private static TemplateModel template(int id) throws Exception {
        // The template comes from the app's own API client through execute() on the test thread,
        // so the model is in hand before any screen launches.
        return APIClient.getInterface().getTemplateByID(id).execute().body();
    }

    private static TemplatePreviewActivity preview(int id) throws Exception {
        AppUtils.currentTemplate = template(id);
        TemplatePreviewActivity preview = Driver.launch(TemplatePreviewActivity.class, new Intent());
        // Gives the launch 300 ms to settle before callers press anything.
        Driver.settle(300);
        return preview;
    }

    @Test
    public void previewShowsCountsAndPlaysTheVideo() throws Exception {
        // The count is read before the preview opens, and the views_text check below expects one
        // more, so opening the preview must record one view; for example, a stored count of 7 must
        // show as 8.
        int views = template(101).getViews();
        AppUtils.currentTemplate = template(101);
        // A controller rather than a plain launch, so the test can drive pause, stop, restart and
        // resume itself later.
        ActivityController<TemplatePreviewActivity> controller = Driver.controller(TemplatePreviewActivity.class, new Intent());
        Driver.settle(300);
        TemplatePreviewActivity preview = controller.get();
        assertEquals("Happy Birthday", ((TextView) preview.findViewById(R.id.title_text)).getText().toString());
        assertEquals("By Tormevel Studio", ((TextView) preview.findViewById(R.id.author_text)).getText().toString());
        assertTrue(Driver.await(() -> String.valueOf(views + 1).equals(((TextView) preview.findViewById(R.id.views_text)).getText().toString())));
        // Kept so that, after the restart below, the player on the view can be compared with this
        // one by identity.
        Player player = ((PlayerView) preview.findViewById(R.id.player_view)).getPlayer();
        // ExoPlayer reports C.TIME_UNSET, which is negative, until the media is prepared, so a
        // duration above 1000 ms shows the video has loaded.
        assertTrue(Driver.await(() -> player.getDuration() > 1000));
        assertTrue(player.getPlayWhenReady());

        // Leaving and coming back plays on a new player; the old one is released.
        controller.pause().stop().restart().start().resume();
        Driver.settle(100);
        assertTrue(player != ((PlayerView) preview.findViewById(R.id.player_view)).getPlayer());
        // Identity, not equals, is checked above; STATE_IDLE on the old player is how the test
        // sees that it was released rather than left playing.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void shareFetchesTheVideoAndOffersIt() throws Exception {
        TemplatePreviewActivity preview = preview(101);
        preview.findViewById(R.id.share_button).performClick();
        // The video is fetched behind a dialog, and the test waits for the latest dialog to close
        // before looking for the share Intent.
        assertTrue(Driver.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Intent chooser = Driver.next();
        // The started Intent is a chooser, which wraps the real share Intent in EXTRA_INTENT, as
        // Intent.createChooser does.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text must end with the template id as a query parameter, here templateId=101.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("templateId=101"));
        // The fetched video is kept in the cache under share/, named by the template id.
        assertTrue(new File(preview.getCacheDir(), "share/101.mp4").length() > 1000);
    }

    @Test
    public void premiumTemplateUnlocksOnlyWithAPaidReward() throws Exception {
        // Template 103 is premium: it shows gif_view, and unlike template 104 in the open test,
        // its unlock card opens a dialog.
        TemplatePreviewActivity preview = preview(103);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.gif_view).getVisibility());
        preview.findViewById(R.id.unlock_card).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.watch_video).performClick();
        Driver.settle(100);
        assertEquals("Ad Not loaded", ShadowToast.getTextOfLatestToast());

        // The first try runs before the ad flags are set, and the second runs with them set but
        // with no ad filled; both must end in the same toast and open nothing.
        preferences.putBoolean("ADS_ENABLE", true);
        preferences.putBoolean("REWARD_AD_ENABLED", true);
        unlock.findViewById(R.id.watch_video).performClick();
        Driver.settle(100);
        assertEquals("Ad Not loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(Driver.follow() == null);

        // Closed before the end: no reward, no unlock.
        AdServer.fillNext(1);
        // One ad is filled but will be closed early. The card is tapped again, yet the test
        // presses the dialog from the first tap, so the screen must show that same Dialog object
        // each time.
        AdServer.closeNextEarly = true;
        preview.findViewById(R.id.unlock_card).performClick();
        unlock.findViewById(R.id.watch_video).performClick();
        Driver.settle(200);
        assertEquals("Ad Not loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(Driver.follow() == null);

        // closeNextEarly is not cleared here, so the unlock asserted below requires that the early
        // close applied only to the previous ad.
        AdServer.fillNext(1);
        preview.findViewById(R.id.unlock_card).performClick();
        unlock.findViewById(R.id.watch_video).performClick();
        Driver.settle(200);
        assertEquals("Premium Unlocked!", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectImageActivity.class.getName(), Driver.next().getComponent().getClassName());
    }

    @Test
    public void reportNeedsAReasonAndReachesTheBackend() throws Exception {
        TemplatePreviewActivity preview = preview(102);
        // edit_button is the control that opens the report dialog on this screen.
        preview.findViewById(R.id.edit_button).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.submit_button).performClick();
        assertEquals("Please Select Report Reason.", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());
        // Counted first, so that the one new report sits at index before.
        int before = Driver.backend().reports().size();
        ((RadioButton) report.findViewById(R.id.r1)).setChecked(true);
        ((EditText) report.findViewById(R.id.message)).setText("Not mine & copied");
        report.findViewById(R.id.submit_button).performClick();
        assertTrue(Driver.await(() -> "Report submitted".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, Driver.backend().reports().size());
        assertEquals("Not mine & copied", Driver.backend().reports().get(before).get("message"));
        assertEquals("Copyright", Driver.backend().reports().get(before).get("reason"));
    }

    @Test
    public void openDownloadsAndUnzipsThenGoesToTheEditor() throws Exception {
        // Template 104 needs no unlock: its card starts the image picker at once, flagged
        // fromDownloading, while the archive is still being fetched.
        TemplatePreviewActivity preview = preview(104);
        preview.findViewById(R.id.unlock_card).performClick();
        Intent select = Driver.next();
        assertEquals(SelectImageActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.hasExtra("fromDownloading"));
        // The archive unpacks into a folder named after the template code, tpl104, under the app's
        // "ae" files folder.
        File folder = new File(AppUtils.getOrCreateFilesDir(preview, "ae"), "tpl104");
        assertTrue(Driver.await(() -> new File(folder, "slot3.png").exists()));
        // By the time slot3.png exists, the downloaded .zip must already be deleted.
        assertFalse(new File(AppUtils.getOrCreateFilesDir(preview, "ae"), "tpl104.zip").exists());

        // Hands the preview a RESULT_OK from the picker with no data Intent; that result is what
        // must open the editor.
        shadowOf(preview).receiveResult(select, Activity.RESULT_OK, null);
        Driver.settle(300);
        Intent editor = Driver.next();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("tpl104", editor.getStringExtra("code"));
        // Launched with the very Intent the preview built, so the title shows that the code passed
        // along is enough to load the template.
        VideoEditorActivity opened = Driver.launch(VideoEditorActivity.class, editor);
        assertEquals("Party Night", ((TextView) opened.findViewById(R.id.video_title)).getText().toString());
    }

    /**
     * Sends a real DOWN and then an UP 50 ms later at (5, 5), so any touch listener or gesture
     * detector on the view sees the tap, which performClick never reaches.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Driver.settle(400);
    }

    @Test
    public void heartStoresTemplateAndFavouritesListRemovesAndOpensIt() throws Exception {
        // The first row for the Love tag in category 2 is template 105, as the favourites checks
        // below expect.
        SearchActivity love = Driver.launch(SearchActivity.class, new Intent().putExtra("tag_search", "Love").putExtra("SELECTED_CAT", 2));
        RecyclerView grid = love.findViewById(R.id.templates_recycler);
        Driver.await(() -> grid.getChildCount() > 0);
        ImageView heart = grid.getChildAt(0).findViewById(R.id.favourite);
        heart.performClick();
        assertEquals(R.drawable.ic_fav_true, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // Opens the same Room database by the name in favouriteTemplateDb, allowing main-thread
        // queries because the test queries it directly.
        FavoriteDatabase database = Room.databaseBuilder(love, FavoriteDatabase.class, love.getString(R.string.favouriteTemplateDb))
                .allowMainThreadQueries().build();
        assertEquals(1, database.favoriteDao().getAll().size());

        FavouriteActivity favourites = Driver.launch(FavouriteActivity.class, new Intent());
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.emptyView).getVisibility());
        // Opening a row must set AppUtils.currentTemplate to that template before the preview
        // starts.
        tap(list.getChildAt(0).findViewById(R.id.cardImg));
        assertEquals(TemplatePreviewActivity.class.getName(), Driver.next().getComponent().getClassName());
        assertEquals("105", AppUtils.currentTemplate.getId());

        list.getChildAt(0).findViewById(R.id.favourite).performClick();
        Driver.settle(400);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, database.favoriteDao().getAll().size());

        // The first tap adds template 105 again and the second removes it, so the heart ends
        // outlined and isFavorite(105) gives 0.
        heart.performClick();
        heart.performClick();
        assertEquals(R.drawable.ic_heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, database.favoriteDao().isFavorite(105));

        // Two badges tapped before the list refreshes remove the two rows tapped.
        for (int i = 0; i < 3; i++) {
            // The first three grid rows are all unstored at this point, so each tap adds a
            // favourite.
            grid.getChildAt(i).findViewById(R.id.favourite).performClick();
        }
        RecyclerView rows = Driver.launch(FavouriteActivity.class, new Intent()).findViewById(R.id.recyclerView);
        // The third row's title is read before any removal. For example, with rows A, B and C,
        // tapping A and then B with no settle between must leave C, not B.
        String kept = ((TextView) rows.getChildAt(2).findViewById(R.id.card_text)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.favourite).performClick();
        rows.getChildAt(1).findViewById(R.id.favourite).performClick();
        Driver.settle(400);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(kept, database.favoriteDao().getAll().get(0).getTitle());
    }
}
