package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its ILoadMoreListener for more items when the user scrolls or over-scrolls
 * past the last row. A loading footer stays until setEndLoading is called.
 */
public class OverscrollListView extends ListView implements AbsListView.OnScrollListener {

    public interface ILoadMoreListener {
        void onLoadMoreStart();
    }

    private ILoadMoreListener eventListener;
    private FrameLayout loadingFooter;
    private boolean loading = false;
    private int scrollState = SCROLL_STATE_IDLE;
    // One request per gesture: set when a load starts, cleared when scrolling stops.
    private boolean requestedInGesture = false;

    public OverscrollListView(Context context) {
        super(context);
        init(context);
    }

    public OverscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverscrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        loadingFooter = new FrameLayout(context);
        loadingFooter.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setOnScrollListener(this);
    }

    public void setEventListener(ILoadMoreListener listener) {
        eventListener = listener;
    }

    /**
     * Removes the loading footer, so a later scroll past the end can load again.
     */
    public void setEndLoading() {
        removeFooterView(loadingFooter);
        loading = false;
    }

    private void startLoading() {
        if (eventListener == null || loading || requestedInGesture || getCount() == 0)
            return;
        loading = true;
        requestedInGesture = true;
        // The footer goes in first: a listener may call setEndLoading before returning.
        addFooterView(loadingFooter, null, false);
        eventListener.onLoadMoreStart();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE)
            requestedInGesture = false;
        else if (!canScrollVertically(1))
            // A drag starting with the end already in view: a list that fits the screen reports
            // no scroll at all.
            startLoading();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Layout passes also report scrolls while idle; only a user scroll reaching the end counts.
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount)
            startLoading();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A positive deltaY with nothing left below is a pull past the last row.
        if (isTouchEvent && deltaY > 0 && !canScrollVertically(1))
            startLoading();
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
