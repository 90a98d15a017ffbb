/*
 * Runs every permission answer through one shared instance and only logs, under the tag
 * PermissionMgr, each permission the user did not grant; a denial changes nothing else here.
 */
package com.albelix.online;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Receives the answers to runtime permission requests of Login and Main.
 */
public class PermissionMgr {
    private static final PermissionMgr instance = new PermissionMgr();

    public static PermissionMgr getInstance() {
        return instance;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays, so an empty grantResults, as from an interrupted request, logs
        // nothing instead of indexing past its end.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e("PermissionMgr", activity.getLocalClassName() + " denied " + permissions[i]);
            }
        }
    }
}
