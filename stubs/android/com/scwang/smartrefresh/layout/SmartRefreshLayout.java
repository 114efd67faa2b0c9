// Stand-in for SmartRefreshLayout's SmartRefreshLayout (1.0 API as this app calls it); the library is not served.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * A plain FrameLayout around its content. It has no pull gestures, so refresh and load-more never
 * start and these setters keep nothing.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enable) {
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
    }

    public void finishLoadmore(boolean success) {
    }
}
