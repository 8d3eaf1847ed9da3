/*
 * Checks both gallery layouts from the drawer through to a photo. Version 1 is driven by served
 * photos: the drawer expands into categories, and a category opens tabs whose pages each hold a
 * grid of that category's photos. Tapping a photo starts the photo activity with its position and
 * category index in the intent, which the test then builds and inspects. Version 2 is enabled by
 * editing the stub settings file. It gives drawer entries for a page of category tiles and for a
 * feedback screen whose button starts a mail chooser.
 */
package com.ralrelix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;

import com.ralrelix.activity.GalleryPhotoActivity;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.views.GalleryFeedbackFragment;
import com.ralrelix.views.GalleryFrontFragment;
import com.ralrelix.views.GalleryTabsFragment;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery (tabs, grid, photo pager) and gallery v2 (category tiles, feedback e-mail). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTest {

    @Test
    public void categoryTabGridAndPhotoPager() throws Exception {
        // Stadium has 2 photos, Fans 3, so the counts tell the categories apart.
        String photo = "{\"id\":%d,\"index\":%d,\"category_id\":%d,\"thumb\":\"{BASE}/media/photo_1.png\",\"photo\":\"{BASE}/media/photo_1.png\"}";
        // Ids 1 and 2 go to category 1 with indexes 0 and 1, and ids 3, 4 and 5 go to category 2
        // with indexes 0 to 2.
        String photos = "[" + String.format(photo, 1, 0, 1) + "," + String.format(photo, 2, 1, 1) + ","
                + String.format(photo, 3, 0, 2) + "," + String.format(photo, 4, 1, 2) + "," + String.format(photo, 5, 2, 2) + "]";
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "photos.json", photos));
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "GALLERY");
        // FANS appears once GALLERY has expanded its categories, and tapping it opens the tabs on
        // that category.
        tapDrawer(main, "FANS");

        GalleryTabsFragment tabs = (GalleryTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(Arrays.asList("STADIUM", "FANS"), AppHost.texts(tabs.getView().findViewById(R.id.sliding_tab_layout)));
        // Fans is the second tab, so the pager sits on item 1.
        assertEquals(1, find(tabs.getView(), ViewPager.class).getCurrentItem());
        GridLayout stadium = grid(tabs, 0);
        GridLayout fans = grid(tabs, 1);
        assertEquals(2, stadium.getChildCount());
        assertEquals(3, fans.getChildCount());

        // The third Fans photo is at position 2 of category index 1, and the intent extras must
        // carry both.
        fans.getChildAt(2).findViewById(R.id.image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals(1, intent.getIntExtra("categoryIndex", -1));

        // Building the activity from the captured intent checks that those extras lead to the
        // right pager: Fans has 3 photos and photo 2 is shown.
        GalleryPhotoActivity photoActivity = Robolectric.buildActivity(GalleryPhotoActivity.class, intent).setup().get();
        AppHost.settle();
        ViewPager pager = (ViewPager) photoActivity.findViewById(R.id.viewPagerPhotos);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void galleryV2TilesOpenCategoryAndFeedbackSendsMail() throws Exception {
        // The stub settings file is read from the working directory, and the Gallery module's
        // version is set to 2 by exact text replacement.
        String settings = new String(Files.readAllBytes(new File("stubs/content/settings.json").toPath()), "UTF-8")
                .replace("{\"name\": \"Gallery\", \"version\": 1}", "{\"name\": \"Gallery\", \"version\": 2}");
        // Guards the replacement: if the file's spacing differed, nothing would change and the
        // test would run against version 1.
        assertTrue(settings.contains("\"version\": 2"));
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "settings.json", settings));
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "GALLERY");
        List<String> drawer = AppHost.texts(main.findViewById(R.id.drawer_menu_layout));
        int gallery = drawer.indexOf("GALLERY");
        // In version 2 these are the two entries right after GALLERY, and no category names are
        // listed.
        assertEquals(Arrays.asList("Categories", "Send a photo"), drawer.subList(gallery + 1, gallery + 3));
        assertTrue(!drawer.contains("STADIUM"));

        tapDrawer(main, "Categories");
        Fragment front = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(front instanceof GalleryFrontFragment);
        GridLayout tiles = (GridLayout) front.getView().findViewById(R.id.srv_container);
        // There is one tile per category, and the second is Fans.
        assertEquals(2, tiles.getChildCount());
        assertEquals(Arrays.asList("Fans"), AppHost.texts(tiles.getChildAt(1)));
        // Tapping a tile opens the tabs on that category, index 1 here.
        tiles.getChildAt(1).findViewById(R.id.image).performClick();
        AppHost.settle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(tabs instanceof GalleryTabsFragment);
        assertEquals(1, find(tabs.getView(), ViewPager.class).getCurrentItem());

        tapDrawer(main, "Send a photo");
        Fragment feedback = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(feedback instanceof GalleryFeedbackFragment);
        assertEquals(Arrays.asList("Send us your best photo and we may add it to the gallery.", "Send e-mail"),
                AppHost.texts(feedback.getView()));
        feedback.getView().findViewById(R.id.button).performClick();
        // The feedback button starts a chooser that wraps a send intent carrying the gallery
        // address and subject.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"gallery@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My photo for the gallery", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** The grid of the tab page showing the category at the given index. */
    private static GridLayout grid(GalleryTabsFragment tabs, int index) {
        // Tab pages are child fragments of the tabs fragment and carry their category index in
        // their arguments; if none matches, an AssertionError naming the index is thrown.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("selected_gallery_tab_index") == index) {
                return (GridLayout) page.getView().findViewById(R.id.srv_container);
            }
        }
        throw new AssertionError("no page for category " + index);
    }
}
