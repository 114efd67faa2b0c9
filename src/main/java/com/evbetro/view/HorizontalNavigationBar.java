/*
 * One TextView per item sits inside a LinearLayout, the scroll view's only child. setItems
 * rebuilds every tab, and both the highlight and the listener calls use the index each tab
 * captured when it was built. currentPosition is kept across a rebuild while still in range,
 * otherwise the first tab is marked. The marked tab takes ring_color and the rest black.
 */
package com.evbetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal, scrollable row of text tabs, one per item. A tap marks that tab and calls select
 * with its index in the list given to setItems. Subclasses say which text an item shows.
 */
public abstract class HorizontalNavigationBar<T> extends HorizontalScrollView {
    private LinearLayout tabs;
    private List<T> items = new ArrayList<T>();
    private List<OnHorizontalNavigationSelectListener> listeners = new ArrayList<OnHorizontalNavigationSelectListener>();
    /**
     * Read only inside setItems, so setChannelSplit after setItems changes nothing until the next
     * setItems.
     */
    private boolean channelSplit = false;
    private int currentPosition = 0;

    public HorizontalNavigationBar(Context context) {
        this(context, null);
    }

    public HorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the bar's width when its tabs are narrower, which gives weight-1
        // tabs room to spread; wider content just scrolls.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the strip grow past the bar so it can scroll.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract String getItemText(T item);

    /**
     * true: the tabs share out the width of the bar when they fit in it.
     */
    public void setChannelSplit(boolean channelSplit) {
        this.channelSplit = channelSplit;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        tabs.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            // Final copy of i for the click listener, so each tab reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(getItemText(items.get(i)));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is marked before listeners run; a listener calling
                    // setCurrentChannelItem overrides it.
                    setCurrentChannelItem(position);
                    for (OnHorizontalNavigationSelectListener listener : listeners) {
                        listener.select(position);
                    }
                }
            });
            // Weight 1 shares leftover width evenly on top of each tab's text width; weight 0
            // keeps tabs at text width.
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, channelSplit ? 1 : 0));
        }
        // With tab 4 marked and a new three-item list, tab 0 is marked; an empty list marks
        // nothing because there are no tabs.
        setCurrentChannelItem(currentPosition < items.size() ? currentPosition : 0);
    }

    public void addOnHorizontalNavigationSelectListener(OnHorizontalNavigationSelectListener listener) {
        // Listeners are called in the order added, and one added twice is called twice.
        listeners.add(listener);
    }

    /**
     * Marks the tab at position only; it does not call select.
     */
    public void setCurrentChannelItem(int position) {
        // No range check: a position past the last tab marks none but is kept, and setItems marks
        // it later if the new list is long enough.
        currentPosition = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.ring_color : R.color.black));
        }
    }

    public interface OnHorizontalNavigationSelectListener {
        void select(int position);
    }
}
