/*
 * Binds DrawerItem icons and titles to drawer_list_item views, reusing recycled views. One
 * position is marked as current through both the activated state and a light grey background.
 * setCurrentItem moves the mark and redraws the list.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.R;
import com.norvenix.trony.models.DrawerItem;

import java.util.ArrayList;

/**
 * Rows of the drawer menu: icon and title. The current item's row is highlighted; -1 highlights
 * none.
 */
public class DrawerMenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DrawerItem> drawerItems;
    /**
     * -1 matches no position, so no row is marked until setCurrentItem is called.
     */
    private int currentItem = -1;

    public DrawerMenuAdapter(Context context, ArrayList<DrawerItem> drawerItems) {
        this.context = context;
        this.drawerItems = drawerItems;
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);

        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.drawer_item_title);
        iconImageView.setImageResource(drawerItems.get(position).getIcon());
        titleTextView.setText(drawerItems.get(position).getTitle());

        // Both are set on every bind, so a recycled view that was current loses its mark.
        convertView.setActivated(position == currentItem);
        convertView.setBackgroundColor(position == currentItem ? Color.LTGRAY : Color.TRANSPARENT);
        return convertView;
    }
}
