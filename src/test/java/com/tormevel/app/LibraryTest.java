/*
 * Calls the app's library classes directly, each test building its own objects instead of going
 * through the app's screens. Picture frames, saved states and templates are checked by writing
 * them out and reading them back through a Parcel, a byte buffer or preferences. Ad loads answer
 * with no fill unless AdServer.fillNext is called first, so each ad test flips that switch just
 * before the load that should succeed. The permission test changes Build.VERSION.SDK_INT through
 * reflection and restores it in a finally block, because that value is global to the run.
 */
package com.tormevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.tormevel.app.model.TemplateModel;
import com.tormevel.app.view.LoadMoreScrollListener;
import com.tormevel.app.view.PermissionHelper;
import com.tormevel.app.view.PreferenceManager;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.loader.AdInfoLoader;
import ads.loader.AdLoadTask;
import ads.loader.LoadCallback;
import app.ads.RewardedAdLoadCallback;
import app.ads.RewardedAdLoadTask;
import app.picture.PictureFrame;
import app.theme.ThemeOverlays;
import config.AppSettings;
import ui.state.ExtendableSavedState;

/** The library pieces with public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void pictureFrameReadsParcelsAndGivesArtwork() {
        byte[] mime = "image/png".getBytes(StandardCharsets.UTF_8);
        byte[] description = "cover".getBytes(StandardCharsets.UTF_8);
        // Sized to the fields written below: 4 + 4 + 9 bytes of "image/png" + 4 + 5 bytes of
        // "cover" + five ints (20) + 3 picture bytes = 49.
        ParsableByteArray data = new ParsableByteArray(4 + 4 + mime.length + 4 + description.length + 4 * 5 + 3);
        byte[] bytes = data.getData();
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
        // ByteBuffer writes big-endian ints: a leading 3, the length-prefixed mime and
        // description, then 640 (read back as width), 480, 24, 0, the data length 3, and the 3
        // data bytes.
        buffer.putInt(3).putInt(mime.length).put(mime).putInt(description.length).put(description)
                .putInt(640).putInt(480).putInt(24).putInt(0).putInt(3).put(new byte[]{1, 2, 3});
        PictureFrame frame = PictureFrame.read(data);
        assertEquals("image/png", frame.mimeType);
        assertEquals("cover", frame.description);
        assertEquals(640, frame.width);

        Parcel parcel = Parcel.obtain();
        frame.writeToParcel(parcel, 0);
        // Rewinds to the start, or the read would begin at the end of what was just written.
        parcel.setDataPosition(0);
        PictureFrame copy = PictureFrame.CREATOR.createFromParcel(parcel);
        // The copy must equal the original and hash the same.
        assertEquals(frame, copy);
        assertEquals(frame.hashCode(), copy.hashCode());

        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        // The frame's bytes must end up as the artwork data of the built metadata.
        frame.populateMediaMetadata(builder);
        assertArrayEquals(new byte[]{1, 2, 3}, builder.build().artworkData);
    }

    @Test
    public void themeOverlayWrapsOnlyWhenAnOverlayIsGiven() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet plain = Robolectric.buildAttributeSet().build();
        // With no overlay attribute and a zero theme, the same context object comes back
        // unwrapped.
        assertSame(activity, ThemeOverlays.createThemedContext(activity, plain, 0, 0));
        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        // With materialThemeOverlay set, the result must be a ContextThemeWrapper holding that
        // style.
        Context themed = ThemeOverlays.createThemedContext(activity, overlay, 0, 0);
        assertNotSame(activity, themed);
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_Dark,
                ((androidx.appcompat.view.ContextThemeWrapper) themed).getThemeResId());
    }

    @Test
    public void extendableSavedStateKeepsItsBundlesThroughAParcel() {
        // Built on EMPTY_STATE; the named bundle must survive the parcel round trip under its key.
        ExtendableSavedState state = new ExtendableSavedState(View.BaseSavedState.EMPTY_STATE);
        Bundle bundle = new Bundle();
        bundle.putInt("page", 4);
        state.states.put("pager", bundle);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ExtendableSavedState copy = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        assertEquals(4, ((Bundle) copy.states.get("pager")).getInt("page"));
    }

    @Test
    public void appSettingsEncodeToJsonAndNeedTheirRequiredFields() throws Exception {
        // The encoder writes the five fields in this order, with timestamp as a bare number.
        AppSettings settings = AppSettings.builder().setName("Tormevel").setVersion("1.0").setUrl("https://x.example")
                .setTimestamp(42L).setToken("t").build();
        assertEquals("{\"name\":\"Tormevel\",\"version\":\"1.0\",\"url\":\"https://x.example\",\"timestamp\":42,\"token\":\"t\"}",
                AppSettings.DEFAULT.encode(settings));
        try {
            // Building without version must throw IllegalStateException naming "version"; fail()
            // catches the case where nothing is thrown.
            AppSettings.builder().setName("Tormevel").build();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("version"));
        }
    }

    @Test
    public void adInfoLoaderAndTasksAnswerNoFillOrTheirAd() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback store a result while the local stays
        // effectively final.
        String[] outcome = new String[1];
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onSuccess(AdInfoLoader adInfo) {
                outcome[0] = adInfo.getUnitId();
            }

            @Override
            public void onFailure(String error) {
                outcome[0] = error;
            }
        };
        // No fill has been queued, so this load must fail with "No fill.".
        AdInfoLoader.load(context, AdFormat.BANNER, new AdRequest.Builder().build(), callback);
        assertTrue(Driver.await(() -> outcome[0] != null));
        assertEquals("No fill.", outcome[0]);
        // The next load fills, and the native task reports the unit id as format and slot joined
        // by a colon.
        AdServer.fillNext(1);
        new AdLoadTask(context, AdFormat.NATIVE, null, "slot", callback).run();
        Driver.settle(50);
        assertEquals("NATIVE:slot", outcome[0]);

        Object[] rewarded = new Object[1];
        RewardedAdLoadCallback rewardCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                rewarded[0] = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewarded[0] = error;
            }
        };
        // Without fillNext the rewarded load fails; with it, the callback gets a RewardedAd.
        new RewardedAdLoadTask(context, "reward-unit", new AdRequest.Builder().build(), rewardCallback).run();
        Driver.settle(50);
        assertTrue(rewarded[0] instanceof LoadAdError);
        AdServer.fillNext(1);
        new RewardedAdLoadTask(context, "reward-unit", new AdRequest.Builder().build(), rewardCallback).run();
        Driver.settle(50);
        assertTrue(rewarded[0] instanceof RewardedAd);
        // With a null context the test only requires that run() returns without throwing.
        new RewardedAdLoadTask(null, "reward-unit", new AdRequest.Builder().build(), rewardCallback).run();
    }

    @Test
    public void loadMoreFiresAtTheEndOnlyWhileNotLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        // Forty rows of 100 pixels each give a list far taller than one screen.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        activity.setContentView(list);
        boolean[] loading = {false};
        int[] loads = {0};
        list.addOnScrollListener(new LoadMoreScrollListener(manager) {
            @Override
            public void onLoadMore() {
                loads[0]++;
                // Setting loading here makes isLoading() true, so later scrolls must not fire
                // again.
                loading[0] = true;
            }

            @Override
            public boolean isLoading() {
                return loading[0];
            }
        });
        Driver.settle(50);
        // A 200-pixel scroll stays well short of the end, so no load fires.
        list.scrollBy(0, 200);
        assertEquals(0, loads[0]);
        // The large scroll reaches the end and fires one load; the extra 10 pixels arrive while
        // loading is true, so the count stays at 1.
        list.scrollBy(0, 100000);
        list.scrollBy(0, 10);
        assertEquals(1, loads[0]);
    }

    @Test
    public void permissionHelperChecksAndRequestsTheMediaPermissions() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[][] requested = new String[1][];
        // Records the requested permissions instead of showing a system prompt.
        ActivityResultLauncher<String[]> launcher = new ActivityResultLauncher<String[]>() {
            @Override
            public void launch(String[] input, androidx.core.app.ActivityOptionsCompat options) {
                requested[0] = input;
            }

            @Override
            public void unregister() {
            }

            @Override
            public androidx.activity.result.contract.ActivityResultContract<String[], ?> getContract() {
                return new ActivityResultContracts.RequestMultiplePermissions();
            }
        };
        PermissionHelper helper = new PermissionHelper(activity, launcher);
        // Nothing is granted yet, so the check fails and the request asks for four permissions.
        assertFalse(helper.hasStoragePermissions());
        helper.requestStoragePermissions();
        assertEquals(4, requested[0].length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // The three media permissions alone are not enough; POST_NOTIFICATIONS must also be
        // granted.
        assertFalse(helper.hasStoragePermissions());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(helper.hasStoragePermissions());

        // API 32 has no per-type media permissions: the storage ones are asked for and count.
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Forces API 32 through reflection; the finally block puts back the real level.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 32);
        try {
            // The newer permissions are denied so that only the two storage grants can make the
            // check pass.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.POST_NOTIFICATIONS);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertTrue(helper.hasStoragePermissions());
            helper.requestStoragePermissions();
            // At API 32 the request leads with READ_EXTERNAL_STORAGE.
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, requested[0][0]);
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void preferencesKeepATemplateAndGiveNullForNone() {
        PreferenceManager preferences = new PreferenceManager(RuntimeEnvironment.getApplication());
        // A key never written reads back as null.
        assertNull(preferences.getTemplate("TEMPLATE_MODEL"));
        TemplateModel template = new TemplateModel();
        template.setId("7");
        template.setPremium(true);
        preferences.putTemplate("TEMPLATE_MODEL", template);
        // A second PreferenceManager reads the same template back, so it is stored beyond the
        // first instance.
        assertEquals("7", new PreferenceManager(RuntimeEnvironment.getApplication()).getTemplate("TEMPLATE_MODEL").getId());
        // A missing int key returns the given default.
        assertEquals(5, preferences.getIntWithDefault("missing", 5));
    }
}
