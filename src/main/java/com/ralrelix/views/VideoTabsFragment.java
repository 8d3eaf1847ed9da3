/*
 * Hosts a ViewPager with one VideoFragment page per video category from State, with the tab titles
 * shown by SlidingTabLayout. setSelectedVideo must be called before the view is created, because
 * onViewCreated hands its values to the adapter and pager. Each page is created with its category
 * index, a video index and an autoplay flag as arguments, and only pages built for the stored tab,
 * before any other tab's page is built, keep the requested video and flag.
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

import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.Utils;
import com.ralrelix.model.VideoCategory;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Locale;

import com.ralrelix.R;

public class VideoTabsFragment extends Fragment {

    private ViewPager       viewPager;
    private SlidingTabLayout slidingTabLayout;
    private VideoPagerAdapter videoPagerAdapter;

    private ArrayList<VideoCategory> videoCategories;
    private int selectedVideoIndex = 0;
    private int tabPosition = 0;
    /**
     * Autoplay flag for new pages; getItem clears it once it builds a page for any tab other than
     * tabPosition, so later pages do not autoplay.
     */
    private boolean shouldBePlaying = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoCategories = State.getVideoCategories(getActivity().getApplicationContext());

        videoPagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.pager_videos);
        viewPager.setAdapter(videoPagerAdapter);
        viewPager.setId(Utils.generateViewId());
        // The video index is handed to the adapter before the current item is set.
        videoPagerAdapter.setSelectedVideo(selectedVideoIndex);
        viewPager.setCurrentItem(tabPosition);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.videoSlidingTabs);
        slidingTabLayout.setViewPager(viewPager);

        ActionBarHelper.setupTabbarBg(slidingTabLayout, getContext(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_video_tabs, container, false);
    }

    /**
     * Only stores the values; they reach the pager at the next onViewCreated, so a call after the
     * view exists does not change the pages already shown.
     */
    public void setSelectedVideo(int tabPosition, int selectedVideoIndex, boolean shouldBePlaying) {
        this.selectedVideoIndex = selectedVideoIndex;
        this.tabPosition = tabPosition;
        this.shouldBePlaying = shouldBePlaying;
    }

    public class VideoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The requested video index for the selected tab. It is reset to 0 for good once a page
         * for another tab is built, e.g. with tabPosition 2 and video 4, building page 1 first
         * sets it to 0, so page 2 then opens video 0.
         */
        private int selectedVideo = 0;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setSelectedVideo(int selectedVideo) {
            this.selectedVideo = selectedVideo;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new VideoFragment();
            Bundle args = new Bundle();

            VideoCategory videoCategory;
            // The category is fetched inside the condition; each page that passes it sends a
            // VIDEO_CATEGORY analytics event and gets its arguments.
            if (videoCategories != null && videoCategories.size() >= position &&
                    ((videoCategory = videoCategories.get(position)) != null)) {
                if (tabPosition != position) {
                    this.selectedVideo = 0;
                    shouldBePlaying = false;
                }
                AnalyticsHelper.sendEvent(getActivity(), "VIDEO_CATEGORY",
                        videoCategory.formatTrackingString(), 0L);
                args.putInt("selected_video_tab_index", position);
                args.putInt("selected_video_index", selectedVideo);
                args.putBoolean("video_should_autoplay", shouldBePlaying);
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // With no categories loaded, the pager has zero pages.
            return videoCategories == null ? 0 : videoCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            VideoCategory videoCategory;
            if (videoCategories != null && videoCategories.size() >= position &&
                    ((videoCategory = videoCategories.get(position)) != null)) {
                Locale l = Locale.getDefault();
                // Tab titles are upper-cased in the default locale; the title stays null when no
                // category is found.
                title = videoCategory.getTitle().toUpperCase(l);
            }
            return title;
        }

    }
}
