/*
 * Drives a label printer over an RFCOMM serial socket. openPort must run first, because it sets
 * the socket and the output stream that every other method writes to. Each command method formats
 * one text line and passes it to sendCommand, which writes and flushes it at once; closePort ends
 * the session.
 */
package app.label;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.stream.BluetoothHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Speaks the label printer's command language over a Bluetooth serial link. Every command is a
 * line of text ending in \r\n.
 */
public class LabelPrinter {
    public BluetoothSocket socket;
    public OutputStream output;

    /** Connects to the printer at this address; a bad address or a failed connect throws. */
    public void openPort(String mac) throws IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // Uses the same serial service id as BluetoothHelper, but only ever a secure socket.
        socket = device.createRfcommSocketToServiceRecord(BluetoothHelper.SERIAL_PORT);
        socket.connect();
        output = socket.getOutputStream();
    }

    public void sendCommand(String command) throws IOException {
        // String.getBytes uses the platform's default charset.
        output.write(command.getBytes());
        output.flush();
    }

    public void clearBuffer() throws IOException {
        sendCommand("CLS\r\n");
    }

    public void barcode(int x, int y, String type, int height, int readable, int rotation,
                        int narrow, int wide, String content) throws IOException {
        // Type and content are wrapped in quotes and the numbers are not. For example, x 5, y 120,
        // type 128, height 30, readable 1, rotation 0, narrow 2 and wide 1 give BARCODE
        // 5,120,"128",30,1,0,2,1,"…", then CR LF.
        sendCommand("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + readable + ","
                + rotation + "," + narrow + "," + wide + ",\"" + content + "\"\r\n");
    }

    public void printLabel(int sets, int copies) throws IOException {
        sendCommand("PRINT " + sets + "," + copies + "\r\n");
    }

    /** Waits so the printer takes the job, then closes the link. */
    public void closePort(int millis) throws IOException, InterruptedException {
        Thread.sleep(millis);
        socket.close();
    }
}
