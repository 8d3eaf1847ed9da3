/*
 * Builds a grid of round portrait buttons, one for each person that State.getPersonaggiPeoples
 * returns, and opens a player dialog when a portrait is tapped. The dialog lists that person's
 * audio through a PersonaggiAudioAdapter, which is also registered as the completion listener of
 * the fragment's AudioPlayer bar. setupAudio hands audio to that bar and logs plays. stopPlaying
 * halts SoundHelper and hides the bar when the fragment pauses, when it stops being visible, or
 * when the dialog's close button is pressed. The dialog field is shared state, and while it is
 * non-null no second popup is opened.
 */
package com.ralrelix.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.activity.MainActivity;
import com.ralrelix.api.HttpHelper;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.model.PersonaggiAudio;
import com.ralrelix.model.PersonaggiPeople;
import com.ralrelix.ui.AudioPlayer;
import com.ralrelix.ui.CircleButton;
import com.ralrelix.ui.PersonaggiAudioAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PersonFragment extends Fragment {
    private static final String TAG = PersonFragment.class.getSimpleName();

    /**
     * Null until onCreateView finds it. setUserVisibleHint can run before the view exists, so
     * every use checks for null first.
     */
    private AudioPlayer audioPlayer;

    private ArrayList<PersonaggiPeople> personaggiPeoples;

    /**
     * Non-null while a player popup is open. The dismiss listener and the close button set it back
     * to null, and that re-enables openPlayerSoundPopup.
     */
    Dialog dialog = null;

    public PersonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_person, container, false);

        // Must run before the loop below, because the loop reads personaggiPeoples.
        initPersonaggiContent();

        // inflate grid's buttons
        GridLayout layout=(GridLayout)rootView.findViewById(R.id.personButtonContainer);
        for(int i =0 ; i < personaggiPeoples.size() ; i++)
        {
        // Captured as final so each button's listener keeps its own person rather than the last
        // one in the loop.
        final PersonaggiPeople personaggio = personaggiPeoples.get(i);
            // Inflated with the grid as parent but not attached, so the cell gets GridLayout
            // params; the cell is added explicitly afterwards.
            View view = inflater.inflate(R.layout.view_cell, layout, false);
            final CircleButton cb=(CircleButton)view.findViewById(R.id.btnTest);
            Picasso.with(getContext()).load(personaggio.getIconUrl()).into(cb);


            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayerSoundPopup(personaggio);
                    AnalyticsHelper.sendEvent(getActivity(), "PEOPLE_CLICK", personaggio.formatTrackingString(), 0);
                }
            });
            layout.addView(view);
        }


        // Looked up after the buttons are built; their listeners only reach it on a click, by
        // which time it is set.
        audioPlayer = (AudioPlayer) rootView.findViewById(R.id.personAudioPlayer);

        final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        // The ad loads only when the settings flag allows it. Otherwise the view is GONE and takes
        // no space.
        if (State.getInstance().getAppSettings(getContext()).isAdPersonaggiEnabled()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground stops any sound still playing.
        stopPlaying();
    }

    private void stopPlaying() {
        SoundHelper.getInstance().stopPlaying();
        if (audioPlayer != null) audioPlayer.hide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, setupAudio(null) reinitialises the bar with no audio. In both branches the
        // bar then ends up hidden.
        if (!isVisibleToUser) stopPlaying();
        else {
            setupAudio(null);
        }
        if (audioPlayer != null) audioPlayer.hide();
    }

    public final void openPlayerSoundPopup(PersonaggiPeople personaggio) {

        // Repeated taps while a popup is open do nothing, so dialogs never stack.
        if(dialog == null) {
            LayoutInflater factory = getActivity().getLayoutInflater();
            final View playerDialogView = factory.inflate(R.layout.person_player_dialog, null);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the inflated layout's own shapes are
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);

            dialog.setContentView(playerDialogView);
            final TextView tv = (TextView) playerDialogView.findViewById(R.id.textHeader);
            tv.setText(personaggio.getName());
            tv.setTextColor(Color.parseColor("#ff111111"));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog = null;
                }
            });


            final ListView audioList = (ListView) playerDialogView.findViewById(R.id.imageSound);
            PersonaggiAudioAdapter adapter = new PersonaggiAudioAdapter(PersonFragment.this, personaggio);
            audioList.setAdapter(adapter);
            // The adapter is told when the bar's playback finishes.
            audioPlayer.setOnCompletionListener(adapter);

            final ImageButton buttonClose = (ImageButton) playerDialogView.findViewById(R.id.btDialog);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    stopPlaying();
                    // dismiss can throw if the window has already gone. Any such exception is
                    // ignored, and finally clears the field in every case.
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (final IllegalArgumentException e) {
                        // Do nothing.
                    } catch (final Exception e) {
                        // Do nothing.
                    } finally {
                        dialog = null;
                    }
                }
            });

            final ImageButton portraitButton = (ImageButton) playerDialogView.findViewById(R.id.peoplePlayerPortraitBtn);
            Picasso.with(getContext()).load(personaggio.getIconUrl()).into(portraitButton);

            try {
                dialog.show();
                // While the dialog is up, the volume keys control the music stream.
                dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            } catch (final IllegalStateException e) {
                // Do nothing.
            }
        }
    }

    public void setupAudio(PersonaggiAudio audio) {
        // A null audio always goes through and resets the bar. A real audio is played only when
        // HttpHelper.alertIfNetworkUnavailable returns true and the fragment is visible to the
        // user.
        if (audio == null || (HttpHelper.getInstance().alertIfNetworkUnavailable((MainActivity) getActivity()) && getUserVisibleHint())) {
            if (audioPlayer != null) audioPlayer.initWithAudio(audio, getActivity(), false);
            // Only real plays are logged; the null reset is not.
            if (audio != null)
                AnalyticsHelper.sendEvent(getActivity(), "PEOPLE_PLAY", audio.formatTrackingString(), 0);
        }
    }


    private void initPersonaggiContent() {
        personaggiPeoples = State.getPersonaggiPeoples(getContext());
    }



}
