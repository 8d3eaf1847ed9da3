package com.ralrelix.config;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.ralrelix.R;

/**
 * Colours configurable from the server: the app settings' params (e.g. "MENU_COLOR" = "#RRGGBB")
 * win, else the colour resource is used.
 */
public class AppColours {

    public static int menuColor(Context context) {
        return colour(context, "MENU_COLOR", R.color.menu_color);
    }

    public static int buttonBackgroundColor(Context context) {
        return colour(context, "BUTTON_BACKGROUND_COLOR", R.color.button_background_color);
    }

    public static int screenBackgroundColor(Context context) {
        return colour(context, "SCREEN_BACKGROUND_COLOR", R.color.screen_background_color);
    }

    public static int screenTextColor(Context context) {
        return colour(context, "SCREEN_TEXT_COLOR", R.color.screen_text_color);
    }

    public static int audioTrackerColor(Context context) {
        return colour(context, "AUDIO_TRACKER_COLOR", R.color.audio_tracker_color);
    }

    public static int newsBackgroundColor(Context context) {
        return colour(context, "NEWS_BACKGROUND_COLOR", R.color.news_background_color);
    }

    public static int appwallWelcomeBackground(Context context) {
        return colour(context, "APPWALL_WELCOME_BACKGROUND_COLOR", R.color.appwall_welcome_background_color);
    }

    public static int quizQuestionBackgroundColor(Context context) {
        return colour(context, "QUIZ_QUESTION_BACKGROUND_COLOR", R.color.quiz_question_background_color);
    }

    /**
     * A missing or unparsable value gives the default resource colour.
     */
    private static int colour(Context context, String key, int defaultColourRes) {
        String value = State.getInstance().getAppSettings(context).getAppParams().get(key);
        if (value != null) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                // Falls through to the default.
            }
        }
        return ContextCompat.getColor(context, defaultColourRes);
    }
}
