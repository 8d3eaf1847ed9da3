/*
 * Shows one audio category: a list of Audio items, an AudioPlayer and an optional advert.
 * onCreateView reads the tab and item indexes from the arguments, loads that category's items, and
 * creates the adapter and player. onResume then calls setupUI, which refills the list, attaches
 * the adapter and adds a click listener. Tapping an item calls setupAudio, which starts the player
 * and logs AUDIO_PLAY. Playback stops through SoundHelper when the fragment pauses or stops being
 * the visible pager page.
 */
package com.ralrelix.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.api.HttpHelper;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.model.Audio;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.AudioListAdapter;
import com.ralrelix.ui.AudioPlayer;

import java.util.ArrayList;

public class AudioFragment extends Fragment {

    private AudioListAdapter adapter;
    private ListView listView;
    /**
     * The adapter is built on the list held here, so setupUI refills it in place instead of
     * assigning a new list.
     */
    private ArrayList<Audio> audios = new ArrayList<Audio>();

    private int selectedAudioTab = 0;
    private int selectedAudioIndex = 0;
    private AudioPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_audio, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        //Read passed arguments
        selectedAudioTab = getArguments().getInt("selected_audio_tab_index");
        // These keys match the ones AudioTabsFragment's pager adapter writes into each page's
        // arguments.
        selectedAudioIndex = getArguments().getInt("selected_audio_index");

        listView = (ListView)rootView.findViewById(R.id.listView);

        audios = State.getInstance().getAudioForCategoryIndex(getContext(), selectedAudioTab);

        adapter = new AudioListAdapter((AppCompatActivity)getActivity(), audios);

        player = (AudioPlayer)rootView.findViewById(R.id.audioPlayer);

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);

        if ( State.getInstance().getAppSettings(getContext()).isAdAudioEnabled() )
            mAdView.initWithAdvert( getActivity() );
        else
            mAdView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupUI();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser) {
            //Not visible anymore, so stop playing.
            stopPlaying();
        }
        else {
            // A null audio passes the check in setupAudio unconditionally, so the player is
            // initialised with no item and no analytics event is sent.
            setupAudio(null);
        }

        if ( player != null ) {
            player.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopPlaying();
    }

    private void stopPlaying() {

        SoundHelper.getInstance().stopPlaying();

        if ( player != null ) {
            player.hide();
        }
    }

    private void setupUI() {
        ArrayList<Audio> audiosArrived =  State.getInstance().getAudioForCategoryIndex(getActivity().getApplicationContext(), selectedAudioTab);
        if (audiosArrived != null) {
            if  (audiosArrived.size() > 0) {

                // Resets an index that is past the end, e.g. index 3 with 3 items becomes 0.
                if ( audiosArrived.size() <= selectedAudioIndex ) {
                    selectedAudioIndex = 0;
                }

                audios.clear();
                for ( int i=0; i < audiosArrived.size(); i++ ) {
                    audios.add(audiosArrived.get(i));
                }

                // The adapter is attached only here, after the list has items, so an empty or
                // missing category leaves the list without an adapter.
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
                listView.setClickable(true);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        setupAudio((Audio) parent.getItemAtPosition(position));
                    }
                });

                //Hide old player
                setupAudio( null );
            }
        }
    }

    private void setupAudio(Audio audio) {

        if (audio == null || HttpHelper.getInstance().alertIfNetworkUnavailable((MainActivity) getActivity())
                && getUserVisibleHint()) {

            //Setup Player
            if ( player != null ) {
                player.initWithAudio(audio, getActivity());
            }

            //Send analytics
            if ( audio != null ) {
                AnalyticsHelper.sendEvent(getActivity(), "AUDIO_PLAY", audio.formatTrackingString(),0);
            }

        }
    }

}
