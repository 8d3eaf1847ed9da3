/*
 * Shows the audio categories as swipeable tabs. onViewCreated reads the categories from State,
 * backs a ViewPager with AudioPagerAdapter and links a SlidingTabLayout for the tab titles. The
 * adapter creates one AudioFragment per category, with that tab's index and the selected audio
 * index as arguments. setSelectedAudio has to be called before the view is created for the
 * starting tab and item to take effect.
 */
package com.ralrelix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrelix.R;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.Utils;
import com.ralrelix.model.AudioCategory;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Locale;

public class AudioTabsFragment extends Fragment {

    private ArrayList<AudioCategory> audioCategories;
    private ViewPager viewPager;
    private AudioPagerAdapter audioPagerAdapter;
    private SlidingTabLayout slidingTabLayout;

    private int selectedAudioIndex = 0;
    private int tabPosition = 0;

    /**
     * tabPosition is read once in onViewCreated. selectedAudioIndex is read each time the adapter
     * creates a page, so it applies only to pages not yet created.
     */
    public void setSelectedAudio(int tabPosition, int selectedAudioIndex) {
        this.selectedAudioIndex = selectedAudioIndex;
        this.tabPosition = tabPosition;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        audioCategories = State.getAudioCategories(getActivity().getApplicationContext());

        // The child fragment manager makes the AudioFragment pages belong to this fragment rather
        // than to the activity.
        audioPagerAdapter = new AudioPagerAdapter(getChildFragmentManager());

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(audioPagerAdapter);

        //Give the pager a newly generated unique id
        viewPager.setId(Utils.generateViewId());

        // This has to come after setAdapter, because the pager can only select a page its adapter
        // provides.
        viewPager.setCurrentItem(tabPosition);

        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);
        slidingTabLayout.setViewPager(viewPager);
        ActionBarHelper.setupTabbarBg(slidingTabLayout,getContext(),getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_audio_tabs, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class AudioPagerAdapter extends FragmentPagerAdapter {

        public AudioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = new AudioFragment();
            Bundle args = new Bundle();

            // When this check fails, the fragment is returned without arguments.
            if (audioCategories != null && audioCategories.size() >= position &&
                    audioCategories.get(position) != null) {

                // This fires when the pager first creates a page. FragmentPagerAdapter reuses the
                // fragments it has already created, so swiping back to a page does not log the
                // event again.
                AnalyticsHelper.sendEvent(getActivity(), "AUDIO_CATEGORY", audioCategories.get(position).formatTrackingString(),0);

                args.putInt("selected_audio_tab_index", position);
                args.putInt("selected_audio_index", selectedAudioIndex);
                fragment.setArguments(args);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Null categories give a pager with zero pages.
            return ((audioCategories == null) ? 0 : audioCategories.size());
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String s = null;
            if (audioCategories != null && audioCategories.size() >= position &&
                    audioCategories.get(position) != null) {
                Locale l = Locale.getDefault();
                // Titles are upper-cased with the default locale, so "Rock" becomes "ROCK".
                s = audioCategories.get(position).getTitle().toUpperCase(l);
            }

            return s;
        }
    }


}
