/*
 * Binds a list of AppWall entries to rows of layout_appwall. getView inflates a row only when no
 * recycled view is offered, caches its child views in an AppWallHolder stored as the row's tag,
 * and then fills the icon, title, description, price and star rating from the entry at that
 * position. The list passed to the constructor is the one that is read, so changes to it show once
 * the adapter is notified.
 */
package com.ralrelix.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.config.AppColours;
import com.ralrelix.model.AppWall;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppWallListAdapter extends ArrayAdapter<AppWall> {

    private Context context;
    private ArrayList<AppWall> appWallItems = new ArrayList<AppWall>();

    public AppWallListAdapter(Context c, ArrayList<AppWall> items) {
        // The resource id -1 is not used by ArrayAdapter's own view creation because getView is
        // overridden here.
        super(c, -1, items);
        context = c;
        appWallItems = items;
    }

    @Override
    public AppWall getItem(int position) {
        return appWallItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id names a slot in the list rather than a particular
        // entry.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppWallHolder holder;
        // Recycled rows reuse the holder from their tag, so every field below must be set on each
        // call, or a row would show the previous entry's data.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_appwall, parent, false);
            holder = new AppWallHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.priceButton = (TextView) convertView.findViewById(R.id.priceButton);
            holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
            convertView.setTag(holder);
        } else {
            holder = (AppWallHolder) convertView.getTag();
        }

        // Picasso loads the icon asynchronously into the recycled ImageView.
        Picasso.with(context).load(getItem(position).getIcon()).into(holder.icon);
        holder.title.setText(getItem(position).getTitle());
        holder.description.setText(getItem(position).getDesc());
        holder.priceButton.setText(getItem(position).getPrice());
        // The price button's background is tinted by multiplying it with the configured button
        // colour each time a row is bound.
        holder.priceButton.getBackground().setColorFilter(AppColours.buttonBackgroundColor(getContext()), PorterDuff.Mode.MULTIPLY);
        // Stars are shown by threshold: star5 needs a rating above 4, star4 above 3, star3 above 2
        // and star2 above 1, and a null rating hides all four. For a rating of 3, star2 and star3
        // show while star4 and star5 are gone. star1 is not touched here.
        if (getItem(position).getStars() != null && getItem(position).getStars() > 4){
            holder.star5.setVisibility(View.VISIBLE);
        }else{
            holder.star5.setVisibility(View.GONE);
        }
        if (getItem(position).getStars() != null && getItem(position).getStars() > 3){
            holder.star4.setVisibility(View.VISIBLE);
        }else{
            holder.star4.setVisibility(View.GONE);
        }
        if (getItem(position).getStars() != null && getItem(position).getStars() > 2){
            holder.star3.setVisibility(View.VISIBLE);
        }else{
            holder.star3.setVisibility(View.GONE);
        }
        if (getItem(position).getStars() != null && getItem(position).getStars() > 1){
            holder.star2.setVisibility(View.VISIBLE);
        }else{
            holder.star2.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the child views of one row, so findViewById runs only when that row is inflated.
     */
    private static class AppWallHolder {
        TextView title;
        TextView description;
        ImageView icon;
        TextView priceButton;
        ImageView star1,star2,star3,star4,star5;

    }

}
