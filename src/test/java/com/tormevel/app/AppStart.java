package com.tormevel.app;

import android.app.Activity;
import android.content.Intent;

import com.tormevel.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test run): starts the stand-in backend, launches
 * SplashActivity, follows the screens the app opens until it settles, then prints the visible texts
 * of the screen it reached and writes it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + Driver.backend().baseUrl());
        Activity screen = Driver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        for (Activity next = screen; next != null; next = Driver.follow()) {
            screen = next;
            Driver.settle(1500);
        }
        Driver.settle(1500);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Driver.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        Driver.png(screen, png);
        System.out.println("picture: " + png.getPath());
    }
}
