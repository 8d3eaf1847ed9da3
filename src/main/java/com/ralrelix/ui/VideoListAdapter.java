/*
 * Binds Video items to list rows, reusing recycled rows through a holder kept in each row's tag.
 * getView sets the title and loads the cover through Picasso. It shows a share button only for
 * videos with a non-empty share URL. Tapping that button opens a system chooser for a plain-text
 * send intent and then logs a VIDEO_SHARE analytics event with the video's tracking string.
 */
package com.ralrelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.controller.AnalyticsHelper;
import com.ralrelix.model.Video;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapter extends ArrayAdapter<Video> {

    private final Activity activity;
    private ArrayList<Video> videos = new ArrayList<>();

    public VideoListAdapter(Activity activity, ArrayList<Video> values) {
        // The resource id is unused because getView is overridden and inflates its own row layout,
        // so the superclass never inflates anything.
        super(activity, -1, values);
        this.activity = activity;
        // getItem reads from this field, and the superclass counts rows from the list passed to
        // super, so both see the same list object.
        this.videos = values;
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        //Note: this may not be fix when filtering
        return position;
    }

    /**
     * Returning true makes the list treat each id from getItemId, which is simply the position, as
     * identifying the same row across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder;

        // A null convertView means there is no recycled row yet. The row is inflated with
        // attachToRoot false because the ListView adds it to the parent itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_videos_listitem, parent, false);
            convertView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));

            holder = new VideoHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.shareButton);
            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder, so its child views are not looked up
            // again.
            holder = (VideoHolder) convertView.getTag();
        }

        final String tracking = getItem(position).formatTrackingString();
        final String title = getItem(position).getTitle();
        final String url = getItem(position).getShareUrl();

        holder.title.setText(title);
        Picasso.with(activity.getApplicationContext()).load(getItem(position).getCover()).into(holder.cover);

        // Both branches set visibility because a recycled row keeps the state of the video it
        // showed before. An empty or null URL hides the button with GONE so it takes no space.
        if (url != null && !url.contentEquals("")) {
            holder.shareButton.setVisibility(View.VISIBLE);

            // The listener is replaced on every bind, so it always captures this row's title, url
            // and tracking values.
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                    i.putExtra(android.content.Intent.EXTRA_TEXT, url);
                    activity.startActivity(Intent.createChooser(i, activity.getString(R.string.app_name)));

                    AnalyticsHelper.sendEvent(activity, "VIDEO_SHARE", tracking, 0);
                }
            });

        } else {
            holder.shareButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class VideoHolder {
        public TextView title;
        public ImageView cover;
        public ImageView shareButton;
    }
}
