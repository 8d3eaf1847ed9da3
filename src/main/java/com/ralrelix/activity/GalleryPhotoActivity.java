/*
 * Shows the photos of one category in a swipeable pager, opening at the position passed in the
 * launching intent. A banner ad is shown or removed according to the app settings, and a Tapjoy
 * session is opened and closed with the screen's visibility.
 */
package com.ralrelix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrelix.R;
import com.ralrelix.config.State;
import com.ralrelix.model.Photo;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.GalleryPhotoPagerAdapter;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;

public class GalleryPhotoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_gallery);

        Intent i = getIntent();
        // Both extras default to 0, so an intent without them opens the first photo of the first
        // category.
        int position = i.getIntExtra("position", 0);
        int categoryIndex = i.getIntExtra("categoryIndex", 0);
        ArrayList<Photo> content = State.getInstance().getPhotosForCategoryIndex(getApplicationContext(), categoryIndex);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPagerPhotos);
        GalleryPhotoPagerAdapter adapter = new GalleryPhotoPagerAdapter(this, content);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        AdvertView mAdView = (AdvertView) findViewById(R.id.adView);
        // When photo ads are disabled, GONE removes the ad view from the layout instead of leaving
        // empty space.
        if (State.getInstance().getAppSettings(getApplicationContext()).isAdPhotoEnabled()) {
            mAdView.initWithAdvert(this);
        } else {
            mAdView.setVisibility(View.GONE);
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
        Tapjoy.onActivityStop(this);
    }
}
