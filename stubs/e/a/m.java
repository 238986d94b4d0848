/*
 * Adapter that gives ini4j's Wini (org.ini4j:ini4j) the names the app calls: an INI file read
 * from and stored back to its file.
 */
package e.a;

import org.ini4j.Wini;

import java.io.File;
import java.io.IOException;

public class m {
    public final Wini ini;

    /** Reads the file; a missing file throws. */
    public m(File file) throws IOException {
        ini = new Wini(file);
    }

    /** Sets section/key to value. */
    public void w(String section, String key, String value) {
        ini.put(section, key, value);
    }

    /** Stores the file. */
    public void K() throws IOException {
        ini.store();
    }

    /** The value of section/key, or null. */
    public String q(String section, String key) {
        return ini.get(section, key);
    }
}
