/*
 * The start screen. It sets up the window and action bar, then checks storage permission. Without
 * permission it only shows a dialog that requests phone state, storage and camera access. With
 * permission it stores the app version, wires etiketbutton to the stokkartlar screen, creates a
 * folder with a default Ayar.ini on first run, and loads server IP, port and termno from that file
 * into AppSettings. It opens the ayarform screen when IP or port is empty; the options menu item
 * ayarlarmenuitem opens ayarform too.
 */
package com.e.depomobil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.print.AppSettings;
import app.print.StoragePermission;

import com.e.logobarkod.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.ini4j.Wini;

public class MainActivity extends AppCompatActivity {
    public StoragePermission permissions;

    public MainActivity() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only ayarlarmenuitem is handled here, and every item still passes to the superclass.
        if (id == R.id.ayarlarmenuitem) {
            Intent ayarformEkran = new Intent(this, ayarform.class);
            startActivity(ayarformEkran);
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
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns ANDROID_ID from secure settings on Android 10 (Q) and newer, and the
     * TelephonyManager device ID on older versions. Any exception, such as a missing phone-state
     * permission, yields an empty string.
     */
    public String getDeviceId(Context context) {
        try {
            String deviceId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressLint("HardwareIds") String imei = String.valueOf(mTelephony.getDeviceId());
                deviceId = mTelephony.getDeviceId();
            }
            return deviceId;
        } catch (Exception ex) {
            //Hata Olursa
            return "";
        }
    }

    @SuppressLint({"SourceLockedOrientationActivity", "MissingPermission", "HardwareIds", "WrongConstant", "ResourceAsColor"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Portre Mod
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen on while this activity is shown, and pans rather than resizes the
        // layout when the soft keyboard opens.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //Aksiyon Çubuğuna Uygulama İsmini Yaz
        getSupportActionBar().setTitle("Rpos Mobil");
        PackageManager manager = this.getPackageManager();

        PackageInfo info = null;
        try {
            // Reads this app's own package info to show its version name as the action bar
            // subtitle.
            info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getSupportActionBar().setSubtitle(info.versionName);
        // Home-as-up is set twice and the later false call takes effect. The bar shows the home
        // icon set below, with no up arrow and no clickable home button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setIcon(R.drawable.logo48);

        // The helper's check decides which of the two setup branches runs.
        permissions = new StoragePermission(this);
        //Okuma ve yazma izinleri
        if (!permissions.hasStoragePermission()) {
            // In this branch nothing below is prepared during this launch. That is why the message
            // tells the user to close and reopen the app once permissions are granted; request
            // code 1 goes along with the three permissions.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Onay");
            builder.setMessage("Uygulama İçin İzinler Gerekiyor. İzinleri Verdikten Sonra Uygulamayı Tekrar Kapatıp Açın.");
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, 1
                    );
                }
            });
            Dialog dialog = builder.show();
            // The dialog's buttons exist only after show, so the icon is attached to the positive
            // button after the dialog is shown.
            Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);

        } else {
            PackageManager manager1 = this.getPackageManager();
            PackageInfo info1 = null;
            try {
                // The package is looked up again to store the version name in AppSettings; a
                // failed lookup is only logged.
                info1 = manager1.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
                AppSettings.getInstance().setVersionName(info1.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            final String deviceId = getDeviceId(this);
            Button etiketbutton_ = findViewById(R.id.etiketbutton);
            etiketbutton_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent stokkartlarEkran = new Intent(MainActivity.this, stokkartlar.class);
                    MainActivity.this.startActivity(stokkartlarEkran);
                }
            });

            // The folder lives in the app-specific external files directory. Its absence marks a
            // first run, and only then are the folder and the default ini created.
            File Folder1 = new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil");
            if (!Folder1.exists()) {
                try {
                    Folder1.mkdir();
                } catch (Exception ex) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), "CreateDir: " + ex.getMessage(), 0);
                }

                try {
                    // Creates an empty Ayar.ini so that the Wini constructed below has an existing
                    // file to load.
                    File ayarfile = new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
                    FileWriter writer = new FileWriter(ayarfile);
                    writer.append(""); //--writing into the ini file one empty line
                    writer.flush();
                    writer.close();
                } catch (IOException ex) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), "Createini: " + ex.getMessage(), 0);
                }

                try {
                    // Writes the defaults: an empty server IP, port 38001 and an empty password.
                    // store saves them back to the same file. No termno key is written.
                    Wini ini = new Wini(new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                    ini.put("connection", "Serverip", "");
                    ini.put("connection", "ServerPort", "38001");
                    ini.put("setting", "password", "");

                    ini.store();
                } catch (IOException ex) {
                    AppSettings.showSnackbar(findViewById(android.R.id.content), ex.getMessage(), 0);
                }

            }
            try {
                Wini ini = new Wini(new File(this.getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini"));
                // ini.get gives null for a missing key, String.valueOf turns it into the text
                // null, and replace strips that to an empty string. On a fresh file: Serverip ""
                // stays "", ServerPort gives 38001, and termno, being absent, ends as "".
                AppSettings.getInstance().setServerIp(String.valueOf(ini.get("connection", "Serverip")).replace("null", ""));
                AppSettings.getInstance().setServerPort(String.valueOf(ini.get("connection", "ServerPort")).replace("null", ""));
                AppSettings.getInstance().setTermNo(String.valueOf(ini.get("setting", "termno")).replace("null", ""));

            } catch (IOException ex) {
                AppSettings.showSnackbar(findViewById(android.R.id.content), ex.getMessage(), 0);
            }
            // Setup stops and ayarform opens when the IP is empty, or when the IP is set but the
            // port is empty. A fresh install lands here because its default IP is empty.
            if (AppSettings.getInstance().getServerIp().equals("")) {

                Intent ayarformEkran = new Intent(this, ayarform.class);
                startActivity(ayarformEkran);
                return;

            } else {
                if (AppSettings.getInstance().getServerPort().equals("")) {
                    Intent ayarformEkran = new Intent(this, ayarform.class);
                    startActivity(ayarformEkran);
                    return;
                }
            }

        }

    }


}
