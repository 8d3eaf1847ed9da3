package com.ralrelix.controller;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    private static final AtomicInteger nextGeneratedId = new AtomicInteger(1);

    /**
     * A fresh id for views made in code. Ids stay below 0x00FFFFFF, so they never clash with
     * aapt-generated resource ids, which start at 0x7F000000.
     */
    public static int generateViewId() {
        for (;;) {
            final int result = nextGeneratedId.get();
            int newValue = result + 1;
            // Wraps back to 1 before reaching the reserved range.
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
