/*
 * Shows a feedback text and a button, with both strings read from the GALLERY2_FEEDBACK app
 * parameters. The button builds an email send intent filled in with the configured address and
 * subject, and offers it through a chooser. A toast is shown instead when the chooser cannot be
 * started.
 */
package com.ralrelix.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrelix.R;
import com.ralrelix.config.State;

public class GalleryFeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_galerry_feedback, container, false);


        Button button = (Button) view.findViewById(R.id.button);
        TextView text = (TextView) view.findViewById(R.id.text);

        // These values are final for the click listener.
        final String emailSubject = State.getInstance().getAppSettings(getContext()).getAppParams().get("GALLERY2_FEEDBACK_EMAIL_SUBJECT");
        final String emailAddress = State.getInstance().getAppSettings(getContext()).getAppParams().get("GALLERY2_FEEDBACK_EMAIL");
        // Neither label is used by the listener, so they need not be final.
        String buttonLabel = State.getInstance().getAppSettings(getContext()).getAppParams().get("GALLERY2_FEEDBACK_BUTTON_LABEL");
        String feedbackText = State.getInstance().getAppSettings(getContext()).getAppParams().get("GALLERY2_FEEDBACK_TEXT");

        text.setText(feedbackText);
        button.setText(buttonLabel);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                // EXTRA_EMAIL takes an array of recipients, so the single configured address is
                // wrapped in a one-element array.
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailAddress});
                i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

                try {
                    startActivity(Intent.createChooser(i, "Send email..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

}
