/*
 * Robolectric tests that open the app wall, about and settings screens through
 * MainActivity.changeToFragment. The tests then check the screens' rows and texts and the view
 * intents they start. open starts the content server, with optional file overrides, launches the
 * activity and hands over to reopen. reopen switches the fragment and settles pending work before
 * returning the fragment container. One test calls HttpHelper directly: failed GET and POST
 * requests must return an empty string, and the app wall list must be empty once the server is
 * gone.
 */
package com.ralrelix;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.api.ApiHelper;
import com.ralrelix.api.HttpHelper;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App wall, about, settings; and HttpHelper's failure path. */
@RunWith(RobolectricTestRunner.class)
public class AppWallAboutSettingsTest extends AppTest {

    /**
     * Compared exactly with the toast the settings screen shows for an incomplete or invalid form.
     */
    private static final String FORM_ERROR = "Compila tutti i campi per inviarci il tuo feedback";

    private MainActivity main;

    @Test
    public void appWallShowsWelcomeRowsStarsAndOpensTheLink() throws Exception {
        // The fourth entry has no "stars" key; the expected counts below still require one visible
        // star for it.
        View screen = open("MENU_ACTION_APPWALL", "appwall.json", "["
                + "{\"index\":0,\"title\":\"Five\",\"price\":\"Free\",\"stars\":5,\"url\":\"https://example.com/five\"},"
                + "{\"index\":1,\"title\":\"Four\",\"price\":\"Free\",\"stars\":4,\"url\":\"https://example.com/four\"},"
                + "{\"index\":2,\"title\":\"Two\",\"price\":\"0,99\",\"stars\":2,\"url\":\"https://example.com/two\"},"
                + "{\"index\":3,\"title\":\"None\",\"price\":\"1,99\",\"url\":\"https://example.com/none\"}]");
        assertEquals("More apps from the same team", AppHost.texts(screen.findViewById(R.id.welcomeText)).get(0));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Two", "0,99"), AppHost.texts(list.getChildAt(2)));
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        // Visible stars expected per row, in JSON order: 5, 4, 2, and 1 for the entry without
        // stars.
        int[] expected = {5, 4, 2, 1};
        for (int row = 0; row < 4; row++) {
            int shown = 0;
            for (int star : stars) {
                shown += list.getChildAt(row).findViewById(star).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals(expected[row], shown);
        }

        // The click must open the clicked entry's own url, not another row's.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertView("https://example.com/two");
    }

    @Test
    public void failedRequestsGiveEmptyTextAndEmptyLists() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        String base = server.getBaseUrl() + "/v2/autogol/";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("a", "b");
        // Both a missing path and, after the stop, an unreachable server must yield "" rather than
        // throw, for GET and POST alike.
        assertEquals("", HttpHelper.getInstance().doGetRequest(base + "missing"));
        assertEquals("", HttpHelper.getInstance().doPostRequest(params, base + "missing"));
        server.stop();
        assertEquals("", HttpHelper.getInstance().doGetRequest(base + "appwall/android"));
        assertEquals("", HttpHelper.getInstance().doPostRequest(params, base + "poll_vote"));
        assertTrue(ApiHelper.getInstance().getAppWallItems(org.robolectric.RuntimeEnvironment.getApplication()).isEmpty());
        server = null;
    }

    @Test
    public void aboutShowsTextAndButtonsOpenTheirLinks() throws Exception {
        View screen = open("MENU_ACTION_ABOUT");
        assertTrue(AppHost.texts(screen).contains("Sample content from the stand-in content server: videos, news, photos, polls, audio and characters."));
        screen.findViewById(R.id.youtubeButton).performClick();
        assertView("https://www.example.com/youtube");
        // No Instagram app here: its web link.
        screen.findViewById(R.id.instagramButton).performClick();
        assertView("https://www.example.com/instagram");
    }

    @Test
    public void aboutHidesButtonsWithoutLinksAndPicksFacebookAppOrWeb() throws Exception {
        View screen = open("MENU_ACTION_ABOUT", "about.json", "{\"text\":\"Hi\",\"share_youtube_http\":\"\","
                + "\"share_instagram_http\":\"https://i.example\",\"share_facebook_http\":\"https://f.example\","
                + "\"share_facebook_app\":\"fb://page/0\",\"share_web\":\"https://w.example\"}");
        // The youtube link is empty and twitter has no key. The test also expects instagram hidden
        // even though only its http link is given.
        assertEquals(View.GONE, screen.findViewById(R.id.youtubeButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.instagramButton).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.twitterButton).getVisibility());
        View facebook = screen.findViewById(R.id.facebookButton);
        facebook.performClick();
        assertView("https://f.example");
        // With the package at version 3002850 the button opens a facewebmodal link built from the
        // web URL. One version lower it opens share_facebook_app, and with no package installed it
        // opens the plain web link.
        installFacebook(3002850);
        facebook.performClick();
        assertView("fb://facewebmodal/f?href=https://f.example");
        installFacebook(3002849);
        facebook.performClick();
        assertView("fb://page/0");
    }

    @Test
    public void settingsKeepPushStateAndSubmitTheEncodedForm() throws Exception {
        View screen = open("MENU_ACTION_SETTINGS");
        CheckBox push = screen.findViewById(R.id.push);
        assertTrue(push.isChecked());
        // The toggle must persist: after reopening, the checkbox shows the saved unchecked state.
        push.performClick();
        screen = reopen("MENU_ACTION_SETTINGS");
        assertFalse(((CheckBox) screen.findViewById(R.id.push)).isChecked());

        submit(screen, "Anna Maria", "Rossi & Co", "anna.maria+news@example.com");
        // Each field is URL-encoded: "+" becomes %2B, "@" %40, a space %20 and "&" %26, so the
        // ampersand in the last name cannot start a new parameter.
        assertView("http://newsletter.example/subscribe?u=YOUR_LIST_USER_ID&id=YOUR_LIST_ID"
                + "&EMAIL=anna.maria%2Bnews%40example.com&FNAME=Anna%20Maria&LNAME=Rossi%20%26%20Co");
    }

    @Test
    public void settingsFormWithEmptyFieldOrBadAddressStartsNothing() throws Exception {
        View screen = open("MENU_ACTION_SETTINGS");
        // Each form has one bad field: an empty first name, an empty last name, an address with
        // capitals, one with nothing after "@", or an empty address. Every form must give the
        // toast and start no activity.
        String[][] forms = {{"", "Rossi", "a@example.com"}, {"Anna", "", "a@example.com"},
                {"Anna", "Rossi", "Anna@Example.com"}, {"Anna", "Rossi", "anna@"}, {"Anna", "Rossi", ""}};
        for (String[] form : forms) {
            // Cleared so each pass checks its own toast, not one left by the previous form.
            ShadowToast.reset();
            submit(screen, form[0], form[1], form[2]);
            assertEquals(FORM_ERROR, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    private View open(String action, String... content) throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot(), content));
        main = AppHost.launchMain().get();
        return reopen(action);
    }

    private View reopen(String action) throws Exception {
        main.changeToFragment(action);
        AppHost.settle();
        // Returns the container rather than the fragment's view, so lookups search the whole
        // current screen.
        return main.findViewById(R.id.fragment_content);
    }

    private void submit(View screen, String first, String last, String email) throws Exception {
        ((EditText) screen.findViewById(R.id.firstnamelastname)).setText(first);
        ((EditText) screen.findViewById(R.id.lastname)).setText(last);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        // Settles after the click so the toast or the started intent is in place before the caller
        // asserts.
        screen.findViewById(R.id.subscribe).performClick();
        AppHost.settle();
    }

    private void installFacebook(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        // Registers the package with Robolectric's package manager, so the about screen finds it
        // installed at the given version.
        shadowOf(main.getPackageManager()).installPackage(info);
    }

    private void assertView(String url) {
        // Consumes the next started activity, so consecutive calls check intents in order. If
        // nothing was started, the next line throws a NullPointerException.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(url, started.getDataString());
    }
}
