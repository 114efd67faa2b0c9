package com.evbetro.wheellocationselect.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel rows from a list; each row shows its item's text. The list is kept by reference; the
 * context is not needed.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items.get(index));
    }
}
