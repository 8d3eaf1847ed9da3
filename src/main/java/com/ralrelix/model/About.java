/*
 * Holds the photo, the text and a set of share links for an about page, and builds them from a
 * JSON object. parseJson reads each snake_case key into its matching field. Fields stay null when
 * their key is absent or JSON null. It returns null when the JSON cannot be parsed. Implementing
 * Serializable lets an instance go whole into a Bundle or Intent.
 */
package com.ralrelix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class About implements Serializable {
    /**
     * Filled from the "photo" key; stays null when that key is missing or null.
     */
    private String photo;
    private String text;
    /**
     * Each network has an http field, read from a key ending in _http, and an app field, read from
     * a key ending in _app. Instagram instead has separate android and ios fields beside its http
     * one.
     */
    private String shareYoutubeHttp;
    private String shareYoutubeApp;
    private String shareTwitterHttp;
    private String shareTwitterApp;
    private String shareFacebookHttp;
    private String shareFacebookApp;
    private String shareInstagramHttp;
    private String shareInstagramAndroid;
    private String shareInstagramIos;
    /**
     * Filled from the "share_web" key.
     */
    private String shareWeb;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareFacebookApp() {
        return shareFacebookApp;
    }

    public void setShareFacebookApp(String shareFacebookApp) {
        this.shareFacebookApp = shareFacebookApp;
    }

    public String getShareFacebookHttp() {
        return shareFacebookHttp;
    }

    public void setShareFacebookHttp(String shareFacebookHttp) {
        this.shareFacebookHttp = shareFacebookHttp;
    }

    public String getShareInstagramAndroid() {
        return shareInstagramAndroid;
    }

    public void setShareInstagramAndroid(String shareInstagramAndroid) {
        this.shareInstagramAndroid = shareInstagramAndroid;
    }

    public String getShareInstagramHttp() {
        return shareInstagramHttp;
    }

    public void setShareInstagramHttp(String shareInstagramHttp) {
        this.shareInstagramHttp = shareInstagramHttp;
    }

    public void setShareInstagramIos(String shareInstagramIos) {
        this.shareInstagramIos = shareInstagramIos;
    }

    public void setShareTwitterApp(String shareTwitterApp) {
        this.shareTwitterApp = shareTwitterApp;
    }

    public String getShareTwitterHttp() {
        return shareTwitterHttp;
    }

    public void setShareTwitterHttp(String shareTwitterHttp) {
        this.shareTwitterHttp = shareTwitterHttp;
    }

    public String getShareWeb() {
        return shareWeb;
    }

    public void setShareWeb(String shareWeb) {
        this.shareWeb = shareWeb;
    }

    public void setShareYoutubeApp(String shareYoutubeApp) {
        this.shareYoutubeApp = shareYoutubeApp;
    }

    public String getShareYoutubeHttp() {
        return shareYoutubeHttp;
    }

    public void setShareYoutubeHttp(String shareYoutubeHttp) {
        this.shareYoutubeHttp = shareYoutubeHttp;
    }

    /**
     * Never throws JSONException. Malformed input, or input whose top level is not an object, is
     * printed and gives null, so callers must check the result.
     */
    public static About parseJson(String jsonString)
    {
        About about=null;
        try {
            // Created before parsing, so a valid empty object "{}" yields an About with every
            // field null rather than null itself.
            about=new About();
            JSONObject jsonObject=new JSONObject(jsonString);
            // Both checks are needed so that a key set to JSON null is skipped like a missing one
            // and the field keeps null. getString also turns numbers or booleans into their text.
            if(jsonObject.has("photo") && !jsonObject.isNull("photo"))
            {
                about.setPhoto(jsonObject.getString("photo"));
            }
            if(jsonObject.has("text") && !jsonObject.isNull("text"))
            {
                about.setText(jsonObject.getString("text"));
            }
            if(jsonObject.has("share_youtube_http") && !jsonObject.isNull("share_youtube_http"))
            {
                about.setShareYoutubeHttp(jsonObject.getString("share_youtube_http"));
            }
            if(jsonObject.has("share_youtube_app") && !jsonObject.isNull("share_youtube_app"))
            {
                about.setShareYoutubeApp(jsonObject.getString("share_youtube_app"));
            }
            if(jsonObject.has("share_twitter_http") && !jsonObject.isNull("share_twitter_http"))
            {
                about.setShareTwitterHttp(jsonObject.getString("share_twitter_http"));
            }
            if(jsonObject.has("share_twitter_app") && !jsonObject.isNull("share_twitter_app"))
            {
                about.setShareTwitterApp(jsonObject.getString("share_twitter_app"));
            }
            if(jsonObject.has("share_facebook_http") && !jsonObject.isNull("share_facebook_http"))
            {
                about.setShareFacebookHttp(jsonObject.getString("share_facebook_http"));
            }
            if(jsonObject.has("share_facebook_app") && !jsonObject.isNull("share_facebook_app"))
            {
                about.setShareFacebookApp(jsonObject.getString("share_facebook_app"));
            }
            if(jsonObject.has("share_instagram_http") && !jsonObject.isNull("share_instagram_http"))
            {
                about.setShareInstagramHttp(jsonObject.getString("share_instagram_http"));
            }
            if(jsonObject.has("share_instagram_android") && !jsonObject.isNull("share_instagram_android"))
            {
                about.setShareInstagramAndroid(jsonObject.getString("share_instagram_android"));
            }
            if(jsonObject.has("share_instagram_ios") && !jsonObject.isNull("share_instagram_ios"))
            {
                about.setShareInstagramIos(jsonObject.getString("share_instagram_ios"));
            }
            if(jsonObject.has("share_web") && !jsonObject.isNull("share_web"))
            {
                about.setShareWeb(jsonObject.getString("share_web"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reset so that a failure returns null rather than the About created above.
            about=null;
        }
        return about;
    }//parseJson
}
