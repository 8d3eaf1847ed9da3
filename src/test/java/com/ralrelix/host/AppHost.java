package com.ralrelix.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.SplashActivity;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.storage.NewsReadSettingsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would do it: the content server stand-in on this machine, media info
 * for MediaPlayer, and launching the manifest's launcher activity until it hands over.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the content server stand-in on a free port with the given content and points the app at it. */
    public static ContentServer startServer(File contentDir) throws Exception {
        resetAppState();
        ContentServer server = ContentServer.start(0, contentDir);
        Config.API_ENDPOINT = server.getBaseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        return server;
    }

    /**
     * The sample content of stubs/content copied into dir, with the named files replaced by the
     * given texts (name, text, name, text, ...), for a test to hand to the server.
     */
    public static File content(File dir, String... nameAndText) throws IOException {
        File sample = new File("stubs/content");
        copy(sample, dir);
        for (int i = 0; i < nameAndText.length; i += 2) {
            Files.write(new File(dir, nameAndText[i]).toPath(), nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        return dir;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The app keeps its caches and singletons in static fields, which outlive one test in
     * Robolectric's shared class loader while the database and preferences do not: clear them, as
     * a new process would have them.
     */
    public static void resetAppState() throws Exception {
        for (Class<?> type : new Class<?>[] {State.class, NewsReadSettingsHelper.class, SoundHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive() && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Launches SplashActivity, lets its download run and returns the intent it starts (null if none). */
    public static Intent launchSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        return waitForStartedActivity(splash.get());
    }

    /** Runs the main looper until the app starts an activity, as the download finishes off the main thread. */
    public static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** SplashActivity, then the MainActivity it hands over to, created from the intent it started. */
    public static ActivityController<MainActivity> launchMain() throws InterruptedException {
        Intent intent = launchSplash();
        if (intent == null || !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("SplashActivity did not hand over to MainActivity: " + intent);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        return main;
    }

    /**
     * Lets queued main-thread work and background image loads finish, with the clock moving on as
     * it does on a device (image fade-ins run by it).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
