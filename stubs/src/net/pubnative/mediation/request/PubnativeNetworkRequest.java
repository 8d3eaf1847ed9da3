// Stand-in for PubNative mediation's PubnativeNetworkRequest: start answers at once with an ad model that carries no content.
package net.pubnative.mediation.request;

import android.content.Context;

import net.pubnative.mediation.request.model.PubnativeAdModel;

public class PubnativeNetworkRequest {

    public interface Listener {
        void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request);

        void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad);

        void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception);
    }

    public void start(Context context, String appToken, String placementId, Listener listener) {
        listener.onPubnativeNetworkRequestStarted(this);
        listener.onPubnativeNetworkRequestLoaded(this, new PubnativeAdModel());
    }
}
