/*
 * Stand-in for the support library's base activity that every screen extends.
 * getSupportActionBar() hands back the screen's action bar; this stand-in drives the platform
 * action bar of the activity's theme.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null here, unlike AppCompat; a new wrapper each call.
        return new ActionBar(getActionBar());
    }
}
