/*
 * Binds PollChoice rows in one of two modes, fixed at construction. In voting mode each row shows
 * a radio button, checked only on the row at selectedPosition; callers change that through
 * setSelectedPosition and then redraw. In results mode the radio is hidden, and the row shows the
 * choice's percentage as text, a bar filled to that value and its result text. Rows are recycled
 * through a holder stored in the view's tag.
 */
package com.ralrelix.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.model.PollChoice;

import java.util.ArrayList;

/**
 * Adapter for poll choice rows. While voting each row has a radio button, checked on the selected
 * row. With showResults each row instead shows its percentage bar and result.
 */
public class PollChoicesListAdapter extends ArrayAdapter<PollChoice> {

    private final Activity activity;
    /**
     * The constructor replaces this with the caller's list object, and getItem reads straight from
     * it.
     */
    private ArrayList<PollChoice> choices = new ArrayList<PollChoice>();
    private final boolean showResults;
    // -1 means nothing is selected yet.
    private int selectedPosition = -1;

    public PollChoicesListAdapter(Activity a, ArrayList<PollChoice> items, boolean showResults) {
        // The resource id is -1 because getView inflates its own row layout.
        super(a, -1, items);
        activity = a;
        choices = items;
        // The mode cannot change later; switching between voting and results needs a new adapter.
        this.showResults = showResults;
    }

    @Override
    public PollChoice getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Takes effect on the next redraw, so callers follow it with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PollChoiceHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_poll_choice, parent, false);
            holder = new PollChoiceHolder();
            holder.selected = (RadioButton) convertView.findViewById(R.id.pollChoiceSelected);
            holder.title = (TextView) convertView.findViewById(R.id.pollChoiceTitle);
            holder.percent = (TextView) convertView.findViewById(R.id.pollChoicePercent);
            holder.resultBar = (ProgressBar) convertView.findViewById(R.id.pollChoiceResultBar);
            holder.result = (TextView) convertView.findViewById(R.id.pollChoiceResult);
            // Colours are set once when a row is inflated, because they do not depend on the item;
            // recycled rows keep them.
            holder.title.setTextColor(AppColours.screenTextColor(getContext()));
            holder.percent.setTextColor(AppColours.screenTextColor(getContext()));
            holder.result.setTextColor(AppColours.screenTextColor(getContext()));
            convertView.setTag(holder);
        } else {
            holder = (PollChoiceHolder) convertView.getTag();
        }

        PollChoice choice = getItem(position);
        holder.title.setText(choice.getTitle());

        // Each branch sets the visibility of all four mode-dependent views, so a recycled row
        // never keeps the other mode's layout.
        if (showResults) {
            holder.selected.setVisibility(View.GONE);
            holder.percent.setVisibility(View.VISIBLE);
            holder.resultBar.setVisibility(View.VISIBLE);
            holder.result.setVisibility(View.VISIBLE);
            // One value drives both the label and the bar, e.g. 42 shows "42%" and sets progress
            // to 42.
            holder.percent.setText(choice.getResultPercent() + "%");
            holder.resultBar.setProgress(choice.getResultPercent());
            holder.result.setText(choice.getResult());
        } else {
            holder.selected.setVisibility(View.VISIBLE);
            holder.percent.setVisibility(View.GONE);
            holder.resultBar.setVisibility(View.GONE);
            holder.result.setVisibility(View.GONE);
            // While selectedPosition is -1 no row matches, so every radio is unchecked until a
            // choice is selected.
            holder.selected.setChecked(position == selectedPosition);
        }

        return convertView;
    }

    private static class PollChoiceHolder {
        RadioButton selected;
        TextView title;
        TextView percent;
        ProgressBar resultBar;
        TextView result;
    }
}
