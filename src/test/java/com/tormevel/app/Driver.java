package com.tormevel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Runs the app as a user would under Robolectric: the stand-in backend on loopback, activities
 * started as the app starts them, the main looper run until the app settles.
 */
public final class Driver {
    private static BackendServer backend;

    private Driver() {
    }

    /**
     * The stand-in backend, started once and named by the app's base-URL setting; the API key and
     * the ad-slot interval are what the start leaves (remote config, app info).
     */
    public static BackendServer backend() throws IOException {
        constants.ApiConstants.apiKey = "tormevel-demo-key";
        new com.tormevel.app.view.PreferenceManager(RuntimeEnvironment.getApplication()).putInt("native_ad_click", 4);
        if (backend == null) {
            backend = BackendServer.start(Integer.getInteger("backend.port", 0), new File("stubs/data"));
            System.setProperty("tormevel.baseUrl", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Another stand-in backend, on the data of stubs/data with one file edited, and the app's
     * base-URL setting pointed at it; the caller stops it and points the setting back.
     */
    public static BackendServer backendWith(String file, java.util.function.UnaryOperator<String> edit) throws IOException {
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("backend");
        for (File each : new File("stubs/data").listFiles()) {
            if (each.isFile()) {
                java.nio.file.Files.copy(each.toPath(), data.resolve(each.getName()));
            }
        }
        java.nio.file.Path edited = data.resolve(file);
        java.nio.file.Files.write(edited, edit.apply(new String(java.nio.file.Files.readAllBytes(edited))).getBytes());
        BackendServer other = BackendServer.start(0, data.toFile());
        System.setProperty("tormevel.baseUrl", other.baseUrl());
        return other;
    }

    /** Pulls the list down, as a user's swipe starts the refresh. */
    public static void pullToRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Runs the main looper and its clock, letting worker threads answer, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, at most ten seconds. */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            settle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static android.app.Application hosted;

    /** Creates the content providers the manifest declares, as Android does at process start. */
    @SuppressWarnings("unchecked")
    private static void host() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (hosted == app) {
            return;
        }
        hosted = app;
        try {
            // FileProvider keeps its paths per authority for the process: a new test's app has new
            // folders.
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Launches the activity and hands back its controller, to take it through its life cycle. */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        host();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle(100);
        return controller;
    }

    /** The next intent the app started an activity with; null if none. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the app asked to start next, launched as Android would; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent next = next();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's screen into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
