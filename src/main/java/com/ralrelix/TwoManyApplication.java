/*
 * Records the installed version code in private shared preferences to tell whether the app is
 * running for the first time since a fresh install. The answer is worked out on the first
 * isFirstRun call and cached for the life of the process, and getInstance returns the instance
 * stored in onCreate.
 */
package com.ralrelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

/**
 * Main class to handle persistence of the first app launch
 * (after an app install or update).
 */
public class TwoManyApplication extends MultiDexApplication {

    private static final String TAG = TwoManyApplication.class.getSimpleName();

    private static TwoManyApplication sInstance = null;
    private Boolean firstRun = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public synchronized static TwoManyApplication getInstance() {
        return sInstance;
    }

    public boolean isFirstRun() {
        synchronized (TwoManyApplication.class) {
            // Only the first call reads and writes the preferences, so a fresh install keeps
            // answering true for every later call in the same process even though the current code
            // is now saved.
            if (firstRun == null) {
                try {
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    SharedPreferences prefs = getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
                    // The value -1 marks a missing entry, so only a fresh install or cleared app
                    // data reports a first run, while updates and downgrades report false.
                    int savedVersionCode = prefs.getInt("version_code", -1);
                    if (versionCode == savedVersionCode) {
                        // normal run
                        firstRun = false;
                    } else if (savedVersionCode == -1) {
                        // first run
                        firstRun = true;
                    } else if (versionCode > savedVersionCode) {
                        // app update
                        firstRun = false;
                    } else {
                        // app downgrade
                        firstRun = false;
                    }

                    // save new version
                    prefs.edit().putInt("version_code", versionCode).commit();
                } catch (PackageManager.NameNotFoundException ex) {
                    Log.e(TAG, "", ex);
                    // A failed lookup reports false and saves nothing, but the result is still
                    // cached, so it is not retried in this process.
                    firstRun = false;
                }

            }
        }
        return firstRun;
    }
}
