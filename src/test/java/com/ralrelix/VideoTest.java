/*
 * Robolectric tests of the video section. Each test starts its own content server on the sample
 * content, sometimes with videos.json replaced, launches the app through its splash screen and
 * then works on the video page now on screen. The page helper picks that page out of the tab
 * fragment's children, click taps a list row and waits, and text reads a label. Taps that load or
 * switch content are followed by AppHost.settle, so queued main-thread work runs before the
 * asserts.
 */
package com.ralrelix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.VideoActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;

import org.junit.After;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video category tabs, list, play in place, share, full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough for every list row to be laid out
public class VideoTest extends AppTest {

    @Test
    public void tabsListPlayShareAndFullScreen() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        MainActivity main = AppHost.launchMain().get();
        // The sliding tab layout's first child holds one view per category tab, so its texts give
        // the tab titles in order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.videoSlidingTabs)).getChildAt(0);
        assertEquals(Arrays.asList("GOALS", "INTERVIEWS"), AppHost.texts(strip));

        // Index 1 is the second tab. The settle lets the pager switch and the new page load before
        // it is looked up.
        strip.getChildAt(1).performClick();
        AppHost.settle();
        View page = page(main);
        // The list runs from the highest index down, and the first one is selected.
        assertEquals("After the match", text(page, R.id.textViewVideoDescription));
        assertEquals(Arrays.asList("After the match", "The coach speaks"), AppHost.texts(page.findViewById(R.id.videoListView)));

        // Play is tapped without settling: the asserts below expect the video view to be started
        // and the cover and play button to be hidden at once.
        page.findViewById(R.id.imageButtonVideoPlay).performClick();
        VideoView videoView = page.findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        // The expected URL is built from the server's base URL because the server puts its own
        // base URL in place of {BASE} in the JSON it serves.
        assertEquals(server.getBaseUrl() + "/media/tone_4.wav", shadowOf(videoView).getVideoURIString());
        assertEquals(View.GONE, page.findViewById(R.id.imageViewVideoCover).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imageButtonVideoPlay).getVisibility());

        page.findViewById(R.id.buttonVideoShare).performClick();
        // The share tap starts a chooser whose EXTRA_INTENT carries the SEND intent, so the inner
        // intent is taken out first.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.example.com/videos/104", send.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.buttonVideoFullscreen).performClick();
        // Robolectric records started activities instead of launching them. The share chooser was
        // already taken from the queue above, so the next entry is the full-screen intent.
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("After the match", full.getStringExtra("videoTitle"));
        assertEquals("After the match [[104, 0]]", full.getStringExtra("videoTracking"));

        // The full-screen activity is built by hand from the recorded intent, since nothing
        // launches it.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, full).setup().get();
        ShadowVideoView fullView = shadowOf((VideoView) video.findViewById(R.id.videoViewFullscreen));
        assertEquals(server.getBaseUrl() + "/media/tone_4.wav", fullView.getVideoURIString());
        // The shadow video view does not prepare media by itself, so its listener is called
        // directly. The START state afterwards shows that playback begins once the video is
        // prepared.
        fullView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, fullView.getCurrentVideoState());
    }

    @Test
    public void rowClickSelectsVideoKeepsPlayingAndLeavingStops() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        ActivityController<MainActivity> controller = AppHost.launchMain();
        MainActivity main = controller.get();
        // Switches straight to the video fragment by its menu key instead of tapping the drawer.
        main.changeToFragment("MENU_ACTION_VIDEO_1");
        AppHost.settle();
        // Not playing: the chosen video shows with its cover.
        click(page(main), 1);
        View page = page(main);
        assertEquals("The coach speaks", text(page, R.id.textViewVideoDescription));
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageViewVideoCover).getVisibility());

        // Playing: the new choice starts playing at once.
        page.findViewById(R.id.imageButtonVideoPlay).performClick();
        // Row 0 is chosen while the earlier video plays, to check that playback moves on to the
        // new choice.
        click(page, 0);
        page = page(main);
        assertEquals("After the match", text(page, R.id.textViewVideoDescription));
        VideoView videoView = page.findViewById(R.id.videoView);
        assertTrue(videoView.isPlaying());

        // Pausing the controller runs the activity's onPause. After it, playback is stopped and
        // the cover and play button show again.
        controller.pause();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageViewVideoCover).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageButtonVideoPlay).getVisibility());
    }

    @Test
    public void shareButtonsOnlyForVideosWithShareUrl() throws Exception {
        // videos.json is replaced: the first video has an empty share_url, and the second has a
        // link but no index.
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "videos.json",
                "[{\"id\":1,\"index\":1,\"category_id\":1,\"title\":\"No link\",\"url\":\"{BASE}/media/tone_1.wav\",\"share_url\":\"\"},"
                        + "{\"id\":2,\"category_id\":1,\"title\":\"Linked\",\"url\":\"{BASE}/media/tone_2.wav\",\"share_url\":\"https://s.example/2\"}]"));
        MainActivity main = AppHost.launchMain().get();
        View page = page(main);
        // The first video is selected on opening, and its empty share_url hides the share button
        // above the list.
        assertEquals(View.GONE, page.findViewById(R.id.buttonVideoShare).getVisibility());
        ListView list = page.findViewById(R.id.videoListView);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.shareButton).getVisibility());

        // Each row has its own share button. The second row's button shares that video's link with
        // its title as the subject.
        list.getChildAt(1).findViewById(R.id.shareButton).performClick();
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://s.example/2", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Linked", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The page the user sees in the current video tabs fragment. */
    private static View page(MainActivity main) {
        // fragment_content holds the tabs fragment. Its child fragments are the pager's pages,
        // which can include neighbours kept alive off screen, so only the resumed page with the
        // user-visible hint counts.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f.isResumed() && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible video page");
    }

    private static void click(View page, int row) throws InterruptedException {
        ListView list = page.findViewById(R.id.videoListView);
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
