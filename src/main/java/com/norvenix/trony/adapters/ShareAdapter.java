/*
 * Lists share targets. ArrayAdapter inflates share_list_item and fills the label with toString,
 * and getView then replaces the label and the icon with those the PackageManager loads for each
 * ResolveInfo.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.R;

/**
 * Rows of the share chooser: each item is a ResolveInfo, shown with the app's icon and label.
 */
public class ShareAdapter extends ArrayAdapter<Object> {

    public ShareAdapter(Context context, Object[] items) {
        super(context, R.layout.share_list_item, R.id.share_label_textview, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Every item must be a ResolveInfo; any other object fails this cast.
        ResolveInfo ri = (ResolveInfo) getItem(position);
        PackageManager pm = getContext().getPackageManager();

        ((TextView) row.findViewById(R.id.share_label_textview)).setText(ri.loadLabel(pm));
        ((ImageView) row.findViewById(R.id.share_icon_imageview)).setImageDrawable(ri.loadIcon(pm));
        return row;
    }
}
