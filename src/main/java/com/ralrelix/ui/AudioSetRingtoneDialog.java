/*
 * Shows a list dialog of actions for one Audio: share and cancel for every format, plus
 * notification, ringtone and alarm sound when the format is "RINGTONE". onCreateDialog reads the
 * Audio back from the fragment arguments. Each tap is sent to analytics and handed to the matching
 * SoundHelper static method, and the dialog then dismisses itself.
 */
package com.ralrelix.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ralrelix.R;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.PermissionsHelper;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.model.Audio;

/**
 * setAudio must be called before the dialog is shown. It keeps the audio in the arguments too, so
 * a dialog that the system recreates, after a rotation say, still has it.
 */
public class AudioSetRingtoneDialog extends DialogFragment {

    private Audio audio;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        audio = (Audio) getArguments().getSerializable("audio");

        // The format decides both which list is built and how a tap index is read, so the item
        // order and the index cases must stay in step.
        final boolean isRingtone = audio.getFormat().contentEquals("RINGTONE");

        CharSequence [] dialogButtons;

        if (isRingtone){
            // Indices in this list are 0 share, 1 notification, 2 ringtone, 3 alarm sound and 4
            // cancel; in the short list they are 0 share and 1 cancel.
            dialogButtons =  new CharSequence [] {getActivity().getString(R.string.audiomenu_share), getActivity().getString(R.string.audiomenu_notification), getActivity().getString(R.string.audiomenu_ringtone), getActivity().getString(R.string.audiomenu_alarm_sound), getActivity().getString(android.R.string.cancel)};
        }else{
            dialogButtons =  new CharSequence [] {getActivity().getString(R.string.audiomenu_share), getActivity().getString(android.R.string.cancel)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(audio.getTitle());
        builder.setItems(dialogButtons, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (isRingtone) {

                    // The storage permission is checked for every tap on the long list, cancel and
                    // share included. Without the permission, a toast is shown and only the
                    // sharing below can still happen.
                    if (PermissionsHelper.getInstance().checkPermissionREAD_EXTERNAL_STORAGE(getActivity()) ) {

                        switch (which) {

                            case 1:
                                AnalyticsHelper.sendEvent(getActivity(), "AUDIO_INSTALL", audio.formatTrackingString(), 0);
                                SoundHelper.setAsNotification(getContext(), audio);
                                break;
                            case 2:
                                AnalyticsHelper.sendEvent(getActivity(), "AUDIO_INSTALL", audio.formatTrackingString(), 0);
                                SoundHelper.setAsRingtone(getContext(), audio);
                                break;
                            case 3:
                                AnalyticsHelper.sendEvent(getActivity(), "AUDIO_INSTALL", audio.formatTrackingString(), 0);
                                SoundHelper.setAsAlarmSound(getContext(), audio);
                                break;
                        }
                    }else{
                        Toast.makeText(getContext(), R.string.audiomenu_permission, Toast.LENGTH_SHORT).show();
                    }
                }
                // Share sits outside the format check because index 0 is share in both lists.
                // Cancel, at index 4 or 1, matches no case and only dismisses.
                if (which == 0) {
                    AnalyticsHelper.sendEvent(getActivity(), "AUDIO_SHARE", audio.formatTrackingString(), 0);
                    SoundHelper.shareSound(getContext(), audio);
                }

                if (dialog != null){
                    // Any exception from dismissing is caught and dropped, so the tap handler ends
                    // quietly.
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){
                        // nothing
                    }
                }
            }
        });

        return builder.create();

    }

    /**
     * Stores the audio in both the field and a fresh arguments bundle. onCreateDialog reads the
     * bundle, so setting the field alone is not enough.
     */
    public void setAudio(Audio audio){
        this.audio = audio;
        Bundle args = new Bundle();
        args.putSerializable("audio", audio);
        setArguments(args);
    }

}
