/*
 * Drives the label designer screen through its menu and row buttons, and checks PrintLabel.Json,
 * the file the rows are saved to, after each step. addRow opens the edit panel, picks a type and a
 * value and saves, asserting that the panels switch. saved flattens the file's VALUE fields into
 * one comma-joined string, so a whole row order fits in one assert. Row buttons are reached by
 * asking the list adapter for a row view and clicking a child of it. Printer settings chosen on
 * the screen are checked in Ayar.ini and on a reopened screen.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.e.logobarkod.R;

import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DesignerTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.ini();
    }

    printtasarim open() {
        printtasarim designer = Robolectric.buildActivity(printtasarim.class).setup().get();
        designer.onCreateOptionsMenu(new RoboMenu(designer));
        return designer;
    }

    void addRow(printtasarim designer, int type, String value) {
        shadowOf(designer).clickMenuItem(R.id.printyenimenu);
        assertEquals(View.VISIBLE, designer.editPanel.getVisibility());
        designer.typeSpin.setSelection(type);
        designer.valueEdit.setText(value);
        shadowOf(designer).clickMenuItem(R.id.printkaydetmenu);
        assertEquals(View.VISIBLE, designer.listPanel.getVisibility());
    }

    static JSONArray rows() throws Exception {
        // The file lives under RdysMobil in the app's external files directory and is read as
        // UTF-8, so Turkish letters compare intact.
        return new JSONArray(new String(Files.readAllBytes(Screens.file("PrintLabel.Json").toPath()), "UTF-8"));
    }

    /** The VALUE of every row of PrintLabel.Json, in order. */
    static String saved() throws Exception {
        JSONArray rows = rows();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            // There is no comma before the first value, so rows A#A and B#B give A#A,B#B.
            values.append(i == 0 ? "" : ",").append(rows.getJSONObject(i).getString("VALUE"));
        }
        return values.toString();
    }

    void clickRowButton(printtasarim designer, int position, int button) {
        // The adapter builds the row view for that position, and the click goes to the button
        // inside it, even though that view is never attached to the list.
        designer.labelList.getAdapter().getView(position, null, designer.labelList).findViewById(button).performClick();
    }

    @Test
    public void newRowIsSavedAndListed() throws Exception {
        printtasarim designer = open();
        addRow(designer, 13, "ABC");

        // A row's VALUE holds the entered value on both sides of #. TIP holds the spinner position
        // and the type name, here 13 and Barkod.
        assertEquals("ABC#ABC", saved());
        assertEquals("13#Barkod", rows().getJSONObject(0).getString("TIP"));
        assertEquals(1, designer.labelList.getAdapter().getCount());
        // A freshly opened designer also lists one row, so the rows are loaded back from the file.
        assertEquals(1, open().labelList.getAdapter().getCount());
    }

    @Test
    public void editedRowIsOverwritten() throws Exception {
        printtasarim designer = open();
        addRow(designer, 0, "Bir");
        addRow(designer, 2, "İki");

        // Position 1 is the second row. Its edit button fills the editor with that row's type and
        // value, and saving writes over that row instead of adding a third.
        clickRowButton(designer, 1, R.id.printdegistirbutton);
        assertEquals(View.VISIBLE, designer.editPanel.getVisibility());
        assertEquals(2, designer.typeSpin.getSelectedItemPosition());
        assertEquals("İki", designer.valueEdit.getText().toString());
        designer.valueEdit.setText("Üç");
        shadowOf(designer).clickMenuItem(R.id.printkaydetmenu);

        assertEquals("Bir#Bir,Üç#Üç", saved());
    }

    @Test
    public void rowIsDeletedOnlyAfterYes() throws Exception {
        printtasarim designer = open();
        addRow(designer, 0, "Bir");
        addRow(designer, 0, "İki");

        clickRowButton(designer, 0, R.id.printsilbutton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog buttons deliver their listener through a Handler, so the main looper is run
        // before the file is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Bir#Bir,İki#İki", saved());

        clickRowButton(designer, 0, R.id.printsilbutton);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Yes removed the first row from both the file and the list.
        assertEquals("İki#İki", saved());
        assertEquals(1, designer.labelList.getAdapter().getCount());
    }

    @Test
    public void rowsMoveUpAndDownButNotPastTheEnds() throws Exception {
        printtasarim designer = open();
        addRow(designer, 0, "A");
        addRow(designer, 0, "B");
        addRow(designer, 0, "C");

        // Worked order: start with A,B,C. Up on row 2 swaps it with row 1, giving A,C,B. Down on
        // row 0 then gives C,A,B. Up on the first row and down on the last leave the order
        // unchanged.
        clickRowButton(designer, 2, R.id.yukaributton);
        assertEquals("A#A,C#C,B#B", saved());
        clickRowButton(designer, 0, R.id.asagibutton);
        assertEquals("C#C,A#A,B#B", saved());
        clickRowButton(designer, 0, R.id.yukaributton);
        clickRowButton(designer, 2, R.id.asagibutton);
        assertEquals("C#C,A#A,B#B", saved());
    }

    @Test
    public void storedRowsStayWhenTheBondedPrintersCannotBeRead() throws Exception {
        addRow(open(), 0, "Bir");
        // From here on, reading the bonded printer throws SecurityException; the screen must still
        // load its stored rows and save new ones.
        shadowOf(Screens.bondedPrinter().getBondedDevices().iterator().next()).setShouldThrowSecurityExceptions(true);

        addRow(open(), 0, "İki");
        assertEquals("Bir#Bir,İki#İki", saved());
    }

    @Test
    public void printerSettingsAreSavedAndReadBack() throws Exception {
        Screens.bondedPrinter();

        printtasarim designer = open();
        designer.printerWidthEdit.setText("72");
        designer.printerHeightEdit.setText("34");
        designer.paperSpin.setSelection(1);
        ((Spinner) designer.findViewById(R.id.yazicispin)).setSelection(1);
        // Spinner selections reach their listeners through the main looper, so it is run before
        // Ayar.ini is read.
        ShadowLooper.idleMainLooper();

        assertEquals("72", Screens.read("Printerwidth", "name"));
        assertEquals("34", Screens.read("Printerheight", "name"));
        // The paper choice is stored by its label under value, and the printer by name under name;
        // printer position 1 is the one bonded printer.
        assertEquals("Aralıklı Etiket", Screens.read("Printerpaper", "value"));
        assertEquals("Etiket Yazıcı", Screens.read("Printername", "name"));

        printtasarim again = open();
        // A reopened designer reads these values back from Ayar.ini into its fields and spinners.
        assertEquals("72", ((EditText) again.findViewById(R.id.genisliktex)).getText().toString());
        assertEquals("34", again.printerHeightEdit.getText().toString());
        assertEquals(1, again.paperSpin.getSelectedItemPosition());
        assertEquals("Etiket Yazıcı", ((Spinner) again.findViewById(R.id.yazicispin)).getSelectedItem());
    }
}
