/*
 * Helpers shared by the screen tests. file and ini place the app's files under RdysMobil in the
 * external files directory and fill Ayar.ini the way the app reads it. bondedPrinter sets up the
 * simulated Bluetooth adapter, and reset clears static state before and after tests. server starts
 * a StockServer, and waitFor lets background work land by running the main looper.
 */
package com.e.depomobil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.print.AppSettings;
import app.print.WebSocketManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.ini4j.Wini;
import org.robolectric.RuntimeEnvironment;

import stockserver.StockServer;

/** What the screen tests share: the app's files, its shared state and waiting for the server. */
public class Screens {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File file(String name) {
        return new File(app().getExternalFilesDir(null), "RdysMobil/" + name);
    }

    /** Writes Ayar.ini from section, key, value triples, as the app would have left it. */
    public static Wini ini(String... sectionKeyValue) throws IOException {
        File ini = file("Ayar.ini");
        // Wini loads the file when it is constructed, so the folder and the file are created
        // first; an existing file keeps its other entries.
        ini.getParentFile().mkdirs();
        ini.createNewFile();
        Wini settings = new Wini(ini);
        // Arguments come in triples; a count that is not a multiple of three runs past the array
        // and throws.
        for (int i = 0; i < sectionKeyValue.length; i += 3) {
            settings.put(sectionKeyValue[i], sectionKeyValue[i + 1], sectionKeyValue[i + 2]);
        }
        // store writes the whole file back.
        settings.store();
        return settings;
    }

    public static String read(String section, String key) throws IOException {
        return new Wini(file("Ayar.ini")).get(section, key);
    }

    /** Bluetooth on, with one bonded printer, "Etiket Yazıcı" at 00:11:22:33:44:55. */
    public static BluetoothAdapter bondedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Etiket Yazıcı");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The app keeps these in statics: every test starts with no connection. */
    public static void reset() {
        AppSettings.getInstance().setConnected(false);
        AppSettings.getInstance().setEtiketFix("");
        AppSettings.barcodeTestMode = false;
        WebSocketManager.getInstance().setListener(null);
        if (WebSocketManager.getInstance().socket != null) {
            WebSocketManager.getInstance().socket.close();
        }
    }

    public static StockServer server(String firm) throws Exception {
        // Port 0 is passed in, and the tests read the real port back with getPort.
        StockServer server = new StockServer(0, firm);
        server.start();
        // Waits on started before returning, so callers can connect at once.
        server.started.await();
        return server;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds. Each round runs the tasks posted to the main
        // thread, so background results reach the screen. A timeout does not fail by itself; the
        // caller's next assert does.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the last change of the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String snackbar(Activity activity) {
        View bar = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag("snackbar");
        // Returns null when no view tagged snackbar is showing.
        return bar == null ? null : ((TextView) bar).getText().toString();
    }
}
