package com.evbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when a scroll comes to rest on its last row. It asks once,
 * then waits until the caller reports the page loaded with setLoadCompleted(). It adds no header
 * or footer rows, so click positions index the caller's list directly.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading = false;

    public LoadMoreListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Allows the next request once the current page has arrived or failed.
     */
    public void setLoadCompleted() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll that ends on the last row counts; layouts and data changes never ask.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            if (onLoadMoreListener != null) {
                isLoading = true;
                onLoadMoreListener.onloadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
