// Stand-in for SmartRefreshLayout's OnLoadmoreListener (1.0 API as this app calls it); the library is not served.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
