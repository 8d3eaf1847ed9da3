/*
 * Shows the app wall: a welcome text taken from the APPWALL_WELCOME_TEXT app parameter, above a
 * list of AppWall entries read from State. Tapping a row opens that entry's URL with an
 * ACTION_VIEW intent. It then logs an APPWALL_CLICK event with the entry's tracking string.
 * Opening the page logs PAGE_OPEN.
 */
package com.ralrelix.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.AppWall;
import com.ralrelix.ui.AppWallListAdapter;

import java.util.ArrayList;

public class AppWallFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_wall, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        AnalyticsHelper.sendEvent(getActivity(),"PAGE_OPEN","AppWall",0);

        TextView welcomeText = (TextView)rootView.findViewById(R.id.welcomeText);
        welcomeText.setText(State.getInstance().getAppSettings(getContext()).getAppParams().get("APPWALL_WELCOME_TEXT"));
        welcomeText.setBackgroundColor( AppColours.appwallWelcomeBackground(getContext()) );

        // This single list both fills the adapter and is read by the click listener, so a click
        // position refers to the same entry in each.
        final ArrayList<AppWall> appWallItems = State.getAppWall(getContext());
        ListView listView = (ListView)rootView.findViewById(R.id.listView);

        // The application context is passed so the adapter holds no reference to the activity.
        AppWallListAdapter adapter = new AppWallListAdapter(getActivity().getApplicationContext(), appWallItems);
        listView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // The position from the ListView maps straight onto the list index because no
                // header rows are added.
                i.setData(Uri.parse(appWallItems.get(position).getUrl()));
                startActivity(i);

                AnalyticsHelper.sendEvent(getActivity(),"APPWALL_CLICK",appWallItems.get(position).formatTrackingString(),0);
            }
        });

        // The adapter is already attached with its data, so this only asks the list to redraw from
        // it.
        adapter.notifyDataSetChanged();

        return rootView;
    }


}
