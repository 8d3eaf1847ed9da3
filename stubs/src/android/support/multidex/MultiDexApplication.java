// Stand-in for the support MultiDex library's MultiDexApplication: a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
