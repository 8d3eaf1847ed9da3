/*
 * Binds Audio entries to rows of layout_audio, each with a title, a cover image drawn in a
 * CircleButton and a menu button. Rows are recycled through an AudioHolder tag. Tapping a row's
 * menu button stops any sound SoundHelper is playing and opens an AudioSetRingtoneDialog for that
 * entry through the activity's support fragment manager, which is why the adapter keeps the
 * activity and not just a context.
 */
package com.ralrelix.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.controller.SoundHelper;
import com.ralrelix.model.Audio;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AudioListAdapter extends ArrayAdapter<Audio> {

    private AppCompatActivity activity;
    private ArrayList<Audio> audios = new ArrayList<Audio>();

    public AudioListAdapter(AppCompatActivity a, ArrayList<Audio> items) {
        // The adapter's own context is the application context, while the inflater and the
        // fragment manager come from the stored activity.
        super(a.getApplicationContext(), -1, items);
        activity = a;
        audios = items;
    }

    @Override
    public Audio getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_audio, parent, false);
            // Background colours are applied only when a row is first inflated, since recycled
            // rows keep them.
            convertView.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
            holder = new AudioHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.image = (CircleButton) convertView.findViewById(R.id.image);
            holder.menuButton = (Button) convertView.findViewById(R.id.audioMenu);
            holder.image.setBackgroundColor(AppColours.screenBackgroundColor(getContext()));
            convertView.setTag(holder);
        } else {
            holder = (AudioHolder) convertView.getTag();
        }

        // The listener is replaced on every bind because it captures position; without this, a
        // recycled row would open the menu for the entry it showed before.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioMenuClicked(getItem(position));
            }
        });

        holder.title.setText(getItem(position).getTitle());
        Picasso.with(getContext()).load(getItem(position).getImage()).into(holder.image);
        // The cover is made non-clickable on each bind, so it takes no clicks of its own.
        holder.image.setClickable(false);

        return convertView;
    }

    private void audioMenuClicked(final Audio audio) {

        // A null entry does nothing; otherwise playback stops before the dialog is shown.
        if (audio != null) {
            SoundHelper.getInstance().stopPlaying();

        AudioSetRingtoneDialog dialog = new AudioSetRingtoneDialog();
            dialog.setAudio(audio);
            dialog.show(activity.getSupportFragmentManager(),"audiotag");

        }

    }


    private static class AudioHolder {
        TextView title;
        CircleButton image;
        Button menuButton;

    }

}
