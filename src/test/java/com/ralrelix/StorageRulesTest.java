/*
 * Robolectric tests for the data rules the screens rely on, run without AppTest: parsing
 * AppSettings, the drawer menu that State builds and caches, the sort order each DB table returns,
 * how a download through ApiHelper keeps or replaces stored rows, and how the application decides
 * on a first run. Tests either write to the DB classes directly, or point Config.API_ENDPOINT at a
 * local ContentServer and call ApiHelper's fetch methods. They then read the results back through
 * the DB classes or State. State and the database persist across calls within a test, so the
 * drawer test resets app state first and tells State to reload polls. The first-run test clears a
 * cached field by reflection so the check runs as it would in a new process.
 */
package com.ralrelix;

import android.content.Context;

import com.ralrelix.api.ApiHelper;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;
import com.ralrelix.host.AppHost;
import com.ralrelix.model.AppSettings;
import com.ralrelix.model.AppSettings.AppModule;
import com.ralrelix.model.Audio;
import com.ralrelix.model.PersonaggiPeople;
import com.ralrelix.model.Photo;
import com.ralrelix.model.Poll;
import com.ralrelix.model.Video;
import com.ralrelix.model.VideoCategory;
import com.ralrelix.storage.DBAbout;
import com.ralrelix.storage.DBAppSettings;
import com.ralrelix.storage.DBAudio;
import com.ralrelix.storage.DBNews;
import com.ralrelix.storage.DBPersonaggiPeople;
import com.ralrelix.storage.DBPhoto;
import com.ralrelix.storage.DBPoll;
import com.ralrelix.storage.DBVideo;
import com.ralrelix.storage.DBVideoCategory;
import com.ralrelix.ui.DrawerMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: settings parsing, State's drawer and caches, table order, download keep-or-replace, first run. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    /**
     * Each test gets its own temporary folder to hold the content its servers serve.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Three items: ids 1, 2, 3 with indexes 0, 2, 1. */
    private static final String ITEMS = "[{\"id\":1,\"index\":0,\"title\":\"a\"},{\"id\":2,\"index\":2,\"title\":\"b\"},{\"id\":3,\"index\":1,\"title\":\"c\"}]";

    /**
     * Wraps module entries in the smallest document parseJson accepts. Both an ads object and an
     * app object are required, as the null cases in the next test show.
     */
    private static AppSettings settings(String modules) {
        return AppSettings.parseJson("{\"settings\":{\"ads\":{},\"app\":{\"modules\":[" + modules + "]}}}");
    }

    @Test
    public void settingsParseModulesAndParamsAndNeedAdsAndApp() {
        AppSettings s = AppSettings.parseJson("{\"settings\":{\"ads\":{\"source\":\"PUBNATIVE\",\"poll\":true},\"app\":{"
                + "\"modules\":[{\"name\":\"Gallery\",\"version\":2},{\"name\":\"Quiz\"},{\"name\":\"Gallery\"},{\"name\":\"video\"},{\"name\":\"Poll\"}],"
                + "\"params\":[{\"key\":\"MENU_COLOR\",\"value\":\"#000000\"},{\"key\":\"NO_VALUE\"}]}}}");
        // Modules keep their document order. Unknown names such as Quiz and the lowercase video
        // are dropped. Gallery with version 2 becomes GALLERY_V2 and a plain Gallery becomes
        // GALLERY, so both appear.
        assertEquals(Arrays.asList(AppModule.GALLERY_V2, AppModule.GALLERY, AppModule.POLL), s.getInstalledModules());
        assertEquals("#000000", s.getAppParams().get("MENU_COLOR"));
        // A param without a value is left out rather than stored.
        assertFalse(s.getAppParams().containsKey("NO_VALUE"));
        assertEquals("PUBNATIVE", s.getAdBannerSource());
        assertTrue(s.isAdPollEnabled());
        // An ad flag that is missing from ads reads as false.
        assertFalse(s.isAdVideoEnabled());

        // A missing ads object, a missing app object or an empty string each make parseJson return
        // null.
        assertNull(AppSettings.parseJson("{\"settings\":{\"app\":{}}}"));
        assertNull(AppSettings.parseJson("{\"settings\":{\"ads\":{}}}"));
        assertNull(AppSettings.parseJson(""));
    }

    private List<String> icons() {
        List<String> out = new ArrayList<String>();
        // Reduces the drawer to its icon names so the whole order can be compared as one list.
        for (DrawerMenuItem item : State.getInstance().drawerMenuItems(context)) {
            out.add(item.getIconName());
        }
        return out;
    }

    @Test
    public void drawerFollowsAFixedOrderAndIsCachedOnlyWithModules() throws Exception {
        // State keeps cached settings and menus, so it is reset before they are checked.
        AppHost.resetAppState();
        // No modules: the menu is built but not kept, so settings that arrive later show.
        State.setAppSettings(settings(""));
        assertEquals(Arrays.asList("about", "personaggi", "settings", "2manyapps"), icons());

        // Three polls are stored before the modules arrive, which gives the poll entry its
        // sub-entries.
        DBPoll polls = new DBPoll(context);
        for (Poll p : Poll.parseJson(ITEMS)) {
            polls.createRecord(p.getId(), p);
        }
        State.setAppSettings(settings("{\"name\":\"AppWall\"},{\"name\":\"Audio\"},{\"name\":\"Poll\"},{\"name\":\"Gallery\",\"version\":2},"
                + "{\"name\":\"Gallery\"},{\"name\":\"News\"},{\"name\":\"Video\"}"));
        List<DrawerMenuItem> menu = State.getInstance().drawerMenuItems(context);
        // The order is set by the code, not by the module list, which names AppWall first.
        assertEquals(Arrays.asList("about", "video", "news", "gallery", "poll", "personaggi", "audio", "appwall", "settings", "2manyapps"), icons());
        // The same list object comes back, so once modules are present the menu is cached.
        assertSame(menu, State.getInstance().drawerMenuItems(context));
        // Gallery v2 wins: its two fixed entries instead of photo categories.
        assertEquals("MENU_ACTION_GALLERY_FRONT", menu.get(3).getSubMenuItems().get(0).getAction());
        assertEquals("MENU_ACTION_GALLERY_FEEDBACK", menu.get(3).getSubMenuItems().get(1).getAction());
        // More than one poll: one sub-entry each, in id order.
        assertEquals(3, menu.get(4).getSubMenuItems().size());
        // The sub-entry title shows the stored title "a" upper-cased.
        assertEquals("A", menu.get(4).getSubMenuItems().get(0).getTitle());
        // The third sub-entry's action ends in 2, its zero-based position.
        assertEquals("MENU_ACTION_POLL_2", menu.get(4).getSubMenuItems().get(2).getAction());

        // New categories drop the cached menu; one poll gives a plain entry.
        polls.dropData();
        // Exactly one poll is left in the table.
        polls.createRecord(1, Poll.parseJson(ITEMS).get(0));
        // This keeps State from going on with the three polls it read before.
        State.invalidatePolls();
        State.setVideoCategories(VideoCategory.parseJson(ITEMS));
        menu = State.getInstance().drawerMenuItems(context);
        // The video entry at position 1 now lists the three categories, and the third one's action
        // ends in 2, as with the polls.
        assertEquals("MENU_ACTION_VIDEO_2", menu.get(1).getSubMenuItems().get(2).getAction());
        assertNull(menu.get(4).getSubMenuItems());
        assertEquals("MENU_ACTION_POLLS", menu.get(4).getAction());
    }

    @Test
    public void eachTableKeepsItsOwnOrder() throws Exception {
        DBVideo videos = new DBVideo(context);
        for (Video v : Video.parseJson(ITEMS)) {
            videos.createRecord(v.getId(), v);
        }
        DBPhoto photos = new DBPhoto(context);
        for (Photo p : Photo.parseJson(ITEMS)) {
            photos.createRecord(p.getId(), p);
        }
        DBVideoCategory categories = new DBVideoCategory(context);
        for (VideoCategory c : VideoCategory.parseJson(ITEMS)) {
            categories.createRecord(c.getId(), c);
        }
        DBAudio audios = new DBAudio(context);
        for (Audio a : Audio.parseJson(ITEMS)) {
            audios.createRecord(a);
        }
        DBPoll polls = new DBPoll(context);
        ArrayList<Poll> pollList = Poll.parseJson(ITEMS);
        // The polls are inserted in reverse, ids 3, 2, 1, so the result shows that the table sorts
        // them instead of keeping insertion order.
        Collections.reverse(pollList);
        for (Poll p : pollList) {
            polls.createRecord(p.getId(), p);
        }
        DBPersonaggiPeople people = new DBPersonaggiPeople(context);
        for (PersonaggiPeople p : PersonaggiPeople.parseJson(ITEMS)) {
            people.createRecord(p);
        }

        // Videos by index descending, photos and categories ascending, audio descending, polls by id, people by id descending.
        List<Integer> v = new ArrayList<Integer>(), ph = new ArrayList<Integer>(), c = new ArrayList<Integer>(),
                au = new ArrayList<Integer>(), po = new ArrayList<Integer>(), pe = new ArrayList<Integer>();
        // Audio is compared by index, every other table by id.
        for (Video x : videos.selectAll()) v.add(x.getId());
        for (Photo x : photos.selectAll()) ph.add(x.getId());
        for (VideoCategory x : categories.selectAll()) c.add(x.getId());
        for (Audio x : audios.selectAll()) au.add(x.getIndex());
        for (Poll x : polls.selectAll()) po.add(x.getId());
        for (PersonaggiPeople x : people.selectAll()) pe.add(x.getId());
        // Worked order: indexes 0, 2 and 1 belong to ids 1, 2 and 3, so sorting by index
        // descending gives ids 2, 3, 1 and ascending gives 1, 3, 2.
        assertEquals(Arrays.asList(2, 3, 1), v);
        assertEquals(Arrays.asList(1, 3, 2), ph);
        assertEquals(Arrays.asList(1, 3, 2), c);
        assertEquals(Arrays.asList(2, 1, 0), au);
        // The ids come out as 1, 2, 3 despite the reversed insert, while people sorted by id
        // descending come out as 3, 2, 1.
        assertEquals(Arrays.asList(1, 2, 3), po);
        assertEquals(Arrays.asList(3, 2, 1), pe);
    }

    private void download(ContentServer server) {
        // Config.API_ENDPOINT is a static field, so every later ApiHelper request, including those
        // after this method returns, goes to this server.
        Config.API_ENDPOINT = server.getBaseUrl();
        ApiHelper api = ApiHelper.getInstance();
        api.getVideoCategories(context);
        api.getLatestVideos(context);
        api.getLatestPhotos(context);
        api.getNewsContent(context);
        api.getAudioContent(context);
        api.getPolls(context);
        api.getAppSettings(context);
        api.getAboutContent(context);
    }

    @Test
    public void emptyOrBrokenAnswersKeepListsButClearNewsAndAudio() throws Exception {
        ContentServer full = AppHost.startServer(AppHost.content(folder.newFolder()));
        // Port 0 is passed straight to ContentServer. The folder serves unparsable categories,
        // empty lists and bodies, settings without ads, and a single photo.
        ContentServer broken = ContentServer.start(0, AppHost.content(folder.newFolder(),
                "videocategories.json", "not json", "videos.json", "[]", "polls.json", "[]", "news.json", "[]", "audio.json", "",
                "settings.json", "{\"settings\":{\"app\":{}}}", "about.json", "",
                "photos.json", "[{\"id\":9,\"index\":0,\"category_id\":1}]"));
        try {
            download(full);
            // The first download fills news and audio with four rows each.
            assertEquals(4, new DBNews(context).selectAll().size());
            assertEquals(4, new DBAudio(context).selectAll().size());
            // The second download runs against the earlier data, so every count below shows what
            // was kept and what was replaced.
            download(broken);
        } finally {
            full.stop();
            broken.stop();
        }
        // Unparsable categories, empty video and poll lists, settings lacking ads and an empty
        // about text all leave the rows from the full download in place.
        assertEquals(4, new DBVideo(context).selectAll().size());
        assertEquals(2, new DBVideoCategory(context).selectAll().size());
        assertEquals(3, new DBPoll(context).selectAll().size());
        // Settings without ads parse to null, so the earlier six-module settings remain the last
        // row.
        assertEquals(6, new DBAppSettings(context).selectLast().getInstalledModules().size());
        assertNotNull(new DBAbout(context).selectLast());
        // News answering [] and audio answering an empty body both clear their tables instead.
        assertEquals(0, new DBNews(context).selectAll().size());
        assertEquals(0, new DBAudio(context).selectAll().size());
        // A non-empty answer replaces the table.
        assertEquals(1, new DBPhoto(context).selectAll().size());
        // The only row left is the photo with id 9, which replaced the full server's rows.
        assertEquals(9, new DBPhoto(context).selectAll().get(0).getId());
    }

    @Test
    public void aCategoryIndexPastTheLastGivesNoItems() throws Exception {
        ContentServer full = AppHost.startServer(AppHost.content(folder.newFolder()));
        try {
            download(full);
            // Photo, news and audio categories are fetched separately, after the shared download.
            ApiHelper.getInstance().getPhotoCategories(context);
            ApiHelper.getInstance().getNewsCategories(context);
            ApiHelper.getInstance().getAudioCategories(context);
        } finally {
            full.stop();
        }
        State state = State.getInstance();
        // Two categories of each: index 1 is the last one, 2 is past it.
        assertFalse(state.getVideosForCategoryIndex(context, 1).isEmpty());
        // Index 2 is past the last category and gives an empty list rather than an error.
        assertTrue(state.getVideosForCategoryIndex(context, 2).isEmpty());
        assertTrue(state.getPhotosForCategoryIndex(context, 2).isEmpty());
        assertTrue(state.getNewsForCategoryIndex(context, 2).isEmpty());
        assertTrue(state.getAudioForCategoryIndex(context, 2).isEmpty());
    }

    private boolean freshProcessIsFirstRun(TwoManyApplication app) throws Exception {
        // The application caches its answer in firstRun. Setting the field to null makes the next
        // isFirstRun decide again, as a new process would.
        Field cached = TwoManyApplication.class.getDeclaredField("firstRun");
        cached.setAccessible(true);
        cached.set(app, null);
        return app.isFirstRun();
    }

    @Test
    public void firstRunOnlyWithoutASavedVersion() throws Exception {
        TwoManyApplication app = (TwoManyApplication) context;
        android.content.SharedPreferences prefs = app.getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // With no saved version_code, the fresh check is a first run, and it saves version 1.
        assertTrue(freshProcessIsFirstRun(app));
        assertEquals(1, prefs.getInt("version_code", -1));
        // Within the same process the cached answer stays true, even though a version is now
        // saved.
        assertTrue(app.isFirstRun());
        // A new process finds the saved version, so it is no longer a first run.
        assertFalse(freshProcessIsFirstRun(app));

        prefs.edit().putInt("version_code", 0).commit();
        // A saved 0 is not a first run either, and it is then overwritten with 1.
        assertFalse(freshProcessIsFirstRun(app));
        assertEquals(1, prefs.getInt("version_code", -1));
        prefs.edit().putInt("version_code", 5).commit();
        // A saved version above 1 is also not a first run.
        assertFalse(freshProcessIsFirstRun(app));
    }
}
