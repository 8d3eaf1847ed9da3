package com.ralrelix.config;

/**
 * App-wide constants. API_ENDPOINT is left non-final so that a launch or a test can point the app
 * at another content server; by default it is the stand-in server on this machine.
 */
public final class Config {

    public static String API_ENDPOINT = "http://127.0.0.1:8080";

    // Only decides whether caught exceptions print their stack trace.
    public static final boolean TEST_MODE = false;

    public static final String APP_ANALYTICS_NAME = "AUTOGOL";

    // Placeholder keys for the third-party SDKs.
    public static final String APPWOODOO_KEY = "APPWOODOO_KEY_PLACEHOLDER";
    public static final String APPWOODOO_GCM_ID = "APPWOODOO_GCM_ID_PLACEHOLDER";
    public static final String TAPJOY_KEY = "TAPJOY_KEY_PLACEHOLDER";
    public static final String ADBUDDIZ_KEY = "ADBUDDIZ_KEY_PLACEHOLDER";
    public static final String VUNGLE_APP_ID = "VUNGLE_APP_ID_PLACEHOLDER";
    public static final String PUBNATIVE_APP_TOKEN = "PUBNATIVE_APP_TOKEN_PLACEHOLDER";
    public static final String PUBNATIVE_APP_UNIT_ID = "PUBNATIVE_APP_UNIT_ID_PLACEHOLDER";

    private Config() {
    }
}
