/*
 * Tests the settings screen: its password gate, that each edit is written to Ayar.ini at once and
 * shown again on a fresh screen, the server connection test and its retry, and the button that
 * opens the label designer. Every test starts with shared state reset and an Ayar.ini holding an
 * empty server address, port 38001 and password 1234.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.print.AppSettings;

import com.e.logobarkod.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stockserver.StockServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Only the connection test starts a server; tearDown stops it when one is set.
     */
    StockServer server;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.ini("connection", "Serverip", "", "connection", "ServerPort", "38001",
                "setting", "password", "1234");
    }

    @After
    public void tearDown() throws Exception {
        Screens.reset();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a new settings screen, types the password and presses login; the tests then check
     * which panel shows.
     */
    ayarform login(String password) {
        ayarform settings = Robolectric.buildActivity(ayarform.class).setup().get();
        settings.loginPasswordText.setText(password);
        settings.findViewById(R.id.girisbutton).performClick();
        return settings;
    }

    @Test
    public void rightPasswordOpensTheSettingsAndAWrongOneDoesNot() {
        // 12 is not the stored 1234, so the login panel stays and the settings panel stays hidden.
        ayarform settings = login("12");
        assertEquals(View.VISIBLE, settings.loginPanel.getVisibility());
        assertEquals(View.INVISIBLE, settings.settingsPanel.getVisibility());

        settings.loginPasswordText.setText("1234");
        settings.findViewById(R.id.girisbutton).performClick();
        assertEquals(View.INVISIBLE, settings.loginPanel.getVisibility());
        assertEquals(View.VISIBLE, settings.settingsPanel.getVisibility());
    }

    @Test
    public void editedSettingsAreWrittenAndShownAgain() throws Exception {
        // Registers the bonded printer so the printer spinner can list it.
        Screens.bondedPrinter();

        ayarform settings = login("1234");
        settings.serverIpText.setText("127.0.0.1");
        settings.serverPortText.setText("38002");
        settings.settingsPasswordText.setText("4321");
        // No save button is pressed: each edit is expected in Ayar.ini as soon as it is made.
        settings.desktopRadio.performClick();
        Spinner printers = settings.findViewById(R.id.bluetoothspin);
        // Position 2 in this spinner is the bonded printer, whose name and address go under
        // PrinterSetting.
        printers.setSelection(2);
        // The spinner selection reaches its listener through the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals("127.0.0.1", Screens.read("connection", "Serverip"));
        assertEquals("38002", Screens.read("connection", "ServerPort"));
        assertEquals("4321", Screens.read("setting", "password"));
        assertEquals("desktop", Screens.read("setting", "yazicitur"));
        assertEquals("Etiket Yazıcı", Screens.read("PrinterSetting", "name"));
        assertEquals("00:11:22:33:44:55", Screens.read("PrinterSetting", "yazicimac"));

        // Switching back to mobile rewrites yazicitur as mobil.
        settings.mobileRadio.performClick();
        assertEquals("mobil", Screens.read("setting", "yazicitur"));

        ayarform again = Robolectric.buildActivity(ayarform.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.serveriptex)).getText().toString());
        assertEquals("38002", ((EditText) again.findViewById(R.id.serverporttexx)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButtonmobil)).isChecked());
        // The printer spinner shows the name and the address joined by " # ".
        assertEquals("Etiket Yazıcı # 00:11:22:33:44:55",
                ((Spinner) again.findViewById(R.id.bluetoothspin)).getSelectedItem());
    }

    @Test
    public void connectionTestReportsNoServerThenConnectsOnRetry() throws Exception {
        // A server is started and stopped only to get a free port that nothing listens on.
        server = Screens.server("001");
        int port = server.getPort();
        server.stop();
        ayarform settings = login("1234");
        settings.serverIpText.setText("127.0.0.1");
        settings.serverPortText.setText(String.valueOf(port));
        settings.findViewById(R.id.kontrolservertestbutton).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // startsWith allows more text after the no-server message.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Kontrol Server Bağlantısı Yok!"));

        // A new server on the same port, plus the address in AppSettings, lets the retry succeed.
        server = new StockServer(port, "001");
        server.start();
        server.started.await();
        AppSettings.getInstance().setServerIp("127.0.0.1");
        AppSettings.getInstance().setServerPort(String.valueOf(port));
        // The negative button retries the test, and the wait ends when a different dialog is
        // shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);

        assertEquals("Bağlantı Sağlandı",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void designButtonOpensTheLabelDesigner() {
        ayarform settings = login("1234");
        settings.findViewById(R.id.etikettasarimbutton).performClick();
        // The button starts printtasarim, read back from the started intent.
        assertEquals(printtasarim.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
