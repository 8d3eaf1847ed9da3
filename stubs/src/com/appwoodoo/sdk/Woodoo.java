// Stand-in for the AppWoodoo SDK's Woodoo push notifications: no push service; only the enabled flag, kept in SharedPreferences.
package com.appwoodoo.sdk;

import android.content.Context;

public final class Woodoo {

    private static final PushNotifications pushNotifications = new PushNotifications();

    private Woodoo() {
    }

    public static PushNotifications pushNotifications() {
        return pushNotifications;
    }

    public static final class PushNotifications {
        private static final String PREFS = "appwoodoo_push";
        private static final String KEY_ENABLED = "push_enabled";

        private PushNotifications() {
        }

        public void setupPushNotificationWithoutRemoteTakeoff(String apiKey, Context context, String senderId, String title, int iconResId) {
        }

        /**
         * No notifications are ever shown, so there is nothing to remove.
         */
        public void removeAll(Context context) {
        }

        public boolean pushNotificationsEnabled(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
        }

        public void reEnablePushNotifications(Context context) {
            setEnabled(context, true);
        }

        public void disablePushNotifications(Context context) {
            setEnabled(context, false);
        }

        private void setEnabled(Context context, boolean enabled) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }
}
