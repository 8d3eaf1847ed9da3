/*
 * Builds a grid of photo thumbnails for one gallery category, whose index arrives in the fragment
 * arguments under "selected_gallery_tab_index". onCreateView reads that category's photo list from
 * the shared State singleton and inflates one cell per photo. Each cell starts a Picasso thumbnail
 * load behind a spinner and opens GalleryPhotoActivity at that photo's position when tapped. A
 * category with a single photo gets one extra blank cell, and the banner advert is shown or hidden
 * by the gallery advert setting.
 */
package com.ralrelix.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralrelix.R;
import com.ralrelix.activity.GalleryPhotoActivity;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.Photo;
import com.ralrelix.ui.AdvertView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryFragment extends Fragment {
    /**
     * Category index, copied from the arguments in onCreateView and read later by every cell's
     * click listener when it builds the intent.
     */
    private int selectedGalleryTab = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        // Arguments must have been set before the view is created; if they were not,
        // getArguments() returns null and this line throws.
        selectedGalleryTab = getArguments().getInt("selected_gallery_tab_index");
        GridLayout gridLayout = (GridLayout)rootView.findViewById(R.id.srv_container);

        ArrayList<Photo> content = State.getInstance().getPhotosForCategoryIndex(getActivity().getApplicationContext(), selectedGalleryTab);
        if (content != null) {
            for (int i = 0; i < content.size(); i++) {
                // Final copy of the loop counter so the anonymous listener can capture it; it is
                // the photo's position in the category list, e.g. the third cell sends position 2.
                final int index = i;

                final String thumb = content.get(i).getThumb();
                final String tracking = content.get(i).formatTrackingString();

                View gridView = inflater.inflate(R.layout.listview_item_photogrid, gridLayout, false);
                gridView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

                ImageView iv = (ImageView) gridView.findViewById(R.id.image);
                final ProgressBar progressView = (ProgressBar) gridView.findViewById(R.id.gallerycell_progress_view);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity().getApplicationContext(), GalleryPhotoActivity.class);
                        // Sending the category index along with the position lets
                        // GalleryPhotoActivity look up the same list again.
                        i.putExtra("position", index);
                        i.putExtra("categoryIndex", selectedGalleryTab);
                        getActivity().startActivity(i);

                        AnalyticsHelper.sendEvent(getActivity(), "PHOTO_FULLSCREEN", tracking, 0);

                    }
                });

                // The spinner is shown before the load starts, and both callbacks hide it, so a
                // failed download does not leave it spinning.
                progressView.setVisibility(ProgressBar.VISIBLE);
                Picasso.with(getActivity().getApplicationContext()).load(thumb).into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressView.setVisibility(ProgressBar.GONE);
                    }

                    @Override
                    public void onError() {
                        progressView.setVisibility(ProgressBar.GONE);
                    }
                });

                gridLayout.addView(gridView);
            }

            // With exactly one photo, an empty cell with its image and spinner hidden is added
            // after it, so the grid holds two cells instead of one.
            if (content.size() == 1) {
                View gridView = inflater.inflate(R.layout.listview_item_photogrid, gridLayout, false);
                final ProgressBar progressView = (ProgressBar) gridView.findViewById(R.id.gallerycell_progress_view);
                progressView.setVisibility(ProgressBar.GONE);

                ImageView iv = (ImageView) gridView.findViewById(R.id.image);
                iv.setVisibility(View.GONE);
                gridLayout.addView(gridView);
            }
        }

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);
        // The advert view stays in the layout either way; when the setting is off it is set to
        // GONE so it takes no space.
        if (State.getInstance().getAppSettings(getContext()).isAdGalleryEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        return rootView;
    }

}
