/*
 * Runs a full-screen ZXing camera scanner with the flash on while the screen is visible. In test
 * mode, set through AppSettings.barcodeTestMode, each decoded code is shown in a dialog with its
 * format, and scanning resumes after the dialog closes. Otherwise a non-empty result is stored in
 * AppSettings, and the activity finishes with RESULT_OK and a "readerok" marker extra. An empty
 * result just resumes the preview. Pausing turns off the camera, flash and test mode, so test mode
 * lasts for a single visit.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.print.AppSettings;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class barcodereader  extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    public ZXingScannerView barcodeScanner;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Barkod Okuyucu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        barcodeScanner = new ZXingScannerView(this);
        setContentView(barcodeScanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again and the camera restarted on every resume, because onPause stops
        // the camera.
        barcodeScanner.setResultHandler(this);
        barcodeScanner.startCamera();
        barcodeScanner.setFlash(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeScanner.setFlash(false);
        barcodeScanner.stopCamera();
        // Any pause clears test mode, including leaving after a successful read, so the caller has
        // to set it again for each test.
        AppSettings.barcodeTestMode = false;
    }
    @Override
    public void handleResult(Result rawResult) {
        if (AppSettings.barcodeTestMode) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // Frames resume once the dialog is closed, so one barcode opens one dialog.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    barcodeScanner.resumeCameraPreview(barcodereader.this);
                }
            });
            alert.setMessage("Barkod= " + rawResult.getText() + "\nFormat = " + rawResult.getBarcodeFormat().toString()).show();
        }
        else {
            // The result is passed back through the AppSettings singleton. The Intent carries only
            // the "keyName" = "readerok" marker, not the barcode text.
            if (!(rawResult.getText().equals(""))) {
                AppSettings.getInstance().setBarcode(rawResult.getText());
                Intent newIntent = new Intent();
                newIntent.putExtra("keyName","readerok");
                setResult(RESULT_OK, newIntent);
                finish();
            }
            else{
                // After a result the scanner stops delivering frames, so an empty read needs this
                // call to keep scanning.
                barcodeScanner.resumeCameraPreview(this);
            }
        }
    }

}
