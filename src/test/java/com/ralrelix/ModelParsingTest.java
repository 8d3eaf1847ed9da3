/*
 * Unit tests of the models' static parseJson methods and of NewsReadSettingsHelper, run under
 * Robolectric with no server. Each parse test feeds an array whose last item is broken, to show
 * where reading stops. It adds items with null or missing keys to show the defaults, and a
 * non-array or empty input to show the empty result. The last test marks news as read, reads the
 * stored preference string, and checks the marks again on a fresh instance after an app-state
 * reset.
 */
package com.ralrelix;

import android.content.Context;

import com.ralrelix.host.AppHost;
import com.ralrelix.model.AppWall;
import com.ralrelix.model.Audio;
import com.ralrelix.model.News;
import com.ralrelix.model.PersonaggiAudio;
import com.ralrelix.model.PersonaggiPeople;
import com.ralrelix.model.Photo;
import com.ralrelix.model.Poll;
import com.ralrelix.model.Video;
import com.ralrelix.model.VideoCategory;
import com.ralrelix.storage.NewsReadSettingsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the download rests on: each model's parseJson keeps the items read before a broken
 * one, leaves defaults for missing keys and gives an empty list (never null) for anything but an
 * array; the news rules; the read marks of news.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    /** JSON written with single quotes, for readability. */
    private static String q(String json) {
        // Every single quote becomes a double quote, so test strings cannot contain an apostrophe
        // inside a value.
        return json.replace('\'', '"');
    }

    @Test
    public void videosAndCategories() {
        // Three items: a full one, one with only a null title, and one whose string id breaks
        // parsing, so two are kept.
        List<Video> videos = Video.parseJson(q("[{'id':7,'index':2,'category_id':3,'title':'T','url':'u','cover':'c','share_url':'s'},"
                + "{'title':null},{'id':'x'}]"));
        assertEquals(2, videos.size());
        Video v = videos.get(0);
        // Joining the fields compares all seven getters in one assertion.
        assertEquals("7 2 3 T u c s", v.getId() + " " + v.getIndex() + " " + v.getCategoryId() + " " + v.getTitle()
                + " " + v.getUrl() + " " + v.getCover() + " " + v.getShareUrl());
        // Missing keys leave defaults: 0 for the id and null for strings.
        assertEquals(0, videos.get(1).getId());
        assertNull(videos.get(1).getTitle());
        assertNull(videos.get(1).getShareUrl());
        // An object instead of an array gives an empty list, as does an empty string.
        assertTrue(Video.parseJson(q("{'id':1}")).isEmpty());
        assertTrue(Video.parseJson("").isEmpty());

        // The third item is an array rather than an object, which stops parsing after two.
        List<VideoCategory> categories = VideoCategory.parseJson(q("[{'id':4,'index':1,'title':'Goals'},{'id':5},['x']]"));
        assertEquals(2, categories.size());
        // The tracking string is the title followed by the id in double brackets, so title Goals
        // with id 4 gives "Goals [[4]]".
        assertEquals("Goals [[4]]", categories.get(0).formatTrackingString());
        assertEquals(1, categories.get(0).getIndex());
        assertNull(categories.get(1).getTitle());
        assertTrue(VideoCategory.parseJson("").isEmpty());
    }

    @Test
    public void photosAppWallAndCharacters() {
        // An id given as an empty array breaks the third photo.
        List<Photo> photos = Photo.parseJson(q("[{'id':1,'index':2,'category_id':3,'thumb':'t','photo':'p'},{'photo':null},{'id':[]}]"));
        assertEquals(2, photos.size());
        assertEquals("t", photos.get(0).getThumb());
        assertEquals("p", photos.get(0).getPhoto());
        assertEquals(3, photos.get(0).getCategoryId());
        assertNull(photos.get(1).getPhoto());
        assertTrue(Photo.parseJson("").isEmpty());

        // Index and stars stay null when missing or null, so the row can leave them out.
        List<AppWall> apps = AppWall.parseJson(q("[{'index':1,'title':'A','stars':4,'price':'Free','url':'l'},{'title':'B','stars':null},{'stars':'many'}]"));
        assertEquals(2, apps.size());
        // The getter returns an Integer, so the expected value is boxed too.
        assertEquals(Integer.valueOf(4), apps.get(0).getStars());
        assertEquals("Free", apps.get(0).getPrice());
        assertNull(apps.get(1).getIndex());
        assertNull(apps.get(1).getStars());
        assertTrue(AppWall.parseJson(q("{}")).isEmpty());

        // A boolean id breaks the third person.
        List<PersonaggiPeople> people = PersonaggiPeople.parseJson(q("[{'id':1,'name':'Coach','icon_url':'i'},{'name':null},{'id':true}]"));
        assertEquals(2, people.size());
        assertEquals("i", people.get(0).getIconUrl());
        assertNull(people.get(1).getName());
        assertTrue(PersonaggiPeople.parseJson("").isEmpty());

        // A null title or file becomes "", and the tracking label falls back to the file.
        List<PersonaggiAudio> clips = PersonaggiAudio.parseJson(q("[{'id':5,'people_id':1,'title':null,'audio_file':'a.mp3'},"
                + "{'audio_file':null},{'id':'x'}]"));
        assertEquals(2, clips.size());
        assertEquals(1, clips.get(0).getPeopleId());
        assertEquals("a.mp3 [[5]]", clips.get(0).formatTrackingString());
        // A null file is read as "" while the null title stays null.
        assertEquals("", clips.get(1).getAudiofile());
        assertNull(clips.get(1).getTitle());
        assertTrue(PersonaggiAudio.parseJson("").isEmpty());
    }

    @Test
    public void newsDatesPhotosAndCover() {
        // Four articles; the string id of the fourth stops parsing, so three are kept.
        List<News> news = News.parseJson(q("[{'id':1,'category_id':2,'title':'A','date':'02. 03. 2024, 18:30','embed':'e','url':'u',"
                + "'photos':[{'photo':'p1'},{'photo':'p2'}]},"
                + "{'id':2,'title':'B','date':'2024-03-02','url':null,'photos':[]},"
                + "{'id':3,'photos':[{'photo':'p'},5]},"
                + "{'id':'x'}]"));
        assertEquals(3, news.size());
        News a = news.get(0);
        // The date with time "02. 03. 2024, 18:30" formats back as just the day part, "02. 03.
        // 2024".
        assertEquals("02. 03. 2024", a.getDateString());
        assertEquals("e", a.getEmbed());
        assertEquals(2, a.getCategoryId());
        // The cover is the first photo's value, p1.
        assertEquals("p1", a.getCoverPhoto());
        // A date in another format is left out, the rest is still read.
        assertNull(news.get(1).getDate());
        // With no date, the date string is empty rather than null.
        assertEquals("", news.get(1).getDateString());
        assertEquals("B", news.get(1).getTitle());
        assertNull(news.get(1).getUrl());
        assertNull(news.get(1).getCoverPhoto());
        // One malformed photo drops all photos, not the article.
        assertNull(news.get(2).getPhotos());
        assertNull(news.get(2).getCoverPhoto());
        assertTrue(News.parseJson(q("{'id':1}")).isEmpty());
    }

    @Test
    public void audioIdsFallBackToPosition() {
        // The second item has a null id, and the third has a string id that stops parsing.
        List<Audio> audios = Audio.parseJson(q("[{'id':9,'index':1,'category_id':2,'title':'A','audiofile':'f','format':'mp3'},"
                + "{'title':'B','id':null},{'id':'x'}]"));
        assertEquals(2, audios.size());
        assertEquals("A [[9]]", audios.get(0).formatTrackingString());
        assertEquals("f", audios.get(0).getAudiofile());
        assertEquals(2, audios.get(0).getCategoryId());
        // The null id falls back to the item's position, 1, in the tracking string.
        assertEquals("B [[1]]", audios.get(1).formatTrackingString());
        assertNull(audios.get(1).getAudiofile());
        assertTrue(Audio.parseJson("").isEmpty());
    }

    @Test
    public void pollsAndChoices() {
        // The first poll's third choice has a string id, the second poll has no id, and the third
        // poll's start date is text, which stops parsing.
        List<Poll> polls = Poll.parseJson(q("[{'id':4,'title':'T','question':'Q','token':'k','start_date':100,'end_date':200,'poll_end_date':300,"
                + "'choices':[{'id':1,'index':0,'title':'Yes','result_percent':60,'result':'3'},{'id':2,'title':'No'},{'id':'x'}]},"
                + "{'question':'Q2','start_date':555},{'start_date':'soon'}]"));
        assertEquals(2, polls.size());
        Poll poll = polls.get(0);
        assertEquals(4, poll.getId());
        // The poll end date, 300, is read apart from end_date, 200.
        assertEquals(300, poll.getPollEndDate());
        // Choices before a broken one are kept.
        assertEquals(2, poll.getChoices().size());
        assertEquals(60, poll.getChoices().get(0).getResultPercent());
        // The result stays a string, "3", apart from the numeric percent.
        assertEquals("3", poll.getChoices().get(0).getResult());
        assertEquals("No", poll.getChoices().get(1).getTitle());
        // Without an id the start date is the id; without choices the list is empty, not null.
        assertEquals(555, polls.get(1).getId());
        assertTrue(polls.get(1).getChoices().isEmpty());
        assertTrue(Poll.parseJson("").isEmpty());
    }

    @Test
    public void readMarksSurviveANewInstanceWithoutDuplicates() throws Exception {
        AppHost.resetAppState();
        NewsReadSettingsHelper helper = NewsReadSettingsHelper.getInstance();
        // 3 is marked twice but stored once.
        helper.markAsRead(3);
        helper.markAsRead(17);
        helper.markAsRead(3);
        assertTrue(helper.isRead(3));
        assertFalse(helper.isRead(5));
        // Ids are stored in SharedPreferences as one string joined with semicolons, in the order
        // first marked.
        assertEquals("3;17", RuntimeEnvironment.getApplication()
                .getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .getString("newsReadIdsSharedPreferencesKey", null));

        // Resetting app state drops the singleton, so getInstance builds a new helper that must
        // load the marks from preferences.
        AppHost.resetAppState();
        NewsReadSettingsHelper restarted = NewsReadSettingsHelper.getInstance();
        assertTrue(restarted != helper);
        assertTrue(restarted.isRead(17));
        assertFalse(restarted.isRead(5));
    }
}
