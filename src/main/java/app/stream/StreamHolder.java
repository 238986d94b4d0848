/*
 * A lazily created single holder for the stream the sender writes to. setStream must run before
 * the sender's run, or getStream returns null.
 */
package app.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamHolder {
    public static StreamHolder instance = null;
    public OutputStream stream;

    public static StreamHolder getInstance() {
        if (instance == null) {
            instance = new StreamHolder();
        }

        return instance;
    }


    public void setInput(InputStream input) {
    }

    public void setStream(OutputStream stream) {

        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }

}
