/*
 * Edits a label print layout made of rows and stores it as a JSON array in
 * RdysMobil/PrintLabel.Json under the external files directory. Printer choices go to
 * RdysMobil/Ayar.ini in the same folder. Each row is spread over nineteen parallel string lists
 * that share one index. Every successful save, delete or move ends in persistLabels, which writes
 * the lists out and calls loadLabels to rebuild them from the file. setPanelMode switches between
 * a list panel and an edit panel, and currentMode records which one is shown. Edit-panel entries
 * are stored as "index#label" or "text#text", and editLabel restores only the part before the
 * first '#'.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.print.AppSettings;
import app.print.PrintListAdapter;
import app.stream.BluetoothHelper;

import com.e.logobarkod.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.ini4j.Wini;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nineteen List<String> fields below hold one row per index and must stay the same length.
 * loadLabels, confirmDeleteRow, moveRow and saveLabel touch all of them in step, and persistLabels
 * iterates by rowNumbers.size(). Adding a row attribute means adding a list and updating those
 * methods, editLabel and the JSON keys together.
 */
public class printtasarim extends AppCompatActivity {
    /**
     * Set in onCreateOptionsMenu. setPanelMode calls findItem on it, so switching panels before
     * the menu exists would throw a NullPointerException.
     */
    public Menu optionsMenu;
    public ConstraintLayout listPanel;
    public ConstraintLayout editPanel;
    public EditText topEdit;
    public EditText heightEdit;
    public EditText widthEdit;
    public EditText leftEdit;
    public EditText printerWidthEdit;
    public EditText printerHeightEdit;
    public ListView labelList;

    public PrintListAdapter labelAdapter;

    public Spinner typeSpin;
    public Spinner positionSpin;
    public EditText valueEdit;

    public Spinner fontSpin;
    public Spinner alignSpin;
    public Spinner barcodeTypeSpin;
    public CheckBox boldCheck;
    public CheckBox underlineCheck;

    public CheckBox inverseCheck;
    public CheckBox fontBCheck;
    public CheckBox stockReadCheck;
    public Spinner barHeightSpin;
    public Spinner barWidthSpin;
    public Spinner barModuleSpin;
    public Spinner paperSpin;
    /**
     * LIST corresponds to currentMode 1 and KAYIT to currentMode 2, and setPanelMode sets both
     * together.
     */
    public enum PanelMode {LIST, KAYIT};
    /**
     * Read from [Printername] name in Ayar.ini during onCreate and left as "" when the key is
     * absent. Its only use is to preselect the matching entry in the Bluetooth spinner.
     */
    public String printerName = "";
    /**
     * Reassigned to each bonded device in turn while the spinner is filled. Afterwards it holds
     * the last device the loop visited, not the one chosen in the spinner.
     */
    public BluetoothDevice selectedDevice;
    public BluetoothHelper printerManager;

    /**
     * Holds 1 while the list panel is shown and 2 while the edit panel is shown. onKeyDown and
     * onOptionsItemSelected branch on it.
     */
    public Integer currentMode = 1;

    /**
     * Row numbers shown in the list. loadLabels regenerates them as "1", "2", ... from array
     * order, and moveRow uses the size of this list for its bottom-edge check.
     */
    public List<String> rowNumbers = new ArrayList<>();
    public List<String> typeValues = new ArrayList<>();
    public List<String> positionValues = new ArrayList<>();
    public List<String> valueList = new ArrayList<>();
    public List<String> alignValues = new ArrayList<>();
    public List<String> fontValues = new ArrayList<>();
    public List<String> boldValues = new ArrayList<>();
    public List<String> underlineValues = new ArrayList<>();
    public List<String> inverseValues = new ArrayList<>();
    public List<String> fontBValues = new ArrayList<>();
    public List<String> barcodeTypeValues = new ArrayList<>();
    public List<String> barHeightValues = new ArrayList<>();
    public List<String> barWidthValues = new ArrayList<>();
    public List<String> barModuleValues = new ArrayList<>();
    public List<String> stockReadValues = new ArrayList<>();
    public List<String> topValues = new ArrayList<>();
    public List<String> widthValues = new ArrayList<>();
    public List<String> leftValues = new ArrayList<>();
    public List<String> heightValues = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is hidden here because the activity starts on the list panel; setPanelMode
        // toggles it afterwards.
        getMenuInflater().inflate(R.menu.printtasarim, menu);
        optionsMenu=menu;
        MenuItem PrintkaydetmenuitemItem = menu.findItem(R.id.printkaydetmenu);
        if (PrintkaydetmenuitemItem != null)  PrintkaydetmenuitemItem.setVisible(false);
        // MenuBuilder is a restricted AppCompat class, hence the RestrictedApi suppression.
        // Enabling optional icons makes item icons appear in the overflow menu too.
        if(menu instanceof MenuBuilder){
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown( int keyCode,  KeyEvent event) {
        // Back is consumed in both modes. On the list panel it closes the activity; on the edit
        // panel it returns to the list without saving the form.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(currentMode==1) {
                finish();
                super.onBackPressed();
            }
            if(currentMode==2) {
                setPanelMode(PanelMode.LIST);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home behaves like back. In edit mode it switches to the list without saving and then
            // falls through to the superclass handler.
            if(currentMode==1) {
                super.onBackPressed();
                return true;
            }
            if(currentMode==2) {
                setPanelMode(PanelMode.LIST);
            }
        }
        // New clears the form and opens it in add mode. Save appends or overwrites a row,
        // depending on the tag left by startNewLabel or editLabel.
        if (id == R.id.printyenimenu) {
            startNewLabel();
        }
        if (id == R.id.printkaydetmenu) {
            saveLabel();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause resets this shared AppSettings value to an empty string.
        AppSettings.getInstance().setEtiketFix("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast","ResourceType"})
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printtasarim);
        // Portrait orientation is fixed and the screen is kept on. ADJUST_PAN moves the window so
        // the focused field stays visible above the keyboard instead of resizing the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Actidon bar için
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("asarım Listesi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Editpanel
        editPanel = findViewById(R.id.editPanel);
        // Both panels occupy the layout and only their visibility changes. The list panel is shown
        // first, matching the initial currentMode of 1.
        editPanel.setVisibility(View.INVISIBLE);
        // Listpanel
        listPanel = findViewById(R.id.listpanel);
        listPanel.setVisibility(View.VISIBLE);

        topEdit = findViewById(R.id.etk_top);
        heightEdit = findViewById(R.id.etk_height);
        widthEdit = findViewById(R.id.etk_width);
        leftEdit = findViewById(R.id.etk_left);


        //Sil ve Aşağı Yukarı Butonları
        labelList = findViewById(R.id.printlist);
        // The id of the clicked view selects the action: edit, delete after confirmation, move up
        // (1) or move down (2). Any other id does nothing.
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int itemId = view.getId();

                if (itemId == R.id.printdegistirbutton) {
                    editLabel(position);
                } else if (itemId == R.id.printsilbutton) {
                    confirmDeleteRow(position);
                } else if (itemId == R.id.yukaributton) {
                    moveRow(1, position);
                } else if (itemId == R.id.asagibutton) {
                    moveRow(2, position);
                }
            }
        });

        // Spin TIP_
        typeSpin =  findViewById(R.id.TIP_);
        // The tag carries the edit mode. "" means saveLabel appends a new row, and an Integer
        // means it overwrites that row index. It must be non-null before saveLabel runs, because
        // saveLabel calls equals on it.
        typeSpin.setTag("");
        ArrayList<String> TIP_spin_strings = new ArrayList<String>();
        // Rows store this spinner's position together with its text, and editLabel restores by
        // position. Reordering or inserting entries therefore changes what existing saved rows
        // select. The two "Fiyat" entries, at positions 5 and 8, are told apart only by that
        // position.
        TIP_spin_strings.add("Tex");
        TIP_spin_strings.add("Boş Satır");
        TIP_spin_strings.add("Stok Kodu");
        TIP_spin_strings.add("Stok Açıklaması");
        TIP_spin_strings.add("Birim");
        TIP_spin_strings.add("Fiyat");
        TIP_spin_strings.add("Fiyat(Lira)");
        TIP_spin_strings.add("Fiyat(Kuruş)");
        TIP_spin_strings.add("Fiyat");
        TIP_spin_strings.add("Fiyat Açıklaması");
        TIP_spin_strings.add("F.D.Tarihi");
        TIP_spin_strings.add("Mensei");
        TIP_spin_strings.add("Yerli Üretim Logo");
        TIP_spin_strings.add("Barkod");

        ArrayAdapter<String> TIP_spin_spinnerAdapter;
        TIP_spin_spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, TIP_spin_strings);

        typeSpin.setAdapter(TIP_spin_spinnerAdapter);
        typeSpin.setSelection(0);

        // Spin KagitTur_
        paperSpin =  findViewById(R.id.kagitturspin);
        ArrayList<String> kagitturspin_spin_strings = new ArrayList<String>();
        // The paper type is saved to Ayar.ini as this text and restored by matching the text.
        // Renaming an entry stops a saved choice from being found.
        kagitturspin_spin_strings.add("Düz Kagıt");
        kagitturspin_spin_strings.add("Aralıklı Etiket");

        ArrayAdapter<String> kagitturspin__spin_spinnerAdapter;
        kagitturspin__spin_spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, kagitturspin_spin_strings);

        paperSpin.setAdapter(kagitturspin__spin_spinnerAdapter);
        paperSpin.setSelection(0);

        // Spin KONUM_
        positionSpin =  findViewById(R.id.KONUM_);
        ArrayList<String> KONUM_spin_strings = new ArrayList<String>();
        // Stored by position, like the type spinner, so the order of these entries is part of the
        // saved format.
        KONUM_spin_strings.add("Yeni Satır");
        KONUM_spin_strings.add("Öncekinin Yanına");

        ArrayAdapter<String> KONUM_spin_spinnerAdapter;
        KONUM_spin_spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, KONUM_spin_strings);

        positionSpin.setAdapter(KONUM_spin_spinnerAdapter);
        positionSpin.setSelection(0);

        // EditText VALUE_
        valueEdit = findViewById(R.id.VALUE_);

        //Spin bartip_
        barcodeTypeSpin =  findViewById(R.id.bartip_);
        ArrayList<String> bartip_strings = new ArrayList<String>();
        // Barcode types are stored by position; selecting EAN13, for example, stores "4#EAN13".
        // The order must stay stable for rows already saved.
        bartip_strings.add("UPC-A");
        bartip_strings.add("UPC-E");
        bartip_strings.add("EAN-AUTO");
        bartip_strings.add("EAN8");
        bartip_strings.add("EAN13");
        bartip_strings.add("JAN8");
        bartip_strings.add("JAN13");
        bartip_strings.add("ITF");
        bartip_strings.add("Codabar");
        bartip_strings.add("Code39");
        bartip_strings.add("Code93");
        bartip_strings.add("Code128");
        bartip_strings.add("QRCode");

        ArrayAdapter<String> bartip_stringsspinnerAdapter;
        bartip_stringsspinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, bartip_strings);

        barcodeTypeSpin.setAdapter(bartip_stringsspinnerAdapter);
        barcodeTypeSpin.setSelection(0);


        fontSpin =  findViewById(R.id.fontspin);
        ArrayList<String> fontspin__strings = new ArrayList<String>();
        // Font entries are stored by position, so "FontB(1)" at position 7 is saved as
        // "7#FontB(1)".
        fontspin__strings.add("Font(1)");
        fontspin__strings.add("Font(2)");
        fontspin__strings.add("Font(3)");
        fontspin__strings.add("Font(4)");
        fontspin__strings.add("Font(5)");
        fontspin__strings.add("Font(6)");
        fontspin__strings.add("Font(7)");
        fontspin__strings.add("FontB(1)");
        fontspin__strings.add("FontB(2)");
        fontspin__strings.add("FontB(3)");
        fontspin__strings.add("FontB(4)");

        ArrayAdapter<String> fontspin__stringsAdapter;
        fontspin__stringsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, fontspin__strings);

        fontSpin.setAdapter(fontspin__stringsAdapter);
        fontSpin.setSelection(0);

        boldCheck = findViewById(R.id.boldcek);
        underlineCheck = findViewById(R.id.undercek);
        inverseCheck = findViewById(R.id.terscek);
        fontBCheck = findViewById(R.id.fontbcek);
        stockReadCheck = findViewById(R.id.barvaltip_);

        alignSpin =  findViewById(R.id.hizaspin);
        ArrayList<String> hizaspin_strings = new ArrayList<String>();
        // Alignment is stored by position, from 0 to 2.
        hizaspin_strings.add("Sol");
        hizaspin_strings.add("Orta");
        hizaspin_strings.add("Sağ");

        ArrayAdapter<String> hizaspin_stringsAdapter;
        hizaspin_stringsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, hizaspin_strings);

        alignSpin.setAdapter(hizaspin_stringsAdapter);
        alignSpin.setSelection(0);


        // Spin BarH_
        barHeightSpin =  findViewById(R.id.barh);
        ArrayList<String> barhspin__strings = new ArrayList<String>();
        // Heights are stored by position, not by number. Choosing "50" saves "2#50", and editLabel
        // later selects position 2 again.
        barhspin__strings.add("30");
        barhspin__strings.add("40");
        barhspin__strings.add("50");
        barhspin__strings.add("60");
        barhspin__strings.add("70");

        ArrayAdapter<String> barhspin_stringsAdapter;
        barhspin_stringsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, barhspin__strings);

        barHeightSpin.setAdapter(barhspin_stringsAdapter);
        barHeightSpin.setSelection(0);

        barWidthSpin =  findViewById(R.id.barw);
        ArrayList<String> barwspin__strings = new ArrayList<String>();
        // Widths are stored by position, starting with "1" at position 0, so choosing "3" saves
        // "2#3".
        barwspin__strings.add("1");
        barwspin__strings.add("2");
        barwspin__strings.add("3");
        barwspin__strings.add("4");
        barwspin__strings.add("5");
        barwspin__strings.add("6");

        ArrayAdapter<String> barwspin_stringsAdapter;
        barwspin_stringsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, barwspin__strings);

        barWidthSpin.setAdapter(barwspin_stringsAdapter);
        barWidthSpin.setSelection(0);

        barModuleSpin =  findViewById(R.id.barmodul);
        ArrayList<String> hbarmodulspin__strings = new ArrayList<String>();
        // Module sizes are also stored by position, but this list starts at "3", so choosing "5"
        // saves "2#5".
        hbarmodulspin__strings.add("3");
        hbarmodulspin__strings.add("4");
        hbarmodulspin__strings.add("5");
        hbarmodulspin__strings.add("6");
        hbarmodulspin__strings.add("7");
        hbarmodulspin__strings.add("8");
        hbarmodulspin__strings.add("9");
        hbarmodulspin__strings.add("10");

        ArrayAdapter<String> hbarmodulspin__stringsAdapter;
        hbarmodulspin__stringsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, hbarmodulspin__strings);

        barModuleSpin.setAdapter(hbarmodulspin__stringsAdapter);
        barModuleSpin.setSelection(0);


        printerWidthEdit = findViewById(R.id.genisliktex);

        // Each change rewrites Ayar.ini with the full field text. The watcher is attached before
        // the stored value is loaded below, so the setText during loading also writes the same
        // value back.
        printerWidthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The file is read into a Wini object, one key is replaced and the whole file
                    // is stored back. Any IOException along the way shows a snackbar, and the
                    // field keeps its text.
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("Printerwidth", "name", printerWidthEdit.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(),0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        printerHeightEdit = findViewById(R.id.yuksekliktex);
        // Follows the width field's pattern, writing [Printerheight] name on every change,
        // including the load-time setText.
        printerHeightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("Printerheight", "name", printerHeightEdit.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(),0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        final Spinner Bluetoothspin_spin = findViewById(R.id.yazicispin);
        // Selecting an entry writes its displayed name to [Printername] name. onCreate matches
        // that name on the next start, and selecting the blank entry stores an empty name.
        Bluetoothspin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> arg0,  View arg1, int arg2, long arg3) {
                try{
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("Printername", "name", Bluetoothspin_spin.getSelectedItem().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(),0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        final Spinner kagitturspin__spin = findViewById(R.id.kagitturspin);
        // Writes the selected paper text under [Printerpaper] value. The listener is attached
        // before the saved value is restored below, so the restore can write the same text back.
        kagitturspin__spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> arg0,  View arg1, int arg2, long arg3) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("Printerpaper", "value", kagitturspin__spin.getSelectedItem().toString());
                    ini.store();
                }
                catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(),0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Yazıcı Ayarları Load
        try {
            // ini.get returns null for a missing key, and String.valueOf turns that into the text
            // "null". The replace maps it to "" for the name and "0" for the sizes, and it would
            // also remove "null" inside a real value.
            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            printerName = String.valueOf(ini.get("Printername", "name")).replace("null","");
            printerWidthEdit.setText(String.valueOf(ini.get("Printerwidth", "name")).replace("null", "0"));
            printerHeightEdit.setText(String.valueOf(ini.get("Printerheight", "name")).replace("null","0"));

            String kagitturspin__spinstr = String.valueOf(ini.get("Printerpaper", "value")).replace("null","");
            // Restores the paper type by comparing entry text. With no match, for example "" from
            // a missing key, the spinner keeps position 0 set earlier.
            for(int i = 0; i < kagitturspin__spin.getCount(); i++){
                if(kagitturspin__spin.getItemAtPosition(i).equals(kagitturspin__spinstr)){
                    kagitturspin__spin.setSelection(i);
                    break;
                }
            }


        } catch (IOException e) {
            // If Ayar.ini cannot be read, only a stack trace is printed and the printer fields
            // keep their defaults. The Bluetooth setup and the row load below still run.
            e.printStackTrace();
        }

        // Bluetooth Spinneri Yükle
        printerManager = BluetoothHelper.getInstance();
        // The shared BluetoothHelper instance is configured before use. Its checkAddress result
        // decides which bonded devices are offered below.
        printerManager.configure(false);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(mBluetoothAdapter!=null) {
            // The enable request only opens the system prompt, and listing continues at once. With
            // Bluetooth still off, the bonded set may be empty, leaving just the blank entry in
            // the spinner.
            if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            List<String> Bluetoothspinlist = new ArrayList<>();
            // The blank first entry lets no printer be chosen, and it is also the entry that
            // matches an empty printerName.
            Bluetoothspinlist.add("");
            try {
                Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice iter : bondedDevices) {
                    selectedDevice = iter;
                    // Only bonded devices whose address printerManager accepts are listed.
                    // They are listed by name, the same text printerName is matched
                    // against below.
                    if(printerManager.checkAddress(selectedDevice.getAddress())) {
                        Bluetoothspinlist.add(selectedDevice.getName());
                    }
                }
            } catch (Exception e) {
                AppSettings.showSnackbar(findViewById(android.R.id.content),e.getMessage(),0);
                // The printer spinner stays empty, but the saved rows still load, so a later save
                // keeps them.
                loadLabels();
                // Returning here skips the spinner adapter and the final loadLabels call at the
                // end of onCreate.
                return;
            }
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, Bluetoothspinlist);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Bluetoothspin_spin.setAdapter(dataAdapter1);
            // The saved name is matched against entry text and the first equal entry is selected.
            // With printerName "", that is the blank entry at position 0.
            Bluetoothspin_spin.setSelection(-1);
            for(int i = 0; i < Bluetoothspin_spin.getCount(); i++){
                if(Bluetoothspin_spin.getItemAtPosition(i).equals(printerName)){
                    Bluetoothspin_spin.setSelection(i);
                    break;
                }
            }
        }else {
            // Without a Bluetooth adapter the printer spinner gets no entries, but the rows are
            // still loaded below.
            AppSettings.showSnackbar(findViewById(android.R.id.content),"Bluetooth Kapalı Yada Meşgul",0);
        }
        // Rows load last, after every widget has been looked up, because loadLabels attaches its
        // adapter to labelList.
        loadLabels();
    }

    /**
     * Switches which panel is visible, the action bar title, and which of New and Save appears in
     * the menu. It reads optionsMenu, so it can only run once onCreateOptionsMenu has set that
     * field.
     */
    public void setPanelMode(PanelMode tip) {
        switch (tip) {
            case LIST:
                currentMode = 1;
                getSupportActionBar().setTitle("Tasarım Listesi");
                editPanel.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.printkaydetmenu).setVisible(false);
                listPanel.setVisibility(View.VISIBLE);
                optionsMenu.findItem(R.id.printyenimenu).setVisible(true);
                break;
            case KAYIT:
                currentMode = 2;
                getSupportActionBar().setTitle("Tasarım Kayıt");
                editPanel.setVisibility(View.VISIBLE);
                optionsMenu.findItem(R.id.printkaydetmenu).setVisible(true);
                listPanel.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.printyenimenu).setVisible(false);
                break;
        }
    }

    /**
     * Rebuilds the nineteen lists from PrintLabel.Json in two passes and builds a fresh
     * PrintListAdapter over those same list objects. The rows in memory are cleared first, so
     * anything not yet written is dropped; persistLabels writes the file before calling this.
     */
    public void loadLabels() {
        labelAdapter = new PrintListAdapter(printtasarim.this,
                rowNumbers, typeValues, positionValues, valueList, alignValues, fontValues, boldValues, underlineValues, inverseValues, fontBValues, barcodeTypeValues, barHeightValues, barWidthValues, barModuleValues, stockReadValues, topValues, widthValues, leftValues, heightValues);

        rowNumbers.clear();
        typeValues.clear();
        positionValues.clear();
        valueList.clear();
        alignValues.clear();
        fontValues.clear();
        boldValues.clear();
        underlineValues.clear();
        inverseValues.clear();
        fontBValues.clear();
        barcodeTypeValues.clear();
        barHeightValues.clear();
        barWidthValues.clear();
        barModuleValues.clear();
        stockReadValues.clear();
        topValues.clear();
        widthValues.clear();
        leftValues.clear();
        heightValues.clear();

        // Lines are joined without separators. That is enough for JSON, because persistLabels
        // writes the whole array on a single line.
        String jArrayStr = "";
        try {
            File ayarfile = new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/PrintLabel.Json");
            FileInputStream fin = new FileInputStream(ayarfile);
            BufferedReader myReader = new BufferedReader(new InputStreamReader(fin));
            String aDataRow = "";
            StringBuilder aBuffer = new StringBuilder();
            while ((aDataRow = myReader.readLine()) != null) {
                jArrayStr += aDataRow;
            }
            myReader.close();
            fin.close();
        } catch (FileNotFoundException e) {
            // A missing file becomes an empty array, so the first start shows an empty list and no
            // dialog.
            jArrayStr = "[]";
        } catch (Exception e) {
        }


        // A missing file, as before the first save, holds no rows. An unreadable one is not
        // reported by the read above; whatever text was read goes on to this parse.
        try {
            // The first pass only sizes the lists, adding one "" placeholder per array element to
            // each of the nineteen lists so the second pass can use set(i). For a three-element
            // file, each list ends this pass as three empty strings.
            JSONArray jsonArrayload = new JSONArray(jArrayStr);
            for (int i = 0; i < jsonArrayload.length(); i++) {


                rowNumbers.add("");
                typeValues.add("");
                positionValues.add("");
                valueList.add("");
                alignValues.add("");

                fontValues.add("");
                boldValues.add("");
                underlineValues.add("");
                inverseValues.add("");
                fontBValues.add("");

                barcodeTypeValues.add("");
                barHeightValues.add("");
                barWidthValues.add("");
                barModuleValues.add("");
                stockReadValues.add("");

                topValues.add("");
                widthValues.add("");
                leftValues.add("");
                heightValues.add("");

                // The adapter is attached again on every iteration of both passes. With an empty
                // array neither loop runs, so this call never attaches it and the list view keeps
                // whatever adapter it already had.
                labelList.setAdapter(labelAdapter);
            }

            JSONArray jsonArray = new JSONArray(jArrayStr);
            for (int i = 0; i < jsonArray.length(); i++) {

                // getString throws when a key is absent, which stops the load at that row. Earlier
                // rows keep their values, later rows stay as "" placeholders, and the catch below
                // shows a dialog.
                JSONObject Objectget = jsonArray.getJSONObject(i);
                Integer position = i;

                // Row numbers are regenerated from array order as 1-based text, so the third
                // element gets "3". The SIRANO value written by persistLabels is not read back.
                rowNumbers.set(position, String.valueOf(i + 1));
                // A JSON null comes back from getString as the text "null", and the replace turns
                // it into "". It does the same to any "null" inside a stored value.
                typeValues.set(position, Objectget.getString("TIP").replace("null", ""));
                positionValues.set(position, Objectget.getString("KONUM").replace("null", ""));
                valueList.set(position, Objectget.getString("VALUE").replace("null", ""));
                alignValues.set(position, Objectget.getString("HIZA").replace("null", ""));

                fontValues.set(position, Objectget.getString("FONT").replace("null", ""));
                boldValues.set(position, Objectget.getString("FONT_BOLD").replace("null", ""));
                underlineValues.set(position, Objectget.getString("FONT_UNDER").replace("null", ""));
                inverseValues.set(position, Objectget.getString("FONT_TERS").replace("null", ""));
                fontBValues.set(position, Objectget.getString("FONT_B").replace("null", ""));

                barcodeTypeValues.set(position, Objectget.getString("BARKODTYPE").replace("null", ""));
                barHeightValues.set(position, Objectget.getString("BARH").replace("null", ""));
                barWidthValues.set(position, Objectget.getString("BARW").replace("null", ""));
                barModuleValues.set(position, Objectget.getString("BARMODUL").replace("null", ""));
                stockReadValues.set(position, Objectget.getString("BARVALTIP").replace("null", ""));

                topValues.set(position, Objectget.getString("TOP").replace("null", ""));
                widthValues.set(position, Objectget.getString("WIDTH").replace("null", ""));
                leftValues.set(position, Objectget.getString("LEFT").replace("null", ""));
                heightValues.set(position, Objectget.getString("HEIGHT").replace("null", ""));
                labelList.setAdapter(labelAdapter);
            }
        }catch(Exception e){
            // Load errors, including malformed JSON, appear in a non-cancelable dialog. It shows
            // the message, the line of the first stack frame and the cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("Tasarım Yukleme " + e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            final AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Resets the edit form to defaults and opens it in add mode. All resets share one try block,
     * so an exception skips the remaining resets, but the edit panel still opens.
     */
    public void startNewLabel() {
        // An empty tag makes the next saveLabel append a row instead of overwriting one.
        typeSpin.setTag("");
        try {
            typeSpin.setSelection(0);
            positionSpin.setSelection(0);
            valueEdit.setText("");
            alignSpin.setSelection(0);
            fontSpin.setSelection(0);

            boldCheck.setChecked(false);
            underlineCheck.setChecked(false);
            inverseCheck.setChecked(false);
            fontBCheck.setChecked(false);
            barcodeTypeSpin.setSelection(0);

            barHeightSpin.setSelection(0);
            barWidthSpin.setSelection(0);
            barModuleSpin.setSelection(0);
            stockReadCheck.setChecked(false);

            topEdit.setText("0");
            leftEdit.setText("0");
            heightEdit.setText("0");
            widthEdit.setText("0");
        } catch (Exception e) {}
        setPanelMode(PanelMode.KAYIT);
    }

    /**
     * Copies one row into the edit form and opens it in overwrite mode. Each field is restored in
     * its own try block, so an unreadable value only shows a short snackbar and the other fields
     * still load. Every value is split on '#' and only the first part is used: "4#EAN13" selects
     * barcode position 4, "true#Kalın" checks the box, and "abc#abc" sets the text "abc".
     */
    public void editLabel(int position)
    {
        try{
            // The Integer tag tells saveLabel which index to overwrite; saveLabel parses it back
            // through toString.
            typeSpin.setTag(position);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "TIP SetTag\n"+ e.getMessage(), 0);
        }
        try{
            // A "" placeholder left by a load that stopped early splits to a single empty string.
            // Integer.valueOf("") then throws, and the spinner keeps its current selection.
            String TIP_ = typeValues.get(position);
            String[] TIP_Arr = TIP_.split("#");
            // A value made only of '#' characters splits to an empty array, and the one-slot
            // replacement holds null. For spinners, Integer.valueOf(null) then throws; for text
            // fields it gives empty text, and for checkboxes it gives false.
            if (TIP_Arr.length == 0)  TIP_Arr = new String[1];
            typeSpin.setSelection(Integer.valueOf(TIP_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "TIP\n"+ e.getMessage(), 0);
        }

        try{
            String KONUM_ = positionValues.get(position);
            String[] KONUM_Arr = KONUM_.split("#");
            if (KONUM_Arr.length == 0) {
                KONUM_Arr = new String[1];
            }
            positionSpin.setSelection(Integer.valueOf(KONUM_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "KONUM\n"+ e.getMessage(), 0);
        }

        try{
            String VALUE_ = valueList.get(position);
            String[] VALUE_Arr = VALUE_.split("#");
            if (VALUE_Arr.length == 0) {
                VALUE_Arr = new String[1];
            }
            // Only the text before the first '#' comes back. A typed value containing '#', such as
            // "a#b" saved as "a#b#a#b", reloads as "a".
            valueEdit.setText(VALUE_Arr[0]);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "VALUE\n"+ e.getMessage(), 0);
        }

        try{
            String HIZA_ = alignValues.get(position);
            String[] HIZA_Arr = HIZA_.split("#");
            if (HIZA_Arr.length == 0) {
                HIZA_Arr = new String[1];
            }
            alignSpin.setSelection(Integer.valueOf(HIZA_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "HIZA\n"+ e.getMessage(), 0);
        }

        try{
            String FONT_ = fontValues.get(position);
            String[] FONT_Arr = FONT_.split("#");
            if (FONT_Arr.length == 0) {
                FONT_Arr = new String[1];
            }
            fontSpin.setSelection(Integer.valueOf(FONT_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT\n"+ e.getMessage(), 0);
        }

        try{
            String FONT_BOLD_ = boldValues.get(position);
            String[] FONT_BOLD_Arr = FONT_BOLD_.split("#");
            if (FONT_BOLD_Arr.length == 0) {
                FONT_BOLD_Arr = new String[1];
            }
            // Boolean.valueOf gives true only for "true", ignoring case, so "false", "" and null
            // all uncheck the box.
            boldCheck.setChecked(Boolean.valueOf(FONT_BOLD_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT_BOLD\n"+ e.getMessage(), 0);
        }

        try{
            String FONT_UNDER_ = underlineValues.get(position);
            String[] FONT_UNDER_Arr = FONT_UNDER_.split("#");
            if (FONT_UNDER_Arr.length == 0) {
                FONT_UNDER_Arr = new String[1];
            }
            underlineCheck.setChecked(Boolean.valueOf(FONT_UNDER_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT_UNDER\n"+ e.getMessage(), 0);
        }

        try{
            String FONT_TERS_ = inverseValues.get(position);
            String[] FONT_TERS_Arr = FONT_TERS_.split("#");
            if (FONT_TERS_Arr.length == 0) {
                FONT_TERS_Arr = new String[1];
            }
            inverseCheck.setChecked(Boolean.valueOf(FONT_TERS_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT_TERS\n"+ e.getMessage(), 0);
        }

        try{
            String FONT_B_ = fontBValues.get(position);
            String[] FONT_B_Arr = FONT_B_.split("#");
            if (FONT_B_Arr.length == 0) {
                FONT_B_Arr = new String[1];
            }
            fontBCheck.setChecked(Boolean.valueOf(FONT_B_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT_B\n"+ e.getMessage(), 0);
        }

        try{
            String BARKODTYPE_ = barcodeTypeValues.get(position);
            String[] BARKODTYPE_Arr = BARKODTYPE_.split("#");
            if (BARKODTYPE_Arr.length == 0) {
                BARKODTYPE_Arr = new String[1];
            }
            barcodeTypeSpin.setSelection(Integer.valueOf(BARKODTYPE_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "BARKODTYPE\n"+ e.getMessage(), 0);
        }

        try{
            String BARH_ = barHeightValues.get(position);
            String[] BARH_Arr = BARH_.split("#");
            if (BARH_Arr.length == 0) {
                BARH_Arr = new String[1];
            }
            barHeightSpin.setSelection(Integer.valueOf(BARH_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "BARH\n"+ e.getMessage(), 0);
        }

        try{
            String BARW_ = barWidthValues.get(position);
            String[] BARW_Arr = BARW_.split("#");
            if (BARW_Arr.length == 0) {
                BARW_Arr = new String[1];
            }
            barWidthSpin.setSelection(Integer.valueOf(BARW_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "BARW\n"+ e.getMessage(), 0);
        }

        try{
            String BARMODUL_ = barModuleValues.get(position);
            String[] BARMODUL_Arr = BARMODUL_.split("#");
            if (BARMODUL_Arr.length == 0) {
                BARMODUL_Arr = new String[1];
            }
            barModuleSpin.setSelection(Integer.valueOf(BARMODUL_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "BARMODUL\n"+ e.getMessage(), 0);
        }

        try{
            String BARVALTIP_ = stockReadValues.get(position);
            String[] BARVALTIP_Arr = BARVALTIP_.split("#");
            if (BARVALTIP_Arr.length == 0) {
                BARVALTIP_Arr = new String[1];
            }
            stockReadCheck.setChecked(Boolean.valueOf(BARVALTIP_Arr[0]));
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "FONT_B\n"+ e.getMessage(), 0);
        }

        try{
            String TOP_ = topValues.get(position);
            String[] TOP_Arr = TOP_.split("#");
            if (TOP_Arr.length == 0) {
                TOP_Arr = new String[1];
            }
            topEdit.setText(TOP_Arr[0]);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "VALUE\n"+ e.getMessage(), 0);
        }

        try{
            String LEFT_ = leftValues.get(position);
            String[] LEFT_Arr = LEFT_.split("#");
            if (LEFT_Arr.length == 0) {
                LEFT_Arr = new String[1];
            }
            leftEdit.setText(LEFT_Arr[0]);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "VALUE\n"+ e.getMessage(), 0);
        }

        try{
            String WIDTH_ = widthValues.get(position);
            String[] WIDTH_Arr = WIDTH_.split("#");
            if (WIDTH_Arr.length == 0) {
                WIDTH_Arr = new String[1];
            }
            widthEdit.setText(WIDTH_Arr[0]);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "VALUE\n"+ e.getMessage(), 0);
        }

        try{
            String HEIGHT_ = heightValues.get(position);
            String[] HEIGHT_Arr = HEIGHT_.split("#");
            if (HEIGHT_Arr.length == 0) {
                HEIGHT_Arr = new String[1];
            }
            heightEdit.setText(HEIGHT_Arr[0]);
        }catch (Exception e) {
            AppSettings.showSnackbar(findViewById(android.R.id.content), "VALUE\n"+ e.getMessage(), 0);
        }

        setPanelMode(PanelMode.KAYIT);
    }

    /**
     * Asks for confirmation and, on Yes, removes the row at position from all nineteen lists and
     * then persists. The position is the one captured when the dialog was opened.
     */
    public void confirmDeleteRow(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Onay");
        builder.setMessage("Satırı Silmek İstediğinize Eminmisiniz. ?");
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // The same index is removed from every list to keep rows aligned. Removing it from
                // only some lists would shift later attributes onto the wrong rows.
                rowNumbers.remove(position);
                typeValues.remove(position);
                positionValues.remove(position);
                valueList.remove(position);
                alignValues.remove(position);
                fontValues.remove(position);
                boldValues.remove(position);
                underlineValues.remove(position);
                inverseValues.remove(position);
                fontBValues.remove(position);
                barcodeTypeValues.remove(position);
                barHeightValues.remove(position);
                barWidthValues.remove(position);
                barModuleValues.remove(position);
                stockReadValues.remove(position);
                topValues.remove(position);
                leftValues.remove(position);
                widthValues.remove(position);
                heightValues.remove(position);

                // The adapter is notified and reattached here. persistLabels then rebuilds the
                // lists from the file and attaches a new adapter, renumbering the remaining rows
                // from 1.
                labelAdapter.notifyDataSetChanged();
                labelList.setAdapter(labelAdapter);

                persistLabels();
            }
        });

        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        // getButton returns the buttons only after show() has created them, which is why the icons
        // are set after showing.
        final AlertDialog stoksecDialogbuildershow = builder.show();
        Button NegativeButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
        PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        NegativeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete3_16, 0, 0, 0);
    }

    /**
     * Swaps the row at position with its neighbour in all nineteen lists: yon 1 moves it up and
     * yon 2 moves it down. For position 2 and yon 1, the rows at indices 2 and 1 trade places.
     * persistLabels then saves and reloads, so the numbers read 1, 2, 3 again in their new order.
     */
    public void moveRow( int yon, int position) {
        Integer Orjpos = 0;
        Integer NewPos = 0;
        // Moving the first row up or the last row down returns at once and writes nothing.
        if (yon == 1 && position == 0) return;
        if (yon == 2 && position == rowNumbers.size()-1) return;
        // A yon other than 1 or 2 leaves both indices at 0. Row 0 is then swapped with itself and
        // still saved.
        if(yon == 1) { Orjpos = position; NewPos = position - 1; }
        if(yon == 2) { Orjpos = position; NewPos = position + 1; }
        try {
            // Each list is swapped through the two String locals. If an index is out of range in
            // some list, the exception stops the swaps partway, and the lists already swapped stay
            // changed in memory without being saved.
            String Orjposvalue = rowNumbers.get(Orjpos);
            String NewPosvalue = rowNumbers.get(NewPos);
            rowNumbers.set(Orjpos,NewPosvalue);
            rowNumbers.set(NewPos,Orjposvalue);
            Orjposvalue = typeValues.get(Orjpos);
            NewPosvalue = typeValues.get(NewPos);
            typeValues.set(Orjpos,NewPosvalue);
            typeValues.set(NewPos,Orjposvalue);

            Orjposvalue = positionValues.get(Orjpos);
            NewPosvalue = positionValues.get(NewPos);
            positionValues.set(Orjpos,NewPosvalue);
            positionValues.set(NewPos,Orjposvalue);

            Orjposvalue = valueList.get(Orjpos);
            NewPosvalue = valueList.get(NewPos);
            valueList.set(Orjpos,NewPosvalue);
            valueList.set(NewPos,Orjposvalue);

            Orjposvalue = alignValues.get(Orjpos);
            NewPosvalue = alignValues.get(NewPos);
            alignValues.set(Orjpos,NewPosvalue);
            alignValues.set(NewPos,Orjposvalue);

            Orjposvalue = fontValues.get(Orjpos);
            NewPosvalue = fontValues.get(NewPos);
            fontValues.set(Orjpos,NewPosvalue);
            fontValues.set(NewPos,Orjposvalue);

            Orjposvalue = boldValues.get(Orjpos);
            NewPosvalue = boldValues.get(NewPos);
            boldValues.set(Orjpos,NewPosvalue);
            boldValues.set(NewPos,Orjposvalue);

            Orjposvalue = underlineValues.get(Orjpos);
            NewPosvalue = underlineValues.get(NewPos);
            underlineValues.set(Orjpos,NewPosvalue);
            underlineValues.set(NewPos,Orjposvalue);

            Orjposvalue = inverseValues.get(Orjpos);
            NewPosvalue = inverseValues.get(NewPos);
            inverseValues.set(Orjpos,NewPosvalue);
            inverseValues.set(NewPos,Orjposvalue);

            Orjposvalue = fontBValues.get(Orjpos);
            NewPosvalue = fontBValues.get(NewPos);
            fontBValues.set(Orjpos,NewPosvalue);
            fontBValues.set(NewPos,Orjposvalue);

            Orjposvalue = barcodeTypeValues.get(Orjpos);
            NewPosvalue = barcodeTypeValues.get(NewPos);
            barcodeTypeValues.set(Orjpos,NewPosvalue);
            barcodeTypeValues.set(NewPos,Orjposvalue);

            Orjposvalue = barHeightValues.get(Orjpos);
            NewPosvalue = barHeightValues.get(NewPos);
            barHeightValues.set(Orjpos,NewPosvalue);
            barHeightValues.set(NewPos,Orjposvalue);

            Orjposvalue = barWidthValues.get(Orjpos);
            NewPosvalue = barWidthValues.get(NewPos);
            barWidthValues.set(Orjpos,NewPosvalue);
            barWidthValues.set(NewPos,Orjposvalue);

            Orjposvalue = barModuleValues.get(Orjpos);
            NewPosvalue = barModuleValues.get(NewPos);
            barModuleValues.set(Orjpos,NewPosvalue);
            barModuleValues.set(NewPos,Orjposvalue);

            Orjposvalue = stockReadValues.get(Orjpos);
            NewPosvalue = stockReadValues.get(NewPos);
            stockReadValues.set(Orjpos,NewPosvalue);
            stockReadValues.set(NewPos,Orjposvalue);

            Orjposvalue = topValues.get(Orjpos);
            NewPosvalue = topValues.get(NewPos);
            topValues.set(Orjpos,NewPosvalue);
            topValues.set(NewPos,Orjposvalue);

            Orjposvalue = widthValues.get(Orjpos);
            NewPosvalue = widthValues.get(NewPos);
            widthValues.set(Orjpos,NewPosvalue);
            widthValues.set(NewPos,Orjposvalue);

            Orjposvalue = leftValues.get(Orjpos);
            NewPosvalue = leftValues.get(NewPos);
            leftValues.set(Orjpos,NewPosvalue);
            leftValues.set(NewPos,Orjposvalue);

            Orjposvalue = heightValues.get(Orjpos);
            NewPosvalue = heightValues.get(NewPos);
            heightValues.set(Orjpos,NewPosvalue);
            heightValues.set(NewPos,Orjposvalue);
            // Saving also returns to the list panel and reloads, which replaces the in-memory
            // lists with the file contents.
            persistLabels();
        }
        catch (Exception e) {
            // Failures appear in a non-cancelable dialog showing the message, the line of the
            // first stack frame and the cause.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("kayitpositiondegistir " + e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            final AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
        }
    }

    /**
     * Builds one row from the edit form and either appends it (tag "") or overwrites the index
     * held in the tag, then resets the tag and persists. Spinner fields are saved as
     * "position#text", checkboxes as "true#label" or "false# ", and text fields as the text
     * repeated around '#'.
     */
    public void saveLabel() {
        // Edit mode stores an Integer tag, and Integer.equals("") is false. Append is chosen only
        // when the tag is the "" set by startNewLabel or by an earlier save.
        if(typeSpin.getTag().equals("")) {
            // The new row's number is the old size, which is 0-based. It lasts only until
            // persistLabels reloads the file: with three rows, the new one is briefly "3" and
            // reloads as "4".
            rowNumbers.add(String.valueOf(rowNumbers.size()));
            // For ArrayAdapter, getSelectedItemId equals the position, so choosing "Barkod" at
            // position 13 stores "13#Barkod".
            typeValues.add(String.valueOf(typeSpin.getSelectedItemId()+"#"+typeSpin.getSelectedItem().toString()));
            positionValues.add(String.valueOf(positionSpin.getSelectedItemId()+"#"+positionSpin.getSelectedItem().toString()));
            // Text is stored twice, as in "abc#abc", giving it the same two-part shape as the
            // spinner values.
            valueList.add (String.valueOf(valueEdit.getText().toString()+"#"+valueEdit.getText().toString()));
            fontValues.add(String.valueOf( fontSpin.getSelectedItemId()) + "#" + fontSpin.getSelectedItem().toString());
            // The unchecked form keeps a space after '#', as in "false# "; editLabel reads back
            // only "false".
            if(boldCheck.isChecked())boldValues.add(String.valueOf(boldCheck.isChecked()) + "#" + "Kalın"); else boldValues.add(String.valueOf(boldCheck.isChecked()) + "#"+ " ");
            if(underlineCheck.isChecked())underlineValues.add(String.valueOf(underlineCheck.isChecked()) + "#" + "Altı Çizgili"); else underlineValues.add(String.valueOf(underlineCheck.isChecked()) + "#"+ " ");
            if(inverseCheck.isChecked()) inverseValues.add(String.valueOf(inverseCheck.isChecked()) + "#" + "Ters Renk"); else inverseValues.add(String.valueOf(inverseCheck.isChecked()) + "#"+ " ");
            if(fontBCheck.isChecked()) fontBValues.add(String.valueOf(fontBCheck.isChecked()) + "#" + "Font 2"); else fontBValues.add(String.valueOf(fontBCheck.isChecked()) + "#"+ " ");
            alignValues.add(String.valueOf(alignSpin.getSelectedItemId())+"#"+ alignSpin.getSelectedItem().toString());
            barcodeTypeValues.add(String.valueOf(barcodeTypeSpin.getSelectedItemId())+"#"+ barcodeTypeSpin.getSelectedItem().toString());
            barHeightValues.add(String.valueOf(barHeightSpin.getSelectedItemId()) + "#" + barHeightSpin.getSelectedItem().toString());
            barWidthValues.add(String.valueOf(barWidthSpin.getSelectedItemId()) + "#" + barWidthSpin.getSelectedItem().toString());
            barModuleValues.add(String.valueOf(barModuleSpin.getSelectedItemId()) + "#" + barModuleSpin.getSelectedItem().toString());
            if(stockReadCheck.isChecked()) stockReadValues.add(String.valueOf(stockReadCheck.isChecked()) + "#" + "StoktanOku"); else stockReadValues.add(String.valueOf(stockReadCheck.isChecked()) + "#"+ " ");
            topValues.add(String.valueOf(topEdit.getText().toString()+"#"+topEdit.getText().toString()));
            leftValues.add(String.valueOf(leftEdit.getText().toString()+"#"+leftEdit.getText().toString()));
            widthValues.add(String.valueOf(widthEdit.getText().toString()+"#"+widthEdit.getText().toString()));
            heightValues.add(String.valueOf(heightEdit.getText().toString()+"#"+heightEdit.getText().toString()));
        }
        else {
            // Parses the Integer tag set by editLabel. rowNumbers is not touched in this branch,
            // so the row keeps its place.
            Integer position2 = Integer.valueOf(typeSpin.getTag().toString());
            typeValues.set(position2, String.valueOf(typeSpin.getSelectedItemId()+"#"+typeSpin.getSelectedItem().toString()));
            positionValues.set(position2, String.valueOf(positionSpin.getSelectedItemId()+"#"+positionSpin.getSelectedItem().toString()));
            valueList.set(position2, String.valueOf(valueEdit.getText()+"#"+valueEdit.getText().toString()));
            fontValues.set(position2, String.valueOf(fontSpin.getSelectedItemId() +"#"+ fontSpin.getSelectedItem().toString()));
            if(boldCheck.isChecked()) boldValues.set(position2, String.valueOf(boldCheck.isChecked())+ "#" + "Kalın"); else boldValues.set(position2, String.valueOf(boldCheck.isChecked())+ "#"+ " ");
            if(underlineCheck.isChecked()) underlineValues.set(position2, String.valueOf(underlineCheck.isChecked())+ "#" + "Altı Çizgili"); else underlineValues.set(position2, String.valueOf(underlineCheck.isChecked())+ "#"+ " ");
            if(inverseCheck.isChecked()) inverseValues.set(position2, String.valueOf(inverseCheck.isChecked())+ "#" + "Ters Renk"); else inverseValues.set(position2, String.valueOf(inverseCheck.isChecked())+ "#"+ " ");
            if(fontBCheck.isChecked()) fontBValues.set(position2, String.valueOf(fontBCheck.isChecked())+ "#" + "Font 2"); else fontBValues.set(position2, String.valueOf(fontBCheck.isChecked())+ "#"+ " ");
            alignValues.set(position2, String.valueOf(alignSpin.getSelectedItemId()+"#"+alignSpin.getSelectedItem().toString()));
            barcodeTypeValues.set(position2, String.valueOf(barcodeTypeSpin.getSelectedItemId()+"#" + barcodeTypeSpin.getSelectedItem().toString()));
            barHeightValues.set(position2, String.valueOf(barHeightSpin.getSelectedItemId() +"#"+ barHeightSpin.getSelectedItem().toString()));
            barWidthValues.set(position2, String.valueOf(barWidthSpin.getSelectedItemId() +"#"+ barWidthSpin.getSelectedItem().toString()));
            barModuleValues.set(position2, String.valueOf(barModuleSpin.getSelectedItemId() +"#"+ barModuleSpin.getSelectedItem().toString()));
            if(stockReadCheck.isChecked()) stockReadValues.set(position2, String.valueOf(stockReadCheck.isChecked()) + "#" + "StoktanOku"); else stockReadValues.set(position2, String.valueOf(stockReadCheck.isChecked()) + "#"+ " ");
            topValues.set(position2, String.valueOf(topEdit.getText().toString()+"#"+topEdit.getText().toString()));
            leftValues.set(position2, String.valueOf(leftEdit.getText().toString()+"#"+ leftEdit.getText().toString()));
            widthValues.set(position2, String.valueOf(widthEdit.getText().toString()+"#"+widthEdit.getText().toString()));
            heightValues.set(position2, String.valueOf(heightEdit.getText().toString()+"#"+heightEdit.getText().toString()));
        }
        // Resetting the tag means a later Save without New or Edit appends a row instead of
        // overwriting the one just edited.
        typeSpin.setTag("");
        // persistLabels writes the file, switches back to the list panel and reloads; the form
        // widgets keep their values.
        persistLabels();
    }

    /**
     * Serialises the nineteen lists into a JSON array with one object per index, overwrites
     * PrintLabel.Json with it, then returns to the list panel and reloads from the file. On a JSON
     * or write failure it shows a dialog and returns early. In that case the current panel and the
     * in-memory lists stay as they are.
     */
    public void persistLabels () {
        JSONArray jArray = new JSONArray();
        // The loop runs to rowNumbers.size(), so every other list needs at least that many
        // entries, or get(i) throws.
        for ( int i = 0; i < rowNumbers.size(); i++ ) {
            JSONObject jGroup;
            try {
                jGroup = new JSONObject();
                // These keys must match the ones read by loadLabels. SIRANO is written here but
                // not read back there.
                jGroup.put("SIRANO", rowNumbers.get(i));
                jGroup.put("TIP", typeValues.get(i));
                jGroup.put("KONUM", positionValues.get(i));
                jGroup.put("VALUE", valueList.get(i));
                jGroup.put("FONT", fontValues.get(i));
                jGroup.put("FONT_BOLD", boldValues.get(i));
                jGroup.put("FONT_UNDER", underlineValues.get(i));
                jGroup.put("FONT_TERS", inverseValues.get(i));
                jGroup.put("FONT_B", fontBValues.get(i));
                jGroup.put("HIZA", alignValues.get(i));
                jGroup.put("BARKODTYPE", barcodeTypeValues.get(i));
                jGroup.put("BARH", barHeightValues.get(i));
                jGroup.put("BARW", barWidthValues.get(i));
                jGroup.put("BARMODUL", barModuleValues.get(i));
                jGroup.put("BARVALTIP", stockReadValues.get(i));
                jGroup.put("TOP", topValues.get(i));
                jGroup.put("LEFT", leftValues.get(i));
                jGroup.put("WIDTH", widthValues.get(i));
                jGroup.put("HEIGHT", heightValues.get(i));
                jArray.put(jGroup);
            } catch (JSONException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Dikkat");
                builder.setMessage("StokKartYukleme " + e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
                builder.setCancelable(false);
                builder.setPositiveButton("Tamam", null);
                final AlertDialog stoksecDialogbuildershow = builder.show();
                Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
                PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
                // Returning on the first failing row means no file is written for this call.
                return;
            }
        }
        FileWriter writer = null;
        try {
            // The RdysMobil folder is not created here. If it is absent, FileWriter fails with an
            // IOException that is handled below.
            File ayarfile = new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/PrintLabel.Json");
            // FileWriter without the append flag truncates the file, so the new array replaces the
            // previous contents entirely.
            writer = new FileWriter(ayarfile);
            // JSONArray.toString() produces a single line, which loadLabels joins back together
            // line by line.
            writer.append(jArray.toString());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dikkat");
            builder.setMessage("StokKartYukleme " + e.getMessage()+"\n"+e.getStackTrace()[0].getLineNumber()+"\n"+e.getCause());
            builder.setCancelable(false);
            builder.setPositiveButton("Tamam", null);
            final AlertDialog stoksecDialogbuildershow = builder.show();
            Button PositiveButton = stoksecDialogbuildershow.getButton(AlertDialog.BUTTON_POSITIVE);
            PositiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);
            return;
        }
        // The list panel is shown before reloading. Both steps are skipped when building the array
        // or writing the file fails.
        setPanelMode(PanelMode.LIST);
        // Reloading from the file regenerates the row numbers and attaches a fresh adapter, so the
        // list shows exactly what was written.
        loadLabels();
    }
}
