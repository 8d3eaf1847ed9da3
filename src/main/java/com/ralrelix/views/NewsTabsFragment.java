/*
 * Hosts a pager of news categories with a sliding tab strip, whose tab titles carry unread-count
 * badges. onViewCreated loads the categories from State and binds NewsPagerAdapter, which makes
 * one NewsListFragment per page. On every resume the adapter is notified and the tab strip is
 * rebound, so the titles are computed again and reflect articles read since. setSelectedTab must
 * be called before the view is created.
 */
package com.ralrelix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelix.R;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.Utils;
import com.ralrelix.model.News;
import com.ralrelix.model.NewsCategory;
import com.ralrelix.storage.NewsReadSettingsHelper;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Locale;

public class NewsTabsFragment extends Fragment {
    /**
     * Kept as fields so onResume can refresh them; both stay null until onViewCreated runs.
     */
    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<NewsCategory> newsCategories;
    private int tabPosition = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        newsCategories = State.getNewsCategories(getActivity().getApplicationContext());

        NewsPagerAdapter newsPagerAdapter =
                new NewsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.setId(Utils.generateViewId());
        // Applies the tab stored by setSelectedTab; later calls have no effect on the pager.
        viewPager.setCurrentItem(tabPosition);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_tabs, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the refresh when onViewCreated has not run yet.
        if (viewPager != null && slidingTabLayout != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            // The strip is bound again after the adapter is notified, so the new badge counts from
            // getPageTitle are picked up.
            slidingTabLayout.setViewPager(viewPager);
            ActionBarHelper.setupTabbarBg(slidingTabLayout, getContext(), getResources());
        }
    }

    public void setSelectedTab(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new NewsListFragment();
            Bundle args = new Bundle();

            // Each page is a new NewsListFragment that receives its category index under the key
            // NewsListFragment reads. An analytics event is sent each time the pager creates a
            // page.
            if (newsCategories != null && newsCategories.size() >= position && newsCategories.get(position) != null) {
                AnalyticsHelper.sendEvent(getActivity(), "NEWS_CATEGORY", newsCategories.get(position).formatTrackingString(), 0);
                args.putInt("selected_news_tab_index", position);
                fragment.setArguments(args);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return newsCategories == null ? 0 : newsCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            // Builds the upper-cased title, then appends a badge marker with the number of unread
            // articles. For example, 3 unread articles in "Sports" give "SPORTS [badge:3]", while
            // zero unread gives just "SPORTS".
            if (newsCategories != null && newsCategories.size() >= position && newsCategories.get(position) != null) {
                Locale l = Locale.getDefault();
                title = newsCategories.get(position).getTitle().toUpperCase(l);

                ArrayList<News> newsForCategory = State.getInstance().getNewsForCategoryIndex(getContext(), position);
                int unreadCount = 0;
                // Counts every article in the category whose id NewsReadSettingsHelper does not
                // report as read.
                for (News n : newsForCategory) {
                    if (!NewsReadSettingsHelper.getInstance().isRead(n.getId())) {
                        unreadCount++;
                    }
                }

                if (unreadCount > 0) {
                    title += " [badge:"+unreadCount+"]";
                }
            }

            return title;
        }
    }
}
