package com.ralrelix.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrelix.R;
import com.ralrelix.model.News;
import com.ralrelix.storage.NewsReadSettingsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for news rows: cover, title and date. Unread articles have a bold title and a marker,
 * read from NewsReadSettingsHelper on every bind, so notifyDataSetChanged refreshes them.
 */
public class NewsListAdapter extends ArrayAdapter<News> {

    private Context context;
    private ArrayList<News> news = new ArrayList<News>();

    public NewsListAdapter(Context c, ArrayList<News> items) {
        // The resource id is -1 because getView inflates its own row layout.
        super(c, -1, items);
        context = c;
        news = items;
    }

    @Override
    public News getItem(int position) {
        return news.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_news, parent, false);
            holder = new NewsHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.newsCover);
            holder.title = (TextView) convertView.findViewById(R.id.newsTitle);
            holder.date = (TextView) convertView.findViewById(R.id.newsDate);
            holder.unreadMarker = convertView.findViewById(R.id.newsUnreadMarker);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }

        News item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDateString());
        // Picasso shows nothing for a null cover. Loading it still replaces a recycled row's image.
        Picasso.with(context).load(item.getCoverPhoto()).into(holder.cover);

        // Both branches are set because recycled rows keep the previous item's state.
        if (NewsReadSettingsHelper.getInstance().isRead(item.getId())) {
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.unreadMarker.setVisibility(View.INVISIBLE);
        } else {
            holder.title.setTypeface(null, Typeface.BOLD);
            holder.unreadMarker.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class NewsHolder {
        ImageView cover;
        TextView title;
        TextView date;
        View unreadMarker;
    }
}
