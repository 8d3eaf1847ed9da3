/*
 * Robolectric tests that drive the news screens of MainActivity and NewsArticleActivity against a
 * local content server started for each test through AppHost. Each test starts the server and
 * launches the main screen, then reads tab titles, badge counts and list rows as text, or builds
 * the article activity from an Intent and inspects its WebView. Read state passes from the article
 * page back to the list through NewsReadSettingsHelper. Whether articles start unread depends on
 * the version_code saved in the shared preferences, which the first test sets before launch. The
 * list helper picks whichever news page is currently shown in the tab container.
 */
package com.ralrelix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.NewsArticleActivity;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.storage.NewsReadSettingsHelper;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News tabs with unread badges, article list, article page, share, read marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // tall enough for every list row to be laid out
public class NewsTest extends AppTest {

    @Test
    public void badgesArticlePageShareAndReadMark() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        // An earlier version ran before, so this launch is no first run and the news stay unread.
        RuntimeEnvironment.getApplication().getSharedPreferences("RALRELIX_SHARED_PREFERENCES", 0)
                .edit().putInt("version_code", 0).commit();
        ActivityController<MainActivity> controller = AppHost.launchMain();
        MainActivity main = controller.get();
        tapDrawer(main, "NEWS");
        tapDrawer(main, "LEAGUE");
        // The tab strip text alternates a title with its unread count, so both tabs start with 2
        // unread articles.
        assertEquals(Arrays.asList("LEAGUE", "2", "TRANSFERS", "2"), AppHost.texts(main.findViewById(R.id.sliding_tab_layout)));
        ListView list = list(main);
        // Each row reads as a title and then a date, and the newest article comes first: the one
        // dated 03. 03. 2024 sits above the one dated 02. 03. 2024.
        assertEquals(Arrays.asList("Top of the table after round 27", "03. 03. 2024", "Derby ends in a draw", "02. 03. 2024"),
                AppHost.texts(list));
        // The first row is still unread, so its marker is shown.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.newsUnreadMarker).getVisibility());

        // Clicking the first row starts NewsArticleActivity, and the extras checked below carry
        // article 302 in category 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(302, open.getIntExtra("NEWS_ARTICLE_ID", -1));
        assertEquals(0, open.getIntExtra("NEWS_ARTICLE_CATEGORY_ID", -1));
        // Pausing the main screen mirrors it leaving the foreground while the article is on top.
        // The resume further down then replays the user coming back.
        controller.pause();

        // The article activity is built from the exact intent the list sent, so it reads the
        // extras asserted above.
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        WebView webView = article.findViewById(R.id.webView);
        assertEquals(server.getBaseUrl() + "/media/news_2.html", shadowOf(webView).getLastLoadedUrl());
        article.findViewById(R.id.share).performClick();
        // The started activity carries the send intent inside EXTRA_INTENT, the way a chooser
        // intent wraps its target.
        Intent send = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Top of the table after round 27", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(server.getBaseUrl() + "/media/news_2.html", send.getStringExtra(Intent.EXTRA_TEXT));
        // Opening the page is enough to mark the article read; the test did nothing to the list in
        // between.
        assertTrue(NewsReadSettingsHelper.getInstance().isRead(302));

        // The LEAGUE badge only drops from 2 to 1 after resume while TRANSFERS keeps 2, so the
        // counts are refreshed when the main screen returns.
        controller.resume();
        AppHost.settle();
        assertEquals(Arrays.asList("LEAGUE", "1", "TRANSFERS", "2"), AppHost.texts(main.findViewById(R.id.sliding_tab_layout)));
        list = list(main);
        // The read row's marker becomes INVISIBLE, not GONE, while the second, unread row keeps
        // its marker.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.newsUnreadMarker).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.newsUnreadMarker).getVisibility());
    }

    @Test
    public void firstRunCountsEveryArticleAsReadSoNoBadges() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        // No version_code is saved here, so this launch counts as a first run and every article
        // starts out read.
        MainActivity main = AppHost.launchMain().get();
        // The menu action opens the news screen directly, without the drawer. With nothing unread,
        // the tab strip holds only titles and no counts.
        main.changeToFragment("MENU_ACTION_NEWS_1");
        AppHost.settle();
        assertEquals(Arrays.asList("LEAGUE", "TRANSFERS"), AppHost.texts(main.findViewById(R.id.sliding_tab_layout)));
        ListView list = list(main);
        assertEquals("New striker signs", AppHost.texts(list).get(0));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.newsUnreadMarker).getVisibility());
    }

    @Test
    public void articlePageShowsAfterLoadAndOpensOnlyOtherSitesOutside() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        AppHost.launchMain();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsArticleActivity.class)
                .putExtra("NEWS_ARTICLE_ID", 303).putExtra("NEWS_ARTICLE_CATEGORY_ID", 1);
        // Article 303 in category 1 maps to news_3.html on the same server.
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        WebView webView = article.findViewById(R.id.webView);
        assertEquals(server.getBaseUrl() + "/media/news_3.html", shadowOf(webView).getLastLoadedUrl());
        // The page shows once it has loaded, the spinner until then.
        assertEquals(View.GONE, webView.getVisibility());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calling the client's onPageFinished by hand plays out the end of the load, because the
        // shadow WebView only records the loaded URL.
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.progress_view).getVisibility());

        // Links never navigate inside; only those to other sites open outside.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.newsapp.example/next"));
        // A link on the app's own site is consumed (true) but starts nothing, so the WebView stays
        // on the article.
        assertNull(shadowOf(article).getNextStartedActivity());
        // A link to another site is also consumed, and it is handed to an ACTION_VIEW intent
        // carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        Intent view = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/page", view.getDataString());
    }

    /** The article list of the page the user sees. */
    private static ListView list(MainActivity main) {
        // The tab container sits in fragment_content, and its pages are its child fragments.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            // A pager can keep neighbouring pages resumed as well, so the user-visible hint is
            // what picks out the page on screen.
            if (f.isResumed() && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        // Throwing here instead of returning null turns a missing page into a clear test failure.
        throw new AssertionError("no visible news page");
    }
}
