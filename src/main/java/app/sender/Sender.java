/*
 * A background loop that drains the shared packet queue onto the output stream kept by
 * StreamHolder. The constructor binds to the queue and empties it, so packets queued earlier are
 * dropped. run fetches the stream, writes a one-byte keep-alive, then writes the bytes of each
 * taken packet in order. When more than 59 seconds have passed since the last write, it sends a
 * keep-alive first.
 */
package app.sender;

import app.queue.Packet;
import app.queue.PacketQueue;
import app.stream.StreamHolder;

import java.io.IOException;
import java.io.OutputStream;

public class Sender implements Runnable {
    /**
     * Left unset until run fetches it from StreamHolder, so writeBytes can only be used from
     * inside run.
     */
    public OutputStream output;
    public PacketQueue queue;

    public Sender() {
        queue = PacketQueue.getInstance();
        queue.clear();
    }


    public final void writeBytes(byte[] byteArray) throws IOException {
        output.write(byteArray);
        output.flush();
    }

    @Override
    public void run() {
        byte[] packetBytes;
        byte[] keepAlive = new byte[1];
        long lastTime = System.currentTimeMillis();
        try {
            output = StreamHolder.getInstance().getStream();
            writeBytes(keepAlive);
            // Waits 600 ms after each keep-alive before the next write.
            Thread.sleep(600);
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                } else {

                    Packet packet = this.queue.take();
                    packetBytes = packet.getBytes();
                    // keep-alive byte after 59 seconds of silence
                    if (System.currentTimeMillis() - lastTime > 59000L) {
                        writeBytes(keepAlive);
                        lastTime = System.currentTimeMillis();
                        Thread.sleep(600);

                    }

                }
                writeBytes(packetBytes);
                packetBytes = null;
                lastTime = System.currentTimeMillis();

            }
        } catch (InterruptedException ex) {
            // An interrupt while the thread is blocked in take or sleep ends the loop and discards
            // the packets still pending.
            queue.clear();
        } catch (Exception ex) {
            // write failed: stop sending
        }

    }


}
