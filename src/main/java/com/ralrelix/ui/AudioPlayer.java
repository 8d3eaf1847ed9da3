/*
 * Drives a bottom player bar for one IAudioProvider through the shared SoundHelper singleton.
 * initWithAudio rebuilds the bar's content from layout_audio_player, wires the play/pause button
 * and seek bar to SoundHelper, and starts playback. onPrepared then resumes playback and starts a
 * 200 ms timer that copies the position and time left into the seek bar and label on the UI
 * thread. onCompletion reports the listen to analytics, stops playback and the timer, slides the
 * bar out and forwards to an optional completion listener. The userIsSeeking flag is set by the
 * seek listener on the UI thread and read by the timer thread, which skips updates while it is
 * true.
 */
package com.ralrelix.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.model.IAudioProvider;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer extends LinearLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private IAudioProvider audio;
    private Activity activity;

    /**
     * Created only by startProgressUpdate, which cancels any earlier one first, so at most one
     * timer per player is live.
     */
    private Timer progressUpdateTimer;
    private TextView timeLeft;
    private SeekBar seekBar;
    private ImageButton playPause;

    private MediaPlayer.OnCompletionListener onCompletionListener;

    private boolean userIsSeeking = false;

    public AudioPlayer(Context context) {
        super(context);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AudioPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Plays with the slide-in animation when the bar first appears.
     */
    public void initWithAudio(final IAudioProvider audio, Activity activity) {
        initWithAudio(audio, activity, true);
    }

    /**
     * this.audio, which the finish tracking reports, is set to the new audio at once while the bar
     * is not yet visible, else once the end of the previous audio has been reported. The parameter
     * is what gets played and captured by the listeners.
     */
    public void initWithAudio(final IAudioProvider audio, Activity activity, boolean animated) {

        // Only a hidden bar adopts the new audio here and may animate in; a visible bar keeps the
        // old one, so the finish event below is sent for that old audio.
        if (audio != null && this.getVisibility() != VISIBLE) {

            this.audio = audio;
            if (animated) {
                openAnimation();
            }
        }

        this.activity = activity;
        final AudioPlayer player = this;

        // Inflated with no parent and added with MATCH_PARENT params; removeAllViews runs first,
        // so repeated calls replace the previous content instead of stacking it.
        View content = activity.getLayoutInflater().inflate(R.layout.layout_audio_player, null);
        removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(content, params);

        TextView title = (TextView) content.findViewById(R.id.title);
        ImageView cover = (ImageView) content.findViewById(R.id.cover);
        timeLeft = (TextView) content.findViewById(R.id.timeLeft);
        playPause = (ImageButton) content.findViewById(R.id.playPause);
        seekBar = (SeekBar) content.findViewById(R.id.seekBar);

        timeLeft.setTextColor(AppColours.audioTrackerColor(getContext()));
        seekBar.getProgressDrawable().setColorFilter(AppColours.audioTrackerColor(getContext()), PorterDuff.Mode.MULTIPLY);

        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases by SoundHelper state: paused resumes, playing pauses, and anything
                // else starts this bar's audio from the beginning. The icon shows the action the
                // next tap will take.
                if (SoundHelper.getInstance().isPaused()) {
                    SoundHelper.getInstance().continuePlaying();
                    playPause.setImageResource(R.drawable.ic_pause_black_24dp);
                } else if (SoundHelper.getInstance().isPlaying()) {
                    SoundHelper.getInstance().pausePlaying();
                    playPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    SoundHelper.getInstance().startPlaying(player, audio);
                    playPause.setImageResource(R.drawable.ic_pause_black_24dp);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    userIsSeeking = false;
                    // Converts the bar's progress to a percentage: a progress of 50 on a max of
                    // 200 gives 50 / 200 * 100 = 25.
                    SoundHelper.getInstance().seekToPercentage((int) (progress / (float) seekBar.getMax() * 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userIsSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userIsSeeking = false;
            }
        });

        timeLeft.setText("-:--");

        // With no audio, the bar shows placeholder text and plays nothing.
        if (audio == null) {

            title.setText("---");

        } else {

            title.setText(audio.getTitle());

            if (audio.getImage() != null) {
                Picasso.with(getContext()).load(audio.getImage()).into(cover);
            }

            // Reports the previous audio's listen before this.audio is replaced and the new track
            // starts.
            trackAudioPlayFinished();
            this.audio = audio;
            SoundHelper.getInstance().startPlaying(this, audio);
        }
    }

    /**
     * Sends one AUDIO_PLAY_FINISHED event only while a media player exists and is playing. The
     * label is built through formatTrackingString from the duration in whole seconds, and the
     * value is the position in whole seconds. For example, 95400 ms into a 180000 ms track gives a
     * duration of 180 and a value of 95.
     */
    private void trackAudioPlayFinished() {

        if (SoundHelper.getInstance().getMediaPlayer() != null) {

            MediaPlayer mp = SoundHelper.getInstance().getMediaPlayer();

            if (mp.isPlaying()) {
                AnalyticsHelper.sendEvent(activity, "AUDIO_PLAY_FINISHED", audio.formatTrackingString(mp.getDuration() / 1000), mp.getCurrentPosition() / 1000);
            }


        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback resumes through continuePlaying once the player is ready, and only then does
        // the progress timer start.
        SoundHelper.getInstance().continuePlaying();
        startProgressUpdate();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finish is reported before stopPlaying runs, and the seek bar is then pinned to its
        // max so the bar ends full.
        trackAudioPlayFinished();
        SoundHelper.getInstance().stopPlaying();
        stopProgressUpdate();
        seekBar.setProgress(seekBar.getMax());

        if (getVisibility() == VISIBLE) {
            closeAnimation();
        }

        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(mediaPlayer);
        }

    }

    private void startProgressUpdate() {
        // Any earlier timer is cancelled first, so repeated prepares never leave two timers
        // writing to the views.
        stopProgressUpdate();
        progressUpdateTimer = new Timer();
        progressUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (activity != null) {
                    final MediaPlayer mp = SoundHelper.getInstance().getMediaPlayer();
                    if (mp != null && mp.isPlaying() && !userIsSeeking) {
                        final int timeElapsedInMS = mp.getCurrentPosition();
                        final int durationInMS = mp.getDuration();
                        // Worked example: a 125000 ms duration with 3500 ms elapsed gives 121.5 s,
                        // truncated to 121, which is 2 minutes and 1 second, shown as "-2:01". The
                        // "0" pad applies only to seconds below 10. With a max of 100, progress is
                        // 3500 / 125000 * 100 = 2.8, truncated to 2.
                        final int secondsLeft = (int) ((durationInMS - timeElapsedInMS) / 1000.0f);
                        int minutesLeft = (int) Math.floor(secondsLeft / 60);
                        final String timeLeftText = "-" + minutesLeft + ":" + ((secondsLeft - (minutesLeft * 60)) < 10 ? "0" : "") + (secondsLeft - (minutesLeft * 60));
                        final int progress = (int) (timeElapsedInMS / (float) durationInMS * seekBar.getMax());
                        // The views are touched only on the UI thread; the timer thread only
                        // computes the values.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setProgress(progress);
                                timeLeft.setText(timeLeftText);
                            }
                        });
                    }
                }
            }
        }, 0, 200);
    }

    private void stopProgressUpdate() {
        if (progressUpdateTimer != null) {
            progressUpdateTimer.cancel();
            progressUpdateTimer = null;
        }
    }

    private void openAnimation() {

        setVisibility(View.VISIBLE);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_slide_from_bottom);

        setLayoutAnimation(controller);
        startLayoutAnimation();
    }

    /**
     * Hides the bar at once, with no animation, and does not stop playback or the timer.
     */
    public void hide(){
        setVisibility(View.GONE);
    }

    /**
     * Slides the bar out with a layout animation; visibility goes to GONE in the timer below.
     */
    private void closeAnimation() {

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_slide_to_bottom);

        setLayoutAnimation(controller);
        startLayoutAnimation();

        // A one-shot timer sets GONE on the UI thread 100 ms after the slide-out starts, then ends
        // its thread. It does nothing if no activity has been set.
        final Timer animationFinishedTimer = new Timer();
        animationFinishedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                animationFinishedTimer.cancel();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bar is gone with its screen, so its progress timer stops with it.
        stopProgressUpdate();
    }

    /**
     * This listener is called after the bar's own completion handling has run.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }
}
