/*
 * Feeds a ViewPager with one page per Photo: each page is inflated from layout_gallery_photo_page,
 * and Picasso loads the photo's getPhoto value into its image view. The pager calls
 * instantiateItem and destroyItem as pages come and go. The inflated page itself is the key object
 * the pager keeps, and isViewFromObject matches it by identity.
 */
package com.ralrelix.ui;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrelix.R;
import com.ralrelix.model.Photo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per photo, showing its full-size image.
 */
public class GalleryPhotoPagerAdapter extends PagerAdapter {

    private final Activity activity;
    /**
     * The constructor replaces this initial list with the caller's list object. getCount and
     * instantiateItem read that list's current contents.
     */
    private ArrayList<Photo> photos = new ArrayList<Photo>();

    public GalleryPhotoPagerAdapter(Activity activity, ArrayList<Photo> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = activity.getLayoutInflater().inflate(R.layout.layout_gallery_photo_page, container, false);
        ImageView photo = (ImageView) page.findViewById(R.id.galleryPhoto);
        Picasso.with(activity.getApplicationContext()).load(photos.get(position).getPhoto()).into(photo);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
