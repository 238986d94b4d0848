package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import b.b.b.c_2;

import app.print.AppSettings;

import c.c.b.n;

import d.a.a.b.a_2;

public class barcodereader  extends c_2 implements a_2.b_2 {

    public a_2 barcodeScanner;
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
        w();
        w().s("RDYS");
        w().r("Barkod Okuyucu");
        w().m(true);
        w().n(true);

        barcodeScanner = new a_2(this);
        setContentView(barcodeScanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeScanner.setResultHandler(this);
        barcodeScanner.f();
        barcodeScanner.setFlash(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeScanner.setFlash(false);
        barcodeScanner.h();
        AppSettings.enabled = false;
    }
    @Override
    public void F(n rawResult) {
        if (AppSettings.enabled) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // Frames resume once the dialog is closed, so one barcode opens one dialog.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    barcodeScanner.n(barcodereader.this);
                }
            });
            alert.setMessage("Barkod= " + rawResult.f() + "\nFormat = " + rawResult.b().toString()).show();
        }
        else {
            if (!(rawResult.f().equals(""))) {
                AppSettings.getInstance().setHint(rawResult.f());
                Intent newIntent = new Intent();
                newIntent.putExtra("keyName","readerok");
                setResult(RESULT_OK, newIntent);
                finish();
            }
            else{
                barcodeScanner.n(this);
            }
        }
    }

}
