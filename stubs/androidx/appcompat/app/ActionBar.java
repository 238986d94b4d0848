/*
 * Stand-in for the support library's action bar: the calls the screens make (title, subtitle,
 * home display and icon), on the platform action bar.
 */
package androidx.appcompat.app;

/**
 * Unlike the support library's abstract ActionBar, a concrete wrapper forwarding each call to the
 * platform bar.
 */
public class ActionBar {
    public final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setHomeButtonEnabled(boolean homeButtonEnabled) {
        bar.setHomeButtonEnabled(homeButtonEnabled);
    }

    public void setIcon(int iconRes) {
        bar.setIcon(iconRes);
    }
}
