/*
 * Checks two main-activity behaviours. The maker entry in the drawer starts a view intent aimed at
 * either a web page or a Facebook app page, depending on the installed app's version code. The
 * back key shows an exit dialog whose No and Yes buttons keep or finish the activity.
 */
package com.ralrelix;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The maker's page entry and the exit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndMakerPageTest extends AppTest {

    /**
     * Taps the maker entry and returns the data of the ACTION_VIEW intent it starts; each call
     * consumes the next started activity, so repeated calls see fresh intents.
     */
    private static String openMakerPage(MainActivity main) throws InterruptedException {
        tapDrawer(main, main.getString(R.string.activity_home_2manyapps));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Registers a package with the given version code in Robolectric's package manager, so the app
     * sees the Facebook app as installed.
     */
    private static void installFacebook(MainActivity main, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    @Test
    public void makerPageOpensInTheBrowserOrTheFacebookAppByVersion() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        MainActivity main = AppHost.launchMain().get();

        // With no Facebook app installed, the link is the mobile web page.
        assertEquals("https://m.facebook.com/pages/ExampleApps/000000000000000", openMakerPage(main));
        installFacebook(main, 3002850);
        assertEquals("fb://page/000000000000000", openMakerPage(main));
        installFacebook(main, 3002849);
        // One version lower, 3002849, gets the form that also carries the page name.
        assertEquals("fb://page/ExampleApps/000000000000000", openMakerPage(main));
    }

    @Test
    public void backAsksBeforeClosingNoStaysYesCloses() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        MainActivity main = AppHost.launchMain().get();

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Settling lets the dialog be shown before it is fetched.
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.exit_question)));
        // No dismisses the dialog and the activity keeps running.
        dialog.findViewById(R.id.buttonExitNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonExitYes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
