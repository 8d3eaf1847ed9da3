package com.ralrelix.host;

import android.view.View;
import android.view.ViewGroup;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import contentserver.ContentServer;

/** What every test of the app does: its own content server, stopped after the test, and the drawer. */
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ContentServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Taps the drawer row with the given title, as the user would. */
    public static void tapDrawer(MainActivity main, String title) throws InterruptedException {
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.drawer_menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (AppHost.texts(menu.getChildAt(i)).contains(title)) {
                menu.getChildAt(i).performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title + " in " + AppHost.texts(menu));
    }

    /** The first view of the given type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
