/*
 * Common read-only view of a playable audio item, implemented by Audio and PersonaggiAudio.
 */
package com.ralrelix.model;

public interface IAudioProvider {
	String getTitle();
	String getAudiofile();
	String getImage();
	
	String formatTrackingString(int length_of_play);
}
