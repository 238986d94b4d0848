/*
 * Stand-in for the Android WebSocket client library that WebSocketManager extends, on
 * Java-WebSocket's client (org.java-websocket:Java-WebSocket): connect() connects in the
 * background, send(String) sends a text frame, and each event reaches the callback of its name.
 */
package tech.gusavila92.websocketclient;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    public WebSocketClient(URI uri) {
        super(uri);
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception ex);

    /** A close that the server sent. */
    public abstract void onCloseReceived();

    @Override
    public void onOpen(ServerHandshake handshake) {
        onOpen();
    }

    @Override
    public void onMessage(String message) {
        onTextReceived(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        onBinaryReceived(data);
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata frame) {
        onPingReceived(payload(frame));
        super.onWebsocketPing(conn, frame);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata frame) {
        onPongReceived(payload(frame));
    }

    @Override
    public void onError(Exception ex) {
        onException(ex);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (remote) {
            onCloseReceived();
        }
    }

    private static byte[] payload(Framedata frame) {
        ByteBuffer buffer = frame.getPayloadData().duplicate();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }
}
