/*
 * Shows one native ad inside this layout. initWithAd first inflates the banner layout into the
 * view itself, because the view lookups that follow need those children to exist. It then tints
 * the call-to-action button with the configured button colour and copies the ad's icon, title,
 * description and call-to-action text into the child views. Any field the ad leaves null is
 * skipped, so that view keeps the text or image from the layout. The icon loads asynchronously
 * through Picasso.
 */
package com.ralrelix.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.squareup.picasso.Picasso;

import net.pubnative.mediation.request.model.PubnativeAdModel;

public class PubNativeAdBannerView extends RelativeLayout {

    public PubNativeAdBannerView(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PubNativeAdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWithAd(PubnativeAdModel ad, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.layout_pubnative_adview, this);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        TextView button = (TextView) findViewById(R.id.button);
        // MULTIPLY multiplies each pixel of the existing background by the colour, so a white
        // background takes on the configured colour exactly and darker areas stay darker.
        button.getBackground().setColorFilter((AppColours.buttonBackgroundColor(getContext())), PorterDuff.Mode.MULTIPLY);

        if (ad.getIconUrl() != null)
            Picasso.with(context).load(ad.getIconUrl()).into(icon);

        if (ad.getTitle() != null)
            title.setText(ad.getTitle());

        if (ad.getDescription() != null)
            description.setText(ad.getDescription());

        if (ad.getCallToAction() != null)
            button.setText(ad.getCallToAction());

    }
}
