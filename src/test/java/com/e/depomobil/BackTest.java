/*
 * Checks how back and home leave the app's screens. In the label designer both first return from
 * the edit panel to the row list, and only a second press finishes the screen. The stock, settings
 * and barcode reader screens finish on the first home, and settings also starts MainActivity. Each
 * test starts from cleared shared state and an existing Ayar.ini.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.e.logobarkod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Before
    public void setUp() throws Exception {
        // reset clears the app's static state; ini with no triples only makes sure Ayar.ini
        // exists.
        Screens.reset();
        Screens.ini();
    }

    @Test
    public void backInTheDesignersEditorReturnsToItsListThenLeaves() {
        printtasarim designer = Robolectric.buildActivity(printtasarim.class).setup().get();
        designer.onCreateOptionsMenu(new RoboMenu(designer));
        // The new-row item opens the edit panel, which the first back then leaves.
        shadowOf(designer).clickMenuItem(R.id.printyenimenu);

        designer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, designer.listPanel.getVisibility());
        assertFalse(designer.isFinishing());

        designer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(designer.isFinishing());
    }

    @Test
    public void homeLeavesTheScreens() {
        printtasarim designer = Robolectric.buildActivity(printtasarim.class).setup().get();
        designer.onCreateOptionsMenu(new RoboMenu(designer));
        shadowOf(designer).clickMenuItem(R.id.printyenimenu);
        // android.R.id.home is the action bar's up button; clickMenuItem delivers it like any
        // other menu item.
        shadowOf(designer).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, designer.listPanel.getVisibility());
        shadowOf(designer).clickMenuItem(android.R.id.home);
        assertTrue(designer.isFinishing());

        stokkartlar stock = Robolectric.buildActivity(stokkartlar.class).setup().get();
        shadowOf(stock).clickMenuItem(android.R.id.home);
        assertTrue(stock.isFinishing());

        ayarform settings = Robolectric.buildActivity(ayarform.class).setup().get();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        // Leaving settings also starts MainActivity, read back from the next started intent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        barcodereader reader = Robolectric.buildActivity(barcodereader.class).setup().get();
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertTrue(reader.isFinishing());
    }
}
