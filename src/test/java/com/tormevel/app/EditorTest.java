/*
 * Drives choosing photos, the video editor, music, export, the saved-video screen and the
 * creations list under Robolectric, against the backend that Driver starts. Each test begins from
 * setUp's state: the backend is up, a blank activity serves as Context, three photos sit in the
 * app's DCIM folder and are registered with FakeMediaStore, and template 101 is stored in
 * preferences. Screens are launched with Driver, and the intents they start are read with
 * Driver.next. Where a screen waits on another activity, the test feeds the answer back with
 * shadowOf(...).receiveResult, using the request intent just taken from Driver.next.
 */
package com.tormevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.tormevel.app.activity.MyCreationActivity;
import com.tormevel.app.activity.SaveVideoActivity;
import com.tormevel.app.activity.SelectImageActivity;
import com.tormevel.app.activity.SelectImageOneByOne;
import com.tormevel.app.activity.SelectMusicActivity;
import com.tormevel.app.activity.VideoEditorActivity;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.network.APIClient;
import com.tormevel.app.view.PreferenceManager;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import utils.AppUtils;

/** Choosing images, the editor, music, saving and sharing, my creations. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * A bare Activity, used only as a Context for files folders, preferences and the output
     * directory.
     */
    private Activity context;
    /**
     * The photos' folder; the crop results fed back in the tests point at files in it.
     */
    private File photos;

    /**
     * Driver.backend runs first so the API key and base URL are set before any screen or API call.
     * Calling it again also restores the key that musicListsFiltersDownloadsAndTrimsATrack spoils.
     */
    @Before
    public void setUp() throws Exception {
        Driver.backend();
        context = Driver.launch(Activity.class, new Intent());
        FakeMediaStore.install();
        // Granting the media and notification permissions up front lets the pickers read media
        // without showing a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
        photos = new File(context.getExternalFilesDir(null), "DCIM");
        photos.mkdirs();
        // slot2's copy goes in the "Screenshots" bucket and the other two in "Camera".
        // name.hashCode() differs for each of the three names, since they differ in a single
        // character.
        for (String name : new String[]{"slot1.png", "slot2.png", "slot3.png"}) {
            File photo = new File(photos, "my_" + name);
            // REPLACE_EXISTING keeps the copy from failing with FileAlreadyExistsException when
            // the file is already there.
            Files.copy(new File("stubs/data/files/" + name).toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            FakeMediaStore.addImage(photo, name.equals("slot2.png") ? "Screenshots" : "Camera", name.hashCode());
        }
        // The request runs on the test thread and its parsed body is stored under
        // "TEMPLATE_MODEL". savedVideoPlaysAndSharesToEachTarget's share text is checked for this
        // template's id.
        TemplateModel template = APIClient.getInterface().getTemplateByID(101).execute().body();
        new PreferenceManager(context).putTemplate("TEMPLATE_MODEL", template);
    }

    /**
     * The result data a crop screen hands back: the cropped file's URI under UCrop's output key.
     */
    private static Intent cropped(File file) {
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file));
    }

    /** SelectImageActivity for template 101 (two slots: 540x960 and 540x540), its images unpacked. */
    private SelectImageActivity selectImages() throws Exception {
        // The template's images are copied to ae/tpl101, the folder the "filepath" and "code"
        // extras name.
        String ae = AppUtils.getOrCreateFilesDir(context, "ae");
        new File(ae, "tpl101").mkdirs();
        for (String name : new String[]{"slot1.png", "slot2.png"}) {
            Files.copy(new File("stubs/data/files/" + name).toPath(), new File(ae, "tpl101/" + name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        TemplateModel template = APIClient.getInterface().getTemplateByID(101).execute().body();
        // "numbers_of_images" is passed as the String "2", not as an int.
        SelectImageActivity select = Driver.launch(SelectImageActivity.class, new Intent()
                .putExtra("filepath", ae).putExtra("code", "tpl101").putExtra("template", template.getTemplate_json())
                .putExtra("numbers_of_images", "2").putExtra("videoTitle", "Happy Birthday"));
        RecyclerView grid = select.findViewById(R.id.photo_rc);
        // The grid shows one child per photo registered in setUp. Driver.await gives up after ten
        // seconds, and the assertion then fails.
        assertTrue(Driver.await(() -> grid.getAdapter() != null && grid.getChildCount() == 3));
        return select;
    }

    @Test
    public void imageSelectionCropsEachSlotToItsRatioThenOpensTheEditor() throws Exception {
        SelectImageActivity select = selectImages();
        RecyclerView folders = select.findViewById(R.id.g_rc);
        // Three entries in the folder list are expected from the two buckets used in setUp.
        assertEquals(3, folders.getAdapter().getItemCount());
        RecyclerView grid = select.findViewById(R.id.photo_rc);
        grid.getChildAt(0).performClick();
        // Driver.next takes the crop request the tap started. Slot 1 is 540x960, and 540:960
        // divided by 60 gives the 9:16 ratio checked here.
        Intent crop = Driver.next();
        assertEquals(9f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        // The Y ratio is read by its literal key name.
        assertEquals(16f, crop.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0);
        // The crop screen is launched only to check that its title shows; its result is fed back
        // by hand below.
        Activity ucrop = Driver.launch(com.yalantis.ucrop.UCropActivity.class, crop);
        assertTrue(Driver.texts(ucrop).contains("Edit Photo"));
        // Passing the same request intent lets the screen match the result to the request it made.
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, cropped(new File(photos, "my_slot1.png")));
        // The continue button stays hidden while any slot still lacks a picture.
        assertEquals(View.GONE, select.findViewById(R.id.btn_b).getVisibility());

        grid.getChildAt(1).performClick();
        crop = Driver.next();
        // Slot 2 is 540x540, so the requested ratio is 1:1.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, cropped(new File(photos, "my_slot2.png")));
        assertEquals(View.VISIBLE, select.findViewById(R.id.btn_b).getVisibility());

        select.findViewById(R.id.btn_b).performClick();
        // Once both slots are filled, the button starts the editor with the template code.
        Intent editor = Driver.next();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("tpl101", editor.getStringExtra("code"));
    }

    @Test
    public void editorChangesASlotTakesMusicAndExportsAVideo() throws Exception {
        SelectImageActivity select = selectImages();
        // The editor gets the same extras the selection screen was given, so it finds tpl101's
        // images under ae. select is kept only for the unpacking selectImages did.
        Intent editorIntent = new Intent().putExtra("filepath", AppUtils.getOrCreateFilesDir(context, "ae"))
                .putExtra("code", "tpl101").putExtra("videoTitle", "Happy Birthday").putExtra("numbers_of_images", "2");
        VideoEditorActivity editor = Driver.launch(VideoEditorActivity.class, editorIntent);
        RecyclerView slots = editor.findViewById(R.id.slots_list);
        assertEquals(2, slots.getAdapter().getItemCount());

        // Tapping the second slot opens the one-by-one picker and records slot index 1 in a static
        // field.
        slots.getChildAt(1).performClick();
        Intent pick = Driver.next();
        assertEquals(SelectImageOneByOne.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, VideoEditorActivity.selectedRatioPosition);
        SelectImageOneByOne picker = Driver.launch(SelectImageOneByOne.class, pick);
        RecyclerView pictures = picker.findViewById(R.id.photo_rc);
        assertTrue(Driver.await(() -> pictures.getAdapter() != null && pictures.getChildCount() == 3));
        // Picking the third photo finishes the picker at once with a file URI inside the photos
        // folder.
        pictures.getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertTrue(picked.getData().getPath().startsWith(photos.getAbsolutePath()));
        // Feeding the pick back to the editor makes it ask for a crop at that slot's 1:1 ratio.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent crop = Driver.next();
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, cropped(new File(photos, "my_slot3.png")));

        editor.findViewById(R.id.music_button).performClick();
        Intent music = Driver.next();
        assertEquals(SelectMusicActivity.class.getName(), music.getComponent().getClassName());
        // SelectMusicActivity is not run here. Its answer is written into the editor's static
        // fields, and the result carries no data.
        VideoEditorActivity.newMusicPath = new File("stubs/data/files/tune1.mp3").getAbsolutePath();
        VideoEditorActivity.newTitle = "Sunny Tune";
        shadowOf(editor).receiveResult(music, Activity.RESULT_OK, null);
        assertEquals("Sunny Tune", ((TextView) editor.findViewById(R.id.music_title)).getText().toString());

        // Export finishes the editor and starts the save screen with the video's path.
        editor.findViewById(R.id.export_button).performClick();
        assertTrue(Driver.await(() -> editor.isFinishing()));
        Intent save = Driver.next();
        assertEquals(SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        String video = save.getStringExtra("finalVideo");
        assertTrue(video.startsWith(AppUtils.getVideoOutputDir(context)));
        // Runs the external ffprobe, which must be on the PATH. With csv=p=0 it prints one line
        // per stream, such as "video,540,960". Merging stderr puts any ffprobe error into the
        // assertion message.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-show_entries", "format=duration", "-of", "csv=p=0", video).redirectErrorStream(true).start();
        String streams = new String(probe.getInputStream().readAllBytes());
        // The exported video must be 540x960 and must carry an audio stream.
        assertTrue(streams, streams.contains("video,540,960") && streams.contains("audio"));
        assertTrue(select != null);
    }

    @Test
    public void musicListsFiltersDownloadsAndTrimsATrack() throws Exception {
        // Every media source reports a 6000 ms duration to the shadowed MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // Typing before any list has come, here because the list was refused, filters nothing.
        constants.ApiConstants.apiKey = "wrong-key";
        SelectMusicActivity refused = Driver.launch(SelectMusicActivity.class, new Intent());
        ((EditText) refused.findViewById(R.id.music_name)).setText("quiet");
        Driver.backend();

        File audioDir = new File(AppUtils.getOrCreateFilesDir(context, "audio"));
        // The duration is registered in advance at the path where the downloaded track will be
        // written.
        ShadowMediaMetadataRetriever.addMetadata(new File(audioDir, "Quiet Evening.mp3").getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        SelectMusicActivity musicScreen = Driver.launch(SelectMusicActivity.class, new Intent());
        RecyclerView list = musicScreen.findViewById(R.id.music_list);
        // Two tracks in the list and three categories are expected from the backend's data.
        assertTrue(Driver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        RecyclerView categories = musicScreen.findViewById(R.id.categories_list);
        assertEquals(3, categories.getAdapter().getItemCount());

        // The third category narrows the list to one track; the first category brings back both.
        categories.getChildAt(2).performClick();
        assertTrue(Driver.await(() -> list.getAdapter().getItemCount() == 1));
        categories.getChildAt(0).performClick();
        assertTrue(Driver.await(() -> list.getAdapter().getItemCount() == 2));
        EditText search = musicScreen.findViewById(R.id.music_name);
        search.setText("quiet");
        // The filter is checked right after setText, with no await.
        assertEquals(1, list.getAdapter().getItemCount());
        Driver.settle(100);

        // The filtered list's only row is the second track: that one is fetched and trimmed.
        list.getChildAt(0).performClick();
        // Waits until the download has written more than 1000 bytes.
        assertTrue(Driver.await(() -> new File(audioDir, "Quiet Evening.mp3").length() > 1000));
        Dialog trim = ShadowDialog.getLatestDialog();
        assertTrue(Driver.await(trim::isShowing));
        assertEquals("Quiet Evening", ((TextView) trim.findViewById(R.id.name)).getText().toString());
        assertEquals("Quiet Evening", ((TextView) list.getChildAt(0).findViewById(R.id.txtaudioname)).getText().toString());
        RangeSeekBar range = trim.findViewById(R.id.video_timer);
        // The trim range's right end takes the 6000 ms duration registered above.
        assertEquals(6000f, range.getRightValue(), 0);
        trim.findViewById(R.id.save_trim).performClick();
        assertTrue(Driver.await(musicScreen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(musicScreen).getResultCode());
        // The chosen track reaches the editor through the static fields, not through the result
        // intent.
        assertEquals("Quiet Evening", VideoEditorActivity.newTitle);
        assertTrue(new File(VideoEditorActivity.newMusicPath).length() > 1000);

        musicScreen.findViewById(R.id.musicFile).performClick();
        // The device-file button opens a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, Driver.next().getAction());
    }

    @Test
    public void deviceMusicComesFromMediaStore() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // A PNG is registered as audio alongside a real track; both rows are expected in the
        // device list.
        FakeMediaStore.addAudio(new File("stubs/data/files/tune2.mp3"), "Evening Walk", "6000", 5);
        FakeMediaStore.addAudio(new File("stubs/data/files/bg1.png"), "Not Music", "6000", 4);
        org.robolectric.android.controller.ActivityController<SelectMusicActivity> controller = Driver.controller(SelectMusicActivity.class, new Intent());
        SelectMusicActivity musicScreen = controller.get();
        androidx.viewpager.widget.ViewPager pager = musicScreen.findViewById(R.id.viewpager);
        // The second page holds the device-music fragment; the settle lets its view be created.
        pager.setCurrentItem(1, false);
        Driver.settle(200);
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView device = fragment.getView().findViewById(R.id.music_list);
        assertEquals(2, device.getAdapter().getItemCount());

        // Opening another track releases the one before.
        java.lang.reflect.Field player = fragment.getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        device.getChildAt(0).performClick();
        android.media.MediaPlayer first = (android.media.MediaPlayer) player.get(fragment);
        device.getChildAt(1).performClick();
        // END is the state the shadow player enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // A trim that fails closes its progress dialog and says so.
        Dialog trim = ShadowDialog.getLatestDialog();
        trim.findViewById(R.id.save_trim).performClick();
        // After the save tap, the latest dialog is the progress dialog, not the trim dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Driver.await(() -> !progress.isShowing()));
        assertEquals("Failed to crop the music", ShadowToast.getTextOfLatestToast());
        assertFalse(musicScreen.isFinishing());

        // Leaving while the play button's position poll waits stops the poll.
        device.getChildAt(0).performClick();
        // As on a device, the released player refuses calls.
        shadowOf((android.media.MediaPlayer) player.get(fragment)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        trim.findViewById(R.id.play).performClick();
        trim.findViewById(R.id.play).performClick();
        // The screen is taken through pause, stop and destroy while the poll is pending. The
        // settle then runs any delayed work, and the test passes only if nothing throws.
        controller.pause().stop().destroy();
        Driver.settle(600);
    }

    @Test
    public void savedVideoPlaysAndSharesToEachTarget() throws Exception {
        // A sample video is placed in the output folder, where the save and creations screens read
        // from.
        File video = new File(AppUtils.getVideoOutputDir(context), "made.mp4");
        Files.copy(new File("stubs/data/files/preview.mp4").toPath(), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SaveVideoActivity save = Driver.launch(SaveVideoActivity.class, new Intent().putExtra("finalVideo", video.getAbsolutePath()));
        // For a video path, the image preview is hidden.
        assertEquals(View.GONE, save.findViewById(R.id.image_preview).getVisibility());
        save.findViewById(R.id.save_button).performClick();
        // The save button targets WhatsApp's package with a video type.
        Intent whatsapp = Driver.next();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("video/*", whatsapp.getType());
        save.findViewById(R.id.instagram_button).performClick();
        assertEquals("com.instagram.android", Driver.next().getPackage());
        save.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser. The share intent itself sits in its EXTRA_INTENT,
        // with a text ending in the stored template's id and a stream URI.
        Intent share = Driver.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("templateId=101"));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // For an image path, the video player's layout is hidden instead.
        SaveVideoActivity image = Driver.launch(SaveVideoActivity.class, new Intent().putExtra("finalVideo", new File(photos, "my_slot1.png").getAbsolutePath()));
        assertEquals(View.GONE, image.findViewById(R.id.player_layout).getVisibility());
    }

    @Test
    public void myCreationsListOpenAndDeleteWithConfirmation() throws Exception {
        File video = new File(AppUtils.getVideoOutputDir(context), "made.mp4");
        Files.copy(new File("stubs/data/files/preview.mp4").toPath(), video.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        MyCreationActivity creations = Driver.launch(MyCreationActivity.class, new Intent());
        RecyclerView list = creations.findViewById(R.id.rv_category_posts);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // Tapping a row opens the save screen with that file's path.
        assertEquals(video.getAbsolutePath(), Driver.next().getStringExtra("finalVideo"));
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Delete first asks for confirmation; only the positive button removes the file.
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The settle lets the deletion and the list update finish before the checks.
        Driver.settle(400);
        assertFalse(video.exists());
        assertEquals(0, list.getAdapter().getItemCount());

        // A fresh screen over the now empty folder shows the no-videos message.
        MyCreationActivity empty = Driver.launch(MyCreationActivity.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_video_msg).getVisibility());
    }
}
