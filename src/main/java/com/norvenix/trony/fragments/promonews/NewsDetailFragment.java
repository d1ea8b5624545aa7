/*
 * Shows one news item read from the local database by its id. newInstance and newsDetailFragment
 * pack an index and the id into the arguments, and onAttach takes the application's Environment
 * and the news DAO from it. onCreateView then reads the arguments, loads the record and fills the
 * date, title, caption, text and image. onAttach must run before onCreateView, because the view
 * step uses both the DAO and the Environment that onAttach sets. onStart reports the screen to the
 * host activity's analytics tracker.
 */
package com.norvenix.trony.fragments.promonews;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.PromoNewsActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.models.News;
import com.norvenix.trony.models.NewsDao;

public class NewsDetailFragment extends Fragment
{
    Environment environment = null;
    private int index = 0;
    private long idNews = 0;
    private News singleNews = null;
    private NewsDao newsDao = null;

    /**
     * Takes a bundle holding "index" and "idNews", reading 0 for any missing key, and passes both
     * to newInstance, so the fragment gets a fresh bundle rather than the caller's.
     */
    public static NewsDetailFragment newsDetailFragment(Bundle args)
    {
        final int index = args.getInt("index", 0);
        return newInstance(index, args.getLong("idNews", 0));
    }

    public News getSingleNews()
    {
        return singleNews;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The host activity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.addAnalyticsTracker(getString(R.string.kScreenNameNewsDetail));
    }

    public static NewsDetailFragment newInstance(int index, long idNews)
    {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Log.d("Y_", "ADDED details fragment. Index: " + index);
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putLong("idNews", idNews);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_news_detail, container, false);

        Bundle args = getArguments();
        index = args.getInt("index", 0);
        idNews = args.getLong("idNews", 0);

        // The record is looked up with idNews as its key, and every field bound below comes from
        // this one record.
        singleNews = newsDao.load(idNews);

        TextView dateNews = (TextView)root.findViewById(R.id.date_news_detail);
        TextView titleNews = (TextView)root.findViewById(R.id.title_news_detail);
        TextView subtitleNews = (TextView)root.findViewById(R.id.subtitle_news_detail);
        TextView descrNews = (TextView)root.findViewById(R.id.description_news_detail);

        ImageView newsThumbnail = (ImageView) root.findViewById(R.id.poster_news);

        PromoNewsActivity activity = (PromoNewsActivity) getActivity();

        // The date is formatted by the static helper on PromoNewsActivity before it is shown.
        dateNews.setText(PromoNewsActivity.formatNewsDateTrony(singleNews.getData()));
        titleNews.setText(singleNews.getTitolo());
        subtitleNews.setText(singleNews.getDidascaliaImmagini());
        descrNews.setText(singleNews.getTesto());

        // Picasso shows the placeholder until the image arrives, then scales it to fill the
        // ImageView bounds and crops the overflow from the centre.
        environment.getHttpsPicasso()
            .load(singleNews.getImmagine())
            .placeholder(R.drawable.news_placeholder)
            .fit()
            .centerCrop()
            .into(newsThumbnail);

        return root;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // An Environment that is already set is kept, so only the first attach casts the
        // application, which must be an Environment.
        if (environment == null)
        {
            environment = (Environment)activity.getApplication();
        }

        // The DAO is fetched again on every attach from the Environment's session.
        newsDao = environment.getDaoSession().getNewsDao();
    }
}
