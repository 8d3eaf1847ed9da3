// Stand-in for PubNative mediation's PubnativeAdModel: an ad with no content (all getters null) that tracks nothing.
package net.pubnative.mediation.request.model;

import android.content.Context;
import android.view.View;

public class PubnativeAdModel {

    public interface Listener {
        void onAdImpressionConfirmed(PubnativeAdModel model);

        void onAdClick(PubnativeAdModel model);
    }

    private Listener listener;

    public String getIconUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public void startTracking(Context context, View adView) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
