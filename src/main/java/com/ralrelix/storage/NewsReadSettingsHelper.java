/*
 * Remembers which news ids were marked as read, keeping them in an in-memory list and mirroring
 * that list into app-private shared preferences as a semicolon-joined string. The single instance
 * loads the stored string once, markAsRead updates both copies, and isRead checks only the list.
 */
package com.ralrelix.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.TwoManyApplication;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class NewsReadSettingsHelper {
    private static NewsReadSettingsHelper _instance=null;

    /**
     * Creation is guarded by the class lock, so two threads cannot build two instances.
     */
    public static NewsReadSettingsHelper getInstance() {
        synchronized(NewsReadSettingsHelper.class) {
            if(_instance == null) {
                _instance = new NewsReadSettingsHelper();
            }
        }
        return _instance;
    }

    private NewsReadSettingsHelper() {
        SharedPreferences prefs = TwoManyApplication.getInstance().getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // An absent key yields the empty string, which splits to no ids.
        readNewsIds = idsListFromString(prefs.getString("newsReadIdsSharedPreferencesKey", ""));
    }

    private ArrayList<Integer> readNewsIds;

    public void markAsRead(int newsid) {
        // Ids already present are skipped, so the list holds no duplicates and no write happens
        // for them.
        if (readNewsIds.contains(newsid) == false) {
            readNewsIds.add(newsid);

            SharedPreferences prefs = TwoManyApplication.getInstance().getSharedPreferences("RALRELIX_SHARED_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The whole list is rewritten each time, so [3, 7] becomes "3;7"; apply stores it
            // asynchronously.
            editor.putString("newsReadIdsSharedPreferencesKey", stringFromReadNewsIds(readNewsIds));
            editor.apply();
        }
    }

    public boolean isRead(int newsid) {
        return readNewsIds.contains(newsid);
    }

    private String stringFromReadNewsIds(ArrayList<Integer> ids) {
        if (ids == null) return "";
        else return StringUtils.join(ids, ";");
    }

    private ArrayList<Integer> idsListFromString(String string) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        String[] list = StringUtils.split(string, ';');
        if (list != null) {
            for(String l: list) {
                // Empty tokens are dropped by split, so "3;;7" gives [3, 7]; a non-numeric token
                // makes parseInt throw and the constructor fail.
                ids.add(Integer.parseInt(l));
            }
        }
        return ids;
    }
}
