/*
 * Walks from the launch intent through each screen the app starts by itself. Each screen is built
 * with Robolectric, and the last explicit intent it started becomes the next screen to build. The
 * walk ends at the first screen that starts none, and that screen is then drawn into a bitmap and
 * written as a PNG.
 */
package com.e.depomobil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would, with the permissions it asks for granted, follows the
 * screens it opens, saves the screen that then shows to target/screen.png and prints its title.
 * Not part of the test suite: run it with mvn -q test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Permissions are granted before any screen is built, so checks made during setup already
        // pass.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent next = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        Activity screen = null;
        while (next != null) {
            // setup() takes the screen through create, start and resume; its class is looked up
            // from the intent's component name.
            screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = null;
            // the app's own screens are followed; a system request (Bluetooth on) is not
            for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) {
                    next = started;
                }
            }
        }

        View window = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the native graphics mode makes draw
        // produce real pixels here.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getActionBar().getTitle() + " - " + screen.getActionBar().getSubtitle()
                + " (" + screen.getClass().getSimpleName() + "), saved to " + png.getPath());
    }
}
