package com.ralrelix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ralrelix.R;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.views.NewsArticleFragment;

/**
 * Shows one news article in NewsArticleFragment. The extras NEWS_ARTICLE_ID and
 * NEWS_ARTICLE_CATEGORY_ID (the category's tab index) are set by MainActivity.onArticleChanged.
 */
public class NewsArticleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_article);

        ActionBarHelper.setup(getSupportActionBar(), getApplicationContext(), getResources());

        int articleID = getIntent().getIntExtra("NEWS_ARTICLE_ID", 0);
        int categoryIndex = getIntent().getIntExtra("NEWS_ARTICLE_CATEGORY_ID", 0);

        // The fragment looks the article up with its own context, so it is attached first
        // (commitNow) and given the article before its view is created in onStart. A restored
        // fragment is replaced too, because the article is not part of its saved state.
        NewsArticleFragment fragment = new NewsArticleFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.news_article_content, fragment).commitNow();
        fragment.setSelectedArticleID(articleID, categoryIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarHelper shows the home button as up, which goes back to the list.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
