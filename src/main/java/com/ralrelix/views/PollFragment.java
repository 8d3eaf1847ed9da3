/*
 * Shows the one poll whose id arrives as the "selected_poll_id" argument. setupView clears the
 * container and then shows one of three things: an ended placeholder, a read-only results list, or
 * a voting form. Voting runs as a sequence: a row click stores the choice and enables submit.
 * Submit then sends the vote in an AsyncTask, refetches the poll list and re-selects the same poll
 * by id. Finally it calls setupView again on the main thread, so the screen is redrawn from the
 * refreshed poll object.
 */
package com.ralrelix.views;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.api.ApiHelper;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.model.Poll;
import com.ralrelix.model.PollChoice;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.PollChoicesListAdapter;

import java.util.ArrayList;
import java.util.Date;

public class PollFragment extends Fragment {

    /**
     * Set by a row click on the main thread and read by the background submit task.
     */
    private PollChoice selectedPollChoice;
    /**
     * Stays null when no poll matches the id, and setupView then shows the ended layout.
     */
    private Poll poll;
    private PollChoicesListAdapter adapter;

    public PollFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poll, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
        final LinearLayout pollContainer = (LinearLayout) rootView.findViewById(R.id.pollContainer);
        // The id must be resolved before setupView, which reads poll. The bundle comes from the
        // pager adapter.
        setSelectedPollID(getArguments().getInt("selected_poll_id"));
        setupView(pollContainer);

        final AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);
        if (State.getInstance().getAppSettings(getContext()).isAdPollEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Linear scan with no early exit, so if ids repeat the last match wins. No match leaves poll
     * as it was rather than clearing it.
     */
    public void setSelectedPollID(int pollID) {
        ArrayList<Poll> plist = State.getPollList(getContext());
        if (plist != null) {
            for (Poll p : plist) {
                if (p.getId() == pollID) poll = p;
            }
        }
    }

    private void setupView(final LinearLayout pollContainer) {

        // Rebuilding after a vote must replace the previous content, not append to it.
        pollContainer.removeAllViews();
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        boolean isPollExpired = false;
        // Poll dates are in seconds and are multiplied by 1000L to compare with milliseconds in
        // long arithmetic; 1,700,000,000 × 1000 would overflow an int. "Expired" covers both a
        // poll that has not started yet and one past getEndDate.
        Date now = new Date();
        if (poll != null) {
            if (now.getTime() < poll.getStartDate() * 1000L) isPollExpired = true;
            if (now.getTime() > poll.getEndDate() * 1000L) isPollExpired = true;
        }
        if (poll == null || isPollExpired) {
            inflater.inflate(R.layout.poll_quiz_ended_include, pollContainer, true);
        } else {
            View pollView =  inflater.inflate(R.layout.poll_layout, pollContainer, true);
            pollView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
            TextView question = (TextView) pollView.findViewById(R.id.poll_form_question);
            final Button submit = (Button) pollView.findViewById(R.id.poll_form_submit_button);
            TextView ending = (TextView) pollView.findViewById(R.id.poll_form_ending_text_view);
            ImageView thanks = (ImageView) pollView.findViewById(R.id.poll_form_thanks_image_view);

            question.setBackgroundColor(AppColours.quizQuestionBackgroundColor(getContext()));
            submit.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
            thanks.setVisibility(View.GONE);
            // Check if to be seen the results, or to vote for poll.
            boolean showResults = false;
            // Voting closes at getPollEndDate, but results stay visible until getEndDate. After
            // getEndDate, the ended layout above is shown instead.
            if (now.getTime() > poll.getPollEndDate() * 1000L) showResults = true;
            if (poll.userAlreadyVotedForPoll(getContext())) { // You have already voted.
                showResults = true;
                thanks.setVisibility(View.VISIBLE);
            }

            question.setText(poll.getQuestion());
            ending.setText(poll.getVoteString(getContext()));

            ListView listView = (ListView) pollView.findViewById(R.id.poll_form_choices_list_view);
            // The adapter gets showResults and renders choices either as results or as selectable
            // rows.
            adapter = new PollChoicesListAdapter(getActivity(), poll.getChoices(), showResults);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            listView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

            // To the result.
            if (showResults) {
                submit.setVisibility(View.GONE);
            }
            // Form for Vote.
            else {
                // Submit starts dimmed and disabled until a choice is picked.
                submit.setAlpha(0.5f);
                submit.setVisibility(View.VISIBLE);
                submit.setEnabled(false);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen row is kept for the submit task and passed to the adapter so
                        // that it can highlight the row.
                        selectedPollChoice = adapter.getItem(position);
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                        submit.setEnabled(true);
                        submit.setAlpha(1.0f);
                    }
                });


                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disabled at once so a second tap cannot send another vote while the task
                        // runs.
                        submit.setEnabled(false);

                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... arg0) {
                                // Runs off the main thread. The network calls happen here, and
                                // setSelectedPollID replaces the poll field with the refetched
                                // object.
                                if (poll != null && selectedPollChoice != null) {
                                    ApiHelper.getInstance().submitPoll(getContext(), poll, selectedPollChoice.getId());
                                    // The cached poll list is invalidated before getPolls.
                                    // setSelectedPollID then re-reads State's list, so poll points
                                    // at the refreshed data that setupView uses to decide on
                                    // results.
                                    State.invalidatePolls();
                                    ApiHelper.getInstance().getPolls(getContext());
                                    setSelectedPollID(poll.getId());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void res) {
                                // Nothing to rebuild once the user has left the poll screen.
                                if (!isAdded()) {
                                    return;
                                }
                                submit.setEnabled(true);
                                // Rebuilds the whole container, replacing the form with what the
                                // refreshed poll calls for.
                                setupView(pollContainer);
                            }
                        };
                        task.execute();
                    }
                });
            }

        }
    }

}
