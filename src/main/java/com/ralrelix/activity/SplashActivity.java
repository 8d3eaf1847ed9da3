package com.ralrelix.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.appwoodoo.sdk.Woodoo;
import com.core42matters.android.profiler.AppIdMissingException;
import com.core42matters.android.profiler.Profiler;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ralrelix.api.ApiHelper;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.tapjoy.Tapjoy;

import com.ralrelix.R;

/**
 * Entry screen. It sets up the SDKs once, downloads all content on every resume that finds no
 * download of its own running, then hands over to MainActivity with FROM_SPLASH set so that
 * activity skips its empty-content check once.
 */
public class SplashActivity extends AppCompatActivity {

    private AsyncTask<Void, Void, Void> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(com.ralrelix.R.layout.activity_splash);

        AnalyticsHelper.getInstance().trackScreen(this);
        
    	// Initialize AppWoodoo
        String notificationTitle = this.getResources().getString(R.string.app_name);
        Woodoo.pushNotifications().setupPushNotificationWithoutRemoteTakeoff(Config.APPWOODOO_KEY, this, Config.APPWOODOO_GCM_ID, notificationTitle,  com.ralrelix.R.drawable.fabric_title_icon);
        Woodoo.pushNotifications().removeAll(getApplicationContext());
        
        //initialize Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        
        
        // Initialize Tapjoy
        Tapjoy.connect(getApplicationContext(), Config.TAPJOY_KEY, null, null);

        // get a Profiler instance
        try {
            // A missing app id is only printed; launch continues without a profile.
            Profiler.getProfile(getApplicationContext());
        } catch (AppIdMissingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so every return to this screen, including redirects from MainActivity,
        // starts a fresh download, unless this screen's download is still running.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen starts its own download; this one must not hand over as well.
        if (task != null) {
            task.cancel(false);
        }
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

    private void refreshData() {
		task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				State.setVideoCategories(ApiHelper.getInstance().getVideoCategories(getApplicationContext()));
				// get the videos
				ApiHelper.getInstance().getLatestVideos(getApplicationContext());
				State.setNewsCategories(ApiHelper.getInstance().getNewsCategories(getApplicationContext()));

				ApiHelper.getInstance().getNewsContent(getApplicationContext());
				// get app config e.g. ads
				State.setAppSettings(ApiHelper.getInstance().getAppSettings(getApplicationContext()));
				// get the about content
				State.setAbout(ApiHelper.getInstance().getAboutContent(getApplicationContext()));
				// get the polls
				ApiHelper.getInstance().getPolls(getApplicationContext());
				// get the app wall content
				ApiHelper.getInstance().getAppWallItems(getApplicationContext());
				

                State.setAudioCategories(ApiHelper.getInstance().getAudioCategories(getApplicationContext()));
                ApiHelper.getInstance().getAudioContent(getApplicationContext());
				
                State.setPhotoCategories(ApiHelper.getInstance().getPhotoCategories(getApplicationContext()));
                ApiHelper.getInstance().getLatestPhotos(getApplicationContext());

                State.setPersonaggiPeoples(ApiHelper.getInstance().getPersonaggiPeople(getApplicationContext()));
                State.setPersonaggiAudio(ApiHelper.getInstance().getPersonaggiAudio(getApplicationContext()));
				
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				// Starts MainActivity whatever the calls produced; MainActivity repeats the
				// content check on later resumes.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.putExtra("FROM_SPLASH", true);
				startActivity(i);
				// Finish so Back from MainActivity does not land on the splash again.
				SplashActivity.this.finish();
			}
		};
		task.execute();
	}
}
