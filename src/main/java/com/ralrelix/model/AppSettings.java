/*
 * Holds the app configuration built from a JSON settings document: per-screen ad toggles, ad
 * source strings, a fullscreen video ad percentage, header and profile image strings, the
 * installed module list and a key/value parameter map. parseJson is the only code here that fills
 * it. It reads "settings" → "ads", then "settings" → "app", and sets a field only when its key is
 * present, so absent keys keep the defaults of false, 0 or null. Any JSONException returns null
 * instead of a half-filled object. The getters then hand out the stored values.
 */
package com.ralrelix.model;

import com.ralrelix.config.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings implements Serializable {
	
	/**
	 * Module kinds that parseJson maps JSON module names onto; a "Gallery" entry becomes
	 * GALLERY_V2 instead of GALLERY when it carries version 2.
	 */
	public static enum AppModule {
		VIDEO,
		GALLERY,
		AUDIO,
		NEWS,
		POLL,
		APPWALL,
		GALLERY_V2,
		PERSONAGGI
	}
	
	private boolean adGalleryEnabled = false;
	private boolean adAboutEnabled = false;
	private boolean adVideoEnabled = false;
	private boolean adPhotoEnabled = false;
	private boolean adAudioEnabled = false;
	private boolean adNewsListEnabled = false;
	private boolean adNewsArticleEnabled = false;
	private boolean adPollEnabled = false;
	private boolean adPersonaggiEnabled = false;
	private String adBannerSource;
	private String adVideoSource;
	
	/**
	 * Stays 0 when "video_fullscreen_ad_percentage" is absent; otherwise parseJson stores the JSON
	 * integer exactly as given, with no clamping to a 0–100 range.
	 */
	private int adVideoFullscreenAdPercentage = 0;

	private String imgProfile;
	private String imgHeaderBg;
	private String imgHeaderTabbarBg;
	private String imgHeaderTitle;
	
	/**
	 * Starts as an empty map, so getAppParams returns non-null unless setAppParams(null) is
	 * called; parseJson replaces it only when "params" exists.
	 */
	private HashMap<String, String> appParams = new HashMap<String, String>();
	
	/**
	 * Stays null until set; getInstalledModules covers that case.
	 */
	private ArrayList<AppModule> installedModules;
	
	public void setAdGalleryEnabled(boolean enabled) {
		this.adGalleryEnabled = enabled;
	}
	
	public boolean isAdGalleryEnabled() {
		return adGalleryEnabled;
	}
	
	public void setAdAboutEnabled(boolean enabled) {
		this.adAboutEnabled = enabled;
	}
	
	public boolean isAdAboutEnabled() {
		return adAboutEnabled;
	}

	public void setAdVideoEnabled(boolean enabled) {
		this.adVideoEnabled = enabled;
	}
	
	public boolean isAdVideoEnabled() {
		return adVideoEnabled;
	}
	
	public void setAdPhotoEnabled(boolean enabled) {
		this.adPhotoEnabled = enabled;
	}
	
	public boolean isAdPhotoEnabled() {
		return adPhotoEnabled;
	}
	
	public void setAdVideoFullscreenAdPercentage(int percentage) {
		this.adVideoFullscreenAdPercentage = percentage;
	}
	
	public int getAdVideoFullscreenAdPercentage() {
		return adVideoFullscreenAdPercentage;
	}
	
	public void setAdNewsListEnabled(boolean adNewsListEnabled) {
		this.adNewsListEnabled = adNewsListEnabled;
	}

	public boolean isAdNewsListEnabled() {
		return adNewsListEnabled;
	}

	public void setAdNewsArticleEnabled(boolean adNewsArticleEnabled) {
		this.adNewsArticleEnabled = adNewsArticleEnabled;
	}

	public boolean isAdNewsArticleEnabled() {
		return adNewsArticleEnabled;
	}
	
	public String getAdBannerSource() {
		return adBannerSource;
	}

	public void setAdBannerSource(String adBannerSource) {
		this.adBannerSource = adBannerSource;
	}

	public boolean isAdPollEnabled() {
		return adPollEnabled;
	}

	public void setAdPollEnabled(boolean adPollEnabled) {
		this.adPollEnabled = adPollEnabled;
	}

	public boolean isAdAudioEnabled() {
		return adAudioEnabled;
	}

	public void setAdAudioEnabled(boolean adAudioEnabled) {
		this.adAudioEnabled = adAudioEnabled;
	}
	
	public String getAdVideoSource() {
		return adVideoSource;
	}

	public void setAdVideoSource(String adVideoSource) {
		this.adVideoSource = adVideoSource;
	}

	public String getImgHeaderBg() {
		return imgHeaderBg;
	}

	public void setImgHeaderBg(String imgHeaderBg) {
		this.imgHeaderBg = imgHeaderBg;
	}

	public String getImgHeaderTabbarBg() {
		return imgHeaderTabbarBg;
	}

	public void setImgHeaderTabbarBg(String imgHeaderTabbarBg) {
		this.imgHeaderTabbarBg = imgHeaderTabbarBg;
	}

	public String getImgHeaderTitle() {
		return imgHeaderTitle;
	}

	public void setImgHeaderTitle(String imgHeaderTitle) {
		this.imgHeaderTitle = imgHeaderTitle;
	}

	public String getImgProfile() {
		return imgProfile;
	}

	public void setImgProfile(String imgProfile) {
		this.imgProfile = imgProfile;
	}
	
	public void setAdPersonaggiEnabled(boolean adPersonaggiEnabled) {
		this.adPersonaggiEnabled = adPersonaggiEnabled;
	}

	public boolean isAdPersonaggiEnabled() {
		return adPersonaggiEnabled;
	}

	/**
	 * When nothing was set, this returns a new empty list each call, so items added to it are not
	 * kept; otherwise it returns the stored list itself, and changes to it show up in this object.
	 */
	public ArrayList<AppModule> getInstalledModules() {
		return installedModules == null ? new ArrayList<AppSettings.AppModule>() : installedModules;
	}

	public void setInstalledModules(ArrayList<AppModule> installedModules) {
		this.installedModules = installedModules;
	}

	public HashMap<String, String> getAppParams() {
		return appParams;
	}
	
	public void setAppParams(HashMap<String, String> appParams) {
		this.appParams = appParams;
	}

	/**
	 * Returns null on any JSON error; callers must check for null before reading settings.
	 */
	public static AppSettings parseJson(String json) {
		AppSettings settings = null;

		try {
			settings = new AppSettings();
			// The input must be a JSON object with a "settings" object; if either is missing,
			// getJSONObject throws and the method returns null.
			JSONObject jSettings = new JSONObject(json).getJSONObject("settings");
			
			// The "ads" object is required even though every key inside it is optional; without it
			// the whole parse fails.
			JSONObject jAds = jSettings.getJSONObject("ads");

			
			/* Parsing ad settings */
			if (jAds.has("gallery")) {
				// Each has() guard keeps the default when the key is absent; a value that
				// getBoolean cannot read throws and discards every value read so far.
				settings.setAdGalleryEnabled(jAds.getBoolean("gallery"));
			}

			
			if (jAds.has("photo")) {
				settings.setAdPhotoEnabled(jAds.getBoolean("photo"));
			}

			if (jAds.has("video")) {
				settings.setAdVideoEnabled(jAds.getBoolean("video"));				
			}

			if (jAds.has("about")) {
				settings.setAdAboutEnabled(jAds.getBoolean("about"));				
			}

			// The "news" key drives the news list toggle, while "newsarticle" below drives the
			// article screen.
			if (jAds.has("news")) {
				settings.setAdNewsListEnabled(jAds.getBoolean("news"));				
			}

			if (jAds.has("poll")) {
				settings.setAdPollEnabled(jAds.getBoolean("poll"));				
			}

			if (jAds.has("audio")) {
				settings.setAdAudioEnabled(jAds.getBoolean("audio"));				
			}

			if (jAds.has("newsarticle")) {
				settings.setAdNewsArticleEnabled(jAds.getBoolean("newsarticle"));				
			}

			if (jAds.has("source")) {
				settings.setAdBannerSource(jAds.getString("source"));
			}

			if (jAds.has("video_source")) {
				settings.setAdVideoSource(jAds.getString("video_source"));
			}
			
			if (jAds.has("video_fullscreen_ad_percentage")) {
				settings.setAdVideoFullscreenAdPercentage(jAds.getInt("video_fullscreen_ad_percentage"));
			}
			
			if (jAds.has("personaggi")) {
				settings.setAdPersonaggiEnabled(jAds.getBoolean("personaggi"));
			}

			/* Parsing App settings */
			JSONObject jApp = jSettings.getJSONObject("app");

			// The required "app" object is read after the ads, so a missing "app" also throws away
			// the ad values already parsed.
			if (jApp.has("img_profile")) {
				settings.setImgProfile(jApp.getString("img_profile"));
			}

			if (jApp.has("img_headertitle")) {
				settings.setImgHeaderTitle(jApp.getString("img_headertitle"));
			}

			if (jApp.has("img_headerbg")) {
				settings.setImgHeaderBg(jApp.getString("img_headerbg"));
			}

			if (jApp.has("img_headertabbarbg")) {
				settings.setImgHeaderTabbarBg(jApp.getString("img_headertabbarbg"));
			}

			// The list is built fresh and replaces installedModules only when "modules" exists, so
			// an empty array gives an empty list rather than null.
			if (jApp.has("modules")) {
				ArrayList<AppModule> modules = new ArrayList<AppSettings.AppModule>();
				JSONArray jModules = jApp.getJSONArray("modules");
				for (int i = 0; i < jModules.length(); i++) {
					// Every element must be a JSON object, or getJSONObject throws and the whole
					// parse returns null.
					JSONObject jModule = jModules.getJSONObject(i);
					// Names must match exactly and with the same case; unknown names add nothing,
					// and repeated names add repeated entries. For example,
					// [{"name":"Gallery","version":2},{"name":"Video"}] yields [GALLERY_V2,
					// VIDEO].
					if (jModule.has("name") && jModule.getString("name").contentEquals("AppWall"))
						modules.add(AppModule.APPWALL);
					if (jModule.has("name") && jModule.getString("name").contentEquals("Audio"))
						modules.add(AppModule.AUDIO);
					// The if/else under this check belongs to the Gallery match: a missing
					// version, or any version other than 2, gives GALLERY.
					if (jModule.has("name") && jModule.getString("name").contentEquals("Gallery"))
						if (jModule.has("version") && jModule.getInt("version") == 2)
							modules.add(AppModule.GALLERY_V2);
						else
							modules.add(AppModule.GALLERY);
					if (jModule.has("name") && jModule.getString("name").contentEquals("News"))
						modules.add(AppModule.NEWS);
					if (jModule.has("name") && jModule.getString("name").contentEquals("Poll"))
						modules.add(AppModule.POLL);
					if (jModule.has("name") && jModule.getString("name").contentEquals("Video"))
						modules.add(AppModule.VIDEO);
				}
				settings.setInstalledModules(modules);
			}

			// Entries that lack "key" or "value" are skipped. With duplicate keys the later entry
			// wins, so [{"key":"a","value":"1"},{"key":"a","value":"2"}] stores a→2.
			if (jApp.has("params")) {
				HashMap<String, String> params = new HashMap<String, String>();
				JSONArray jParams = jApp.getJSONArray("params");
				for (int i = 0; i < jParams.length(); i++) {
					JSONObject jParam = jParams.getJSONObject(i);
					if (jParam.has("key") && jParam.has("value"))
						params.put(jParam.getString("key"), jParam.getString("value"));
				}
				settings.setAppParams(params);
			}

		} catch (JSONException e) {
			// The stack trace is printed only in test mode; the null return happens either way.
			if (Config.TEST_MODE)
				e.printStackTrace();
			return null;
		}

		return settings;
	}
}
