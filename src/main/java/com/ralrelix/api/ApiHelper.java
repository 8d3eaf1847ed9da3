/*
 * Fetches the app's content from the remote API, parses each response with the matching model's
 * static parseJson, and copies the result into the matching local storage class. Most fetch
 * methods follow one sequence: a GET through the HttpHelper singleton against Config.API_ENDPOINT,
 * parsing, an early return on a null or empty result, then opening the storage object, calling
 * dropData, calling createRecord once per item, and closing it in a finally block. An IOException
 * from storage is printed and swallowed, so callers still get the parsed data. submitPoll is the
 * one write to the API, and it flags the vote in SharedPreferences before posting.
 */
package com.ralrelix.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.TwoManyApplication;
import com.ralrelix.config.Config;
import com.ralrelix.model.About;
import com.ralrelix.model.AppSettings;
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
import com.ralrelix.storage.NewsReadSettingsHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ApiHelper {
    /**
     * Created lazily by getInstance and never reset, so every caller shares this one object.
     */
    private static ApiHelper _instance;

    /**
     * The null check and the construction both run under the class lock, so two threads calling at
     * once cannot create two instances.
     */
    public static ApiHelper getInstance() {
        synchronized (ApiHelper.class) {
            if (_instance == null)
                _instance = new ApiHelper();
        }

        return _instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ApiHelper() {

    }

    /**
     *  Video
     */
    public ArrayList<Video> getLatestVideos(Context context) {
        // Returns whatever Video.parseJson produces, so a caller may receive null.
        String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/videos");
        final ArrayList<Video> videos = Video.parseJson(responseString);
        // A null or empty result returns before storage is opened, so nothing is written and
        // dropData is not called. An empty response therefore leaves earlier stored videos in
        // place.
        if (videos == null || videos.size() <= 0) {
            return videos;
        }

        // Salvataggio Video in locale
        DBVideo db = null;
        try {
            db = new DBVideo(context);
            // dropData runs before the loop, so all createRecord calls follow it. Each video is
            // keyed by its getId value.
            db.dropData();
            for (Video v : videos) {
                db.createRecord(v.getId(), v);
            }
        } catch (IOException e) {
            // An IOException from the constructor or from any write is only printed. The parsed
            // list is still returned, so a storage failure is invisible to the caller.
            e.printStackTrace();

        } finally {
            // db stays null when the DBVideo constructor throws, so close is only called on a
            // storage object that was actually created.
            if (db != null) {
                db.close();
            }
        }
        return videos;
    }

    /*
     *  Video Categories
     */
    public ArrayList<VideoCategory> getVideoCategories(Context context) {
        // Follows the same fetch, guard, and store sequence as getLatestVideos, keying each
        // category by its getId.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/videocategories");

        final ArrayList<VideoCategory> videoCategories = VideoCategory.parseJson(responseString);
        if (videoCategories == null || videoCategories.size() <= 0)
            return videoCategories;

        // Salvataggio in locale
        DBVideoCategory db = null;
        try {
            db = new DBVideoCategory(context);
            db.dropData();
            for (VideoCategory c : videoCategories) {
                db.createRecord(c.getId(), c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return videoCategories;
    }

    /**
     *  Settings
     */
    public AppSettings getAppSettings(Context context) {
        // Uses the v1 settings path, while every other fetch in this class uses v2.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v1/autogol/settings");
        AppSettings appSettings = AppSettings.parseJson(responseString);

        // Settings arrive as a single object rather than a list, so the guard is only a null
        // check. A null parse is returned unchanged and nothing is stored.
        if (appSettings != null) {
            // Salvataggio Settings in locale
            DBAppSettings db = null;
            try {
                db = new DBAppSettings(context);
                db.dropData();
                // createRecord takes no key here because only one settings record is written after
                // dropData.
                db.createRecord(appSettings);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }

            // Picasso's fetch downloads both header images into its cache without showing them.
            // This runs even when the storage write above failed, because the catch does not leave
            // the block.
            Picasso.with(context).load(appSettings.getImgHeaderBg()).fetch();
            Picasso.with(context).load(appSettings.getImgHeaderTitle()).fetch();
        }

        return appSettings;
    }

    /**
     * Foto
     */
    public ArrayList<Photo> getLatestPhotos(Context context) {
        // Photos follow the video pattern: early return on null or empty, then one record per
        // photo keyed by getId.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/photos");
        final ArrayList<Photo> photos = Photo.parseJson(responseString);
        if (photos == null || photos.size() <= 0)
            return photos;

        DBPhoto db = null;
        try {
            db = new DBPhoto(context);
            db.dropData();
            for(Photo p : photos) {
                db.createRecord(p.getId(), p);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }

        return photos;
    }

    /**
     * Foto categorie
     */
    public ArrayList<PhotoCategory> getPhotoCategories(Context context) {
        // Photo categories are stored keyed by getId after dropData, with the same empty-result
        // guard as the other list fetches.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/photocategories");
        final ArrayList<PhotoCategory> photoCategories = PhotoCategory.parseJson(responseString);
        if (photoCategories == null || photoCategories.size() <= 0)
            return photoCategories;

        // Salvataggio in locale
        DBPhotoCategory db = null;
        try {
            db = new DBPhotoCategory(context);
            db.dropData();
            for (PhotoCategory c : photoCategories) {
                db.createRecord(c.getId(), c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return photoCategories;
    }

    /**
     * News categorie
     */
    public ArrayList<NewsCategory> getNewsCategories(Context context) {
        // News categories use the same fetch, guard, and store steps. The storage variable has a
        // longer name but plays the same role.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/newscategories");
        final ArrayList<NewsCategory> newsCategories = NewsCategory.parseJson(responseString);
        if (newsCategories == null || newsCategories.size() <= 0)
            return newsCategories;

        // Salvataggio in locale
        DBNewsCategory dbNewsCategory = null;
        try {
            dbNewsCategory = new DBNewsCategory(context);
            dbNewsCategory.dropData();
            for (NewsCategory c : newsCategories) {
                dbNewsCategory.createRecord(c.getId(), c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (dbNewsCategory != null) {
                dbNewsCategory.close();
            }
        }
        return newsCategories;
    }

    /*
     *  News
     */
    public void getNewsContent(Context context) {
        // Returns nothing, so callers only reach the news through DBNews after this call finishes.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/news");
        final ArrayList <News> newsPosts = News.parseJson(responseString);

        // Salvataggio in locale
        final boolean isFirstRun = TwoManyApplication.getInstance().isFirstRun();
        DBNews dbNews = null;
        try {
            dbNews = new DBNews(context);
            // There is no empty-result guard before dropData here, unlike the list methods above.
            dbNews.dropData();
            for (News n : newsPosts) {
                dbNews.createRecord(n.getId(), n);
                // On a first run, each fetched post is passed to markAsRead as soon as its record
                // is written.
                if (isFirstRun) {
                    NewsReadSettingsHelper.getInstance().markAsRead(n.getId());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (dbNews != null)
                dbNews.close();
        }
    }

    /*
     * Sondaggi (poll)
     */
    public ArrayList<Poll> getPolls(Context context) {
        // Polls are stored keyed by getId after the usual guard. Each poll's token is later read
        // by submitPoll.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/polls");
        final ArrayList<Poll> polls = Poll.parseJson(responseString);
        if (polls == null || polls.size() <= 0)
            return polls;

        // Salvataggio in locale
        DBPoll db = null;
        try {
            db = new DBPoll(context);
            db.dropData();
            for (Poll p : polls) {
                db.createRecord(p.getId(), p);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return polls;
    }

    public ArrayList<AppWall> getAppWallItems(Context context) {
        // Requests the android app-wall listing and stores it after the same null and empty check.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/appwall/android");
        final ArrayList<AppWall> items = AppWall.parseJson(responseString);
        if (items == null || items.size() <= 0)
            return items;

        // Salvataggio in locale
        DBAppWall db = null;
        try {
            db = new DBAppWall(context);
            db.dropData();
            for (AppWall a : items) {
                // The record key comes from the item's optional index rather than an id. A null
                // index becomes 0, so two items that both lack an index are both written with key
                // 0.
                int index = 0;
                if (a.getIndex() != null)
                    index = a.getIndex();

                db.createRecord(index, a);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return items;
    }

    /**
     * Returns the raw POST response string. The vote is sent as form parameters built from the
     * option id and the poll token.
     */
    public String submitPoll(Context context, Poll poll, int optionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("poll_choice_id", "" + optionId);
        // String concatenation turns a null token into the literal text "null" rather than
        // failing.
        params.put("token", "" + poll.getToken());

        // Salva nelle shared preferences che l'utente ha votato
        SharedPreferences prefs = context.getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // The key combines a fixed prefix with the poll id, so poll 7 becomes
            // "PollAlreadyVotedFor_7".
            String voteKey = "PollAlreadyVotedFor_" + poll.getId();
            // The flag is written before the request is sent, so it stays true even if the POST
            // fails.
            editor.putBoolean(voteKey, true);
            // apply queues the write in the background instead of blocking the way commit does.
            editor.apply();
        }

        return HttpHelper.getInstance().doPostRequest(params, Config.API_ENDPOINT + "/v2/autogol/poll_vote");
    }

    public ArrayList<AudioCategory> getAudioCategories(Context context) {
        // Audio categories are keyed by getId and follow the same guard and store sequence as the
        // other category fetches.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/audiocategories");
        final ArrayList<AudioCategory> audioCategories = AudioCategory.parseJson(responseString);
        if (audioCategories == null || audioCategories.size() <= 0)
            return audioCategories;

        // Salvataggio in locale
        DBAudioCategory db = null;
        try {
            db = new DBAudioCategory(context);
            db.dropData();
            for (AudioCategory c : audioCategories) {
                db.createRecord(c.getId(), c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return audioCategories;
    }

    /**
     * Like getNewsContent, this returns nothing and has no empty check before dropData. Records
     * are created without an explicit key.
     */
    public void getAudioContent(Context context) {
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/audio");
        final ArrayList <Audio> audios = Audio.parseJson(responseString);

        DBAudio db = null;
        try {
            db = new DBAudio(context);
            db.dropData();
            for(Audio a : audios) {
                db.createRecord(a);
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null)
                db.close();
        }
    }

    public About getAboutContent(Context context) {
        // Handles a single object like getAppSettings. The record is stored only when parsing
        // yields a non-null About, and the parsed value is returned either way.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/about");
        About about = About.parseJson(responseString);

        if (about != null) {
            // Salvataggio in locale
            DBAbout db = null;
            try {
                db = new DBAbout(context);
                db.dropData();
                db.createRecord(about);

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

    public ArrayList<PersonaggiPeople> getPersonaggiPeople(Context context) {
        // People entries are passed to createRecord without a separate key, after the usual null
        // and empty guard.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/people/people");
        final ArrayList<PersonaggiPeople> peoples = PersonaggiPeople.parseJson(responseString);
        if (peoples == null || peoples.size() <= 0)
            return peoples;

        // Salvataggio in locale
        DBPersonaggiPeople db = null;
        try {
            db = new DBPersonaggiPeople(context);
            db.dropData();
            for (PersonaggiPeople c : peoples) {
                db.createRecord(c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return peoples;
    }

    public ArrayList<PersonaggiAudio> getPersonaggiAudio(Context context) {
        // Audio entries for people use the same keyless createRecord call and empty-result guard
        // as getPersonaggiPeople.
        final String responseString = HttpHelper.getInstance().doGetRequest(Config.API_ENDPOINT + "/v2/autogol/people/audio");
        final ArrayList<PersonaggiAudio> audios = PersonaggiAudio.parseJson(responseString);
        if (audios == null || audios.size() <= 0)
            return audios;

        // Salvataggio in locale
        DBPersonaggiAudio db = null;
        try {
            db = new DBPersonaggiAudio(context);
            db.dropData();
            for (PersonaggiAudio c : audios) {
                db.createRecord(c);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.close();
            }
        }

        return audios;
    }
}
