/*
 * Robolectric tests for the audio screen, opened with changeToFragment("MENU_ACTION_AUDIO_0").
 * They cover the list order, the player bar driven by SoundHelper's media player, and each row's
 * menu for sharing and setting a ringtone. They also cover permission handling, rotation, timer
 * cleanup and failed downloads. Some results arrive from background work, so waitForStarted and
 * waitForToast poll for them. Each poll idles the main looper and sleeps 20 ms, for up to 500
 * rounds. MediaStoreStandIn is registered under the "media" authority, so a ringtone insert
 * returns a row URI ending in /1.
 */
package com.ralrelix;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio tabs, list, player bar (play / pause / seek) and the row menu (share, ringtone). */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void tabRowPlaysPausesSeeksAndSharesTheFile() throws Exception {
        openAudio();
        // Child 0 of the tab layout is its tab strip; the click below hits that strip's child 1,
        // the second tab.
        ViewGroup tabs = main.findViewById(R.id.sliding_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        AppHost.settle();
        View tab = visibleTab();
        ListView list = tab.findViewById(R.id.listView);
        // Highest index first (DBAudio's order).
        assertEquals(Arrays.asList("Final whistle", "Menu", "Kick-off jingle", "Menu"), AppHost.texts(list));

        // Playing row 0 must show the bar with its title and start the shared player on that
        // entry's file from the server.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.settle();
        View bar = tab.findViewById(R.id.audioPlayer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(AppHost.texts(bar).contains("Final whistle"));
        MediaPlayer mp = SoundHelper.getInstance().getMediaPlayer();
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(main, Uri.parse(server.getBaseUrl() + "/media/tone_4.wav")), shadowOf(mp).getDataSource());

        SeekBar seek = bar.findViewById(R.id.seekBar);
        // Simulates a user drag to half the bar; for the 30 s track that must land at 15000 ms,
        // within 100 ms.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, seek.getMax() / 2, true);
        // Runs the work the change queued on the main looper before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, mp.getCurrentPosition(), 100);
        bar.findViewById(R.id.playPause).performClick();
        assertFalse(mp.isPlaying());
        bar.findViewById(R.id.playPause).performClick();
        assertTrue(mp.isPlaying());
        // Another row: the previous player is released, not only stopped.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.settle();
        // END is the shadow's state after release(), which tells releasing apart from a plain
        // stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());

        AlertDialog menu = openMenu(list, 0);
        // Item 0 is share. The chooser's EXTRA_INTENT must be a send intent whose stream file has
        // the same bytes as the served file.
        menu.getListView().performItemClick(null, 0, 0);
        Intent chooser = waitForStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "media/tone_4.wav").toPath()),
                Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void setAsRingtoneSetsTheDefaultOnlyWithPermissions() throws Exception {
        openAudio();
        ListView list = visibleTab().findViewById(R.id.listView);

        // A SOUND row offers share and cancel only.
        assertEquals(2, openMenu(list, 0).getListView().getCount());
        // Dismissed so the next openMenu picks up the new dialog as the latest one.
        ShadowDialog.getLatestDialog().dismiss();

        // No storage permission: the toast, nothing set.
        AlertDialog menu = openMenu(list, 1);
        // This row's menu has five entries, and item 2 is the ringtone action used below.
        assertEquals(5, menu.getListView().getCount());
        menu.getListView().performItemClick(null, 2, 2);
        AppHost.settle();
        assertEquals(main.getString(R.string.audiomenu_permission), ShadowToast.getTextOfLatestToast());
        // Without storage permission the app shows the toast and requests the permission, and the
        // default ringtone stays unset.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        // Storage granted, writing settings not: the settings screen for this app opens instead.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AppOpsManager ops = main.getSystemService(AppOpsManager.class);
        // Write-settings access is denied through app ops, which must send the user to the
        // write-settings screen for this package instead.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        openMenu(list, 1).getListView().performItemClick(null, 2, 2);
        Intent ask = waitForStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:" + main.getPackageName(), ask.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        openMenu(list, 1).getListView().performItemClick(null, 2, 2);
        // Once access is allowed, the ringtone goes through the registered media provider. The
        // default URI therefore ends with the id 1 that MediaStoreStandIn.insert appends.
        waitForToast(R.string.msg_ringtone_success);
        // The row the media store stand-in gave back (internal or external by the files' folder).
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE).toString().endsWith("/audio/media/1"));

        // The menu outlives a rotation.
        openMenu(list, 1);
        // recreate rebuilds the activity the way a rotation does. The latest dialog must still
        // show, with the row's title and all five entries.
        controller.recreate();
        AppHost.settle();
        Dialog restored = ShadowDialog.getLatestDialog();
        assertTrue(restored.isShowing());
        assertTrue(AppHost.texts(restored.getWindow().getDecorView()).contains("Home chant"));
        assertEquals(5, ((AlertDialog) restored).getListView().getCount());
    }

    @Test
    public void barClosesWhenATrackEndsAndItsTimerStopsWithTheScreen() throws Exception {
        openAudio();
        ListView list = visibleTab().findViewById(R.id.listView);
        View bar = visibleTab().findViewById(R.id.audioPlayer);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The 30 s track plays to its end and the bar slides away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        for (int i = 0; i < 100 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, bar.getVisibility());

        // Leaving the screen while a track plays ends the bar's progress timer.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHost.settle();
        List<Thread> timers = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                timers.add(t);
            }
        }
        // Exactly one new timer thread must appear, and it must end within the 5000 ms join after
        // the screen changes.
        assertEquals(1, timers.size());
        main.changeToFragment("MENU_ACTION_ABOUT");
        AppHost.settle();
        timers.get(0).join(5000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void failedDownloadShowsErrorAndRunsNoTask() throws Exception {
        // The only entry's file, media/missing.wav, is not served, so both the share download and
        // the ringtone download fail.
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "audio.json",
                "[{\"id\":1,\"index\":0,\"category_id\":1,\"title\":\"Gone\",\"audiofile\":\"{BASE}/media/missing.wav\",\"format\":\"RINGTONE\"}]"));
        main = AppHost.launchMain().get();
        main.changeToFragment("MENU_ACTION_AUDIO_0");
        AppHost.settle();
        ListView list = visibleTab().findViewById(R.id.listView);
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        // A failed share shows the error toast and starts no chooser.
        openMenu(list, 0).getListView().performItemClick(null, 0, 0);
        waitForToast(R.string.msg_according_error);
        assertNull(shadowOf(main).getNextStartedActivity());

        server.stop();
        // The earlier error toast has the same text, so clearing it keeps waitForToast from
        // passing on the old one.
        ShadowToast.reset();
        openMenu(list, 0).getListView().performItemClick(null, 2, 2);
        waitForToast(R.string.msg_according_error);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        server = null;
    }

    /** The device's media store, as before scoped storage: rows are added, none are there to delete. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returning null means a lookup of existing rows finds none.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return "audio/mpeg"; }
        /**
         * Every insert gives back the table URI with id 1 appended.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, 1); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void openAudio() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        controller = AppHost.launchMain();
        main = controller.get();
        main.changeToFragment("MENU_ACTION_AUDIO_0");
        AppHost.settle();
        // Registered after the screen opens but before any menu action uses the media store.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
    }

    private View visibleTab() {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The audio screen's tabs are child fragments of the fragment in fragment_content. The one
        // the pager marks as visible through getUserVisibleHint is taken.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible audio tab");
    }

    private AlertDialog openMenu(ListView list, int row) throws Exception {
        // Each row's audioMenu button opens its menu, and the latest shown dialog is taken as that
        // menu.
        list.getChildAt(row).findViewById(R.id.audioMenu).performClick();
        AppHost.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private Intent waitForStarted() throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each started activity is returned
            // only once.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    private void waitForToast(int text) throws Exception {
        for (int i = 0; i < 500 && !main.getString(text).equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(main.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
