/* Adapter that gives ZXing's decoded result (com.google.zxing:core) the names the app calls. */
package c.c.b;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class n {
    public final Result result;

    public n(Result result) {
        this.result = result;
    }

    /** The barcode's text. */
    public String f() {
        return result.getText();
    }

    /** The barcode's format. */
    public BarcodeFormat b() {
        return result.getBarcodeFormat();
    }
}
