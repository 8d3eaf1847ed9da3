/*
 * Tests the main activity's navigation drawer and the return to splash when content is missing.
 * The first test serves settings with only News and Gallery v2 and reads the drawer's texts before
 * and after expanding News. It also checks which fragment holds fragment_content after each tap.
 * The second test serves empty settings and about data and empty lists for everything else, then
 * drives the lifecycle through the activity controller to see the splash restart.
 */
package com.ralrelix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.SplashActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.views.AboutFragment;
import com.ralrelix.views.NewsTabsFragment;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer lists the installed modules, switches screens, and falls back to splash. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    /**
     * Package-private so other tests in the package can read the drawer's texts.
     */
    static View drawer(MainActivity main) {
        return main.findViewById(R.id.drawer_menu_layout);
    }

    /**
     * Depth-first search that returns the first ViewPager in the tree, or null when there is none.
     */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerShowsInstalledModulesAndSwitchesToTheTappedCategory() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "settings.json",
                "{\"settings\":{\"ads\":{},\"app\":{\"modules\":[{\"name\":\"News\"},{\"name\":\"Gallery\",\"version\":2}]}}}"));
        MainActivity main = AppHost.launchMain().get();
        // The maker entry's label comes from a string resource, so it is read rather than written
        // out.
        String maker = main.getString(R.string.activity_home_2manyapps);

        // Without Video the start screen is News; the Characters entry comes from Config.APP_ANALYTICS_NAME.
        Fragment start = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(start instanceof NewsTabsFragment);
        assertEquals(Arrays.asList("ABOUT", "NEWS", "GALLERY", "CHARACTERS", "SETTINGS", maker),
                AppHost.texts(drawer(main)));

        // Tapping NEWS expands its categories, LEAGUE and TRANSFERS, right below it.
        tapDrawer(main, "NEWS");
        assertEquals(Arrays.asList("ABOUT", "NEWS", "LEAGUE", "TRANSFERS", "GALLERY", "CHARACTERS", "SETTINGS", maker),
                AppHost.texts(drawer(main)));
        tapDrawer(main, "TRANSFERS");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(shown instanceof NewsTabsFragment);
        // Choosing a category builds a new NewsTabsFragment rather than reusing the start one.
        assertNotSame(start, shown);
        // TRANSFERS is the second category, so the pager opens on item 1.
        assertEquals(1, pager(shown.getView()).getCurrentItem());

        tapDrawer(main, "ABOUT");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof AboutFragment);
    }

    @Test
    public void emptyDownloadSendsALaterResumeBackToSplash() throws Exception {
        // Pairs of file name and body: settings and about are empty strings, and every other file
        // is an empty JSON array.
        String[] empty = {"settings.json", "", "about.json", "", "polls.json", "[]", "videos.json", "[]",
                "videocategories.json", "[]", "news.json", "[]", "newscategories.json", "[]", "photos.json", "[]",
                "photocategories.json", "[]", "audio.json", "[]", "audiocategories.json", "[]", "appwall.json", "[]",
                "people.json", "[]", "people_audio.json", "[]"};
        server = AppHost.startServer(AppHost.content(folder.getRoot(), empty));
        ActivityController<MainActivity> controller = AppHost.launchMain();
        MainActivity main = controller.get();
        // The first resume after splash skips the check.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!main.isFinishing());

        // A later pause and resume runs the content check, which starts the splash activity and
        // finishes main.
        controller.pause().resume();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
