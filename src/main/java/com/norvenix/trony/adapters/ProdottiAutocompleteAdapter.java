/*
 * Feeds an autocomplete dropdown with product suggestions fetched from the application's
 * GsaConnector. The adapter keeps its own resultList instead of the ArrayAdapter storage:
 * getCount, getItem and getView read it, and the Filter replaces it. Filtering downloads
 * suggestions for the typed text through a DownloadSuggest AsyncTask and waits for the result on
 * the filter's worker thread. publishResults then swaps in the new list and notifies the dropdown.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.models.gsa.Suggest;
import com.norvenix.trony.networking.connectors.GsaConnector;

import java.util.ArrayList;

public class ProdottiAutocompleteAdapter extends ArrayAdapter<Suggest> {

    private Environment environment;
    // Classe GSA wrappata
    private GsaConnector gsp;
    private Context context;
    /**
     * resultList is what the dropdown shows. It starts as the constructor list and is replaced on
     * the UI thread after every filtering run with a constraint.
     */
    private ArrayList<Suggest> resultList;
    private ArrayList<Suggest> suggestList = new ArrayList<>();

    /**
     * super is called without a list, so ArrayAdapter's own storage stays empty and the given list
     * becomes the initial resultList. The application context must be an Environment for the cast
     * to succeed.
     */
    public ProdottiAutocompleteAdapter(Context context, int textViewResourceId, ArrayList<Suggest> unformedProductList ) {
        super(context, textViewResourceId);
        this.context = context;
        environment = (Environment)context.getApplicationContext();
        gsp = environment.getGsaConnector();
        resultList = unformedProductList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Suggest getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. The text view is looked up on
        // every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autocomplete_list_item, null);
        }
        TextView autocompleteTextView = (TextView) convertView.findViewById(R.id.item_autocomplete);
        // Guards against a position past the end of resultList.
        if(position < resultList.size()) {
            autocompleteTextView.setText(resultList.get(position).getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // performFiltering runs on the Filter's worker thread, so get() blocks there and
                // not on the UI thread. A null constraint leaves count at 0. The new list is handed
                // to publishResults, which swaps it in on the UI thread.
                if (constraint != null) {
                    // Starts from the current list so that, if the download throws, the previous
                    // suggestions are published again.
                    ArrayList<Suggest> suggests = resultList;
                    try {
                        DownloadSuggest downloadSuggest = new DownloadSuggest();
                        // execute starts the task in the background and get() blocks until
                        // doInBackground returns its list.
                        suggests = downloadSuggest.execute( constraint.toString() ).get();
                    } catch (Exception e) {
                        Log.e("myException", e.getMessage() );
                    }

                    filterResults.values = suggests;
                    filterResults.count = suggests.size();
                }

                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // A result without values leaves resultList unchanged.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<Suggest>) results.values;
                }
                // A positive count redraws the rows. A zero count, including the empty result from
                // a null constraint, invalidates the dropdown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Runs the suggest request off the UI thread. Any exception is printed and the empty list
     * created first is returned, so the filter receives an empty result instead of an exception.
     */
    private class DownloadSuggest extends AsyncTask<String, Void, ArrayList<Suggest>> {
        @Override
        protected ArrayList<Suggest> doInBackground(String... param) {
            ArrayList<Suggest> result = new ArrayList<>();
            try {
                result = gsp.getSuggestResult(param[0]).getSuggests();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
