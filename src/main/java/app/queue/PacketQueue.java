/*
 * A single shared first-in, first-out queue of packets. getInstance creates the one queue lazily,
 * take blocks the calling thread until an item exists and then removes the oldest, and clear
 * empties it.
 */
package app.queue;

import java.util.Vector;

public class PacketQueue {
    public static PacketQueue instance = null;
    public Vector items = new Vector();

    public static PacketQueue getInstance() {
        if (instance == null) {
            instance = new PacketQueue();
        }

        return instance;
    }

    public synchronized Packet take() throws InterruptedException {
        // The loop, rather than a single check, makes a woken thread test for emptiness again, so
        // take returns only once an element is present.
        while (items.isEmpty()) {
            wait();
        }
        Packet retValue = (Packet) items.firstElement();
        items.removeElementAt(0);
        return retValue;
    }

    public synchronized void clear() {
        items.removeAllElements();
    }
}
