/* Stand-in for the support library's activity helper: a permission request on the platform. */
package b.h.b;

import android.app.Activity;

public class a_2 {
    public static void k(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
