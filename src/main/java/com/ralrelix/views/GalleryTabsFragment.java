/*
 * Hosts a swipeable pager of gallery categories with a sliding tab strip above it. onViewCreated
 * loads the category list from State and attaches PhotoPagerAdapter, which makes one
 * GalleryFragment per page with its category index in the arguments. It then binds the tab strip
 * to the pager. setSelectedTab must be called before the view is created, because the stored
 * position is applied only once, in onViewCreated.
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
import com.ralrelix.model.PhotoCategory;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Locale;

public class GalleryTabsFragment extends Fragment {
    /**
     * Set in onViewCreated and read by the inner adapter for the page count, the titles and each
     * page's arguments.
     */
    private ArrayList<PhotoCategory> photoCategories;
    private int tabPosition = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoCategories = State.getPhotoCategories(getActivity().getApplicationContext());

        PhotoPagerAdapter photoPagerAdapter =
                new PhotoPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setId(Utils.generateViewId());
        // Applies the tab chosen through setSelectedTab; calling it after this point does not move
        // the pager.
        viewPager.setCurrentItem(tabPosition);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(viewPager);
        ActionBarHelper.setupTabbarBg(slidingTabLayout, getContext(), getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_tabs, container, false);
    }

    public void setSelectedTab(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * An inner, non-static class, so it reads the enclosing fragment's photoCategories and
     * getActivity() directly.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new GalleryFragment whose category index goes under the argument key
            // that GalleryFragment reads. The analytics event fires every time the pager creates a
            // page, so a page rebuilt after FragmentStatePagerAdapter dropped it sends the event
            // again.
            Fragment fragment = new GalleryFragment();
            Bundle args = new Bundle();

            if (photoCategories != null && photoCategories.size() >= position && photoCategories.get(position) != null) {
                AnalyticsHelper.sendEvent(getActivity(), "PHOTO_CATEGORY", photoCategories.get(position).formatTrackingString(), 0);
                args.putInt("selected_gallery_tab_index", position);
                fragment.setArguments(args);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // A null category list gives zero pages.
            return photoCategories == null ? 0 : photoCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null when no category matches; otherwise the title is upper-cased in the
            // default locale, e.g. "Landscapes" becomes "LANDSCAPES".
            String s = null;

            if (photoCategories != null && photoCategories.size() >= position && photoCategories.get(position) != null) {
                Locale l = Locale.getDefault();
                s = photoCategories.get(position).getTitle().toUpperCase(l);

            }

            return s;
        }
    }
}
