/*
 * Stand-in for the material library's snackbar: a bar of text at the bottom of the screen's
 * content view, on the colour given, for its duration. A new one takes the place of the last.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    public static final String TAG = "snackbar";

    public final ViewGroup parent;
    public final TextView view;
    public final int duration;

    public Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setTag(TAG);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 24, 32, 24);
        view.setBackgroundColor(Color.DKGRAY);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        View content = view;
        // Climbs only to the content view or the top view, while the library also stops at a
        // CoordinatorLayout and throws when no parent suits.
        while (content.getId() != android.R.id.content && content.getParent() instanceof View) {
            content = (View) content.getParent();
        }
        return new Snackbar((ViewGroup) content, text, duration);
    }

    /** Sets the bar's background colour. */
    public Snackbar setBackgroundTint(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    /** Shows the bar. */
    public void show() {
        // The last bar is swapped out at once, with no animation or queue as the library's manager
        // has.
        View last = parent.findViewWithTag(TAG);
        if (last != null) {
            parent.removeView(last);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        parent.addView(view, params);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            }, millis);
        }
    }
}
