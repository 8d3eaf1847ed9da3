// Stand-in for the Vungle SDK's VunglePub: one instance whose init does nothing.
package com.vungle.publisher;

import android.content.Context;

public final class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
    }
}
