/*
 * Checks that the advert slots on the main screen follow the downloaded settings, and that colour
 * lookups read settings params with resource fallbacks. The screen tests start the stub content
 * server on the temporary folder and launch the main activity. They then gather every AdvertView
 * under fragment_content and assert on its visibility and its single child, with drawer taps
 * switching screens in between. The colour test uses no server or activity: it resets app state
 * and puts parsed settings straight into State.
 */
package com.ralrelix;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.host.AppHost;
import com.ralrelix.host.AppTest;
import com.ralrelix.model.AppSettings;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.PubNativeAdBannerView;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Banners by the settings' flags and source, colours from the settings' params. */
@RunWith(RobolectricTestRunner.class)
public class BannersAndColoursTest extends AppTest {

    /** The AdvertViews of the screen shown in fragment_content. */
    private static List<AdvertView> adverts(MainActivity main) {
        List<AdvertView> out = new ArrayList<AdvertView>();
        collect(main.findViewById(R.id.fragment_content), out);
        // Failing on an empty list keeps the per-advert loops in the tests from passing with
        // nothing checked.
        assertFalse(out.isEmpty());
        return out;
    }

    /**
     * Depth-first walk that stops at an AdvertView without looking inside it, so only the
     * outermost AdvertViews are collected; leaves that are not ViewGroups add nothing.
     */
    private static void collect(View view, List<AdvertView> out) {
        if (view instanceof AdvertView) {
            out.add((AdvertView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void admobBannerWhereEnabledNoneWhereOffAndMenuTinted() throws Exception {
        server = AppHost.startServer(AppHost.content(folder.getRoot()));
        MainActivity main = AppHost.launchMain().get();

        // Sample settings: source ADMOB, video ads on, about ads off, MENU_COLOR #1B5E20.
        for (AdvertView advert : adverts(main)) {
            assertEquals(View.VISIBLE, advert.getVisibility());
            // Exactly one child, the banner view picked by the ads source.
            assertEquals(1, advert.getChildCount());
            assertTrue(advert.getChildAt(0) instanceof AdView);
        }
        // The about screen still has AdvertViews, since adverts fails otherwise, but each must be
        // hidden because about ads are off.
        tapDrawer(main, "ABOUT");
        for (AdvertView advert : adverts(main)) {
            assertEquals(View.GONE, advert.getVisibility());
        }
        ColorDrawable menu = (ColorDrawable) main.findViewById(R.id.drawerScrollView).getBackground();
        // The colour int includes full alpha, so #1B5E20 reads back as 0xFF1B5E20.
        assertEquals(0xFF1B5E20, menu.getColor());
    }

    @Test
    public void pubnativeSourceShowsThePubNativeBanner() throws Exception {
        // Only the Poll module is installed, with the PubNative source and poll ads on, so every
        // advert found on the start screen must hold the PubNative banner.
        server = AppHost.startServer(AppHost.content(folder.getRoot(), "settings.json",
                "{\"settings\":{\"ads\":{\"source\":\"PUBNATIVE\",\"poll\":true},\"app\":{\"modules\":[{\"name\":\"Poll\"}]}}}"));
        MainActivity main = AppHost.launchMain().get();

        for (AdvertView advert : adverts(main)) {
            assertEquals(View.VISIBLE, advert.getVisibility());
            assertEquals(1, advert.getChildCount());
            assertTrue(advert.getChildAt(0) instanceof PubNativeAdBannerView);
        }
    }

    @Test
    public void missingOrUnparsableColourParamsFallBackToTheResources() throws Exception {
        AppHost.resetAppState();
        Context context = RuntimeEnvironment.getApplication();
        // MENU_COLOR holds text that is not a colour, SCREEN_TEXT_COLOR holds a valid hex, and no
        // button colour key is given at all.
        State.setAppSettings(AppSettings.parseJson("{\"settings\":{\"ads\":{},\"app\":{\"params\":["
                + "{\"key\":\"MENU_COLOR\",\"value\":\"dark green\"},{\"key\":\"SCREEN_TEXT_COLOR\",\"value\":\"#123456\"}]}}}"));

        // The unparsable value falls back to the menu colour resource.
        assertEquals(ContextCompat.getColor(context, R.color.menu_color), AppColours.menuColor(context));
        // A missing key also falls back to its resource.
        assertEquals(ContextCompat.getColor(context, R.color.button_background_color), AppColours.buttonBackgroundColor(context));
        // #123456 parses with full alpha, giving 0xFF123456.
        assertEquals(0xFF123456, AppColours.screenTextColor(context));
    }
}
