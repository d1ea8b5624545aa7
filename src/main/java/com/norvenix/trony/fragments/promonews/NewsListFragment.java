/*
 * Shows a paged list of news read from the local database, with a header for a highlighted item,
 * and refreshes that data from a remote middleware. tryToGetNews requests a page, trims its text
 * fields, stores it with insertOrReplaceInTx and posts FetchingNewsSuccessfulEvent. The handler
 * for that event rereads the database through getNewsDB, which either merges new items in front
 * (refresh) or appends the next page (load more) into the static newsList that the adapter shares.
 * A 401 leads, through bus events, to a token reset and one retry. A notification argument opens
 * the matching news detail, downloading first when the item is not stored yet.
 */
package com.norvenix.trony.fragments.promonews;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvenix.trony.Environment;
import com.norvenix.trony.R;
import com.norvenix.trony.activities.NewsActivity;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.adapters.NewsAdapter;
import com.norvenix.trony.busevents.middleware.FetchingNewsFailedEvent;
import com.norvenix.trony.busevents.middleware.FetchingNewsSuccessfulEvent;
import com.norvenix.trony.busevents.middleware.MiddlewareTokenResetEventNews;
import com.norvenix.trony.busevents.middleware.MiddlewareUnauthorizedEventNews;
import com.norvenix.trony.gui.OverscrollListView;
import com.norvenix.trony.interfaces.DetailDisplay;
import com.norvenix.trony.models.News;
import com.norvenix.trony.models.NewsDao;
import com.norvenix.trony.networking.connectors.MiddlewareConnector;
import com.norvenix.trony.networking.responses.NewsResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Environment environment = null;
    private NewsAdapter newsAdapter;
    /**
     * Static, so it outlives this fragment instance. The adapter holds this same list, so changing
     * it and then calling notifyDataSetChanged updates the rows.
     */
    public static List<News> newsList;
    private View headerView;
    private DetailDisplay detailDisplay = null;
    /**
     * The position the highlighted item had in its query page before it was moved to the front. It
     * is passed to the adapter and to showDetail.
     */
    private int highlightIndex;
    private News highlightNews = null;
    /**
     * The last clicked row, saved and restored across instance state.
     */
    private int currentIndex = 0;
    private SwipeRefreshLayout swipeLayout;

    private NewsDao newsDao;

    /**
     * The number of stored rows, counted on create and again after each successful
     * non-notification fetch.
     */
    private int maxResult = 0;
    /**
     * The page size, used both for database queries and for network requests.
     */
    private int numNews = 10;
    /**
     * Where the next page starts in the database. getNewsDB sets it to newsList's size, so load
     * more continues after every item already shown.
     */
    private int offset = 0;

    private int getNewsRetry = 0;
    // The start of the last request, which a retry after a token reset asks for again.
    private int newsStart = 0;

    /**
     * The id of a notified news item that is still waiting for download. While it is non-null, the
     * success and failure handlers take the notification path.
     */
    private Long notificationNewsId = null;

    private MiddlewareConnector middleware;

    public static NewsListFragment newInstance(Bundle extraIntent)
    {
        NewsListFragment fragment = new NewsListFragment();
        // Arguments are set only when the extras carry "notification"; otherwise getArguments is
        // null and onStart skips the notification handling.
        if (extraIntent != null)
            if (extraIntent.containsKey("notification"))
                fragment.setArguments(extraIntent);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement DetailDisplay, or this cast throws.
        detailDisplay = (DetailDisplay) activity;
        if (environment == null)
            environment = (Environment)activity.getApplication();
    }

    private void getNewsDB(boolean loadmore, Integer offsetRefresh)
    {
        // A null offsetRefresh means the current offset. For example, with offset 20 and numNews
        // 10, the query reads rows 20 to 29, newest first by Data.
        if (offsetRefresh == null)
            offsetRefresh = offset;

        List<News> newsQueryList = newsDao.queryBuilder().offset(offsetRefresh).limit(numNews).orderDesc(NewsDao.Properties.Data).list();

        // Move the first highlighted news to the top of the page
        if (!loadmore)
            for (News n : newsQueryList)
                if (n.getHighlight())
                {
                    // For example, the page [A, B, H, C] with H highlighted gives highlightIndex 2
                    // and becomes [H, A, B, C]. The break stops the loop right after the list is
                    // changed.
                    highlightNews = n;
                    highlightIndex = newsQueryList.indexOf(n);
                    newsQueryList.remove(highlightIndex);
                    newsQueryList.add(0, highlightNews);
                    break;
                }

        if (newsList == null)
            newsList = new ArrayList<News>();

        if (!loadmore)
            if (!newsList.isEmpty())
            {
                // On a refresh of a list that is already filled, only items whose ids are not yet
                // present are merged, so repeated refreshes add no duplicates.
                List<Long>ids = new ArrayList<Long>();
                for (News news : newsList)
                    ids.add(news.getIdNews());

                // The query is reversed and each item is then inserted at 0, which keeps its
                // order. For example, [N1, N2] onto [O1] gives [N2, O1] and then [N1, N2, O1].
                Collections.reverse(newsQueryList);
                for (News newNews : newsQueryList)
                    if (!ids.contains(newNews.getIdNews()))
                        newsList.add(0, newNews);

                // The highlighted news goes back in front of them, as the adapter skips index 0.
                if (highlightNews != null && highlightNews.getHighlight())
                    for (int i = 1; i < newsList.size(); i++)
                        if (newsList.get(i).getIdNews().equals(highlightNews.getIdNews()))
                            newsList.add(0, newsList.remove(i));

            }
            else newsList.addAll(newsQueryList);
        else newsList.addAll(newsQueryList);

        // Because merged items also count, the next load more starts after everything now in the
        // list.
        offset = newsList.size();

        // With no highlighted news the header shows the newest one, which the adapter skips.
        if (!newsList.isEmpty() && (highlightNews == null || !highlightNews.getHighlight()))
            highlightNews = newsList.get(0);

        // The adapter is null during the first call from onCreate, since it is built in
        // onActivityCreated.
        if (newsAdapter != null)
            newsAdapter.notifyDataSetChanged();

        // headerView is still null on that first call, and onCreateView binds the header itself.
        if (headerView != null)
            updateHeaderView();

        // Ends the list's load-more indicator once the appended page is in place.
        if (loadmore)
            ((OverscrollListView) getListView()).setEndLoading();
    }

    private void updateHeaderView()
    {
        // Rebinds the date, title and image from highlightNews, and makes a click open its detail
        // using highlightIndex.
        if (highlightNews != null)
        {
            ImageView headerNewsThumbnail = (ImageView) headerView.findViewById(R.id.thumbnail_news);
            TextView headerNewsTitle = (TextView) headerView.findViewById(R.id.title_news);
            TextView headerNewsDate = (TextView)headerView.findViewById(R.id.date_news);

            headerNewsDate.setText(NewsActivity.formatNewsDateTrony(highlightNews.getData()));

            headerNewsTitle.setText(highlightNews.getTitolo());

            environment.getHttpsPicasso()
                    .load(highlightNews.getImmagine())
                    .placeholder(R.drawable.news_placeholder)
                    .fit()
                    .centerCrop()
                    .into(headerNewsThumbnail);

            headerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    detailDisplay.showDetail(highlightIndex, highlightNews.getIdNews(), getString(R.string.kPushNotificationNews));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registers with priority 1 on the default bus, so the onEvent methods below receive the
        // fetch, failure and token events.
        EventBus.getDefault().register(this, 1);
        // Needs the Environment set in onAttach.
        newsDao = environment.getDaoSession().getNewsDao();
        maxResult = (int) newsDao.queryBuilder().count();
        // Fills newsList from stored data before any view exists, so the header and adapter have
        // content without a network call.
        getNewsDB(false, null);

        if (savedInstanceState != null)
            currentIndex = savedInstanceState.getInt("currentIndex", 0);

        // Used by tryToGetNews; it is fetched again in onStart on the notification path.
        middleware = environment.getMiddlewareConnector();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        BaseActivity activity = (BaseActivity) getActivity();
        activity.addAnalyticsTracker(getString(R.string.kScreenNameNews));

        // onDestroyView unregisters, so registering again here restores the handlers when the
        // fragment starts again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this, 1);

        Bundle extras = getArguments();
        if (extras != null)
            if (extras.containsKey("notification"))
            {
                middleware = environment.getMiddlewareConnector();
                // The notification is handled once, not again on every start.
                extras.remove("notification");
                if (extras.getString("id") != null)
                {
                    // The id arrives as a string and is parsed to a long; a non-numeric string
                    // throws NumberFormatException.
                    notificationNewsId = Long.parseLong(extras.getString("id"));
                    List<News> newsList = newsDao.queryBuilder()
                            .where(NewsDao.Properties.IdNews.eq(notificationNewsId))
                            .list();

                    // If the item is already stored, its detail opens at once and nothing is left
                    // pending. Otherwise the progress stays up while the first page downloads, and
                    // the FetchingNewsSuccessfulEvent handler finishes the job.
                    if (!newsList.isEmpty())
                    {
                        notificationNewsId = null;
                        detailDisplay.showDetail(0, newsList.get(0).getIdNews(), getString(R.string.kPushNotificationNews));
                    }
                    else
                    {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        baseActivity.showProgress(getResources().getString(R.string.downloadNews));
                        tryToGetNews(0);
                    }
                }
            }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Once the view is gone, the bus handlers, which touch swipeLayout and the list view, stop
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.list_container, null);

        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);

        // The header is inflated apart from the list and is added to the ListView in
        // onActivityCreated.
        headerView = inflater.inflate(R.layout.fragment_news_list_first, null);

        ImageView headerNewsThumbnail = (ImageView) headerView.findViewById(R.id.thumbnail_news);
        TextView headerNewsTitle = (TextView) headerView.findViewById(R.id.title_news);
        TextView headerNewsDate = (TextView)headerView.findViewById(R.id.date_news);
        TextView headerNewsDidascalia = (TextView)headerView.findViewById(R.id.didascalia_news);

        // Binds to the highlightNews chosen by getNewsDB in onCreate. Only this first binding sets
        // the caption view, using the item's text.
        if (highlightNews != null)
        {
            headerNewsDate.setText(NewsActivity.formatNewsDateTrony(highlightNews.getData()));
            headerNewsTitle.setText(highlightNews.getTitolo());
            headerNewsDidascalia.setText(highlightNews.getTesto());

            environment.getHttpsPicasso()
                    .load(highlightNews.getImmagine())
                    .placeholder(R.drawable.news_placeholder)
                    .fit()
                    .centerCrop()
                    .into(headerNewsThumbnail);

            headerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    detailDisplay.showDetail(highlightIndex, highlightNews.getIdNews(), getString(R.string.kPushNotificationNews));
                }
            });

        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        OverscrollListView list = ((OverscrollListView)getListView());
        // Reaching the end of the list requests the next page, starting at the current offset.
        list.setEventListener(new OverscrollListView.ILoadMoreListener()
        {
            @Override
            public void onLoadMoreStart() {
                tryToGetNews();
            }
        });

        // The adapter receives the shared static list and the highlightIndex as they stand at this
        // moment.
        newsAdapter = new NewsAdapter(getActivity(), R.layout.fragment_news_list, newsList, highlightIndex, environment);
        // addHeaderView is called before setListAdapter, which older Android versions require.
        if (headerView != null)
            getListView().addHeaderView(headerView);
        getListView().setDivider(null);
        setListAdapter(newsAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The header takes position 0 and the adapter skips index 0, so a row's position is also
        // its index in newsList.
        detailDisplay.showDetail(position, newsList.get(position).getIdNews(), getString(R.string.kPushNotificationNews));
        currentIndex = position;
    }

    @Override
    public void onRefresh()
    {
        // Pull-to-refresh always asks for the first page.
        tryToGetNews(0);
    }

    public void tryToGetNews()
    {
        tryToGetNews(null);
    }

    public void tryToGetNews(Integer start)
    {
        if (start == null)
            start = offset;

        // The start is captured for the success event, whose handler uses it to choose between
        // merging and appending.
        final int startForEvent = start;
        newsStart = start;

        // This counter gates token handling. A 401 triggers a token reset only while it is 1, and
        // the reset event retries once. Any other error response reports failure and sets the
        // counter back to 0, as does a failure without a response.
        getNewsRetry++;

        middleware.getNewsPagination(start, numNews, new Callback<NewsResponse>()
        {
            @Override
            public void success(NewsResponse newsResponse, Response response)
            {
                List<News> news = newsResponse.getNews();

                for (News new_el : news)
                {
                    // A null caption, title or text is stored as an empty string, and any other
                    // value is trimmed.
                    new_el.setDidascaliaImmagini(new_el.getDidascaliaImmagini() != null ? new_el.getDidascaliaImmagini().trim() : "");
                    new_el.setTitolo(new_el.getTitolo() != null ? new_el.getTitolo().trim() : "");
                    new_el.setTesto(new_el.getTesto() != null ? new_el.getTesto().trim() : "");
                }

                try
                {
                    // Items are inserted or replaced by key, so re-fetched news overwrites stored
                    // rows. The success event is posted only after storing; if storing throws,
                    // only a log line follows.
                    newsDao.insertOrReplaceInTx(news);

                    EventBus.getDefault().post(new FetchingNewsSuccessfulEvent(startForEvent));
                    Log.d("Y_", "SPLASH -> All news have been persisted");
                }
                catch(Exception e)
                {
                    Log.d("Y_", "SPLASH -> All news NOT been persisted");
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Log.d("Y_", error.toString());
                // Example: the first call raises the counter to 1 and gets a 401, which posts the
                // unauthorized event. After the reset, the retry raises the counter to 2, so a
                // second 401 takes the failure branch and sets it to 0.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401 && getNewsRetry == 1)
                    EventBus.getDefault().post(new MiddlewareUnauthorizedEventNews());
                else
                {
                    EventBus.getDefault().post(new FetchingNewsFailedEvent());
                    getNewsRetry = 0;
                }
            }
        });
    }

    public void onEvent(MiddlewareUnauthorizedEventNews event)
    {
        Log.d("Y_", "Received: MiddlewareUnauthorizedEvent");
        // Asks the Environment to reset the middleware token under "news"; the retry happens in
        // the MiddlewareTokenResetEventNews handler.
        environment.middlewareResetToken("news");
    }


    public void onEvent(MiddlewareTokenResetEventNews event)
    {
        Log.d("Y_", "Received: MiddlewareTokenResetEvent");
        // Retries only while the counter is still 1, that is, when no other request or failure has
        // changed it since the 401.
        if (getNewsRetry == 1)
            tryToGetNews(newsStart);
    }

    public void onEvent(FetchingNewsSuccessfulEvent event)
    {
        if (notificationNewsId != null)
        {
            List<News> newsList = newsDao.queryBuilder()
                    .where(NewsDao.Properties.IdNews.eq(notificationNewsId))
                    .list();

            if (!newsList.isEmpty())
                detailDisplay.showDetail(1, newsList.get(0).getIdNews(), getString(R.string.kPushNotificationNews));
            else
            {
                // runOnUiThread makes the toast run on the main thread, whichever thread delivered
                // the event.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.noNewsFound), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // In both cases the list is reloaded from the first page, the pending id is cleared
            // and the progress is hidden.
            getNewsDB(false, 0);
            notificationNewsId = null;
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.hideProgress();
        }
        else
        {
            maxResult = (int) newsDao.queryBuilder().count();
            // An offset of 0, or none (DownloadService's refresh of the newest news), merges new
            // items at the front; any other offset appends the next page.
            if (event.getOffset() == null || event.getOffset() == 0)
                getNewsDB(false, 0);
            else
                getNewsDB(true, null);
            // Setting the counter back to 0 lets a later 401 trigger a token reset again.
            getNewsRetry = 0;
            swipeLayout.setRefreshing(false);
        }
    }

    public void onEvent(FetchingNewsFailedEvent event)
    {
        // A failure stops both the pull-to-refresh and the load-more indicators.
        swipeLayout.setRefreshing(false);
        ((OverscrollListView) getListView()).setEndLoading();
        // A notification's fetch that failed ends its progress, as a successful one does.
        if (notificationNewsId != null)
        {
            notificationNewsId = null;
            ((BaseActivity) getActivity()).hideProgress();
        }
    }

}
