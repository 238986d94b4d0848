/*
 * Stand-in for the support library's own menu type; the platform's menus are never of it.
 * a0(true) shows the icons of items in the overflow.
 */
package b.b.f.j;

import android.view.Menu;

public interface g extends Menu {
    void a0(boolean optionalIconsVisible);
}
