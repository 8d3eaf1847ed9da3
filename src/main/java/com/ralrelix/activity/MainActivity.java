/*
 * Hosts the app's screens in a single content area behind a navigation drawer, picking the
 * starting screen from the installed modules and switching screens through string menu actions
 * passed to changeToFragment. It also sets up the ad SDKs, opens and closes Tapjoy sessions with
 * the screen's visibility, and sends the user back to SplashActivity when it is resumed with no
 * downloaded content. A static flag, cleared by the FROM_SPLASH extra, lets one resume skip that
 * content check. The back key is replaced by an exit confirmation dialog, video changes rebuild
 * the video tabs in place, and chosen articles open in NewsArticleActivity.
 */
package com.ralrelix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.About;
import com.ralrelix.model.AppSettings;
import com.ralrelix.model.VideoCategory;
import com.ralrelix.storage.DBHelper;
import com.ralrelix.ui.ActionBarHelper;
import com.ralrelix.ui.DrawerMenuLayout;
import com.ralrelix.views.AboutFragment;
import com.ralrelix.views.AppWallFragment;
import com.ralrelix.views.AudioTabsFragment;
import com.ralrelix.views.GalleryFeedbackFragment;
import com.ralrelix.views.GalleryFrontFragment;
import com.ralrelix.views.GalleryTabsFragment;
import com.ralrelix.views.NewsListFragment;
import com.ralrelix.views.NewsTabsFragment;
import com.ralrelix.views.PersonFragment;
import com.ralrelix.views.PollTabsFragment;
import com.ralrelix.views.SettingsFragment;
import com.ralrelix.views.VideoFragment;
import com.ralrelix.views.VideoTabsFragment;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.tapjoy.Tapjoy;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity  implements NewsListFragment.ArticleChangedListener, VideoFragment.VideoChangedListener {

    /**
     * Static, so it outlives single instances; onCreate clears it for a launch from the splash
     * screen, and every onResume sets it back to true after checking it, so only the first resume
     * after such a launch skips the content check.
     */
    private static boolean shouldRetryDownload = true;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reports this screen to analytics each time the activity is created.
        AnalyticsHelper.getInstance().trackScreen(this);

        //this is required to control the volume of the app, using the hardware
        //controls on the phone and to match the behaviour of other media apps
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setupDrawer();
        // The extra defaults to false, so any other launch leaves the static flag as it already
        // is.
        if (getIntent().getBooleanExtra("FROM_SPLASH", false)) {
            shouldRetryDownload = false;
        }

        //initialize AdBuddiz
        AdBuddiz.setPublisherKey(Config.ADBUDDIZ_KEY);
        // prefetch a rewarded video
        AdBuddiz.RewardedVideo.fetch(this);

        // get the Vungle Ad Instance
        final VunglePub vunglePub = VunglePub.getInstance();
        // Initialize the Vungle Ad
        vunglePub.init(this, Config.VUNGLE_APP_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
       
    	// start the Tapjoy session
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
       
        // close the Tapjoy session
        Tapjoy.onActivityStop( this );
    }

	@Override
    protected void onResume() {

        super.onResume();

        // Redirects only when the about content is null and the video category list is also null
        // or empty; having either one is enough to stay on this screen.
        if (shouldRetryDownload) {
            //make sure we have some content from app launch
            ArrayList<VideoCategory> videoCategories = State.getVideoCategories(getApplicationContext());
            About about = State.getAbout(getApplicationContext());

            if (about == null && (videoCategories == null || videoCategories.size() < 1)) {
                //go back to splash screen to download content before continuing
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(i);
                // Finishing removes this empty instance; the splash screen starts a fresh
                // MainActivity once its download completes.
                MainActivity.this.finish();
            }
        }

        // Reset after the check, so later resumes, such as returning from another app, check for
        // content again.
        shouldRetryDownload = true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        try{
            // Opens the writable database through the helper and closes it straight away; any
            // exception is only printed, so destruction still completes.
            DBHelper dbHelper = new DBHelper(getApplicationContext());
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle react to the home button; its return value is ignored, and the
        // item is still passed on to the superclass.
        drawerToggle.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    private void setupDrawer() {

        ActionBarHelper.setup(getSupportActionBar(), getApplicationContext(), getResources());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        if (drawerLayout != null) {
            // A transparent scrim leaves the content behind an open drawer undimmed, with a shadow
            // image drawn along the start edge instead.
            drawerLayout.setScrimColor(Color.TRANSPARENT);
            drawerLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);
        }

        DrawerMenuLayout drawerMenuLayout = (DrawerMenuLayout) findViewById(R.id.drawer_menu_layout);
        if (drawerMenuLayout != null) {
            drawerMenuLayout.setParentActivity(this);
        }

        ScrollView drawerScrollView = (ScrollView) drawerLayout.findViewById(R.id.drawerScrollView);
        drawerScrollView.setBackgroundColor(AppColours.menuColor(getApplicationContext()));

        // Opening or closing the drawer invalidates the options menu, so onPrepareOptionsMenu runs
        // again.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Routes the drawer's open and close events to the toggle, so the home icon state follows
        // the drawer.
        drawerLayout.setDrawerListener(drawerToggle);

        // About is the fallback when none of the listed modules is installed; otherwise the first
        // match in this order wins, so an app with both video and news opens on the first video
        // tab.
        String fragmentToChangeTo = "MENU_ACTION_ABOUT";
        ArrayList<AppSettings.AppModule> installedModules = State.getInstance().getAppSettings(getApplicationContext()).getInstalledModules();

        if (installedModules.contains(AppSettings.AppModule.VIDEO)) {
            fragmentToChangeTo = "MENU_ACTION_VIDEO_0";
        } else if (installedModules.contains(AppSettings.AppModule.NEWS)) {
            fragmentToChangeTo = "MENU_ACTION_NEWS_0";
        } else if (installedModules.contains(AppSettings.AppModule.GALLERY)) {
            fragmentToChangeTo = "MENU_ACTION_GALLERY_0";
        } else if (installedModules.contains(AppSettings.AppModule.GALLERY_V2)) {
            fragmentToChangeTo = "MENU_ACTION_GALLERY_FRONT";
        } else if (installedModules.contains(AppSettings.AppModule.POLL)) {
            fragmentToChangeTo = "MENU_ACTION_POLLS";
        } else if (installedModules.contains(AppSettings.AppModule.PERSONAGGI)) {
            fragmentToChangeTo = "MENU_ACTION_PERSONAGGI";
        } else if (installedModules.contains(AppSettings.AppModule.AUDIO)) {
            fragmentToChangeTo = "MENU_ACTION_AUDIO_0";
        } else if (installedModules.contains(AppSettings.AppModule.APPWALL)) {
            fragmentToChangeTo = "MENU_ACTION_APPWALL";
        }
        // Runs from onCreate, so the starting screen is chosen again each time this activity is
        // created.
        changeToFragment(fragmentToChangeTo);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Maps a menu action string to a screen: fixed names match exactly or by prefix, and numbered
     * actions carry a tab index as digits. A null action does nothing, and an unknown action shows
     * a toast and still closes the drawer. The social page action opens an external view instead
     * of a fragment.
     */
    public void changeToFragment(String action) {

        if (action != null) {

    		Fragment f = null;
            
        	if (action.contentEquals("MENU_ACTION_ABOUT")) {
                f = new AboutFragment();
            } else if (action.startsWith("MENU_ACTION_VIDEO_")) {
                // Strips every non-digit and parses what is left, so MENU_ACTION_VIDEO_2 gives tab
                // 2; an action with no digits makes parseInt throw NumberFormatException.
                String actionDigits = action.replaceAll("[^\\d]", "");
                int tabPosition = Integer.parseInt(actionDigits);
                // Passes index 0 and a false playing flag, in the same argument order
                // onVideoChanged uses for its tab, index and playing values.
                f = new VideoTabsFragment();
                ((VideoTabsFragment) f).setSelectedVideo(tabPosition, 0, false);
            } else if (action.contentEquals("MENU_ACTION_SETTINGS")) {
                f = new SettingsFragment();
            } else if (action.contentEquals("MENU_ACTION_APPWALL")) {
                f = new AppWallFragment();
            }
            else if (action.contentEquals("MENU_ACTION_PERSONAGGI")) {
                f = new PersonFragment();
            } else if (action.startsWith("MENU_ACTION_NEWS_")) {
                String actionDigits = action.replaceAll("[^\\d]", "");
                int tabPosition = Integer.parseInt(actionDigits);
                f = new NewsTabsFragment();
                ((NewsTabsFragment) f).setSelectedTab(tabPosition);
            }  else if (action.startsWith("MENU_ACTION_AUDIO_")) {
                String actionDigits = action.replaceAll("[^\\d]", "");
                int tabPosition = Integer.parseInt(actionDigits);

                f = new AudioTabsFragment();
                ((AudioTabsFragment) f).setSelectedAudio(tabPosition , 0);
            } else if (action.startsWith("MENU_ACTION_GALLERY_FRONT")) {
                    f = new GalleryFrontFragment();
            } else if (action.startsWith("MENU_ACTION_GALLERY_FEEDBACK")) {
                f = new GalleryFeedbackFragment();
            } else if (action.startsWith("MENU_ACTION_POLLS")) {
                f = new PollTabsFragment();
            } else if (action.startsWith("MENU_ACTION_POLL_")) {
                // MENU_ACTION_POLLS does not start with this prefix, so it opens the poll tabs
                // without a selection, while MENU_ACTION_POLL_3 passes 3 to setSelectedPoll.
                String actionDigits = action.replaceAll("[^\\d]", "");
                int tabPosition = Integer.parseInt(actionDigits);
                f = new PollTabsFragment();
                ((PollTabsFragment) f).setSelectedPoll(tabPosition);
            } else if (action.startsWith("MENU_ACTION_GALLERY_")) {
                // Tested after the GALLERY_FRONT and GALLERY_FEEDBACK actions because both also
                // start with this prefix; if this test came first they would reach parseInt with
                // no digits and throw.
                String actionDigits = action.replaceAll("[^\\d]", "");
                int tabPosition = Integer.parseInt(actionDigits);
                f = new GalleryTabsFragment();
                ((GalleryTabsFragment) f).setSelectedTab(tabPosition);
            } else if (action.contentEquals("MENU_ACTION_2MANYAPPS")) {
            	// Tries the installed Facebook app first and picks one of two page URI forms by
            	// its version code; any exception, such as the app not being installed or no
            	// activity handling the URI, falls back to opening the web page address.
            	String facebookUrl = "https://m.facebook.com/pages/ExampleApps/000000000000000";
            	try
            	{
                    if (this.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
                    {   
                    	Uri uri = Uri.parse("fb://page/000000000000000");
                    	startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    else
                    {   
                    	Uri uri = Uri.parse("fb://page/ExampleApps/000000000000000");
                    	startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }           
            	}
            	catch(Exception e)
            	{
            			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(facebookUrl)));
            	}
            
            } else {
                Toast.makeText(this, "Not implemented yet", Toast.LENGTH_SHORT).show();
            }

            // f stays null for the social page action and for unknown actions, so the current
            // screen is kept.
            if (f != null) {
                try{
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // replace removes whatever fragment holds the content area; commit throws
                    // IllegalStateException once the activity has saved its state, and that case
                    // is dropped, leaving the current screen unchanged.
                    fragmentManager.beginTransaction().replace(R.id.fragment_content, f).commit();
                } catch (IllegalStateException ex) {
                    //ignore exception
                }

            }
            // The drawer closes for every non-null action, including ones that did not change the
            // screen.
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onVideoChanged(int selectedVideoTab, int selectedVideoIndex, boolean isPlaying) {
        // Builds a new video tabs fragment with the chosen tab, index and playing flag and swaps
        // it in; unlike changeToFragment, this commit has no IllegalStateException handler, so a
        // call after the state is saved propagates.
        VideoTabsFragment fragment = new VideoTabsFragment();
        fragment.setSelectedVideo(selectedVideoTab, selectedVideoIndex, isPlaying);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_content, fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_app_exit, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setView(dialogView);
            // Not cancelable, so the back key and outside taps do not close it; only the two
            // buttons do.
            dialogBuilder.setCancelable(false);

            final Button buttonNo = (Button) dialogView.findViewById(R.id.buttonExitNo);
            final Button buttonYes = (Button) dialogView.findViewById(R.id.buttonExitYes);

            //style the buttons with the dynamic colour
            buttonNo.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);
            // MULTIPLY tints each button's existing background drawable with the configured button
            // colour and keeps its shape and shading.
            buttonYes.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);

            // The dialog reference is final so both click listeners can dismiss it.
            final AlertDialog dialog = dialogBuilder.show();

            buttonNo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // The showing check and the catch stop a dismiss on a dialog that is
                        // already gone from throwing, and errors are printed only in test mode.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        if (Config.TEST_MODE) {
                            ex.printStackTrace();
                        }
                    }
                } //end onClick
            });

            buttonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        if (Config.TEST_MODE) {
                            ex.printStackTrace();
                        }
                    }
                    // Runs even if dismissing failed, so choosing yes always closes the activity.
                    MainActivity.this.finish();
                }
            });

            // consume the back key so the exit dialog decides whether to finish
            return true;
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onArticleChanged(int selectedNewsID, int categoryIndex) {
        // Opens the article in its own activity instead of swapping the content fragment, passing
        // the article id and the category index as extras.
        Intent i = new Intent(this, NewsArticleActivity.class);
        i.putExtra("NEWS_ARTICLE_ID", selectedNewsID);
        i.putExtra("NEWS_ARTICLE_CATEGORY_ID", categoryIndex);
        startActivity(i);
    }
}
