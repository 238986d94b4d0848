package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.print.AppSettings;

import com.e.logobarkod.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.sql.ResultSet;
import java.util.Arrays;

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
public class StockTest {
    /**
     * Set by tests that start a server and stopped in tearDown when non-null;
     * noServerSaysSoAndRetries nulls it after stopping one itself, so it is not stopped twice.
     */
    StockServer server;

    @Before
    public void setUp() {
        Screens.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Reset runs again after each test, before any server is stopped.
        Screens.reset();
        if (server != null) {
            server.stop();
        }
    }

    /** The stock screen, connected to a stock server of that firm, with that printer type. */
    stokkartlar connected(String firm, String printerType) throws Exception {
        server = Screens.server(firm);
        // The port comes from the running server, not a fixed number, so it is written as text
        // into the settings and AppSettings.
        String port = String.valueOf(server.getPort());
        Screens.ini("connection", "Serverip", "127.0.0.1", "connection", "ServerPort", port,
                "setting", "yazicitur", printerType);
        // The address also goes into the AppSettings singleton; later tests set only AppSettings
        // and still connect.
        AppSettings.getInstance().setServerIp("127.0.0.1");
        AppSettings.getInstance().setServerPort(port);
        stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
        Screens.waitFor(() -> AppSettings.getInstance().getConnected());
        // The subtitle reads "Bağlandı" only once the connected flag has been seen, so it is
        // checked after the wait.
        assertEquals("Bağlandı", stock.getActionBar().getSubtitle());
        return stock;
    }

    void search(stokkartlar stock, String term) throws Exception {
        // Codes are cleared first so the wait can't pass on an earlier search's results; the wait
        // ends on new codes or on a snackbar, which is how no match or an error shows.
        stock.codes.clear();
        stock.searchText.setText(term);
        // The done action on the search field starts the search, as the keyboard's done key would.
        stock.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> !stock.codes.isEmpty() || Screens.snackbar(stock) != null);
    }

    @Test
    public void searchListsTheMatchingCards() throws Exception {
        stokkartlar stock = connected("001", "mobil");

        search(stock, "Çay");
        assertEquals(Arrays.asList("CAY-001"), stock.codes);
        // Row 0 is built straight from the adapter to read its fields without laying out the list.
        View row = stock.printList.getAdapter().getView(0, null, stock.printList);
        assertEquals("Çaykur Rize Çayı 1 kg", ((TextView) row.findViewById(R.id.stoktext)).getText().toString());
        assertEquals("8690000101011", ((TextView) row.findViewById(R.id.stokbarkod)).getText().toString());
        // Prices show two decimals and a comma thousands separator: 189.90 here and 7,499.00 for
        // MKN-500 below.
        assertEquals("189.90", ((TextView) row.findViewById(R.id.tiptex)).getText().toString());
        assertEquals("TR", ((TextView) row.findViewById(R.id.menseitex)).getText().toString());

        search(stock, "PEY");
        row = stock.printList.getAdapter().getView(0, null, stock.printList);
        assertEquals("LotNo", ((TextView) row.findViewById(R.id.izlemetex)).getText().toString());

        // A barcode is searched like a name or code; this one finds MKN-500, whose empty origin
        // shows as an empty text.
        search(stock, "8001234567890");
        assertEquals(Arrays.asList("MKN-500"), stock.codes);
        row = stock.printList.getAdapter().getView(0, null, stock.printList);
        assertEquals("SeriNo", ((TextView) row.findViewById(R.id.izlemetex)).getText().toString());
        assertEquals("7,499.00", ((TextView) row.findViewById(R.id.tiptex)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.menseitex)).getText().toString());
    }

    @Test
    public void cardWithoutAPriceIsListedWithAnEmptyPrice() throws Exception {
        stokkartlar stock = connected("001", "mobil");
        // PRICE is nulled straight in the server's database; the server sends null, and the row
        // shows an empty price rather than failing.
        server.db.createStatement().execute("UPDATE LG_001_ITEMS SET PRICE = NULL WHERE CODE = 'SKR-010'");

        search(stock, "SKR");
        View row = stock.printList.getAdapter().getView(0, null, stock.printList);
        assertEquals("Şeker Küp 750 g", ((TextView) row.findViewById(R.id.stoktext)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tiptex)).getText().toString());
    }

    @Test
    public void nothingFoundSaysSo() throws Exception {
        stokkartlar stock = connected("001", "mobil");
        // With no match the server answers {}, the snackbar says "Stok Bulunamadı" and no codes
        // are listed.
        search(stock, "Bulunmayan ürün");
        assertEquals("Stok Bulunamadı", Screens.snackbar(stock));
        assertTrue(stock.codes.isEmpty());
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        stokkartlar stock = connected("002", "mobil");
        search(stock, "Çay");
        // The server was started for firm 002 and the search fails; the snackbar carries the
        // server's error text, which must name LG_002_ITEMS, and that text is also the assertion's
        // failure message.
        assertTrue(Screens.snackbar(stock), Screens.snackbar(stock).contains("LG_002_ITEMS"));
    }

    @Test
    public void connectingShowsUntilTheServerAnswers() throws Exception {
        // A plain socket with a backlog of 1 takes the TCP connection but never answers the
        // WebSocket handshake, so the screen stays in its connecting state.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 1,
                java.net.InetAddress.getByName("127.0.0.1"))) {
            AppSettings.getInstance().setServerIp("127.0.0.1");
            AppSettings.getInstance().setServerPort(String.valueOf(silent.getLocalPort()));
            stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
            // Half a second lets the connect attempt begin; idling the looper then runs what it
            // posted, such as the subtitle change.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals("Bağlantı Yapılıyor...", stock.getActionBar().getSubtitle());
        }
    }

    @Test
    public void noServerSaysSoAndRetries() throws Exception {
        // A server is started and stopped only to get a port that nothing listens on; it is nulled
        // so tearDown skips it.
        server = Screens.server("001");
        int port = server.getPort();
        server.stop();
        server = null;
        AppSettings.getInstance().setServerIp("127.0.0.1");
        AppSettings.getInstance().setServerPort(String.valueOf(port));
        stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kontrol Server Bağlantısı Yok!", shadowOf(dialog).getMessage().toString());
        assertEquals("Bağlantı yok", stock.getActionBar().getSubtitle());

        // A new server on the same port is awaited through its started latch so it listens before
        // the dialog's negative button, the retry, is clicked.
        server = new StockServer(port, "001");
        server.start();
        server.started.await();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> AppSettings.getInstance().getConnected());
        assertEquals("Bağlandı", stock.getActionBar().getSubtitle());
    }

    @Test
    public void desktopTapAddsTheCardToThePrintList() throws Exception {
        // With printer type "desktop", tapping a row sends that card to the server's print list
        // and confirms it with a snackbar.
        stokkartlar stock = connected("001", "desktop");
        search(stock, "SKR");

        View row = stock.printList.getAdapter().getView(0, null, stock.printList);
        stock.printList.performItemClick(row, 0, 0);
        Screens.waitFor(() -> Screens.snackbar(stock) != null);

        assertEquals("Ürün Yazdırma Listesine Eklendi", Screens.snackbar(stock));
        // Exactly one print-list row is expected: SKR-010's ref 102, barcode, code, name and price
        // 54.25, all read as text.
        try (ResultSet list = server.db.createStatement().executeQuery(
                "SELECT ITEMREF, BARCODE, CODE, NAME, FIYAT FROM LG_001_PRINTLIST")) {
            assertTrue(list.next());
            assertEquals("102", list.getString(1));
            assertEquals("8690000102018", list.getString(2));
            assertEquals("SKR-010", list.getString(3));
            assertEquals("Şeker Küp 750 g", list.getString(4));
            assertEquals("54.25", list.getString(5));
            assertFalse(list.next());
        }
    }

    /** A 640x480 NV21 preview frame, grey, with this Code128 barcode in it when given. */
    static byte[] frame(String barcode) {
        // NV21 holds a full luminance plane of 640×480 = 307200 bytes followed by half as much
        // chroma, so 460800 bytes in all; filling every byte with 200 gives a flat grey.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        if (barcode != null) {
            // The barcode is asked for at 480×120 and drawn into the luminance plane at x 80 to
            // 559 and y 180 to 299, centred in the frame, with bars 0 and gaps 255.
            BitMatrix bars = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, 480, 120);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    frame[(180 + y) * 640 + 80 + x] = (byte) (bars.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedBarcodeIsSearched() throws Exception {
        stokkartlar stock = connected("001", "mobil");
        stock.findViewById(R.id.stokbarokubutton).performClick();
        // The scan button starts barcodereader for a result; its intent is reused to build that
        // activity, whose scanner view has opened the camera.
        Intent scan = shadowOf(stock).getNextStartedActivityForResult().intent;
        barcodereader reader = Robolectric.buildActivity(barcodereader.class, scan).setup().get();
        Camera camera = reader.barcodeScanner.camera;

        // A grey frame decodes nothing, so the reader stays open waiting for further frames.
        shadowOf(camera).invokePreviewCallback(frame(null));
        assertFalse(reader.isFinishing());

        // A frame holding a barcode is decoded at once, and the reader finishes with RESULT_OK.
        shadowOf(camera).invokePreviewCallback(frame("8690000103015"));
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());

        stock.codes.clear();
        // The reader's result intent is handed back to the stock screen as its activity result;
        // the scanned barcode is then searched and finds PEY-220.
        shadowOf(stock).receiveResult(scan, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
        Screens.waitFor(() -> !stock.codes.isEmpty());
        assertEquals(Arrays.asList("PEY-220"), stock.codes);
    }
}
