/*
 * Checks the splash launch flow against the stub content server. The first test lets the launch
 * finish, then counts rows through each storage class to confirm every content type was stored. It
 * also checks the first-run read marks on news. The second test disturbs the splash activity
 * during the download with a pause, resume and recreate. It then waits for the background
 * downloads to drain and asserts the main screen was started once.
 */
package com.ralrelix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.SplashActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.storage.DBAbout;
import com.ralrelix.storage.DBAppSettings;
import com.ralrelix.storage.DBAppWall;
import com.ralrelix.storage.DBAudio;
import com.ralrelix.storage.DBAudioCategory;
import com.ralrelix.storage.DBNews;
import com.ralrelix.storage.DBNewsCategory;
import com.ralrelix.storage.DBPersonaggiAudio;
import com.ralrelix.storage.DBPersonaggiPeople;
import com.ralrelix.storage.DBPhoto;
import com.ralrelix.storage.DBPhotoCategory;
import com.ralrelix.storage.DBPoll;
import com.ralrelix.storage.DBVideo;
import com.ralrelix.storage.DBVideoCategory;
import com.ralrelix.storage.NewsReadSettingsHelper;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch downloads every content type into SQLite and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void launchFillsEveryTableAndOpensMain() throws Exception {
        // Only videos are overridden, with one item; every other file keeps the stub content,
        // whose sizes the counts below expect.
        server = AppHost.startServer(AppHost.content(folder.getRoot(),
                "videos.json", "[{\"id\":7,\"index\":0,\"category_id\":1,\"title\":\"Only video\",\"url\":\"{BASE}/media/tone_1.wav\"}]"));
        MainActivity main = AppHost.launchMain().get();
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, new DBVideo(context).selectAll().size());
        // The one stored video is the overridden one, so the served file replaced the stub list.
        assertEquals("Only video", new DBVideo(context).selectAll().get(0).getTitle());
        assertEquals(2, new DBVideoCategory(context).selectAll().size());
        assertEquals(2, new DBNewsCategory(context).selectAll().size());
        assertEquals(4, new DBNews(context).selectAll().size());
        assertEquals(2, new DBPhotoCategory(context).selectAll().size());
        assertEquals(4, new DBPhoto(context).selectAll().size());
        assertEquals(2, new DBAudioCategory(context).selectAll().size());
        assertEquals(4, new DBAudio(context).selectAll().size());
        assertEquals(3, new DBPoll(context).selectAll().size());
        assertEquals(3, new DBAppWall(context).selectAll().size());
        assertEquals(2, new DBPersonaggiPeople(context).selectAll().size());
        assertEquals(4, new DBPersonaggiAudio(context).selectAll().size());
        assertNotNull(new DBAbout(context).selectLast());
        // Settings are stored as the last row, and the stub settings install six modules.
        assertEquals(6, new DBAppSettings(context).selectLast().getInstalledModules().size());

        // First run: the news already there count as read.
        assertTrue(((TwoManyApplication) context).isFirstRun());
        int firstNewsId = new DBNews(context).selectAll().get(0).getId();
        // On first run the news present at launch are marked read, so the first stored article
        // already counts as read.
        assertTrue(NewsReadSettingsHelper.getInstance().isRead(firstNewsId));
    }

    @Test
    public void resumedOrRotatedDuringTheDownloadHandsOverOnce() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        // setup takes the activity through create, start and resume; the pause, resume and
        // recreate that follow give it further chances to start a download or a hand-over.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().resume();
        splash.recreate();

        // Downloads run one after another: once this marker has run, every download started so far is done.
        CountDownLatch done = new CountDownLatch(1);
        // The marker goes on the same executor the downloads use, and the await gives up after 60
        // seconds, failing the test rather than hanging.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Results posted back to the main thread run only when its looper is idled, so any
        // hand-overs happen here.
        shadowOf(Looper.getMainLooper()).idle();
        int started = 0;
        // Draining the started-activity queue counts every start, so a duplicate hand-over would
        // show as 2.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            started++;
        }
        assertEquals(1, started);
        assertTrue(splash.get().isFinishing());
    }
}
