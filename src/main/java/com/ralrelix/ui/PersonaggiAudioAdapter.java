package com.ralrelix.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.State;
import com.ralrelix.model.PersonaggiAudio;
import com.ralrelix.model.PersonaggiPeople;
import com.ralrelix.views.PersonFragment;

/**
 * Adapter for one character's clips in the person popup. A tap plays the clip through the
 * fragment's player. As the player's completion listener it shows the clip as stopped again.
 */
public class PersonaggiAudioAdapter extends ArrayAdapter<PersonaggiAudio> implements MediaPlayer.OnCompletionListener {

    private final PersonFragment fragment;
    // -1 means no clip of this list is playing.
    private int playingPosition = -1;

    public PersonaggiAudioAdapter(PersonFragment fragment, PersonaggiPeople people) {
        // The resource id is -1 because getView inflates its own row layout.
        super(fragment.getContext(), -1, State.getPersonaggiAudiosByPeopleId(fragment.getContext(), people.getId()));
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudioHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_personaggi_audio, parent, false);
            holder = new AudioHolder();
            holder.playPause = (ImageView) convertView.findViewById(R.id.personaggiAudioPlayPause);
            holder.title = (TextView) convertView.findViewById(R.id.personaggiAudioTitle);
            convertView.setTag(holder);
        } else {
            holder = (AudioHolder) convertView.getTag();
        }

        // Set again on every bind, so a recycled row plays its current clip.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingPosition = position;
                notifyDataSetChanged();
                fragment.setupAudio(getItem(position));
            }
        });

        holder.title.setText(getItem(position).getTitle());
        holder.playPause.setImageResource(position == playingPosition ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);

        return convertView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playingPosition = -1;
        notifyDataSetChanged();
    }

    private static class AudioHolder {
        ImageView playPause;
        TextView title;
    }
}
