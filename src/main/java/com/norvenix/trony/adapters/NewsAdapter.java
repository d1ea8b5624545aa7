/*
 * Shows News entries in a list but skips the first element of the backing list: getCount reports
 * one fewer and getItem shifts each position by one. Each row is inflated once, and its views are
 * cached in a ViewHolder stored as the view's tag. The row is then filled with the formatted date,
 * the title and a thumbnail loaded through the Environment's Picasso instance.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.NewsActivity;
import com.norvenix.trony.models.News;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<News> {
    Environment environment = null;
    int highIndex;

    /**
     * Same as the other constructor, but also stores indexHigh in highIndex.
     */
    public NewsAdapter(Context context, int resource, List<News> objects, int indexHigh, Environment env)
    {
        super(context, resource, objects);
        highIndex = indexHigh;
        Log.d("Y_", objects.toString());
        environment = env;
    }

    public NewsAdapter(Context context, int resource, List<News> objects, Environment env)
    {
        super(context, resource, objects);
        Log.d("Y_", objects.toString());
        environment = env;
    }

    @Override
    public int getCount() {
        // The first element is skipped, so the count is one less than the list size. For example,
        // 5 news give 4 rows. An empty backing list gives 0.
        return Math.max(super.getCount() - 1, 0);
    }

    /**
     * Offsets by one to match getCount. Row 0 returns list element 1, and the last row (size - 2)
     * returns the final element.
     */
    @Override
    public News getItem(int position) {
        return super.getItem(position + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        News curNews = this.getItem(position);
        ViewHolder viewHolder;

        // A fresh row inflates the layout and builds its holder. A recycled row reuses the holder
        // saved by setTag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_news_list, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnailImageView = (ImageView)convertView.findViewById(R.id.thumbnail_news);
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.title_news);
            viewHolder.dateTextView = (TextView)convertView.findViewById(R.id.date_news);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The raw date is formatted by NewsActivity.formatNewsDateTrony before display.
        String dataTrony = NewsActivity.formatNewsDateTrony(curNews.getData());

        viewHolder.dateTextView.setText(dataTrony);
        viewHolder.titleTextView.setText(curNews.getTitolo());
        // Picasso shows news_placeholder until the image arrives, then fits and center-crops it
        // into the thumbnail.
        environment.getHttpsPicasso()
                .load(curNews.getImmagine())
                .placeholder(R.drawable.news_placeholder)
                .fit()
                .centerCrop()
                .into(viewHolder.thumbnailImageView);

        // Storing the holder as the tag is what lets the recycled branch above read it back.
        convertView.setTag(viewHolder);
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumbnailImageView;
        TextView dateTextView;
        TextView titleTextView;
    }

}
