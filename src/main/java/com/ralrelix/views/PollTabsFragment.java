/*
 * Hosts a swipeable ViewPager with one PollFragment per poll in State's poll list, and a
 * SlidingTabLayout whose tabs show upper-cased poll titles. The pager adapter reads the shared
 * polls field loaded in onViewCreated and passes each poll's id to its page through the
 * "selected_poll_id" argument. setSelectedPoll has to be called before the view is created for the
 * starting page to take effect.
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
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.Utils;
import com.ralrelix.model.Poll;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Locale;

public class PollTabsFragment extends Fragment {

	private ArrayList<Poll> polls;
    private TextView emptyPollText;
    /**
     * Page index applied once, in onViewCreated; defaults to the first poll.
     */
    private int tabPosition = 0;

    public void setSelectedPoll(int tabPosition) {
        this.tabPosition = tabPosition;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Loaded here, after onCreateView has inflated the layout. The pager adapter reads this
		// field for both its count and its pages.
		polls = State.getPollList(getContext());
		
		emptyPollText = (TextView) view.findViewById(R.id.empty_poll_list_text_view);
		// The empty-list message shows only when there are no polls.
		if (polls.size() > 0) emptyPollText.setVisibility(View.GONE);
		else emptyPollText.setVisibility(View.VISIBLE);
		// Get the ViewPager and set it's PagerAdapter so that it can display
		// items
		PollPagerAdapter pollPagerAdapter = new PollPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.horizontal_pager);
        viewPager.setAdapter(pollPagerAdapter);
        // FragmentPagerAdapter tags its child fragments with the pager's id, so a generated id
        // keeps them apart from pages of another pager.
        viewPager.setId(Utils.generateViewId());
        // Applied after setAdapter, since the pager needs pages before it can select one.
        viewPager.setCurrentItem(tabPosition);

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setViewPager(viewPager);


        ActionBarHelper.setupTabbarBg(slidingTabLayout, getContext(), getResources());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the fragment layout
		return inflater.inflate(R.layout.fragment_poll_tabs, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public class PollPagerAdapter extends FragmentPagerAdapter {

        public PollPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new PollFragment();

            Bundle args = new Bundle();
            if((polls != null) && (polls.size()>=position) && (polls.get(position)!=null)){
                AnalyticsHelper.sendEvent(getActivity(), "POLL_CATEGORY",polls.get(position).formatTrackingString(), 0);

                // PollFragment reads this id in onCreateView to pick its poll.
                args.putInt("selected_poll_id", polls.get(position).getId());
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
		public int getCount() {
			// With no list the pager shows no pages, and only the empty message is seen.
			return polls==null? 0:polls.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
            String s = null;
            if((polls != null) && (polls.size()>=position) && (polls.get(position)!=null)){
                Locale l = Locale.getDefault();
                // Upper-cased with the device's default locale, so letter casing follows that
                // locale's rules.
                s = polls.get(position).getTitle().toUpperCase(l);
            }
			return s;
		}
	}

}
