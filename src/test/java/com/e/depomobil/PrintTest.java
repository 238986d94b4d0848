/*
 * Prints from the stock screen against a local StockServer and a simulated Bluetooth printer, then
 * checks the bytes the app wrote. open writes the server's address and the mobil printer type to
 * Ayar.ini and AppSettings, builds the stock screen and waits for the server connection.
 * tapFirstCard searches and taps the first result, which prints its label. With settings under
 * PrinterSetting, the label goes through the screen's LabelPrinter, whose socket drain reads back.
 * A Printername setting instead connects through BluetoothHelper, whose reconnect and failure
 * dialogs are checked.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import app.print.AppSettings;
import app.stream.BluetoothHelper;

import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stockserver.StockServer;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    /**
     * The same address as the printer that Screens.bondedPrinter registers.
     */
    static final String MAC = "00:11:22:33:44:55";
    StockServer server;
    BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Kept so a test can switch Bluetooth off before opening the screen.
        adapter = Screens.bondedPrinter();
    }

    @After
    public void tearDown() throws Exception {
        Screens.reset();
        if (server != null) {
            server.stop();
        }
    }

    /** The stock screen on a connected stock server, printer type mobil, with these settings. */
    stokkartlar open(String... settings) throws Exception {
        server = Screens.server("001");
        String port = String.valueOf(server.getPort());
        // The server address goes into both Ayar.ini and AppSettings before the screen is built.
        Screens.ini("connection", "Serverip", "127.0.0.1", "connection", "ServerPort", port,
                "setting", "yazicitur", "mobil");
        // The test's own section, key and value triples are written after the defaults, so they
        // can overwrite them.
        Screens.ini(settings);
        AppSettings.getInstance().setServerIp("127.0.0.1");
        AppSettings.getInstance().setServerPort(port);
        stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
        // Waits up to ten seconds, idling the main looper, until the screen reports a connection.
        Screens.waitFor(() -> AppSettings.getInstance().getConnected());
        return stock;
    }

    static String drain(BluetoothSocket socket) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() counts the bytes written so far, and reading consumes them, so a second
        // drain returns only bytes sent afterwards.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    /** Searches for the term and taps the first card listed. */
    static void tapFirstCard(stokkartlar stock, String term) throws Exception {
        stock.searchText.setText(term);
        // The search runs on the keyboard's done action, and results arrive from the server
        // asynchronously, which is why the test waits on codes.
        stock.searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> !stock.codes.isEmpty());
        // Clicking printList's first item, with the adapter's view for row 0, stands in for
        // tapping the first card.
        stock.printList.performItemClick(stock.printList.getAdapter().getView(0, null, stock.printList), 0, 0);
    }

    @Test
    public void tapOnACardPrintsItsLabel() throws Exception {
        stokkartlar stock = open("PrinterSetting", "name", "Etiket Yazıcı", "PrinterSetting", "yazicimac", MAC);
        tapFirstCard(stock, "PEY");

        // One label: SIZE and CLS set up the page, then TEXT and BARCODE lines follow in this
        // order, ending with PRINT 1,1 for one set of one copy.
        assertEquals("SIZE 72 mm, 34 mm\r\n"
                + "CLS\r\n"
                + "TEXT 5,20,\"ROMAN.TTF\",0,5,10,\"PEY-220\"\r\n"
                + "TEXT 5,50,\"ROMAN.TTF\",0,5,13,\"Ezine Peyniri Tam Yagli\"\r\n"
                + "TEXT 5,90,\"ROMAN.TTF\",0,5,13,\"\"\r\n"
                + "BARCODE 5,120,\"128\",30,1,0,2,1,\"8690000103015\"\r\n"
                + "TEXT 5,250,\"ROMAN.TTF\",0,5,6,\"FDT:2026-12-10\"\r\n"
                + "TEXT 150,190,\"ROMAN.TTF\",0,5,28,\"412.00 TL\"\r\n"
                + "PRINT 1,1\r\n", drain(stock.labelPrinter.socket));
    }

    /**
     * Under a Turkish locale the price keeps the decimal comma it is listed with: 54,25, not
     * 54.25.
     */
    @Test
    @Config(qualifiers = "tr-rTR")
    public void priceWithADecimalCommaIsPrintedAsListed() throws Exception {
        stokkartlar stock = open("PrinterSetting", "name", "Etiket Yazıcı", "PrinterSetting", "yazicimac", MAC);
        tapFirstCard(stock, "SKR");

        String label = drain(stock.labelPrinter.socket);
        assertTrue(label, label.contains("\"54,25 TL\""));
    }

    @Test
    public void printerAddressThatIsNotValidEndsInTheToast() throws Exception {
        // yazici is not a Bluetooth address, so the print attempt fails and the toast must name
        // the address.
        stokkartlar stock = open("PrinterSetting", "name", "Etiket Yazıcı", "PrinterSetting", "yazicimac", "yazici");
        tapFirstCard(stock, "SKR");

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("yazici"));
    }

    @Test
    public void namedPrinterIsConnectedAndReconnectedWhenTheLinkDrops() throws Exception {
        stokkartlar stock = open("Printername", "name", "Etiket Yazıcı");
        // The printer link is opened on a background thread, so the test waits for the thread and
        // then for the first bytes on the socket.
        Screens.waitFor(() -> stock.connectThread != null);
        BluetoothSocket first = BluetoothHelper.getInstance().socket;
        Screens.waitFor(() -> {
            try {
                return shadowOf(first).getOutputStreamSink().available() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // Right after connecting, the app sends a single NUL byte before anything else.
        assertEquals("\0", drain(first));

        // An ACL disconnect broadcast stands in for the link dropping.
        stock.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth Bağlantısı Yok!", shadowOf(dialog).getMessage().toString());

        // The negative button is the reconnect choice; it must leave a new, connected socket in
        // BluetoothHelper.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> BluetoothHelper.getInstance().socket != first);
        assertNotSame(first, BluetoothHelper.getInstance().socket);
        assertTrue(BluetoothHelper.getInstance().socket.isConnected());
    }

    @Test
    public void failedPrinterConnectionSaysSo() throws Exception {
        // With Bluetooth off, the connect attempt fails and the app must show the failure dialog.
        shadowOf(adapter).setEnabled(false);
        open("Printername", "name", "Etiket Yazıcı");
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bluetooth Bağlantısı Yapılamadı!", shadowOf(dialog).getMessage().toString());
    }
}
