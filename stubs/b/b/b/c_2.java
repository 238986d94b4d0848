/*
 * Stand-in for the support library's base activity that every screen extends. w() hands back the
 * screen's action bar; this stand-in drives the platform action bar of the activity's theme.
 */
package b.b.b;

import android.app.ActionBar;
import android.app.Activity;

public class c_2 extends Activity {

    public a w() {
        return new a(getActionBar());
    }

    /** The action bar calls the screens make: title, subtitle, home display and icon. */
    public static class a {
        public final ActionBar bar;

        public a(ActionBar bar) {
            this.bar = bar;
        }

        public void s(CharSequence title) {
            bar.setTitle(title);
        }

        public void r(CharSequence subtitle) {
            bar.setSubtitle(subtitle);
        }

        public void m(boolean homeAsUp) {
            bar.setDisplayHomeAsUpEnabled(homeAsUp);
        }

        public void n(boolean showHome) {
            bar.setDisplayShowHomeEnabled(showHome);
        }

        public void o(boolean homeButtonEnabled) {
            bar.setHomeButtonEnabled(homeButtonEnabled);
        }

        public void p(int iconRes) {
            bar.setIcon(iconRes);
        }
    }
}
