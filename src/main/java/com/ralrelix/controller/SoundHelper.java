/*
 * Plays an audio preview through one shared MediaPlayer and turns a downloaded sound into a share,
 * an alarm, a ringtone or a notification sound. Each static action hands the audio item to a
 * SoundFileDownloadHelper whose overridden task acts on the output file. The alarm, ringtone and
 * notification variants differ only in which MediaStore flag is true, which RingtoneManager type
 * is set, and the success message. The playback methods share the mediaPlayer field; stopPlaying
 * releases it and sets it to null and startPlaying recreates it, so each method checks for null
 * first.
 */
package com.ralrelix.controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.ralrelix.R;
import com.ralrelix.model.Audio;
import com.ralrelix.model.IAudioProvider;
import com.ralrelix.ui.AudioPlayer;

import java.io.File;
import java.io.IOException;

public class SoundHelper {
    private static SoundHelper _instance = null;
    /**
     * Built with the helper, so it exists in its idle state before the first startPlaying. After
     * any stopPlaying it stays null until startPlaying runs again.
     */
    private MediaPlayer mediaPlayer=new MediaPlayer();
    private SoundHelper() {
    }

    public static SoundHelper getInstance() {
        synchronized(SoundHelper.class) { //just to be on the safe side
            if (_instance == null) {
                _instance = new SoundHelper();
            }
        }
        return _instance;
    }

    public static void shareSound(Context context, IAudioProvider audio) {
        SoundFileDownloadHelper fileDownloadHelper = new SoundFileDownloadHelper(){
            @Override
            protected void task(Context context, File outputFile) {

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("audio/*");
                // The receiving app gets a file URI built straight from the output file's path as
                // the stream.
                Uri uri = Uri.fromFile(outputFile);
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.msg_share_title));
                i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_share_text));
                context.startActivity(Intent.createChooser(i, context.getString(R.string.msg_share_share)));

            }
        };

        fileDownloadHelper.downloadAndRunTask(context, audio);
    }

    /**
     * Registers the downloaded file in MediaStore as an alarm sound and makes it the default
     * alarm; audio is final because task reads its title.
     */
    public static void setAsAlarmSound(final Context context, final Audio audio) {
        SoundFileDownloadHelper fileDownloadHelper = new SoundFileDownloadHelper(){
            @Override
            protected void task(Context context, File outputFile) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, audio.getTitle());
                values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
                // Only IS_ALARM is true, marking the row as an alarm sound and not as a ringtone,
                // notification or music.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // The content URI is chosen from the file's path. Any row already holding that
                // path is deleted first, so repeating the call does not leave two rows for one
                // file.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                context.getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                // From Android 6.0, setting a default sound needs the write-settings permission.
                // Without it, the system screen for granting it to this package opens and nothing
                // is inserted, so the user must run the action again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                }
                else {
                    try {
                        // insert returns the new row's URI, which becomes the default alarm. An
                        // IllegalArgumentException from either call shows the shared error toast
                        // instead of the success one.
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                        Toast.makeText(context, R.string.msg_alarm_success, Toast.LENGTH_SHORT).show();
                    }
                    catch(IllegalArgumentException ex) {
                        Toast.makeText(context, R.string.msg_according_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        fileDownloadHelper.downloadAndRunTask(context, audio);
    }

    /**
     * Same steps as setAsAlarmSound, with IS_RINGTONE true and the result set as the default
     * ringtone.
     */
    public static void setAsRingtone(final Context context, final Audio audio) {
        SoundFileDownloadHelper fileDownloadHelper = new SoundFileDownloadHelper(){
            @Override
            protected void task(Context context, File outputFile) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, audio.getTitle());
                values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                context.getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                } else {
                    try {
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        Toast.makeText(context, R.string.msg_ringtone_success, Toast.LENGTH_SHORT).show();
                    } catch (IllegalArgumentException ex) {
                        Toast.makeText(context, R.string.msg_according_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        fileDownloadHelper.downloadAndRunTask(context, audio);

    }

    /**
     * Same steps as setAsAlarmSound, with IS_NOTIFICATION true and the result set as the default
     * notification sound.
     */
    public static void setAsNotification(final Context context, final Audio audio) {

        SoundFileDownloadHelper fileDownloadHelper = new SoundFileDownloadHelper(){
            @Override
            protected void task(Context context, File outputFile) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, audio.getTitle());
                values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                context.getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.System.canWrite(context)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                } else {
                    try {
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        Toast.makeText(context, R.string.msg_notification_success, Toast.LENGTH_SHORT).show();
                    } catch (IllegalArgumentException ex) {
                        Toast.makeText(context, R.string.msg_according_error, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        };

        fileDownloadHelper.downloadAndRunTask(context, audio);

    }

    /**
     * Returns null between a stopPlaying and the next startPlaying.
     */
    public MediaPlayer getMediaPlayer()
    {
        return mediaPlayer;
    }
    /**
     * Resumes from the current position; does nothing once the player has been released.
     */
    public void continuePlaying()
    {
        if(null!=mediaPlayer)
        {
            mediaPlayer.start();
        }
    }
    public void pausePlaying()
    {
        if(null!=mediaPlayer)
        {
            mediaPlayer.pause();
        }

    }
    public void startPlaying(AudioPlayer player, IAudioProvider audio) {


        // Stopping first releases any earlier player and leaves the field null, so a new
        // MediaPlayer is always built below and only one sound plays at a time. With null audio
        // the call just stops playback.
        stopPlaying();
        if (null != audio) {
            if(null==mediaPlayer)
            {
                mediaPlayer=new MediaPlayer();
            }
            // The stream type and listeners must be set before prepareAsync. player receives
            // both onPrepared and onCompletion.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(player);
            mediaPlayer.setOnPreparedListener(player);

            try {
                // The audio file string is parsed as a URI, so any scheme MediaPlayer accepts can
                // be used. A failure here is only printed, which leaves the player unprepared and
                // silent.
                mediaPlayer.setDataSource(player.getContext(), Uri.parse(audio.getAudiofile()));
                mediaPlayer.prepareAsync();//we play the sound once it is prepared
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void stopPlaying() {

        if(null!=mediaPlayer)
        {
            mediaPlayer.stop();
            // The stopped player is released and dropped rather than reused, because a stopped
            // MediaPlayer cannot start again without a new prepare.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    public boolean isPlaying()
    {
        // False when no player exists.
        return null!=mediaPlayer && mediaPlayer.isPlaying();
    }
    public boolean isPaused()
    {
        // Paused means a player exists, is not playing and has moved past the first millisecond.
        // That separates a paused sound from one just created or prepared but never started.
        return !isPlaying() && null!=mediaPlayer && mediaPlayer.getCurrentPosition()>1;
    }

    /**
     * Acts only while playing, and percentages outside 0 to 100 are not clamped. The float product
     * avoids int overflow before the division; for example, a 180000 ms sound at 25 percent seeks
     * to 45000 ms.
     */
    public void seekToPercentage(int percentage) {
        if(isPlaying()) {
            int totalDuration= mediaPlayer.getDuration();
            int seekPosition=(int) ((float) totalDuration * percentage / 100);
            mediaPlayer.seekTo(seekPosition);
        }
    }

}
