/*
 * Shows one news article in a WebView, with a share button and an optional banner advert.
 * setSelectedArticleID must run before onCreateView: it finds the article by id in its category's
 * list and stores it in news. onCreateView then uses it for analytics, marks it read through
 * NewsReadSettingsHelper and loads its embed URL. The WebView stays hidden behind a spinner until
 * the page finishes, and tapped links never navigate inside it.
 */
package com.ralrelix.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.News;
import com.ralrelix.storage.NewsReadSettingsHelper;
import com.ralrelix.ui.AdvertView;

import java.util.ArrayList;

import com.ralrelix.R;

public class NewsArticleFragment extends Fragment {
    /**
     * Set only by setSelectedArticleID; onCreateView uses it directly for tracking and for marking
     * the article read.
     */
    private News news;
    private WebView webView;
    private ProgressBar progressView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_article, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        webView = (WebView) rootView.findViewById(R.id.webView);
        progressView = (ProgressBar) rootView.findViewById(R.id.progress_view);

        AnalyticsHelper.sendEvent(getActivity(), "NEWS_ARTICLE", news.formatTrackingString(), 0);

        // NewsTabsFragment counts this read state when it builds the unread badges in its tab
        // titles.
        NewsReadSettingsHelper.getInstance().markAsRead(news.getId());

        // never navigate inside the WebView; links to other sites open in an external app
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels WebView navigation for every URL. URLs containing the
                // app's own host string are dropped, and all others go to an ACTION_VIEW intent.
                if (!url.contains("newsapp.example")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Swaps the spinner for the page once loading completes, reversing what
                // loadWebView set up.
                progressView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        };

        webView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
        webView.setWebViewClient(webViewClient);
        // The lint warning for enabling JavaScript is suppressed by the annotation on this method.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        loadWebView();

        Button share = (Button) rootView.findViewById(R.id.share);
        // MULTIPLY tints the button's existing background drawable with the configured colour
        // instead of replacing the drawable.
        share.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);

        // share listener
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, news.getTitle());
                // The share sends the title as the subject and the article URL as the text, and
                // the chooser is titled with the app name.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, news.getUrl());
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));

                AnalyticsHelper.sendEvent(getActivity(), "NEWS_SHARE", news.formatTrackingString(), 0);
            }
        });

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);
        if (State.getInstance().getAppSettings(getContext()).isAdNewsArticleEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Linear scan of the category's list: if ids repeat, the last match wins. With no match, news
     * keeps whatever it held before, which may be null.
     */
    public void setSelectedArticleID(int selectedArticleID, Integer categoryIndex) {
        ArrayList<News> nlist = State.getInstance().getNewsForCategoryIndex(getContext(), categoryIndex);
        if (nlist != null) {
            for (News n : nlist) {
                if (n.getId() == selectedArticleID) {
                    news = n;
                }
            }
        }
    }

    /**
     * The spinner is shown first. If news is null, nothing loads and the spinner stays visible.
     */
    private void loadWebView() {
        progressView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        if (news != null) {
            webView.loadUrl(news.getEmbed());
        }
    }
}
