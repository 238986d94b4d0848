/*
 * Shows the settings screen, kept behind a password, and saves each setting to RdysMobil/Ayar.ini
 * under the app's external files directory. Login, field loading, every TextWatcher, the printer
 * radio group and the Bluetooth spinner each open a fresh Wini on that file, read or put one key,
 * and store it, so the file is the only settings state these handlers share. The server test
 * button fills host and port on the WebSocketManager singleton and calls start(). The listener
 * installed in onResume reports the result by dismissing the loading dialog and showing an alert.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.print.AppSettings;
import app.print.WebSocketManager;

import com.e.logobarkod.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.ini4j.Wini;

public class ayarform extends AppCompatActivity  {
    /**
     * The shared WebSocketManager singleton, fetched in onCreate and again on every onResume.
     */
    public WebSocketManager serverConnection;
    /**
     * Built in onCreate, shown by the test button, and dismissed only from the listener callbacks,
     * because it is not cancelable.
     */
    public ProgressDialog loadingDialog  ;
    public EditText loginPasswordText,settingsPasswordText,serverIpText,serverPortText;
    public RadioGroup printerTypeGroup;
    public RadioButton mobileRadio,desktopRadio;
    public ConstraintLayout loginPanel,settingsPanel;

    /**
     * Refilled from the INI file on each login click; a missing key becomes "" through the "null"
     * replacement.
     */
    public String expectedPassword = "";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            Intent ayarformEkran = new Intent(this, MainActivity.class);
            startActivity(ayarformEkran);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // The listener is dropped only when the screen is really closing. A pause caused by
        // opening printtasarim keeps it, and onResume replaces it anyway.
        if (isFinishing()) serverConnection.setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs this screen's listener on the singleton, replacing any listener
        // another screen set.
        serverConnection = WebSocketManager.getInstance();
        serverConnection.setListener(new WebSocketManager.MessageListener() {
            @Override
            public void onConnectionChanged(final Boolean connected) {
                // Only a true value is acted on, and a disconnect is ignored. The alert is built
                // on the UI thread via runOnUiThread.
                if (connected)  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(ayarform.this);
                        builder.setTitle("Tamam");
                        builder.setMessage("Bağlantı Sağlandı");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Tamam", null).show();
                    }
                });
            }
            @Override
            public void onError(final String message) {
                // Any error dismisses the spinner and offers a retry. The retry takes host and
                // port from AppSettings, not from the text fields the test button reads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        new AlertDialog.Builder(ayarform.this)
                                .setTitle("Hata")
                                .setMessage("Kontrol Server Bağlantısı Yok!"+message.toString())
                                .setNegativeButton("Bağlan", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        serverConnection.host = AppSettings.getInstance().getServerIp() ;
                                        serverConnection.port =  AppSettings.getInstance().getServerPort() ;
                                        serverConnection.start();
                                    }
                                })
                                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });

            }

            // Text and binary messages are ignored on this screen.
            @Override
            public void onText(String message) {
            }

            @Override
            public void onBinary(byte[] message) {

            }

        });

    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarform);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Ayarlar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Also set here so that serverConnection is assigned before any click handler below can
        // run.
        serverConnection = WebSocketManager.getInstance();

        PackageManager manager = getPackageManager();
        try {
            // The version name is pushed into AppSettings for other screens. A lookup failure is
            // only logged.
            PackageInfo info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            AppSettings.getInstance().setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        settingsPanel = findViewById( R.id.ayarpanel);
        loginPanel =findViewById( R.id.ayargirispanel);

        // The settings panel stays hidden until the login click finds a matching password.
        settingsPanel.setVisibility(View.INVISIBLE);
        loginPanel.setVisibility(View.VISIBLE);

        loginPasswordText = findViewById(R.id.girisparolatex);

        final  Button  girisbutton_bttn = findViewById(R.id.girisbutton);


        printerTypeGroup = findViewById(R.id.yaziciradiogrup);
        mobileRadio = findViewById(R.id.radioButtonmobil);
        desktopRadio = findViewById(R.id.radioButtonmasaustu);


        girisbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the file on each click, so a password saved in the settings panel
                    // applies to the next login without a restart.
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(),  "RdysMobil/Ayar.ini"));
                    // String.valueOf turns a missing (null) entry into "null", and replace maps it
                    // to "".
                    expectedPassword = String.valueOf(ini.get("setting", "password")).replace("null", "");

                } catch (IOException e) {
                    // On a read failure expectedPassword keeps its previous value, and the
                    // comparison below still runs.
                    AppSettings.showSnackbar(findViewById(android.R.id.content),  e.getMessage(),0);
                }


                // An exact, case-sensitive match swaps the panels. A mismatch leaves the screen
                // unchanged with no message.
                if(loginPasswordText.getText().toString().equals(expectedPassword)){
                    settingsPanel.setVisibility(View.VISIBLE);
                    loginPanel.setVisibility(View.INVISIBLE);
                }

            }
        });

        final  Button  etikettasarimbutton_bttn = findViewById(R.id.etikettasarimbutton);
        etikettasarimbutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // printtasarim opens on top, and this activity stays in the back stack.
                final Intent printtasarimEkran = new Intent(ayarform.this, printtasarim.class);
                startActivity(printtasarimEkran);
            }
        });

        // Not cancelable, so the user can't close it. It is closed only when the listener in
        // onResume reports a connection or an error.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Servis Bağlantısı");
        loadingDialog.setMessage("Bağlantı Yapılıyor\nLütfen Bekleyiniz...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);



        serverIpText = findViewById(R.id.serveriptex);
        serverPortText = findViewById(R.id.serverporttexx);


        settingsPasswordText = findViewById(R.id.ayargirisparolatex);
        // Fields are filled before their TextWatchers are attached below, so these setText calls
        // don't write the same values straight back to the file.
        try {
            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            serverIpText.setText(String.valueOf(ini.get("connection", "Serverip")).replace("null", ""));
            serverPortText.setText(String.valueOf(ini.get("connection", "ServerPort")).replace("null", ""));

            // The stored printer kind is "mobil" or "desktop", the same strings written by the
            // radio listener. Any other value leaves the radios as the layout sets them. Checking
            // here, before the group listener is attached, writes nothing.
            if( String.valueOf(ini.get("setting", "yazicitur")).replace("null", "").equals("mobil")){
                mobileRadio.setChecked(true);
                desktopRadio.setChecked(false);
            } else if( String.valueOf(ini.get("setting", "yazicitur")).replace("null", "").equals("desktop")){
                mobileRadio.setChecked(false);
                desktopRadio.setChecked(true);
            }

        } catch (IOException e) {

            // If the file can't be read, the fields stay empty and the error is only printed.
            System.out.println(e.getMessage());

        }

        // Every keystroke reopens and rewrites the file. For example, typing "10.0" stores "1",
        // "10", "10." and then "10.0" in turn.
        serverIpText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("connection","Serverip", serverIpText.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(),0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        serverPortText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("connection","ServerPort", serverPortText.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(),0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        settingsPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("setting","password", settingsPasswordText.getText().toString());
                    ini.store();
                } catch (IOException e) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(),0);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Maps each radio ID to the stored string that the loading code above compares against.
        printerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonmasaustu: {
                        try {
                            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                            ini.put("setting","yazicitur", "desktop");
                            ini.store();
                        } catch (IOException e) {
                            AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(),0);
                        }
                        break;
                    }
                    case R.id.radioButtonmobil: {
                        try {
                            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                            ini.put("setting","yazicitur", "mobil");
                            ini.store();
                        } catch (IOException e) {
                            AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(),0);
                        }
                        break;
                    }
                }
            }
        });

        final Spinner Bluetoothspin_spin = findViewById(R.id.bluetoothspin);
        // The listener is attached before the adapter, so the spinner's first automatic selection
        // also calls it. That first item is blank, so nothing is written.
        Bluetoothspin_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3){
                try {
                    // Spinner entries are "name # mac", or blank for no printer: a blank one saves nothing
                    String yazicinamemac = Bluetoothspin_spin.getSelectedItem().toString();
                    if (yazicinamemac.equals("")) return;
                    // An entry "P1 # AA" gives ["P1", "AA"], which are saved as name and
                    // yazicimac. An entry without the separator leaves Ysutun[1] out of range, and
                    // the catch shows the exception as a toast.
                    String[] Ysutun = yazicinamemac.split(" # ");

                    Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("PrinterSetting","name",Ysutun[0]);
                    ini.put("PrinterSetting","yazicimac",Ysutun[1]);
                    ini.store();

                }catch (Exception e){Toast.makeText(getApplicationContext(), "Bluetoothspin:"+e.getMessage(), Toast.LENGTH_SHORT).show();}
            }
            public void onNothingSelected(AdapterView<?> arg0) { }

        });
        // The list starts with a blank entry meaning no printer. When paired devices exist, a
        // second blank entry follows, then one "name # address" line per bonded device.
        List<String> Bluetoothspinlist = new ArrayList<String>();
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without an adapter the list stays empty, and the restore loop below matches nothing.
            if (mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth adapter Kapalı Yada Meşgul", Toast.LENGTH_SHORT).show();
            } else {
                if (!mBluetoothAdapter.isEnabled()) {
                    // Only asks the user to enable Bluetooth. The list is still built right away
                    // from the bonded devices, without waiting for the result.
                    Intent  enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }

                Bluetoothspinlist.add("");
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    Bluetoothspinlist.add("");
                    for (BluetoothDevice device : pairedDevices) {
                        Bluetoothspinlist.add(device.getName() + " # " + device.getAddress());
                    }
                }
            }

        }catch (Exception Bluetoothspin_hata){
            // Any exception while listing devices is shown in a blocking alert whose OK button
            // carries an icon. The spinner still gets whatever entries were added before the
            // failure.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Hata");
            builder.setMessage(Bluetoothspin_hata.getMessage());
            builder.setCancelable(false) ;
            builder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ok1_16, 0, 0, 0);
            Bluetoothspin_hata.printStackTrace();
        }
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Bluetoothspinlist);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Bluetoothspin_spin.setAdapter(dataAdapter1);
        Bluetoothspin_spin.setSelection(-1);
        // Restores the saved printer by rebuilding "name # mac" and finding the first spinner
        // entry equal to it. If either key is missing, the string becomes "null # null", which
        // matches no entry, so the selection is left as is.
        try {
            Wini ini = new Wini(new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
            String GetPrinter =  ini.get("PrinterSetting", "name");
            String GetPrintermac =  ini.get("PrinterSetting", "yazicimac");
            for (int i = 0; i < Bluetoothspin_spin.getCount(); i++){
                if (Bluetoothspin_spin.getItemAtPosition(i).equals(GetPrinter + " # " + GetPrintermac)){
                    Bluetoothspin_spin.setSelection(i); break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tests the connection with the values currently in the fields, which the TextWatchers
        // have already saved. The result comes back through the listener installed in onResume.
        final Button baglantikontrol_bttn = findViewById(R.id.kontrolservertestbutton);
        baglantikontrol_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.setTitle("Hata");
                loadingDialog.setMessage("Kontrol Server Bağlantısı Yapılıyor\nLütfen Bekleyiniz...");
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.show();
                // Host and port are handed over as strings, exactly as typed.
                serverConnection.host =   serverIpText.getText().toString() ;
                serverConnection.port =    serverPortText.getText().toString() ;
                serverConnection.start();
            }
        });




    }
}
