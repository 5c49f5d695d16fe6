/*
 * Runs one Robolectric pass over the app's first screen: it launches the launcher activity against
 * a fresh StubServer, prints every shown text and writes a PNG of the window, without asserting
 * anything about them.
 */
package com.jalnorio.fzkc;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: the server stand-in, BaseConfig pointed at it, the manifest's
 * launcher activity; prints the screen's text and saves it as target/screenshots/start.png.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("== " + screen.getClass().getName() + " (server stand-in " + server.baseUrl() + ")");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
        // screenshot draws the decor view into a bitmap, and that bitmap has real pixels only
        // because of the native graphics mode declared on the class.
        File png = screenshot(screen, "start");
        System.out.println("== screenshot " + png.getAbsolutePath());
    }
}
