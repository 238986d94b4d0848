/*
 * Keeps one shared Bluetooth serial connection: configure picks the socket kind, and connect
 * replaces any earlier socket and passes the new one's output and input streams to StreamHolder.
 */
package app.stream;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the serial link to a Bluetooth printer and hands its streams to StreamHolder, where the
 * Sender writes.
 */
public class BluetoothHelper {
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static BluetoothHelper instance = null;

    /**
     * Defaults to false, so connect opens an insecure socket unless configure(true) ran first.
     */
    public boolean secure;
    public BluetoothSocket socket;

    public static BluetoothHelper getInstance() {
        if (instance == null) {
            instance = new BluetoothHelper();
        }

        return instance;
    }

    /** Chooses a secure or an insecure RFCOMM socket for connect. */
    public void configure(boolean secure) {
        this.secure = secure;
    }

    public boolean checkAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public void connect(BluetoothDevice device) throws IOException {
        // Any earlier socket is closed first, so calling connect again reconnects rather than
        // leaving two links open.
        if (socket != null) socket.close();
        socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
        socket.connect();
        StreamHolder.getInstance().setStream(socket.getOutputStream());
        StreamHolder.getInstance().setInput(socket.getInputStream());
    }
}
