/*
 * Shows one video category as a list plus an inline player for the selected video, reading the
 * category index, video index and autoplay flag from the fragment arguments. onCreateView binds
 * the views and wires the fullscreen button and the advert. onResume calls setupUI, which refills
 * the list from State and picks the current video. setupVideo then fills in the title, share
 * button, cover and play handler, and may start playback. Row taps are forwarded to the hosting
 * activity through VideoChangedListener, and pausing or hiding the page clears autoplay and stops
 * playback through stopVideo.
 */
package com.ralrelix.views;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralrelix.activity.MainActivity;
import com.ralrelix.activity.VideoActivity;
import com.ralrelix.api.HttpHelper;
import com.ralrelix.config.AppColours;
import com.ralrelix.config.State;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.Video;
import com.ralrelix.ui.AdvertView;
import com.ralrelix.ui.VideoListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.ralrelix.R;

public class VideoFragment extends Fragment {

    /**
     * Implemented by the hosting activity, which onCreateView casts to this type; it receives the
     * tapped row's category and position and whether the inline player was playing at that moment.
     */
    public interface VideoChangedListener {
        void onVideoChanged(int categoryIndex, int videoIndex, boolean shouldPlay);
    }

    private int selectedVideoTab = 0;
    private int selectedVideoIndex = 0;

    private ListView listView;
    private VideoView videoView;
    private VideoListAdapter adapter;
    private ArrayList<Video> videos = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView description;
    private ImageView imageCover;
    private ImageButton playButton;
    private Button shareButton;
    /**
     * Stays null until setupUI finds a non-empty list; setupVideo, playVideo and the fullscreen
     * button all do nothing while it is null.
     */
    private Video video = null;
    /**
     * Seeded from the arguments and cleared on pause or hide, so a later setupVideo call on resume
     * or re-show does not start playback by itself.
     */
    private boolean shouldAutoPlay = false;

    private VideoChangedListener videoChangedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_video, container, false);

        // getArguments() must be non-null here; VideoTabsFragment.getItem sets these three keys,
        // and any missing key reads as 0 or false.
        selectedVideoTab = getArguments().getInt("selected_video_tab_index");
        selectedVideoIndex = getArguments().getInt("selected_video_index");
        shouldAutoPlay = getArguments().getBoolean("video_should_autoplay");
        listView = (ListView) rootView.findViewById(R.id.videoListView);

        // The adapter is built on this exact list instance, so setupUI refills it in place with
        // clear and add instead of replacing it, and the adapter sees the change.
        videos = State.getInstance().getVideosForCategoryIndex(getActivity().getApplicationContext(), selectedVideoTab);
        adapter = new VideoListAdapter(getActivity(), videos);
        listView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

        videoView         = (VideoView)       rootView.findViewById(R.id.videoView);
        description       = (TextView)        rootView.findViewById(R.id.textViewVideoDescription);
        imageCover        = (ImageView)       rootView.findViewById(R.id.imageViewVideoCover);
        playButton        = (ImageButton)     rootView.findViewById(R.id.imageButtonVideoPlay);
        progressBar       = (ProgressBar)     rootView.findViewById(R.id.progressBarVideo);
        progressBar.setVisibility(View.GONE);
        shareButton       = (Button)          rootView.findViewById(R.id.buttonVideoShare);
        Button fullScreen = (Button)          rootView.findViewById(R.id.buttonVideoFullscreen);

        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null) {
                    // getDuration is in milliseconds, and integer division gives whole seconds,
                    // e.g. 95500 ms becomes 95.
                    String videoTracking = video.formatTrackingString(videoView.getDuration()/1000);
                    Intent i = new Intent(getActivity(), VideoActivity.class);
                    i.putExtra("videoUrl", video.getUrl());
                    i.putExtra("videoTitle",video.getTitle());
                    i.putExtra("videoTracking",videoTracking);
                    startActivity(i);
                    AnalyticsHelper.sendEvent(getActivity(), "VIDEO_FULLSCREEN", videoTracking, 0L);
                }
            }
        });

        // Throws ClassCastException if the host activity does not implement VideoChangedListener.
        videoChangedListener = (VideoChangedListener) getActivity();

        AdvertView mAdView = (AdvertView) rootView.findViewById(R.id.instreamAdvert);
        if (State.getInstance().getAppSettings(getContext()).isAdVideoEnabled()) {
            mAdView.initWithAdvert(getActivity());
        } else {
            mAdView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before stopping, so coming back through onResume shows the cover and play button
        // instead of resuming playback.
        shouldAutoPlay = false;
        stopVideo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On hide, playback stops and autoplay is dropped; on show, the video UI is rebuilt and
        // may autoplay. If this runs before setupUI has chosen a video, setupVideo returns at once
        // because video is null.
        if (!isVisibleToUser) {
            shouldAutoPlay = false;
            stopVideo();
        } else
            setupVideo();
    }

    private void setupUI() {

        ArrayList<Video> videosArrived = State.getInstance().getVideosForCategoryIndex(getActivity().getApplicationContext(), selectedVideoTab);

        // With an empty or missing category, video stays unset and the list is never bound.
        if (videosArrived == null || videosArrived.size() <= 0)
            return;

        // A stored index past the end falls back to the first video, e.g. index 5 with 3 videos
        // selects index 0.
        if (videosArrived.size() <= selectedVideoIndex)
            selectedVideoIndex = 0;

        video = videosArrived.get(selectedVideoIndex);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // mark the clicked row as pressed so its background is updated
                view.setPressed(true);
                // The tapped position becomes the new video index, and the player's current
                // playing state is passed along so the activity can keep playback going.
                videoChangedListener.onVideoChanged(selectedVideoTab, position, videoView.isPlaying());
            }
        });
        // Copied element by element into the adapter's own list so that notifyDataSetChanged
        // redraws the rows.
        videos.clear();
        for (int i = 0; i < videosArrived.size(); i++)
            videos.add(videosArrived.get(i));
        adapter.notifyDataSetChanged();

        setupVideo();
    }

    private void setupVideo() {

        if (video == null)
            return;

        description.setText(video.getTitle());
        // Reset to the play icon because the completion handler switches it to the replay icon.
        playButton.setBackgroundResource(R.drawable.btn_play);

        // Share is offered only for a non-empty share URL; the click handler reads the field video
        // when clicked, so it shares whichever video is selected at that moment.
        if (video.getShareUrl() == null || video.getShareUrl().contentEquals("")) {
            shareButton.setVisibility(View.GONE);
        }
        else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, video.getTitle());
                    i.putExtra(Intent.EXTRA_TEXT, video.getShareUrl());
                    startActivity(Intent.createChooser(i, getString(R.string.app_name)));
                    AnalyticsHelper.sendEvent(getActivity(), "VIDEO_SHARE", video.formatTrackingString(), 0L);
                }
            });
        }

        // The cover, play handler and autoplay are set up only when this call returns true; the
        // title and share button above are updated either way. The cast requires the host to be a
        // MainActivity.
        if (HttpHelper.getInstance().alertIfNetworkUnavailable((MainActivity)getActivity())) {
            Picasso.with(getActivity().getApplicationContext()).load(video.getCover()).into(imageCover);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo();
                }
            });
            if (shouldAutoPlay) {
                playVideo();
            }
        }
    }

    /**
     * Called from the play button and from autoplay; it does nothing unless the network check
     * passes and the page is visible to the user.
     */
    private void playVideo() {
        if ((video == null) || (videoView == null)) {
            return;
        }

        if (HttpHelper.getInstance().alertIfNetworkUnavailable((MainActivity)getActivity())) {
            if (getUserVisibleHint()) {
                MediaController mc = new MediaController(getActivity());
                mc.setAnchorView(videoView);
                videoView.setVideoURI(Uri.parse(video.getUrl()));
                videoView.setMediaController(mc);
                // Preparation is asynchronous, so the spinner shown below stays until this hides
                // it along with the cover and button.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setVisibility(View.GONE);
                        imageCover.setVisibility(View.GONE);
                        playButton.setVisibility(View.GONE);

                        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                            @Override
                            public void onVideoSizeChanged(MediaPlayer mp, int width,
                                                           int height) {

                                // If the page was hidden while the stream was loading, playback is
                                // stopped and the URI cleared; otherwise a fresh controller is
                                // attached to the view.
                                if (getUserVisibleHint() != true) {
                                    videoView.stopPlayback();
                                    videoView.setVideoURI(null);
                                } else {
                                    MediaController mc = new MediaController(getActivity());
                                    videoView.setMediaController(mc);
                                    mc.setAnchorView(videoView);
                                }
                            }
                        });
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Reports the total duration and the position reached, both in whole
                        // seconds.
                        AnalyticsHelper.sendEvent(getActivity(), "VIDEO_PLAY_FINISHED",
                                video.formatTrackingString(videoView.getDuration()/1000), videoView.getCurrentPosition()/1000);
                        // The cover and replay button come back only while the page is visible.
                        if (getUserVisibleHint()) {
                            imageCover.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            playButton.setBackgroundResource(R.drawable.btn_replay);
                        }
                    }
                });

                AnalyticsHelper.sendEvent(getActivity(), "VIDEO_PLAY", video.formatTrackingString(videoView.getDuration()/1000), 0L);
                videoView.start();
                imageCover.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void stopVideo() {
        if (videoView != null) {
            // Only a playing video is reported and unloaded; either way the controls are reset to
            // the cover and play button, with the spinner hidden.
            if (videoView.isPlaying()) {
                // Relies on video being non-null whenever the view is playing, since playVideo
                // only starts playback once a video is selected.
                AnalyticsHelper.sendEvent(getActivity(), "VIDEO_PLAY_FINISHED",
                        video.formatTrackingString(videoView.getDuration()/1000), videoView.getCurrentPosition()/1000);
                videoView.stopPlayback();
                videoView.setVideoURI(null);
            }
            progressBar.setVisibility(View.GONE);
            imageCover.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
