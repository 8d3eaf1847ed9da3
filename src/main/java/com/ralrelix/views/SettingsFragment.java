/*
 * Settings screen with two independent parts, and opening it logs a page-open event. A checkbox
 * mirrors the Woodoo push-notification state and turns notifications back on or off when toggled.
 * A feedback form checks that both name fields are filled and that the email matches a pattern. It
 * then builds a subscription URL from those three values and opens it in a browser through an
 * ACTION_VIEW intent, or shows a toast when a check fails.
 */
package com.ralrelix.views;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.appwoodoo.sdk.Woodoo;
import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.controller.AnalyticsHelper;

import java.util.regex.Pattern;

public class SettingsFragment extends Fragment {

    private static final Pattern rfc2822 = Pattern.compile(
            "^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*" + "@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$"
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        AnalyticsHelper.sendEvent(getActivity(), "PAGE_OPEN", "Settings", 0);

          // PUSH NOTIFICATIONS
        final CheckBox checkbox = (CheckBox) view.findViewById(R.id.push);
        // The initial state is set before the listener is attached, so this setChecked does not
        // re-enable or disable notifications.
        checkbox.setChecked(Woodoo.pushNotifications().pushNotificationsEnabled(getActivity().getApplicationContext()));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Woodoo.pushNotifications().reEnablePushNotifications(getActivity().getApplicationContext());
                 else
                    Woodoo.pushNotifications().disablePushNotifications(getActivity().getApplicationContext());

            }
        });

        // FEEDBACK FORM
        final EditText firstName = (EditText) view.findViewById(R.id.firstnamelastname);
        final EditText lastName = (EditText) view.findViewById(R.id.lastname);
        final EditText email = (EditText) view.findViewById(R.id.email);
        Button subscribeButton = (Button) view.findViewById(R.id.subscribe);
        subscribeButton.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is accepted only when the email matches the pattern and neither name
                // field is empty. Otherwise a short Italian toast asks the user to fill in every
                // field.
                if (email.getText() == null || !rfc2822.matcher(email.getText()).matches() || firstName.getText().toString().contentEquals("") || lastName.getText().toString().contentEquals("")) {
                    Toast.makeText(getActivity().getApplicationContext(), "Compila tutti i campi per inviarci il tuo feedback", Toast.LENGTH_SHORT).show();
                } else {

                    // Each value goes through Uri.encode so spaces or '&' cannot break the query;
                    // a last name of "Rossi & C" becomes "Rossi%20%26%20C".
                    String url = "http://newsletter.example/subscribe?u=YOUR_LIST_USER_ID&id=YOUR_LIST_ID" +
                            "&EMAIL=" + Uri.encode(email.getText().toString()) + "&FNAME=" + Uri.encode(firstName.getText().toString()) + "&LNAME=" + Uri.encode(lastName.getText().toString());

                    // An http URI with ACTION_VIEW is handed to whatever app can view it, usually
                    // a browser.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            }
        });

        return view;
    }
}
