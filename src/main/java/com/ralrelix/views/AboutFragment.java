/*
 * Builds the About screen from the stored About data. The screen shows a photo, body text, up to
 * five link buttons (YouTube, Instagram, Twitter, Facebook and web) and an optional advert. Each
 * button is shown only when the links it needs are non-empty; otherwise it is set to GONE. Every
 * button opens its link and logs an ABOUT_CLICK analytics event naming the network, and opening
 * the page logs PAGE_OPEN. The Instagram and Facebook buttons first try the installed app and fall
 * back to the web link.
 */
package com.ralrelix.views;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.About;
import com.ralrelix.ui.AdvertView;
import com.squareup.picasso.Picasso;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        rootView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        scrollView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        final Activity activity = getActivity();
        // Nothing downloaded yet: an empty About, until MainActivity sends the user back to splash.
        final About about = State.getAbout(activity) != null ? State.getAbout(activity) : new About();

        AnalyticsHelper.sendEvent(activity, "PAGE_OPEN", "About",0);

        // The photo is loaded only for a non-empty URL; otherwise the ImageView keeps whatever the
        // layout defines.
        if (about.getPhoto() != null && !about.getPhoto().contentEquals("")) {
            ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
            Picasso.with(activity).load(about.getPhoto())
                    .into(photo);
        }

        TextView text = (TextView) rootView.findViewById(R.id.text);
        text.setText(about.getText());
        text.setTextColor(AppColours.screenTextColor(getContext()));

        /** * Setup button
         **/
        ImageView youtubeButton = (ImageView) rootView.findViewById(R.id.youtubeButton);
        // The click listener reads the same final about object, so the link it opens is the one
        // checked here when the view was created.
        if (about.getShareYoutubeHttp() != null && !about.getShareYoutubeHttp().contentEquals("")) {
            youtubeButton.setVisibility(View.VISIBLE);
            youtubeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(about.getShareYoutubeHttp()));
                    startActivity(browserIntent);

                    AnalyticsHelper.sendEvent(activity, "ABOUT_CLICK", "Youtube", 0);
                }
            });
        } else {
            youtubeButton.setVisibility(View.GONE);
        }

        /** * Setup button
         **/
        ImageView instagramButton = (ImageView) rootView.findViewById(R.id.instagramButton);
        // Both Instagram links are required because the app link is used in the try block and the
        // web link in the fallback.
        if ( about.getShareInstagramAndroid() != null && !about.getShareInstagramAndroid().contentEquals("") &&
             (about.getShareInstagramHttp() != null && !about.getShareInstagramHttp().contentEquals(""))) {
            instagramButton.setVisibility(View.VISIBLE);
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed. The calls on the next lines then throw, and the broad catch
                        // sends the user to the web link instead.
                        Intent insta_intent = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                        // The explicit component sends the data URI to the app's URL handler
                        // activity rather than its launcher activity.
                        insta_intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
                        insta_intent.setData(Uri.parse(about.getShareInstagramAndroid()));
                        startActivity(insta_intent);
                    } catch (Exception E) {
                        //Instagram app missing or failing: open the web link instead
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(about.getShareInstagramHttp())));
                    }

                    // The event is logged after either branch, so it counts the tap whether the
                    // app or the web link opened.
                    AnalyticsHelper.sendEvent(activity, "ABOUT_CLICK", "Instagram", 0);
                }

            });
        } else {
            instagramButton.setVisibility(View.GONE);
        }

        /** * Setup button
         **/
        ImageView twitterButton = (ImageView) rootView.findViewById(R.id.twitterButton);
        if (about.getShareTwitterHttp() != null && !about.getShareTwitterHttp().contentEquals("")) {
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(about.getShareTwitterHttp()));
                    startActivity(browserIntent);

                    AnalyticsHelper.sendEvent(activity, "ABOUT_CLICK", "Twitter", 0);
                }
            });

        } else {
            twitterButton.setVisibility(View.GONE);
        }

        /** * Setup button
         **/
        ImageView facebookButton = (ImageView) rootView.findViewById(R.id.facebookButton);
        // Both Facebook links are required: the app link is used for older app versions, and the
        // web link for newer versions and for the not-installed fallback.
        if (about.getShareFacebookApp() != null && !about.getShareFacebookApp().contentEquals("")
            && about.getShareFacebookHttp() != null && !about.getShareFacebookHttp().contentEquals("")) {
            facebookButton.setVisibility(View.VISIBLE);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //Newer Facebook app versions open the page through facewebmodal
                        PackageInfo pi = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        if (pi.versionCode >= 3002850) {
                            Uri uri = Uri.parse("fb://facewebmodal/f?href="
                                    + about.getShareFacebookHttp());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } else {
                            Uri uri = Uri.parse(about.getShareFacebookApp());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } catch (final PackageManager.NameNotFoundException e) {
                        // getPackageInfo throws this exception when the Facebook package is not
                        // installed, so only the plain web link is opened.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( about.getShareFacebookHttp()) ) );
                    }

                    AnalyticsHelper.sendEvent(activity, "ABOUT_CLICK", "Facebook", 0);
                }
            });
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        ImageView webButton = (ImageView) rootView.findViewById(R.id.webButton);
        // The web button needs just one link, and a plain ACTION_VIEW lets the system choose a
        // browser.
        if (about.getShareWeb() != null && !about.getShareWeb().contentEquals("")) {
            webButton.setVisibility(View.VISIBLE);

            webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(about.getShareWeb()));
                    startActivity(browserIntent);

                    AnalyticsHelper.sendEvent(activity, "ABOUT_CLICK", "Web", 0);
                }
            });
        } else {
            webButton.setVisibility(View.GONE);
        }


        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.adView);

        // The advert is set up only when the app settings enable it for this screen; otherwise it
        // is hidden with GONE so it leaves no gap.
        if ( State.getInstance().getAppSettings(getContext()).isAdAboutEnabled() )
            mAdView.initWithAdvert( getActivity() );
        else
            mAdView.setVisibility(View.GONE);


        return rootView;
    }
}
