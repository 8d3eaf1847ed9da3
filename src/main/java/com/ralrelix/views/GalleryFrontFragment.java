/*
 * Shows the gallery front page as a grid with one cell per photo category, holding its cover image
 * and title as read from State. Tapping a cover asks the hosting MainActivity to switch to the
 * fragment named "MENU_ACTION_GALLERY_" plus the category index, e.g. "MENU_ACTION_GALLERY_2" for
 * the third category. Covers load through Picasso behind a per-cell spinner, and the banner advert
 * follows the same gallery advert setting as the photo grid.
 */
package com.ralrelix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.config.State;
import com.ralrelix.model.PhotoCategory;
import com.ralrelix.ui.AdvertView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryFrontFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_front, container, false);

        GridLayout gridLayout = (GridLayout)rootView.findViewById(R.id.srv_container);

        // A null list leaves the grid empty; the advert area below is still configured.
        ArrayList<PhotoCategory> cats = State.getPhotoCategories(getContext());
        if (cats != null) {
            for (int i = 0; i < cats.size(); i++) {
                // Final copy of the loop counter, captured by the listener to build that
                // category's fragment name.
                final int index = i;

                final String thumb = cats.get(i).getCover();

                View gridView = inflater.inflate(R.layout.listview_item_galleryfront, gridLayout, false);
                ImageView iv = (ImageView) gridView.findViewById(R.id.image);
                final ProgressBar progressView = (ProgressBar) gridView.findViewById(R.id.gallerycell_progress_view);

                TextView tv = (TextView) gridView.findViewById(R.id.title);
                tv.setText(cats.get(i).getTitle());

                // The cast assumes the host is MainActivity; any other host makes the tap throw
                // ClassCastException.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).changeToFragment("MENU_ACTION_GALLERY_"+index);
                    }
                });

                // The spinner shows until Picasso reports success or error; both callbacks hide
                // it.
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
        }

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);
        // Uses the gallery advert flag, the same one GalleryFragment checks.
        if (State.getInstance().getAppSettings(getContext()).isAdGalleryEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }
        return rootView;
    }

}
