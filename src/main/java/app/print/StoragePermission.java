/*
 * Reports whether the given activity currently holds the write external storage permission, by
 * checking it through ContextCompat against PERMISSION_GRANTED; it never requests the permission.
 */
package app.print;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class StoragePermission {
    public Activity activity;
    public StoragePermission(Activity activity){
        this.activity = activity;
    }

    public boolean hasStoragePermission(){
        int writStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writStoragePermission == PackageManager.PERMISSION_GRANTED;
    }
}
