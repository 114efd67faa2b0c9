package com.evbetro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evbetro.entity.NewType;

/**
 * The area tab bar: one tab per NewType, showing its name.
 */
public class MyHorizontalNavigationBar extends HorizontalNavigationBar<NewType> {

    public MyHorizontalNavigationBar(Context context) {
        super(context);
    }

    public MyHorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getItemText(NewType item) {
        return item.getName();
    }
}
