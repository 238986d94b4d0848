package app.print;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class StoragePermission {
    public Activity activity;
    public StoragePermission(Activity activity){
        this.activity = activity;
    }

    public boolean hasStoragePermission(){
        int writStoragePermission = b.h.c.a_2.a(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writStoragePermission == PackageManager.PERMISSION_GRANTED;
    }
}
