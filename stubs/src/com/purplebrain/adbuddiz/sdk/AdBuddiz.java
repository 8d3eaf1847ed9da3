// Stand-in for the AdBuddiz SDK's AdBuddiz: setting the key and fetching a rewarded video do nothing.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {

    private AdBuddiz() {
    }

    public static void setPublisherKey(String publisherKey) {
    }

    public static final class RewardedVideo {
        private RewardedVideo() {
        }

        public static void fetch(Activity activity) {
        }
    }
}
