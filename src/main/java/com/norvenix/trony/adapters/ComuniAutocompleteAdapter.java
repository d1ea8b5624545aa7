/*
 * Suggests towns for an autocomplete field. The Filter runs a prefix query on the seed Location
 * table off the main thread, ordered by priority and then by name length, and capped at ten rows.
 * publishResults swaps in the list that getCount, getItem and getView read. A chosen row becomes
 * text through the same name-and-province label the rows show.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.models.seed.Location;
import com.norvenix.trony.models.seed.LocationDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter for towns, read from the seed database by name prefix. The int argument of
 * the constructor is not a layout: each row is the autocomplete_list_item TextView, tagged with its
 * Location.
 */
public class ComuniAutocompleteAdapter extends ArrayAdapter<Location> implements Filterable {

    private Context context;
    /**
     * Replaced as a whole by publishResults. It is never null, because the constructor falls back
     * to an empty list.
     */
    private List<Location> resultList;

    public ComuniAutocompleteAdapter(Context context, int textViewResourceId, ArrayList<Location> comuniList) {
        // The ArrayAdapter's own array stays empty; every count and item comes from resultList
        // instead.
        super(context, textViewResourceId);
        this.context = context;
        resultList = comuniList != null ? comuniList : new ArrayList<Location>();
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Location getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_list_item, null);
        }
        TextView row = (TextView) convertView;
        // A position beyond the list leaves the row's previous text and tag in place.
        if (position < resultList.size()) {
            Location location = resultList.get(position);
            row.setText(getLabel(location));
            row.setTag(location);
        }
        return row;
    }

    /**
     * For example, a town named Milano in province MI gives "Milano (MI)".
     */
    private static String getLabel(Location location) {
        return location.getName() + " (" + location.getProvince() + ")";
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0, so publishResults keeps
                // the current list and invalidates it.
                if (constraint != null) {
                    Environment environment = (Environment) context.getApplicationContext();
                    // The seed session exists only once DownloadService has opened it.
                    if (environment.getSeedDaoSession() == null)
                        environment.initSeedDatabase();
                    // Typing "Ber" queries name LIKE "Ber%". Lower Priority values come first, and
                    // among equal priorities shorter names come first.
                    List<Location> list = environment.getSeedDaoSession().getLocationDao().queryBuilder()
                            .where(LocationDao.Properties.Name.like(constraint.toString() + "%"))
                            .orderAsc(LocationDao.Properties.Priority).orderRaw(" LENGTH(name) ")
                            .limit(10).list();
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field keeps the previous list. A zero count marks the data
                // invalid; otherwise observers just redraw.
                if (results.values != null)
                    resultList = (List<Location>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return getLabel((Location) resultValue);
            }
        };
    }
}
