/*
 * Stand-in for the support library's own menu type; the platform's menus are never of it.
 * setOptionalIconsVisible(true) shows the icons of items in the overflow.
 */
package androidx.appcompat.view.menu;

import android.view.Menu;

/**
 * An interface here, unlike the library's class; platform menus never match it.
 */
public interface MenuBuilder extends Menu {
    void setOptionalIconsVisible(boolean optionalIconsVisible);
}
