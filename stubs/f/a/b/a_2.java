/*
 * Adapter that gives Java-WebSocket's client (org.java-websocket:Java-WebSocket) the names the
 * app calls and overrides.
 */
package f.a.b;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;

public abstract class a_2 extends WebSocketClient {
    public a_2(URI uri) {
        super(uri);
    }

    /** Connects in the background. */
    public void r() {
        connect();
    }

    /** Sends a text frame. */
    public void H(String text) {
        send(text);
    }

    /** Open. */
    public abstract void D();

    /** A text frame. */
    public abstract void G(String message);

    /** A binary frame. */
    public abstract void A(byte[] data);

    /** A ping. */
    public abstract void E(byte[] data);

    /** A pong. */
    public abstract void F(byte[] data);

    /** An error. */
    public abstract void C(Exception ex);

    /** A close that the server sent. */
    public abstract void B();

    @Override
    public void onOpen(ServerHandshake handshake) {
        D();
    }

    @Override
    public void onMessage(String message) {
        G(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        A(data);
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata frame) {
        E(payload(frame));
        super.onWebsocketPing(conn, frame);
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata frame) {
        F(payload(frame));
    }

    @Override
    public void onError(Exception ex) {
        C(ex);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (remote) {
            B();
        }
    }

    private static byte[] payload(Framedata frame) {
        ByteBuffer buffer = frame.getPayloadData().duplicate();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return data;
    }
}
