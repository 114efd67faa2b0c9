package com.evbetro.wheellocationselect.widget.adapters;

/**
 * The rows a WheelView shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
