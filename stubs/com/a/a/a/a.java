// Stand-in for a storage permission helper that no registry serves.
package com.a.a.a;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class a {
    /** The request code MainActivity.onRequestPermissionsResult waits for. */
    static final int REQUEST_CODE = 1000;

    /** Asks the activity for the storage permission when it is not granted yet. */
    public void a(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }
}
