/*
 * Robolectric tests of the start screen, MainActivity. They cover the confirmation dialog and
 * permission request shown when storage isn't granted, and the first-run defaults written to the
 * settings file with a jump to ayarform. They also check that a known server keeps the user on the
 * main screen, and that the settings menu item and label button open their screens. Grants and
 * Screens.ini settings are always applied before the activity is built, because startup reads them
 * while setup() runs.
 */
package com.e.depomobil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.e.logobarkod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Called before every test, so each activity below is built from the same starting state.
        Screens.reset();
    }

    @Test
    public void withoutStoragePermissionAsksForThePermissions() {
        // No permission is granted here, so setup(), which runs create, start and resume, ends
        // with the confirmation dialog read next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Onay", shadowOf(dialog).getTitle().toString());
        // Idling the main looper after the click lets any work the click posted run before the
        // request is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // All three permissions go in one request, in this order; the settings file stays
        // unwritten because storage was never granted.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertFalse(Screens.file("Ayar.ini").exists());
    }

    @Test
    public void firstRunWritesTheDefaultSettingsAndOpensTheSettingsScreen() throws Exception {
        // The grant goes on the application before the activity is built, so MainActivity can
        // write its settings file during startup.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no settings file the defaults read back as an empty server IP and password and port
        // 38001; with no server IP the settings screen is started, unlike the next test.
        assertEquals("", Screens.read("connection", "Serverip"));
        assertEquals("38001", Screens.read("connection", "ServerPort"));
        assertEquals("", Screens.read("setting", "password"));
        assertEquals(ayarform.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rpos Mobil", main.getActionBar().getTitle());
        assertEquals("1.0", main.getActionBar().getSubtitle());
    }

    @Test
    public void knownServerStaysOnTheMainScreen() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Screens.ini takes section, key and value triples; here a server IP and port are set, so
        // nothing else is started.
        Screens.ini("connection", "Serverip", "127.0.0.1", "connection", "ServerPort", "38001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsMenuOpensTheSettingsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen gets a RoboMenu through onCreateOptionsMenu so its items exist before
        // clickMenuItem looks up the settings item.
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(R.id.ayarlarmenuitem);
        assertEquals(ayarform.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
        stock.onCreateOptionsMenu(new RoboMenu(stock));
        shadowOf(stock).clickMenuItem(R.id.ayarlarmenuitem);
        assertEquals(ayarform.class.getName(),
                shadowOf(stock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelButtonOpensTheStockCards() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.ini("connection", "Serverip", "127.0.0.1", "connection", "ServerPort", "38001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The grant and server are set first so no settings screen is queued ahead;
        // getNextStartedActivity returns the first screen started, which would otherwise be
        // ayarform.
        main.findViewById(R.id.etiketbutton).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(stokkartlar.class.getName(), next.getComponent().getClassName());
    }
}
