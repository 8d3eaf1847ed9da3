/*
 * Keeps a process-wide, in-memory cache of app content (settings, about data, video, photo, news,
 * audio and personaggi items, polls and app-wall items) that is loaded lazily from the DB* storage
 * classes on first use and then served from static fields. Each category getter fills its cache on
 * demand and returns a copy, and the per-category item getters use those category lists to turn a
 * list position into a category id. The setters replace cached category lists in place and drop
 * the cached drawer menu. drawerMenuItems builds the navigation drawer from the installed modules
 * and these caches. All caches are static, so every caller shares them, whether it goes through
 * getInstance() or calls the static methods directly.
 */
package com.ralrelix.config;

import android.content.Context;

import com.ralrelix.R;
import com.ralrelix.model.About;
import com.ralrelix.model.AppSettings;
import com.ralrelix.model.AppSettings.AppModule;
import com.ralrelix.model.AppWall;
import com.ralrelix.model.Audio;
import com.ralrelix.model.AudioCategory;
import com.ralrelix.model.News;
import com.ralrelix.model.NewsCategory;
import com.ralrelix.model.PersonaggiAudio;
import com.ralrelix.model.PersonaggiPeople;
import com.ralrelix.model.Photo;
import com.ralrelix.model.PhotoCategory;
import com.ralrelix.model.Poll;
import com.ralrelix.model.Video;
import com.ralrelix.model.VideoCategory;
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
import com.ralrelix.ui.DrawerMenuItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Only the instance accessor is synchronized; the caches are plain static fields with no locking
 * around their lazy loads.
 */
public final class State {

    /**
     * Lazily created singleton; it holds no data of its own, since every cache below is static.
     */
    private static State instance;
    private static AppSettings appSettings;
    private static About about;

    private static ArrayList<VideoCategory> videoCategories;
    private static ArrayList<Video> videos;

    private static ArrayList<PhotoCategory> photoCategories;
    private static ArrayList<Photo> photos;

    private static ArrayList<NewsCategory> newsCategories;
    private static ArrayList<News> news;

    private static ArrayList<PersonaggiPeople> personaggiPeoples;
    private static ArrayList<PersonaggiAudio> personaggiAudios;

    private static ArrayList<AudioCategory> audioCategories;
    private static ArrayList<Audio> audios;

    private static ArrayList<Poll> pollList;
    private static ArrayList<AppWall> appWallItems;

    /**
     * Built drawer menu, reused until a category setter nulls it so the next drawerMenuItems call
     * rebuilds it.
     */
    private static ArrayList<DrawerMenuItem> menuItems;

    private State() {}

    /**
     * Creation is guarded by the class lock so concurrent first calls all get the same object.
     */
    public static State getInstance() {
        synchronized(State.class) {
            if (instance == null) {
                instance = new State();
            }
        }

        return instance;
    }

    /**
     * Reads the last stored settings row once and caches it; an IOException is printed and leaves
     * the cache empty.
     */
    public AppSettings getAppSettings(Context context) {
        if (appSettings == null) {
            DBAppSettings db = null;
            try {
                db = new DBAppSettings(context);
                appSettings = db.selectLast();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        // When nothing was loaded, a fresh default AppSettings is returned but not cached, so the
        // next call queries the database again.
        return (appSettings == null) ? new AppSettings() : appSettings;
    }

    public static void setAppSettings(AppSettings appSettings) {
        State.appSettings = appSettings;
    }

    /**
     * Same lazy load as the settings, but with no default: callers get null when no about row
     * could be read.
     */
    public static About getAbout(Context context) {
        if (about == null) {
            DBAbout db = null;
            try {
                db = new DBAbout(context);
                about = db.selectLast();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        return about;
    }

    public static void setAbout(About about) {
        State.about = about;
    }

    /**
     * Returns the videos whose category id matches the category at position categoryIndex in the
     * cached video category list, or an empty list when the index is not below the category count.
     * For example, with categories with ids 7 and 9, index 1 yields every cached video with
     * category id 9, and index 2 yields an empty list.
     */
    public ArrayList<Video> getVideosForCategoryIndex(Context context, int categoryIndex) {
        ArrayList<Video> retval = new ArrayList<Video>();
        // Calling getVideoCategories here also fills the static videoCategories field that the
        // loop below indexes into.
        if (getVideoCategories(context).size() > categoryIndex) {
            // An empty cached list counts as not loaded, so an empty table is queried again on
            // every call.
            if (videos == null || videos.size() < 1) {
                DBVideo db = null;
                try {
                    db = new DBVideo(context);
                    videos = db.selectAll();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }
            if (videos != null) {
                for (Video v : videos) {
                    if (v.getCategoryId() == videoCategories.get(categoryIndex).getId()) {
                        retval.add(v);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Copies the given elements into the existing cached list instead of keeping the caller's
     * list, so later changes to the argument do not reach the cache.
     */
    public static void setVideoCategories(ArrayList<VideoCategory> videoCategories) {
        if (State.videoCategories == null) {
            State.videoCategories = new ArrayList<VideoCategory>();
        }
        State.videoCategories.clear();
        State.videoCategories.addAll(videoCategories);
        // Category titles feed the drawer submenus, so the cached menu must be rebuilt.
        menuItems = null;
    }

    /**
     * Returns a new list holding the cached categories, loading them from the database when the
     * cache is null or empty; callers may modify the result without touching the cache.
     */
    public static ArrayList<VideoCategory> getVideoCategories(Context context) {
        ArrayList<VideoCategory> retval = new ArrayList<VideoCategory>();
        if (videoCategories == null || videoCategories.size() < 1) {
            DBVideoCategory db = null;
            try {
                db = new DBVideoCategory(context);
                videoCategories = db.selectAll();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
        if (videoCategories != null) {
            retval.addAll(videoCategories);
        }

        return retval;
    }

    /**
     * Same lookup as for videos: the position is checked against the photo category count, the
     * photos are loaded once, then filtered by that category's id.
     */
    public ArrayList<Photo> getPhotosForCategoryIndex(Context context, int categoryIndex) {
        ArrayList<Photo> retval = new ArrayList<Photo>();
        if (getPhotoCategories(context).size() > categoryIndex) {
            if (photos == null || photos.size() < 1) {
                try {
                    DBPhoto db = new DBPhoto(context);
                    photos = db.selectAll();
                    db.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (photos != null) {
                for (Photo p : photos) {
                    if (p.getCategoryId() == photoCategories.get(categoryIndex).getId()) {
                        retval.add(p);
                    }
                }
            }
        }
        return retval;
    }

    public static void setPhotoCategories(ArrayList<PhotoCategory> photoCategories) {
        if (State.photoCategories == null) {
            State.photoCategories = new ArrayList<PhotoCategory>();
        }
        State.photoCategories.clear();
        State.photoCategories.addAll(photoCategories);
        menuItems = null;
    }

    /**
     * Lazily loads photo categories and returns a copy, loading again while the cache stays empty.
     */
    public static ArrayList<PhotoCategory> getPhotoCategories(Context context) {
        ArrayList<PhotoCategory> retval = new ArrayList<PhotoCategory>();
        if (photoCategories == null || photoCategories.size() < 1) {
            try {
                DBPhotoCategory db = new DBPhotoCategory(context);
                photoCategories = db.selectAll();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (photoCategories != null) {
            retval.addAll(photoCategories);
        }

        return retval;
    }

    /**
     * Lazily loads news categories and returns a copy; an IOException is printed and an empty list
     * is returned.
     */
    public static ArrayList<NewsCategory> getNewsCategories(Context context) {
        ArrayList<NewsCategory> retval = new ArrayList<NewsCategory>();
        if (newsCategories == null || newsCategories.size() < 1) {
            try {
                DBNewsCategory db = new DBNewsCategory(context);
                newsCategories = db.selectAll();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (newsCategories != null) {
            retval.addAll(newsCategories);
        }

        return retval;
    }

    public static void setNewsCategories(ArrayList<NewsCategory> newsCategories) {
        if (State.newsCategories == null) {
            State.newsCategories = new ArrayList<NewsCategory>();
        }
        State.newsCategories.clear();
        State.newsCategories.addAll(newsCategories);
        menuItems = null;
    }

    /**
     * Returns the cached menu when present; otherwise builds it in a fixed order: about, video,
     * news, gallery, poll, personaggi, audio, app wall, settings and a final fixed entry. Module
     * entries appear only when their module is installed. Leaf items carry an action string and
     * submenu parents carry a child list with a null action.
     */
    public ArrayList<DrawerMenuItem> drawerMenuItems(Context context) {
        if (menuItems != null) {
            return menuItems;
        }

        // Settings fall back to defaults when none are stored, so the installed-module checks
        // below never see a null settings object.
        AppSettings settings = State.getInstance().getAppSettings(context);
        ArrayList<DrawerMenuItem> mis = new ArrayList<DrawerMenuItem>();

        DrawerMenuItem mi;
        ArrayList<DrawerMenuItem> subDrawerMenuItems;
        VideoCategory videoCategory;
        NewsCategory newsCategory;
        PhotoCategory photoCategory;
        Poll poll;

        mi = new DrawerMenuItem("about", context.getString(R.string.activity_home_drawer_about).toUpperCase(), null, "MENU_ACTION_ABOUT");
        mis.add(mi);

        // One submenu entry per video category; the action suffix is the category's list position,
        // the same index getVideosForCategoryIndex expects. For example, a third category gives
        // MENU_ACTION_VIDEO_2.
        if (settings.getInstalledModules().contains(AppModule.VIDEO)) {
            subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
            // Each loop pass calls the getter again, which builds a fresh copy but reads the
            // database only while the cache is empty.
            for (int i = 0; i < State.getVideoCategories(context).size(); i++) {
                videoCategory = State.getVideoCategories(context).get(i);
                mi = new DrawerMenuItem(null, videoCategory.getTitle().toUpperCase(), null, "MENU_ACTION_VIDEO_" + i);
                subDrawerMenuItems.add(mi);
            }

            mi = new DrawerMenuItem("video", context.getString(R.string.module_title_video).toUpperCase(), subDrawerMenuItems, null);
            mis.add(mi);
        }

        // News entries follow the same pattern, indexing into the news category list.
        if (settings.getInstalledModules().contains(AppModule.NEWS)) {
            subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
            for (int i = 0; i < State.getNewsCategories(context).size(); i++) {
                newsCategory = State.getNewsCategories(context).get(i);
                mi = new DrawerMenuItem(null, newsCategory.getTitle().toUpperCase(), null, "MENU_ACTION_NEWS_" + i);
                subDrawerMenuItems.add(mi);
            }

            mi = new DrawerMenuItem("news", context.getString(R.string.module_title_news).toUpperCase(), subDrawerMenuItems, null);
            mis.add(mi);
        }

        // GALLERY_V2 takes precedence over GALLERY
        if (settings.getInstalledModules().contains(AppModule.GALLERY_V2)) {
            // Fixed two-entry submenu whose titles come from the app parameters, with literal
            // fallbacks when a key is absent.
            subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
            // Unlike the other entries, these titles are not upper-cased.
            String galleryV2MenuFrontTitle = State.getInstance().getAppSettings(context).getAppParams().get("GALLERY2_MENU_FRONT_TITLE");
            if (galleryV2MenuFrontTitle == null) {
                galleryV2MenuFrontTitle = "Categories";
            }
            mi = new DrawerMenuItem(null, galleryV2MenuFrontTitle, null, "MENU_ACTION_GALLERY_FRONT");
            subDrawerMenuItems.add(mi);

            String galleryV2MenuFeedbackTitle  = State.getInstance().getAppSettings(context).getAppParams().get("GALLERY2_MENU_FEEDBACK_TITLE");
            if (galleryV2MenuFeedbackTitle == null) {
                galleryV2MenuFeedbackTitle = "Feedback";
            }
            mi = new DrawerMenuItem(null, galleryV2MenuFeedbackTitle, null, "MENU_ACTION_GALLERY_FEEDBACK");
            subDrawerMenuItems.add(mi);

            mi = new DrawerMenuItem("gallery", context.getString(R.string.module_title_gallery).toUpperCase(), subDrawerMenuItems, null);
            mis.add(mi);
        }
        else if (settings.getInstalledModules().contains(AppModule.GALLERY)) {
            subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
            for (int i = 0; i < State.getPhotoCategories(context).size(); i++) {
                photoCategory = State.getPhotoCategories(context).get(i);
                mi = new DrawerMenuItem(null, photoCategory.getTitle().toUpperCase(), null, "MENU_ACTION_GALLERY_" + i);
                subDrawerMenuItems.add(mi);
            }

            mi = new DrawerMenuItem("gallery", context.getString(R.string.module_title_gallery).toUpperCase(), subDrawerMenuItems, null);
            mis.add(mi);
        }

        // Submenu item actions are indexed by position in the poll list returned by getPollList.
        if (settings.getInstalledModules().contains(AppModule.POLL)) {
            // Retrieve installed polls
            ArrayList<Poll> polls = State.getPollList(context);

            // If more than 1 poll is installed, display a sub menu for polls
            if (polls.size() > 1) {
                subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
                for (int i = 0; i < polls.size(); i++) {
                    poll = polls.get(i);
                    mi = new DrawerMenuItem(null, poll.getTitle().toUpperCase(), null, "MENU_ACTION_POLL_" + i);
                    subDrawerMenuItems.add(mi);
                }

                mi = new DrawerMenuItem("poll", context.getString(R.string.module_title_poll).toUpperCase(), subDrawerMenuItems, null);
                mis.add(mi);
            }
            // Otherwise display the standard poll menu
            else {
                mi = new DrawerMenuItem("poll", context.getString(R.string.module_title_poll).toUpperCase(), null, "MENU_ACTION_POLLS");
                mis.add(mi);
            }
        }

        // The personaggi entry also appears without the module when the configured analytics name
        // is exactly "AUTOGOL".
        if (settings.getInstalledModules().contains(AppModule.PERSONAGGI) || "AUTOGOL".equals(Config.APP_ANALYTICS_NAME)) {
            mi = new DrawerMenuItem("personaggi", context.getString(R.string.module_title_personaggi).toUpperCase(), null, "MENU_ACTION_PERSONAGGI");
            mis.add(mi);
        }

        // Audio entries are indexed by position in the audio category list, matching
        // getAudioForCategoryIndex.
        if (settings.getInstalledModules().contains(AppModule.AUDIO)) {
            subDrawerMenuItems = new ArrayList<DrawerMenuItem>();
            for (int i = 0; i < State.getAudioCategories(context).size(); i++) {
                AudioCategory audioCategory = State.getAudioCategories(context).get(i);
                mi = new DrawerMenuItem(null, audioCategory.getTitle().toUpperCase(), null, "MENU_ACTION_AUDIO_" + i);
                subDrawerMenuItems.add(mi);
            }

            mi = new DrawerMenuItem("audio", context.getString(R.string.module_title_audio).toUpperCase(), subDrawerMenuItems, null);
            mis.add(mi);
        }

        if (settings.getInstalledModules().contains(AppModule.APPWALL)) {
            mi = new DrawerMenuItem("appwall", context.getString(R.string.activity_home_drawer_appwall).toUpperCase(), null, "MENU_ACTION_APPWALL");
            mis.add(mi);
        }

        // The last two entries are always added; the final title is used as stored, without
        // upper-casing.
        mi = new DrawerMenuItem("settings", context.getString(R.string.activity_home_drawer_settings).toUpperCase(), null, "MENU_ACTION_SETTINGS");
        mis.add(mi);

        mi = new DrawerMenuItem("2manyapps", context.getString(R.string.activity_home_2manyapps), null, "MENU_ACTION_2MANYAPPS");
        mis.add(mi);

        // Only cache menu items if installed modules were found
        if (settings.getInstalledModules().size() > 0) {
            menuItems = mis;
        }

        return mis;
    }

    /**
     * Maps a news category position to its id and filters the lazily loaded news list, returning
     * an empty list for a position past the end.
     */
    public ArrayList<News> getNewsForCategoryIndex(Context context, int categoryIndex) {
        ArrayList<News> retval = new ArrayList<News>();
        if (getNewsCategories(context).size() > categoryIndex) {
            if (news == null || news.size() < 1) {
                try {
                    DBNews db = new DBNews(context);
                    news = db.selectAll();
                    db.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (news != null) {
                for (News n : news) {
                    if (n.getCategoryId() == newsCategories.get(categoryIndex).getId()) {
                        retval.add(n);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Clears the poll cache so the next getPollList call reads the database again.
     */
    public static void invalidatePolls() {
        pollList = null;
    }

    /**
     * Unlike the category getters, this returns the cached list itself, not a copy, once polls
     * have been loaded.
     */
    public static ArrayList<Poll> getPollList(Context context) {
        if (pollList == null) {
            try {
                DBPoll dbPoll = new DBPoll(context);
                ArrayList<Poll> polls = dbPoll.selectAll();
                dbPoll.close();
                // Only a non-empty result is cached; a null or empty result leaves pollList null
                // so the next call queries again.
                if (polls != null && polls.size() > 0) {
                    pollList = polls;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Callers always get a list: an empty one when nothing was loaded or the read failed.
            if (pollList == null) {
                return new ArrayList<Poll>();
            }
        }

        return pollList;
    }

    /**
     * Returns a raw ArrayList of app-wall items, using the same cache-only-when-non-empty rule as
     * getPollList.
     */
    public static ArrayList getAppWall(Context context) {
        if (appWallItems == null) {
            try {
                DBAppWall dbAppWall = new DBAppWall(context);
                ArrayList<AppWall> items = dbAppWall.selectAll();
                dbAppWall.close();
                if (items != null && items.size() > 0) {
                    appWallItems = items;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (appWallItems == null) {
                return new ArrayList<AppWall>();
            }
        }

        return appWallItems;
    }

    /**
     * Lazily loads audio categories and returns a copy; the cache is refilled while it is empty.
     */
    public static ArrayList<AudioCategory> getAudioCategories(Context context) {
        ArrayList<AudioCategory> retval = new ArrayList<AudioCategory>();
        if (audioCategories == null || audioCategories.size() < 1) {
            try {
                DBAudioCategory db = new DBAudioCategory(context);
                audioCategories = db.selectAll();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (audioCategories != null) {
            retval.addAll(audioCategories);
        }

        return retval;
    }

    public static void setAudioCategories(ArrayList<AudioCategory> audioCategories) {
        if (State.audioCategories == null) {
            State.audioCategories = new ArrayList<AudioCategory>();
        }
        State.audioCategories.clear();
        State.audioCategories.addAll(audioCategories);
        menuItems = null;
    }

    /**
     * Same lookup as for videos: the position is checked against the audio category count, and the
     * audio items are loaded once and filtered by that category's id.
     */
    public ArrayList<Audio> getAudioForCategoryIndex(Context context, int categoryIndex) {
        ArrayList<Audio> retval = new ArrayList<Audio>();
        if (State.getAudioCategories(context).size() > categoryIndex) {
            if (audios == null || audios.size() < 1) {
                try {
                    DBAudio db = new DBAudio(context);
                    audios = db.selectAll();
                    db.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (audios != null) {
                for (Audio a : audios) {
                    if (a.getCategoryId() == State.audioCategories.get(categoryIndex).getId()) {
                        retval.add(a);
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Lazily loads the personaggi people list and returns a copy, loading again while the cache is
     * empty.
     */
    public static ArrayList<PersonaggiPeople> getPersonaggiPeoples(Context context) {
        ArrayList<PersonaggiPeople> retval = new ArrayList<PersonaggiPeople>();
        if (personaggiPeoples == null || personaggiPeoples.size() < 1) {
            try {
                DBPersonaggiPeople db = new DBPersonaggiPeople(context);
                personaggiPeoples = db.selectAll();
                db.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (personaggiPeoples != null) {
            retval.addAll(personaggiPeoples);
        }

        return retval;
    }

    /**
     * Replaces the cached people in place and drops the cached drawer menu.
     */
    public static void setPersonaggiPeoples(ArrayList<PersonaggiPeople> personaggiPeoples) {
        if (State.personaggiPeoples == null) {
            State.personaggiPeoples = new ArrayList<PersonaggiPeople>();
        }
        State.personaggiPeoples.clear();
        State.personaggiPeoples.addAll(personaggiPeoples);
        menuItems = null;
    }

    /**
     * Lazily loads every personaggi audio item and returns a copy; filtering by person is done by
     * getPersonaggiAudiosByPeopleId.
     */
    public static ArrayList<PersonaggiAudio> getPersonaggiAudios(Context context) {
        ArrayList<PersonaggiAudio> retval = new ArrayList<PersonaggiAudio>();
        if (personaggiAudios == null || personaggiAudios.size() < 1) {
            try {
                DBPersonaggiAudio dbPersonaggiAudio = new DBPersonaggiAudio(context);
                personaggiAudios = dbPersonaggiAudio.selectAll();
                dbPersonaggiAudio.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (personaggiAudios != null) {
            retval.addAll(personaggiAudios);
        }

        return retval;
    }

    /**
     * Replaces the cached personaggi audio items in place and drops the cached drawer menu.
     */
    public static void setPersonaggiAudio(ArrayList<PersonaggiAudio> personaggiAudios) {
        if (State.personaggiAudios == null) {
            State.personaggiAudios = new ArrayList<PersonaggiAudio>();
        }
        State.personaggiAudios.clear();
        State.personaggiAudios.addAll(personaggiAudios);
        menuItems = null;
    }

    /**
     * Returns a new list of the cached audio items whose people id equals peopleId, in cache
     * order; an unknown id yields an empty list.
     */
    public static ArrayList<PersonaggiAudio> getPersonaggiAudiosByPeopleId(Context context, int peopleId) {
        ArrayList<PersonaggiAudio> retval = new ArrayList<PersonaggiAudio>();
        ArrayList<PersonaggiAudio> tmp = State.getPersonaggiAudios(context);
        for (PersonaggiAudio a : tmp) {
            if (a.getPeopleId() == peopleId) {
                retval.add(a);
            }
        }

        return retval;
    }

    /**
     * Linear search over a copy of the people list; returns the first person with a matching id,
     * or null when none matches.
     */
    public static PersonaggiPeople getPersonaggioByPeopleId(Context context, int peopleId) {
        for (PersonaggiPeople p : State.getPersonaggiPeoples(context)) {
            if (p.getId() == peopleId) {
                return p;
            }
        }
        return null;
    }
}
