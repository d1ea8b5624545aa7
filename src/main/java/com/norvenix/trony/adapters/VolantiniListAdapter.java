/*
 * Shows Volantini rows with a title, a validity range, and a thumbnail drawn by a remote script
 * inside a WebView. Rows are recycled, but views are looked up by id on every call. The WebView
 * gets a new client and a freshly built page each time. The item's code is inserted into the page
 * script through escapeJsString, so it cannot end the JavaScript string literal.
 */
package com.norvenix.trony.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvenix.trony.R;
import com.norvenix.trony.models.Volantini;

import java.util.List;

public class VolantiniListAdapter extends ArrayAdapter<Volantini> {

    Context context;
    int resource;
    List<Volantini> volantiniList;

    /**
     * Keeps the same list ArrayAdapter holds and reads rows from it directly. The layout resource
     * is kept for inflating rows.
     */
    public VolantiniListAdapter(Context context, int resource, List<Volantini> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.volantiniList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Volantini curVolantino = volantiniList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, null);
        }

        TextView titleTextView = (TextView)convertView.findViewById(R.id.title_volantino_textview);
        TextView dateTextView = (TextView)convertView.findViewById(R.id.validita_volantino_textview);
        WebView volantinoWebView = (WebView)convertView.findViewById(R.id.thumbnail_volantino);

        // A null or empty title clears the text, so a recycled row does not keep the previous
        // title.
        if(curVolantino.getTitolo() != null && !curVolantino.getTitolo().isEmpty()) {
            titleTextView.setText(curVolantino.getTitolo());
        } else {
            titleTextView.setText("");
        }

        // JavaScript must be on for the thumbnail script to run. The client loads tapped links in
        // this same WebView and returns true, so no other app is asked to open them.
        volantinoWebView.getSettings().setJavaScriptEnabled(true);
        volantinoWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, final String url)  {

                                    }
            public boolean shouldOverrideUrlLoading(WebView view, String url)  {
                view.loadUrl(url);
                return true;
            }
        });
        // Builds a page with no body margin, where the remote script creates a Thumb from the
        // escaped code and draws it at 76 by 100.
        String data = "<html><head><style>body{margin:0;padding:0;}</style></head>" +
                        "<body><script type=\"text/javascript\" src=\"https://secure.viewer.zmags.com/js/thumb.js\"></script>" +
                        "<script type=\"text/javascript\">var thumb = new Thumb('" + escapeJsString(curVolantino.getCodiceStringa()) + "', \"myThumb\");" +
                        "thumb.setSize(76, 100);" +
                        "thumb.draw();" +
                        "</script></body></html>";
        volantinoWebView.loadData(data, "text/html", "utf-8");

        String dataDal = curVolantino.getDataDal();
        String dataAl = curVolantino.getDataAl();

        // validitaPromoLabel is a format string taking the start date and then the end date.
        dateTextView.setText(String.format(context.getString(R.string.validitaPromoLabel), dataDal, dataAl));

        return convertView;
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
