/*
 * Robolectric tests for the poll screens, fed by a polls.json document built from poll() and
 * served by a local content server. A poll's three dates, compared with NOW, decide whether its
 * page offers voting, shows results or shows the ended text. A PollAlreadyVotedFor_<id> flag in
 * the shared preferences records a vote. Tests reach pages through the drawer, find each tab page
 * by its selected_poll_id argument and read its views as text. The answer to a vote arrives
 * asynchronously, so tests run the main looper, poll the preference flag or drain
 * AsyncTask.SERIAL_EXECUTOR before asserting.
 */
package com.ralrelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.config.State;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.model.Poll;
import com.ralrelix.views.AboutFragment;
import com.ralrelix.views.PollTabsFragment;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Polls, one tab per poll; voting, results, ended screen and the status text. */
@RunWith(RobolectricTestRunner.class)
public class PollTest extends AppTest {

    /**
     * Seconds since the epoch, the unit poll() writes its dates in. It is taken once when the
     * class loads, so every poll in a run is placed relative to the same moment.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * One day in seconds: 24 × 60 × 60 = 86400.
     */
    private static final long DAY = 86400;

    /** A poll with two choices (id*10+1: 3 votes, id*10+2: 1 vote) and the given dates in seconds. */
    private static String poll(int id, long start, long pollEnd, long end) {
        // For id 2 the choices get ids 21 and 22. The fixed counts of 3 and 1 out of 4 are what
        // give the 75% and 25% shown on a results page.
        return "{\"id\":" + id + ",\"token\":\"t" + id + "\",\"title\":\"Poll " + id + "\",\"question\":\"Question " + id + "?\","
                + "\"start_date\":" + start + ",\"poll_end_date\":" + pollEnd + ",\"end_date\":" + end + ",\"choices\":["
                + "{\"id\":" + (id * 10 + 1) + ",\"index\":0,\"title\":\"Yes\",\"result_int\":3,\"result_percent\":75,\"result\":\"3 votes\"},"
                + "{\"id\":" + (id * 10 + 2) + ",\"index\":1,\"title\":\"No\",\"result_int\":1,\"result_percent\":25,\"result\":\"1 vote\"}]}";
    }

    @Test
    public void voteSendsChoiceAndShowsServerCounts() throws Exception {
        // Both polls are in their voting period: each started a day ago, voting ends in a day and
        // the poll ends in two.
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "polls.json",
                "[" + poll(1, NOW - DAY, NOW + DAY, NOW + 2 * DAY) + "," + poll(2, NOW - DAY, NOW + DAY, NOW + 2 * DAY) + "]"));
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "POLLS");
        // Choosing POLL 2 in the drawer selects its tab within the same tab container.
        tapDrawer(main, "POLL 2");
        PollTabsFragment tabs = (PollTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(Arrays.asList("POLL 1", "POLL 2"), AppHost.texts(tabs.getView().findViewById(R.id.sliding_tabs)));

        View page = page(tabs, 2);
        View vote = page.findViewById(R.id.poll_form_submit_button);
        // The Vote button stays disabled until a choice is picked.
        assertFalse(vote.isEnabled());
        ListView choices = (ListView) page.findViewById(R.id.poll_form_choices_list_view);
        assertEquals(Arrays.asList("Yes", "No"), AppHost.texts(choices));
        // This picks "No", the second row at position 1.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertTrue(vote.isEnabled());
        vote.performClick();

        // Three votes for Yes, two for No now: the server recomputes the shares.
        long deadline = System.currentTimeMillis() + 10000;
        // The loop runs main-looper work every 20 ms until the thanks image appears or 10 s have
        // passed. If time runs out, the assertion below fails.
        while (page.findViewById(R.id.poll_form_thanks_image_view).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AppHost.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.poll_form_thanks_image_view).getVisibility());
        // Worked numbers: Yes keeps 3 and No goes from 1 to 2, for a total of 5, so 3/5 = 60% and
        // 2/5 = 40%. The status line switches to the voted text.
        assertEquals(Arrays.asList("Question 2?", "Yes", "60%", "3 votes", "No", "40%", "2 votes", "You have already voted."),
                AppHost.texts(page));
        // The vote is remembered per poll id in the shared preferences.
        assertTrue(main.getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PollAlreadyVotedFor_2", false));
        // The other poll is untouched and still open.
        assertEquals(View.VISIBLE, page(tabs, 1).findViewById(R.id.poll_form_submit_button).getVisibility());
    }

    @Test
    public void leavingWhileTheVoteIsSentKeepsTheAppRunning() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "polls.json", "[" + poll(1, NOW - DAY, NOW + DAY, NOW + 2 * DAY) + "]"));
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "POLLS");
        // With a single poll, the drawer's POLLS entry opens the tab container directly, so no
        // poll sub-entry is tapped.
        View page = page(current(main), 1);
        ListView choices = (ListView) page.findViewById(R.id.poll_form_choices_list_view);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        page.findViewById(R.id.poll_form_submit_button).performClick();
        // The vote is on its way (marked before it is sent); the user goes elsewhere.
        SharedPreferences prefs = main.getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // This polls the flag for up to 500 × 10 ms = 5 s rather than sleeping for a fixed time.
        for (int i = 0; i < 500 && !prefs.getBoolean("PollAlreadyVotedFor_1", false); i++) {
            Thread.sleep(10);
        }
        main.changeToFragment("MENU_ACTION_ABOUT");
        // The pending transaction is executed at once, so the poll screen is really replaced
        // before the send can finish.
        main.getSupportFragmentManager().executePendingTransactions();

        CountDownLatch sent = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one after another, so the countdown only happens once
        // every task queued before it has finished. The 30 s limit bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        AppHost.settle();
        // Still being on About shows that the late answer neither stopped the activity nor
        // switched the screen back.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof AboutFragment);
    }

    @Test
    public void pollScreenFollowsItsDatesAndVoteString() throws Exception {
        // Kept in a variable so the expected end-date text can be computed from it.
        long pollEnd = NOW + 30 * DAY;
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "polls.json", "["
                + poll(1, NOW - DAY, pollEnd, NOW + 60 * DAY) + ","       // voting
                + poll(2, NOW - 2 * DAY, NOW - DAY, NOW + DAY) + ","     // results
                + poll(3, NOW - 3 * DAY, NOW - 2 * DAY, NOW - DAY) + ","  // ended
                + poll(4, NOW + DAY, NOW + 2 * DAY, NOW + 3 * DAY) + "]")); // not started
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "POLLS");

        // The expected text uses a US-locale day, full month name and year, formatted from pollEnd
        // converted from seconds to milliseconds.
        String endsOn = "Voting ends on " + new SimpleDateFormat("d MMMM, yyyy", Locale.US).format(new Date(pollEnd * 1000));
        tapDrawer(main, "POLL 1");
        View voting = page(current(main), 1);
        assertEquals(Arrays.asList("Question 1?", "Yes", "No", endsOn, "Vote"), AppHost.texts(voting));
        // A voting page with no choice picked keeps Vote disabled.
        assertFalse(voting.findViewById(R.id.poll_form_submit_button).isEnabled());

        tapDrawer(main, "POLL 2");
        // Once voting has ended but the poll has not, the page shows the feed's results, 3 of 4 =
        // 75% and 1 of 4 = 25%, with the voting-ended text.
        assertEquals(Arrays.asList("Question 2?", "Yes", "75%", "3 votes", "No", "25%", "1 vote", "Voting has ended."),
                AppHost.texts(page(current(main), 2)));

        tapDrawer(main, "POLL 3");
        // A poll past its end date shows only the ended text.
        assertEquals(Arrays.asList("This poll has ended."), AppHost.texts(page(current(main), 3)));
        tapDrawer(main, "POLL 4");
        // A poll that has not started yet shows the same single text.
        assertEquals(Arrays.asList("This poll has ended."), AppHost.texts(page(current(main), 4)));

        // A recorded vote replaces both the ended text and the end date.
        Context context = RuntimeEnvironment.getApplication();
        // Writing the flags straight into the preferences marks polls 1 and 2 as voted without
        // sending anything.
        context.getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putBoolean("PollAlreadyVotedFor_1", true).putBoolean("PollAlreadyVotedFor_2", true).commit();
        // The assertions expect positions 0, 1 and 2 to hold polls 1, 2 and 3.
        ArrayList<Poll> polls = State.getPollList(context);
        // The flag outranks the dates: poll 1 is still open, yet it gives the voted text.
        assertEquals("You have already voted.", polls.get(0).getVoteString(context));
        assertEquals("You have already voted.", polls.get(1).getVoteString(context));
        // Poll 3 has no flag and is past its end, and it gives the voting-ended string rather than
        // the page's ended text.
        assertEquals("Voting has ended.", polls.get(2).getVoteString(context));
    }

    @Test
    public void noPollsShowsEmptyText() throws Exception {
        // An empty array yields a single empty-state text and no tabs.
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "polls.json", "[]"));
        MainActivity main = AppHost.launchMain().get();
        tapDrawer(main, "POLLS");
        assertEquals(Arrays.asList("There are no polls at the moment."), AppHost.texts(current(main).getView()));
    }

    private static PollTabsFragment current(MainActivity main) {
        // After a drawer tap on polls, fragment_content holds the poll tab container.
        return (PollTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** The view of the tab page showing the poll with the given id. */
    private static View page(PollTabsFragment tabs, int pollId) {
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Each tab page carries its poll id as the selected_poll_id argument.
            if (page.getArguments().getInt("selected_poll_id") == pollId) {
                return page.getView();
            }
        }
        // A poll id that matches no page fails the test and names that id.
        throw new AssertionError("no page for poll " + pollId);
    }
}
