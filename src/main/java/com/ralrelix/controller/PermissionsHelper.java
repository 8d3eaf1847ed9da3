/*
 * Checks for read access to external storage and asks the user for it when it is missing. If
 * Android says a rationale should be shown, it first shows an explanation dialog.
 * checkPermissionREAD_EXTERNAL_STORAGE picks the path and showDialog builds the dialog. Both send
 * the request with code 123, so the activity's permission-result callback sees the same code
 * whichever path ran.
 */
package com.ralrelix.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.ralrelix.R;

public class  PermissionsHelper {

    private static PermissionsHelper _instance = null;

    private PermissionsHelper() {
    }

    public static PermissionsHelper getInstance() {
        synchronized (PermissionsHelper.class) { //just to be on the safe side
            if (_instance == null) {
                _instance = new PermissionsHelper();
            }
        }
        return _instance;
    }


    /**
     * Returns true only below Android 6.0, where permissions come with install, or when access is
     * already granted. Otherwise it starts a request and returns false, and the user's answer
     * arrives later through the activity, not as this result.
     */
    public boolean checkPermissionREAD_EXTERNAL_STORAGE(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // True when the user denied the permission before without opting out of further
                // prompts, so an explanation comes before the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog(activity.getString(R.string.permission_explanation_READ_EXTERNAL_STORAGE), activity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            123);
                }

            } else {
                return true;
            }
        }
        else
        {
            return true;
        }
        // Reached only after a dialog or a request has been started.
        return false;
    }



    /**
     * The dialog can be cancelled, and dismissing it sends no request; only the positive button
     * asks again for the given permission. The message is msg, a space, then the ask-again string.
     */
    public void showDialog(String msg, final Activity activity, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(activity.getString(R.string.permission_necessary));
        alertBuilder.setMessage(msg + " " + activity.getString(R.string.permission_ask_again));
        alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, new String[] {permission}, 123);
            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();

    }




}
