/*
 * Runs the app once as a program. main hands this class to JUnitCore so that the Robolectric
 * runner and native graphics mode apply, prints any failure traces and exits with 1 if the run
 * fails. The test starts the content server on the sample folder and launches the app through its
 * splash screen. It then prints the drawer entries and the texts of the current screen, and draws
 * the window into a PNG file.
 */
package com.ralrelix.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * The start (README): the content server stand-in with the sample content in stubs/content, then
 * the launcher activity under Robolectric, the app's host here. Prints the drawer's entries and the
 * texts of the start screen, and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ContentServer server = AppHost.startServer(new File("stubs/content"));
        try {
            System.out.println("Content server stand-in: " + server.getBaseUrl());
            MainActivity main = AppHost.launchMain().get();

            System.out.println("Drawer:");
            for (String entry : AppHost.texts(main.findViewById(R.id.drawer_menu_layout))) {
                System.out.println("  " + entry);
            }
            System.out.println("Screen (" + main.getSupportFragmentManager().findFragmentById(R.id.fragment_content).getClass().getSimpleName() + "):");
            for (String text : AppHost.texts(main.findViewById(R.id.fragment_content))) {
                System.out.println("  " + text);
            }

            View root = main.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly the bitmap's size, 720 by 1280,
            // before drawing, so the whole window lands in the image.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshot.png").getAbsoluteFile();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png);
        } finally {
            server.stop();
        }
    }
}
