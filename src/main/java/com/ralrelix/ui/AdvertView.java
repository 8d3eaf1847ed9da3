/*
 * Fills this layout with one banner advert chosen by the app settings' banner source.
 * initWithAdvert reads that source: the value "PUBNATIVE" starts an asynchronous Pubnative
 * mediation request, and its loaded callback builds and adds a native banner view. Any other
 * value, null included, adds an AdMob smart banner at once and loads it. The constructors only
 * pass through to LinearLayout, so initWithAdvert must be called with the hosting activity before
 * anything shows.
 */
package com.ralrelix.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrelix.R;
import com.ralrelix.config.Config;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

public class AdvertView extends LinearLayout {

    public AdvertView(Context context) {
        super(context);
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdvertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Takes the activity rather than the view's own context because both ad SDKs and the analytics
     * events are given that activity.
     */
    public void initWithAdvert(final Activity activity) {
        String adSource = State.getInstance().getAppSettings(getContext()).getAdBannerSource();

        if (adSource != null && adSource.contentEquals("PUBNATIVE")){
            PubnativeNetworkRequest request = new PubnativeNetworkRequest();
            request.start(activity, Config.PUBNATIVE_APP_TOKEN,Config.PUBNATIVE_APP_UNIT_ID, new PubnativeNetworkRequest.Listener() {
                @Override
                public void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request) {
                }

                @Override
                public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, final PubnativeAdModel ad) {
                    // A loaded callback with no ad leaves the layout empty, as does the failed
                    // callback below, so no placeholder is shown in either case.
                    if (ad != null) {
                        PubNativeAdBannerView view = new PubNativeAdBannerView(activity);
                        view.initWithAd(ad, activity);
                        addView(view);
                        // Tracking starts only after the banner is attached, so it is bound to the
                        // view that is on screen. The listener then turns each confirmed
                        // impression and each click into an analytics event with no label and a
                        // value of 0.
                        ad.startTracking(activity, view);
                        ad.setListener(new PubnativeAdModel.Listener() {
                            @Override
                            public void onAdImpressionConfirmed(PubnativeAdModel pubnativeAdModel) {
                                AnalyticsHelper.sendEvent(activity, "PN_AD_CONFIRMED", null, 0);
                            }

                            @Override
                            public void onAdClick(PubnativeAdModel pubnativeAdModel) {
                                AnalyticsHelper.sendEvent(activity, "PN_AD_ADCLICK", null, 0);
                            }
                        });
                    }
                }

                @Override
                public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
                }
            });

        }else {

            // The fallback branch for every source other than "PUBNATIVE" takes its ad unit id
            // from a string resource rather than from Config.
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            addView(adView);

            adView.loadAd(adRequestBuilder.build());
        }
    }
}
