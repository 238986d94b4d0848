/*
 * Packet carried by the send queue; getBytes yields the bytes the sender writes.
 */
package app.queue;

public class Packet {
    public byte[] getBytes() {

        return null;
    };
}
