package com.ralrelix.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import com.ralrelix.config.State;
import com.ralrelix.model.AppSettings;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Applies the app settings' header images to the action bar and to tab strips. Without an image
 * URL the default look stays.
 */
public final class ActionBarHelper {

    /**
     * Picasso only holds weak references to targets, so the action bar one is kept here.
     */
    private static Target headerBgTarget;

    private ActionBarHelper() {
    }

    /**
     * Home-as-up and the home button are enabled for the drawer toggle.
     */
    public static void setup(final ActionBar actionBar, Context context, final Resources resources) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        AppSettings settings = State.getInstance().getAppSettings(context);

        if (settings.getImgHeaderBg() != null) {
            headerBgTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    actionBar.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(context).load(settings.getImgHeaderBg()).into(headerBgTarget);
        }

        if (settings.getImgHeaderTitle() != null) {
            // The title image replaces the text title.
            ImageView titleImage = new ImageView(actionBar.getThemedContext());
            titleImage.setAdjustViewBounds(true);
            actionBar.setCustomView(titleImage);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            Picasso.with(context).load(settings.getImgHeaderTitle()).into(titleImage);
        }
    }

    public static void setupTabbarBg(final SlidingTabLayout slidingTabLayout, Context context, final Resources resources) {
        String tabbarBg = State.getInstance().getAppSettings(context).getImgHeaderTabbarBg();
        if (tabbarBg != null) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    slidingTabLayout.setBackground(new BitmapDrawable(resources, bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // The tab strip keeps its target alive for as long as the strip exists.
            slidingTabLayout.setTag(target);
            Picasso.with(context).load(tabbarBg).into(target);
        }
    }
}
