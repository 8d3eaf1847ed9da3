// Stand-in for the 42matters Profiler SDK's Profiler: getting a profile does nothing.
package com.core42matters.android.profiler;

import android.content.Context;

public final class Profiler {

    private Profiler() {
    }

    /**
     * Never throws here; the exception is declared because the caller catches it.
     */
    public static void getProfile(Context context) throws AppIdMissingException {
    }
}
