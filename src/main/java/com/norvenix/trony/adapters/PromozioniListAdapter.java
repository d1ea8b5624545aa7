/*
 * Shows Promozione rows in two layouts. Highlighted promotions (getInEvidenza true, view type 0)
 * use a large image row. The others (type 1) use a smaller row with a title and subtitle.
 * Declaring two view types makes the list recycle rows only into rows of the same type, so a
 * recycled holder matches its item's layout. Images load through the Environment's Picasso with a
 * placeholder sized to the row type. getView needs the four-argument constructor, because the
 * three-argument one leaves environment null.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.models.Promozione;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromozioniListAdapter extends ArrayAdapter<Promozione> {

    private List<Promozione> promozioneList;
    Environment environment;

    public PromozioniListAdapter(Context context, int textViewResourceId, List<Promozione> objects) {
        super(context, textViewResourceId, objects);
        promozioneList = objects;
    }

    public PromozioniListAdapter(Context context, int resource, List<Promozione> objects, Environment env) {
        super(context, resource, objects);
        promozioneList = objects;
        environment = env;
    }

    /**
     * Replaces only promozioneList, which drives getCount and getItem. No change notification is
     * sent here.
     */
    public void setPromozioneList(List<Promozione> objects) {
        promozioneList = objects;
    }

    /**
     * Returns 0 for getInEvidenza true and 1 for false. Each value must stay below
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getInEvidenza() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return promozioneList.size();
    }

    @Override
    public Promozione getItem(int position) {
        return promozioneList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Picasso picasso = environment.getHttpsPicasso();
        Promozione curPromo = this.getItem(position);
        int itemType = getItemViewType(position);
        String imageUrl = "";
        ViewHolder viewHolder;

        // A new row inflates the layout for its type. Only type 1 caches title and subtitle views,
        // since the highlighted layout is filled only with an image.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (itemType) {
                case 0:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_promo_list, null);
                    imageUrl = curPromo.getImmagineInEvidenza();
                    break;
                case 1:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_promo_no_high_list, null);
                    viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.title_promo);
                    viewHolder.subtitleTextView = (TextView)convertView.findViewById(R.id.subtitle_promo);
                    break;
            }
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The small placeholder is the default. Type 0 switches to the big placeholder and the
        // highlight image; type 1 uses getImmagine1 and fills both texts.
        int placeHolder = R.drawable.placeholder_promo_small;
        switch (itemType) {
            case 0:
                imageUrl = curPromo.getImmagineInEvidenza();
                placeHolder = R.drawable.placeholder_promo_big;
                break;
            case 1:
                imageUrl = curPromo.getImmagine1();
                viewHolder.titleTextView.setText(curPromo.getTitolo());
                viewHolder.subtitleTextView.setText(curPromo.getSottotitolo());
                break;
        }

        viewHolder.isHighlight = curPromo.getInEvidenza();
        // The thumbnail is looked up by thumbnail_promo on every call, so both layouts must
        // contain that id.
        viewHolder.thumbnailImageView = (ImageView)convertView.findViewById(R.id.thumbnail_promo);
        picasso.load(imageUrl).placeholder(placeHolder).fit().centerCrop().into(viewHolder.thumbnailImageView);
        // Storing the holder as the tag lets the recycled branch above read it back.
        convertView.setTag(viewHolder);

        return convertView;
    }

    private static class ViewHolder {
        public boolean isHighlight;
        public TextView subtitleTextView;
        public TextView titleTextView;
        public ImageView thumbnailImageView;
    }
}
