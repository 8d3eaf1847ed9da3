/*
 * Lists the news of one category, whose index comes from "selected_news_tab_index" in the
 * arguments, through a NewsListAdapter over the list from State. Tapping a row reports the article
 * id and category index to the hosting activity, which must implement ArticleChangedListener. The
 * adapter is notified again on every resume, so the rows are redrawn when the user returns to this
 * screen.
 */
package com.ralrelix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.model.News;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.NewsListAdapter;

import java.util.ArrayList;

public class NewsListFragment extends Fragment {
    private NewsListAdapter adapter;
    private ArticleChangedListener articleChangedListener;
    private int selectedNewsTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        rootView.setBackgroundColor(AppColours.newsBackgroundColor(getContext()));

        selectedNewsTab = getArguments().getInt("selected_news_tab_index");
        ArrayList<News> news = State.getInstance().getNewsForCategoryIndex(getActivity().getApplicationContext(), selectedNewsTab);
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        adapter = new NewsListAdapter(getActivity().getApplicationContext(), news);
        // The host activity must implement ArticleChangedListener; otherwise this cast throws
        // ClassCastException.
        articleChangedListener = (ArticleChangedListener) getActivity();

        listView.setBackgroundColor(AppColours.newsBackgroundColor(getContext()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category index is sent along with the id, matching the two values that
                // NewsArticleFragment.setSelectedArticleID takes to find the article within that
                // category.
                articleChangedListener.onArticleChanged(adapter.getItem(position).getId(), selectedNewsTab);
            }
        });

        adapter.notifyDataSetChanged();

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);
        if (State.getInstance().getAppSettings(getContext()).isAdNewsListEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null until onCreateView has run, so the refresh is skipped before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback the host activity implements to open the tapped article.
     */
    public interface ArticleChangedListener {
        void onArticleChanged(int articleId, int categoryIndex);
    }
}
