/*
 * Shows a searchable list of stock cards fetched over a WebSocket and prints a shelf label for a
 * chosen row, either directly on a paired Bluetooth label printer ("mobil") or by sending the row
 * back to the server's print list ("desktop"). A search or barcode scan sets RequestType, sends a
 * framed query, and the shared socket listener routes the binary reply by that RequestType into
 * loadStockItems, which refills fourteen parallel lists and rebinds the ListView. Tapping a row
 * uses the same list index to either build printer commands in printLabel or a tagged message in
 * addToPrintList. Server and printer settings are read from Ayar.ini on every resume, and the
 * Bluetooth connection is opened by ConnectTask in the background.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.label.LabelPrinter;
import app.print.AppSettings;
import app.print.StockListAdapter;
import app.print.WebSocketManager;
import app.sender.Sender;
import app.stream.BluetoothHelper;

import com.e.logobarkod.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.ini4j.Wini;
import org.json.JSONArray;
import org.json.JSONObject;

public class stokkartlar extends AppCompatActivity {

    /**
     * Tells the socket listener how to treat the next binary reply: "getmalzeme" loads the stock
     * list, "yazdirlisteyeekle" expects an "ok" acknowledgement.
     */
    public String RequestType = "";
    /**
     * Holds the last text frame from the server, so a later binary frame is shown as an error only
     * when the text frame before it was "error".
     */
    public String messageType = "";

    public ProgressDialog progressDialog;
    public ListView printList;
    public EditText searchText;
    public StockListAdapter stockAdapter;

    public WebSocketManager serverConnection;

    // Bluetooth CLASS TANIMLAMALARI
    public BluetoothDevice selectedDevice;
    public BluetoothHelper bluetoothHelper;

    public BroadcastReceiver bluetoothReceiver;

    public Thread connectThread;


    public String printerName = "";
    public String printerType = "";
    public String printerMac = "";

    /**
     * Kept for the whole activity and reopened on each printLabel call with the MAC address read
     * from the ini file.
     */
    public LabelPrinter labelPrinter = new LabelPrinter();


    /**
     * Fourteen parallel lists, one entry per stock row: index i in every list belongs to the same
     * row, so they must always be cleared and appended together, and the ListView position is used
     * directly as the index into all of them.
     */
    public List<String> itemRefs;
    public List<String> barcodes;
    public List<String> codes;
    public List<String> names;
    public List<String> units;
    public List<String> unitRefs;
    public List<String> unitSetRefs;
    public List<String> trackTypes;
    public List<String> totalStocks;
    public List<String> prices;
    public List<String> createDates;
    public List<String> changeDates;
    public List<String> origins;
    public List<String> priceAcks;

    /**
     * Creates the lists up front so they are non-null even before the first search reply arrives.
     */
    public stokkartlar() {
        itemRefs = new ArrayList<>();
        barcodes = new ArrayList<>();
        codes = new ArrayList<>();
        names = new ArrayList<>();
        units = new ArrayList<>();
        unitRefs = new ArrayList<>();
        unitSetRefs = new ArrayList<>();
        trackTypes = new ArrayList<>();
        totalStocks = new ArrayList<>();
        prices = new ArrayList<>();
        createDates = new ArrayList<>();
        changeDates = new ArrayList<>();
        origins = new ArrayList<>();
        priceAcks = new ArrayList<>();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //Back Tuşuna Basınca Yapılacak İşlemler
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When EtiketFix is "1", a non-cancelable spinner is shown while the activity
            // finishes; onPause later resets EtiketFix to empty.
            if (AppSettings.getInstance().getEtiketFix().equals("1")) {
                ProgressDialog BtConnectProgress = new ProgressDialog(this);
                BtConnectProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BtConnectProgress.setMessage("Bluetooth Bağlantı Kapatılıyor...");
                BtConnectProgress.setCancelable(false);
                BtConnectProgress.show();
            }
            finish();
            super.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar home button follows the same path as the hardware back key; the settings
        // item opens ayarform, and every item still reaches the superclass.
        if (id == android.R.id.home){
            if (AppSettings.getInstance().getEtiketFix().equals("1")) {
                ProgressDialog BtConnectProgress = new ProgressDialog(this);
                BtConnectProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                BtConnectProgress.setMessage("Bluetooth Bağlantı Kapatılıyor...");
                BtConnectProgress.setCancelable(false);
                BtConnectProgress.show();
            }
            finish();
            super.onBackPressed();
            return true;
        }

        if(id==R.id.ayarlarmenuitem)
        {
            Intent ayarformEkran = new Intent(stokkartlar.this, ayarform.class);
            startActivity(ayarformEkran);
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is shared with the Bluetooth enable request, so the "readerok" extra is
        // what separates a barcode scan from that result; the scanned value is read from
        // AppSettings, not from the Intent.
        if (resultCode == RESULT_OK && data != null && "readerok".equals(data.getStringExtra("keyName"))) {
            searchText.setText(AppSettings.getInstance().getBarcode());
            searchStock();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears EtiketFix and removes the Bluetooth receiver; unregistering once drops both of
        // the filters it was registered with in onResume.
        AppSettings.getInstance().setEtiketFix("");
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // If no socket is up yet, a connection is started with the host and port already held in
        // AppSettings; the ini values read further down only take effect on the next start, such
        // as the "Bağlan" button.
        if (AppSettings.getInstance().getConnected()) {
            getSupportActionBar().setSubtitle("Bağlandı");
        } else {
            getSupportActionBar().setSubtitle("Bağlantı Yapılıyor...");
            WebSocketManager.getInstance().host = AppSettings.getInstance().getServerIp();
            WebSocketManager.getInstance().port = AppSettings.getInstance().getServerPort();
            WebSocketManager.getInstance().start();
        }

        // Replaces the shared manager's listener on every resume, so replies are delivered to this
        // activity while it is in front; every callback hops to the UI thread before touching
        // views or fields.
        WebSocketManager.getInstance().setListener(new WebSocketManager.MessageListener() {
            @Override
            public void onConnectionChanged(final Boolean value) {
                // Only a true value is handled; this dismisses the activity-level progressDialog
                // and records the connection in AppSettings.
                if (value) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            getSupportActionBar().setSubtitle("Bağlandı");
                            AppSettings.getInstance().setConnected(true);
                        }
                    });
                }
            }

            @Override
            public void onText(final String value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        messageType = value;
                    }
                });
            }

            @Override
            public void onBinary(final byte[] data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The binary payload is decoded with the platform default charset before
                        // being routed by RequestType.
                        String Stringdata=new String(data);
                        if (RequestType.equals("getmalzeme"))
                        {
                            loadStockItems(Stringdata);
                        }

                        if (RequestType.equals("yazdirlisteyeekle"))
                        {
                            if ( Stringdata.indexOf("ok") > -1)
                            {
                                AppSettings.showSnackbar(findViewById(android.R.id.content), "Ürün Yazdırma Listesine Eklendi", 0);
                            }
                        }

                        // Checked independently of RequestType, so an error text frame followed by
                        // any binary frame shows the payload as a message.
                        if (messageType.equals("error")) {
                            AppSettings.showSnackbar(findViewById(android.R.id.content), Stringdata, 0);

                        }
                    }
                });
            }

            @Override
            public void onError(final String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any socket error marks the app as disconnected; "Bağlan" restarts the
                        // socket with the current AppSettings host and port, "Tamam" just closes
                        // the dialog.
                        AppSettings.getInstance().setConnected(false);
                        getSupportActionBar().setSubtitle("Bağlantı yok");
                        new AlertDialog.Builder(stokkartlar.this)
                                .setTitle("Hata")
                                .setMessage("Kontrol Server Bağlantısı Yok!")
                                .setNegativeButton("Bağlan", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {
                                        WebSocketManager.getInstance().host = AppSettings.getInstance().getServerIp();
                                        WebSocketManager.getInstance().port = AppSettings.getInstance().getServerPort();
                                        WebSocketManager.getInstance().start();
                                    }
                                })
                                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                });
            }
        });

        try {
            Wini ini_edit = new Wini(new File(getExternalFilesDir(null)
                    .getAbsolutePath(), "RdysMobil/Ayar.ini"));
            // org.json-style "null" strings from missing keys become empty; replace removes the
            // text "null" wherever it occurs in the value.
            AppSettings.getInstance().setServerIp(String.valueOf(ini_edit.get(
                    "connection", "Serverip")).replace("null", ""));
            AppSettings.getInstance().setServerPort(String.valueOf(ini_edit.get(
                    "connection", "ServerPort")).replace("null", ""));
        } catch (IOException e) {

            AppSettings.showSnackbar(findViewById(android.R.id.content), e.getMessage(), 0);
        }


        //İNİ DOSYASINDAN YAZICI ADI VE TÜRÜNÜ ALIR.
        try {
            // The printer type chosen here decides how a row tap prints: "mobil" uses Bluetooth,
            // "desktop" sends the row to the server.
            Wini ini = new Wini(new File(getExternalFilesDir(null)
                    .getAbsolutePath(), "RdysMobil/Ayar.ini"));
            printerName = String.valueOf(ini.get("Printername",
                    "name"));
            printerType = String.valueOf(ini.get("setting", "yazicitur")).replace("null", "");

        } catch (IOException e) {
            e.printStackTrace();
        }


        // For the Bluetooth printer, an empty printer name ends onResume early, so neither the
        // connection attempt nor the receiver registration happens.
        if (printerType.equals("mobil")) {

            //PRİNTERNAME BOŞ İSE İŞLEMİ SONLANDIRIR.
            if (printerName.equals(""))
                return;

            connectBluetoothPrinter();

            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The receiver is registered for both connect and disconnect broadcasts but
                    // reacts only to a disconnect, offering to reconnect the printer.
                    if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                        new AlertDialog.Builder(stokkartlar.this)
                                .setTitle("Error")
                                .setMessage("Bluetooth Bağlantısı Yok!")
                                .setNegativeButton("Bağlan", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface arg0, int arg1) {
                                        connectBluetoothPrinter();
                                    }
                                })
                                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                    }
                }
            };

            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));

        }

    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity", "WrongViewCast", "ResourceType"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Builds the screen once: portrait lock, screen kept on, keyboard panning, action bar with
        // up navigation, and the listeners for search, row taps and barcode scanning.
        setContentView(R.layout.activity_stokkartlar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The socket manager is a shared singleton, so this field and
        // WebSocketManager.getInstance() in onResume refer to the same connection.
        serverConnection =  WebSocketManager.getInstance();
        progressDialog = new ProgressDialog(this);

        getSupportActionBar().setTitle("Rpos Etiket");
        getSupportActionBar().setSubtitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        printList=findViewById(R.id.printlist);


        searchText= findViewById(R.id.stokaramatex);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's Done action starts a search; the keyboard is toggled away
                // first, and other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    searchStock();
                    return true;
                }
                return false;
            }
        });


        printList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Acts only when the tapped row view has the id bastext; other rows are ignored.
                if(view.getId()==R.id.bastext)
                {
                    // The check uses the WebSocket connection flag even for the Bluetooth printer,
                    // so while the server is down a tap only retries the printer connection and
                    // prints nothing.
                    if (!AppSettings.getInstance().getConnected()) {
                        getSupportActionBar().setSubtitle("Bağlantı Yapılıyor...");
                        if (printerType.equals("mobil")) {
                            connectBluetoothPrinter();
                        }

                    } else {
                        if (printerType.equals("mobil")) {
                            printLabel(position);
                        }

                        if (printerType.equals("desktop")) {
                            addToPrintList(position);
                        }
                    }
                }
            }
        });


        Button stokbarokubutton_bttn=findViewById(R.id.stokbarokubutton);
        stokbarokubutton_bttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent barcodereaderEkran = new Intent(stokkartlar.this,barcodereader.class);
                // Request code 0; the result is recognised in onActivityResult by its "readerok"
                // extra.
                startActivityForResult(barcodereaderEkran,0);

            }

        });
    }


    /**
     * Builds a filter fragment from the search box and sends it as a "getmalzeme" request; the
     * reply arrives later through onBinary, which passes it to loadStockItems.
     */
    public void searchStock()
    {
        RequestType="getmalzeme";
        String sqlfiltre="";

        searchText=findViewById(R.id.stokaramatex);

        // Tek tırnaklar SQL metni içinde kaçırılır
        String searchValue = searchText.getText().toString().replace("'", "''");

        // An empty box sends an empty filter. For input AB the fragment is " AND (ITEM.CODE LIKE
        // '%AB%' OR ITEM.NAME LIKE '%AB%') OR ITEM.LOGICALREF=(SELECT ITEMREF FROM
        // <sorgufirmali>_UNITBARCODE WHERE BARCODE='AB') ", matching code or name substrings or an
        // exact unit barcode.
        if (!searchValue.equals(""))
            sqlfiltre=
                            " AND (ITEM.CODE LIKE '%"+searchValue + "%'"+
                            " OR ITEM.NAME LIKE '%"+searchValue + "%')"+
                            " OR ITEM.LOGICALREF="+
                            "(SELECT ITEMREF FROM <sorgufirmali>_UNITBARCODE WHERE BARCODE='"+
                            searchValue+"') ";

        // The frame is "|getmalzeme|<QUery>" + filter + "<QUery>||", with the filter enclosed by
        // the same <QUery> marker on both sides.
        serverConnection.sendText("|getmalzeme|<QUery>" + sqlfiltre + "<QUery>||");
    }

    /**
     * Parses a JSON reply of the form {"DATA":{"Table":[...]}} into the parallel lists, then binds
     * the adapter to the ListView and clears the search box for the next entry.
     */
    public void loadStockItems(String dataStr)
    {
        stockAdapter=new StockListAdapter(this,
                itemRefs,
                barcodes,
                codes,
                names,
                units,
                unitRefs,
                unitSetRefs,
                trackTypes,
                totalStocks,
                prices,
                priceAcks,
                createDates,
                changeDates,
                origins);

        // The lists are emptied before parsing, so a reply without DATA leaves an empty list
        // behind, not the previous results.
        itemRefs.clear();
        barcodes.clear();
        codes.clear();
        names.clear();
        units.clear();
        unitRefs.clear();
        unitSetRefs.clear();
        trackTypes.clear();
        totalStocks.clear();
        prices.clear();
        createDates.clear();
        changeDates.clear();
        origins.clear();
        priceAcks.clear();

        try
        {
            // This first parse only tests that DATA exists; a missing or malformed object is
            // reported as "Stok Bulunamadı" and loading stops.
            JSONObject jObjectcont = new JSONObject(dataStr);

            JSONObject jObject3=jObjectcont.getJSONObject("DATA");
        }catch (Exception e)
        {
            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

            AppSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", 0);
            return;
        }

        try
        {
            JSONObject jObjectcont = new JSONObject(dataStr);

            JSONObject jObject3=jObjectcont.getJSONObject("DATA");
            JSONArray jArray=jObject3.getJSONArray("Table");

            if (jArray != null)
            {
                // Every field of a row is read with getString, so a missing key throws and sends
                // control to the catch below, after any earlier rows were already appended.
                for (int i=0;i<jArray.length();i++)
                {
                    JSONObject Objectget = jArray.getJSONObject(i);
                    String ITEMREF_str = Objectget.getString("ITEMREF").replace("null", "");
                    String BARCODE_str = Objectget.getString("ITEM_BARCODE").replace("null", "");
                    String CODE_str = Objectget.getString("ITEM_CODE").replace("null", "");
                    String NAME_str = Objectget.getString("ITEM_NAME").replace("null", "");
                    String BIRIM_str = Objectget.getString("ITEM_BIRIM").replace("null", "");
                    String BIRIMREF_str = Objectget.getString("ITEM_BREF").replace("null", "");
                    String BSETREF_str = Objectget.getString("ITEM_UNITSETREF").replace("null", "");
                    String TRACKTYPE_str = Objectget.getString("ITEM_TRACKTYPEE").replace("null", "");
                    String FIILISTOK_str = Objectget.getString("ITEM_FILITOPLAM").replace("null", "");
                    String FIYATACK_str = Objectget.getString("ITEM_FIYATACK").replace("null", "");
                    String FIYAT_str = Objectget.getString("ITEM_FIYAT").replace("null", "");
                    String ORIGIN_str = Objectget.getString("ITEM_ORIGIN").replace("null", "");
                    String PRODCOUNTRY_str = Objectget.getString("ITEM_PRODCOUNTRY").replace("null", "");
                    String FIYATOLUSTURMATARIHI_str = Objectget.getString("ITEM_FIYATOLUSTURMATARIHI").replace("null", "");
                    String FIYATDEGISTIRMETARIHI_str = Objectget.getString("ITEM_FIYATDEGISTIRMETARIHI").replace("null", "");

                    itemRefs.add(ITEMREF_str);
                    barcodes.add(BARCODE_str);
                    codes.add(CODE_str);
                    names.add(NAME_str);
                    units.add(BIRIM_str);
                    unitRefs.add(BIRIMREF_str);
                    unitSetRefs.add(BSETREF_str);
                    trackTypes.add(TRACKTYPE_str);
                    totalStocks.add(FIILISTOK_str);

                    // Prices are reformatted to two decimals with grouping in the default locale,
                    // e.g. "1234.5" becomes "1,234.50" under a US locale; an empty price stays
                    // empty, and non-numeric text throws into the catch.
                    prices.add(FIYAT_str.equals("") ? "" : new DecimalFormat("#,##0.00").format(Double.valueOf(FIYAT_str)));
                    createDates.add(FIYATOLUSTURMATARIHI_str);
                    changeDates.add(FIYATDEGISTIRMETARIHI_str);
                    priceAcks.add(FIYATACK_str);

                    // The row's origin is "TR" when either the origin or the production country is
                    // "TR" or "tr", and empty otherwise; other country codes are dropped.
                    String ORIGIN_value = "";

                    if (ORIGIN_str.equals("TR") || ORIGIN_str.equals("tr")) {
                        ORIGIN_value = "TR";
                    }

                    if (PRODCOUNTRY_str.equals("TR") || PRODCOUNTRY_str.equals("tr")) {
                        ORIGIN_value = "TR";
                    }

                    origins.add(ORIGIN_value);

                }
            }

            // The adapter is attached only after all rows are appended.
            printList.setAdapter(stockAdapter);
            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

        }catch (Exception e)
        {
            // Any parse failure shows the message, the first stack frame's line number and the
            // cause in a dialog, then also shows the not-found snackbar and resets the search box.
            AlertDialog.Builder adb=new AlertDialog.Builder(this);
            adb.setTitle("Dikkat");
            adb.setMessage("StokKartYukleme " + e.getMessage() +"\n" + e.getStackTrace()[0].getLineNumber()+ "\n" +e.getCause());
            adb.setCancelable(false);
            adb.setPositiveButton("Tamam", null);
            AlertDialog alert =adb.show();
            //Bu Kod PositiveButonun Drawablesının değiştiriyor.
            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ok1_16, 0, 0, 0);


            AppSettings.showSnackbar(findViewById(android.R.id.content), "Stok Bulunamadı", 0);
            searchText.setText("");
            searchText.clearFocus();
            searchText.requestFocus();

            return;
        }


    }

    /**
     * Sends one row to the server print list as "|yazdirlisteyeekle|" + fields + "||"; each field
     * is wrapped in the same tag on both sides, e.g. "<CODE>A1<CODE>", and the reply is
     * acknowledged in onBinary by looking for "ok".
     */
    public void addToPrintList(int position)
    {
        RequestType="yazdirlisteyeekle";
        String datastr = "";
        // position must be a valid index in every list; values are inserted as they are, including
        // the formatted price.
        datastr = datastr + "<ITEMREF>" + itemRefs.get(position) +"<ITEMREF>";
        datastr = datastr + "<BARCODE>" + barcodes.get(position) + "<BARCODE>";
        datastr = datastr + "<CODE>" + codes.get(position) +"<CODE>";
        datastr = datastr + "<NAME>" + names.get(position) + "<NAME>";
        datastr = datastr + "<BIRIM>" + units.get(position) + "<BIRIM>";
        datastr = datastr + "<BIRIMREF>" + unitRefs.get(position) + "<BIRIMREF>";
        datastr = datastr + "<BSETREF>" + unitSetRefs.get(position) + "<BSETREF>";
        datastr = datastr + "<TRACKTYPE>" + trackTypes.get(position) + "<TRACKTYPE>";
        datastr = datastr + "<FIILISTOK>" + totalStocks.get(position) + "<FIILISTOK>";
        datastr = datastr + "<FIYAT>" + prices.get(position) + "<FIYAT>";
        datastr = datastr + "<FKOT>" + createDates.get(position) + "<FKOT>";
        datastr = datastr + "<FKDT>" + changeDates.get(position) + "<FKDT>";
        datastr = datastr + "<ORIGIN>" + origins.get(position) + "<ORIGIN>";
        datastr = datastr + "<FIYATACK>" + priceAcks.get(position) + "<FIYATACK>";
        serverConnection.sendText("|yazdirlisteyeekle|"+ datastr +"||");
    }


    /**
     * Re-reads the printer settings from Ayar.ini, opens the printer at its MAC address, sends a
     * label of code, two name lines, barcode, price-change date and price, prints it, then closes
     * the port.
     */
    public void printLabel(int position)
    {
        //İNİ DOSYASINDAN YAZICI ADI VE MAC ADDRESS'İNE ALIR.
        try {
            Wini iniprint = new Wini(new File(getExternalFilesDir(null)
                    .getAbsolutePath(), "RdysMobil/Ayar.ini"));
            printerName = String.valueOf(iniprint.get("Printername",
                    "name"));
            printerType = String.valueOf(iniprint.get("setting", "yazicitur")).replace("null", "");
            // The name from PrinterSetting overwrites the one read from Printername just above; if
            // the ini cannot be read, the previous values stay in use.
            printerName = iniprint.get("PrinterSetting", "name");
            printerMac = iniprint.get("PrinterSetting", "yazicimac");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try{
            labelPrinter.openPort(printerMac);
            // Each command is a text line ending in CRLF; the size is set before clearBuffer and
            // the drawing commands.
            labelPrinter.sendCommand("SIZE 72 mm, 34 mm"+ "\r\n");  //Label Size
            labelPrinter.clearBuffer();

            labelPrinter.sendCommand("TEXT 5,20,\"ROMAN.TTF\",0,5,10,"+"\""+replaceTurkishChars(codes.get(position))+"\""+"\r\n");

            String stokaciklama1 = "";
            String stokaciklama2 = "";
            // Splits the name into two lines: characters 0 to 30 (31 characters) go to the first
            // line, 31 to 99 to the second. For a 40-character name the second line gets
            // characters 31 to 39; indices past the end throw and are ignored, and anything past
            // 100 characters is dropped.
            for (int i = 0; i < 100; i++)
            {

                try
                {
                    if (i <= 30) {
                        stokaciklama1 = stokaciklama1 + names.get(position).substring(i, i+1);
                    } else {
                        stokaciklama2 = stokaciklama2 + names.get(position).substring(i, i+1);
                    }
                }catch (Exception exp){
                }
            }

            labelPrinter.sendCommand("TEXT 5,50,\"ROMAN.TTF\",0,5,13,"+ "\""+replaceTurkishChars(stokaciklama1)+"\""+"\r\n");
            labelPrinter.sendCommand("TEXT 5,90,\"ROMAN.TTF\",0,5,13,"+ "\""+replaceTurkishChars(stokaciklama2)+"\""+"\r\n");

            // The barcode value is sent without Turkish-character replacement, and the date after
            // "FDT:" is also sent as stored.
            labelPrinter.barcode(5, 120, "128", 30, 1, 0, 2, 1, barcodes.get(position));

            labelPrinter.sendCommand("TEXT 5,250,\"ROMAN.TTF\",0,5,6,"+"\""+replaceTurkishChars("FDT:") + changeDates.get(position)+"\""+"\r\n");

            // The stored price is parsed and formatted again with the same pattern; an empty price
            // makes parse throw, so the label is not printed and the error is shown.
            String Str = new DecimalFormat("#,##0.00").format(new DecimalFormat("#,##0.00").parse(prices.get(position)));
            labelPrinter.sendCommand("TEXT 150,190,\"ROMAN.TTF\",0,5,28,"+ "\""+ Str +" TL"+"\""+"\r\n");

            labelPrinter.printLabel(1,1);
            labelPrinter.closePort(2000);

        }catch (Exception ex){
            // On any failure the message is shown as a toast and the port is closed with 0,
            // ignoring errors from the close itself.
            Toast.makeText(getApplicationContext(), String.valueOf(ex.getMessage()), Toast.LENGTH_SHORT).show();
            try {
                labelPrinter.closePort(0);
            } catch (Exception closeEx) {
            }
        }

    }

    /**
     * Replaces the twelve Turkish-specific letters with plain ASCII letters, e.g. "Şeker Çiği"
     * becomes "Seker Cigi"; all other characters pass through unchanged.
     */
    public String replaceTurkishChars(String str)
    {
        String WriteStr=str;
        WriteStr = WriteStr.replace("ı", "i");
        WriteStr = WriteStr.replace("İ", "I");
        WriteStr = WriteStr.replace("ş", "s");
        WriteStr = WriteStr.replace("Ş", "S");
        WriteStr = WriteStr.replace("ç", "c");
        WriteStr = WriteStr.replace("Ç", "C");
        WriteStr = WriteStr.replace("ö", "o");
        WriteStr = WriteStr.replace("Ö", "O");
        WriteStr = WriteStr.replace("ğ", "g");
        WriteStr = WriteStr.replace("Ğ", "G");
        WriteStr = WriteStr.replace("ü", "u");
        WriteStr = WriteStr.replace("Ü", "U");
        return WriteStr;
    }



    /**
     * Looks for a bonded device whose name equals printerName and whose address BluetoothHelper
     * accepts, and starts a background ConnectTask for each match.
     */
    public void connectBluetoothPrinter()
    {
        if (printerName.equals(""))
            return;

        bluetoothHelper = BluetoothHelper.getInstance();
        bluetoothHelper.configure(false);

        BluetoothAdapter mBluetoothAdapter;
        try
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null)
            {
                AppSettings.showSnackbar(findViewById(android.R.id.content), "Bluetooth adapter Kapalı Yada Meşgul", 0);
                return;
            } else {
                // When the adapter is off, enabling is requested with request code 0 but the
                // search continues at once, so it may find no bonded devices until a later
                // attempt.
                if (!mBluetoothAdapter.isEnabled())
                {
                    Intent enableBluetooth =
                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : pairedDevices)
                {
                    // selectedDevice is set for every bonded device, so after the loop it holds
                    // the last device visited, not necessarily the matching one.
                    selectedDevice = device;

                    // A device whose getName returns null throws here, and the exception is shown
                    // by the snackbar in the catch.
                    if (bluetoothHelper.checkAddress(device.getAddress()) && selectedDevice.getName().equals(printerName))
                    {
                        startConnectTask(selectedDevice);
                    }
                }
            }

        }catch (Exception ex){
            AppSettings.showSnackbar(findViewById(android.R.id.content), ex.getMessage(), 0);
        }
    }

    /**
     * Each call runs a new ConnectTask; several matching devices start several tasks.
     */
    public final void startConnectTask(BluetoothDevice btDev) {
        new ConnectTask().execute(btDev);
    }

    public class ConnectTask extends AsyncTask<BluetoothDevice, Void, Integer> {
        /**
         * A separate spinner owned by the task, distinct from the activity's progressDialog field.
         */
        public final ProgressDialog progressDialog = new ProgressDialog(stokkartlar.this);

        @Override
        public void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Bluetooth Bağlantı Yapılıyor...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        public Integer doInBackground(BluetoothDevice... selectedDevices) {
            Integer retVal = 0;
            try {
                bluetoothHelper.connect(selectedDevices[0]);
            } catch (IOException e) {
                e.printStackTrace();
                retVal = -1;
            }

            return retVal;
        }

        @Override
        public void onPostExecute(Integer result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On success any previous Sender thread is interrupted before a new one is started, so
            // only the latest connection gets a new Sender; on failure an error dialog is shown.
            if (result == 0) {
                if (connectThread != null) connectThread.interrupt();
                Sender sender = new Sender();
                connectThread = new Thread(sender);
                connectThread.start();
            } else{
                progressDialog.dismiss();

                new AlertDialog.Builder(stokkartlar.this)
                        .setTitle("Hata")
                        .setMessage("Bluetooth Bağlantısı Yapılamadı!")
                        .setNegativeButton("Tamam", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        })
                        .show();
            }
            super.onPostExecute(result);
        }
    }

}
