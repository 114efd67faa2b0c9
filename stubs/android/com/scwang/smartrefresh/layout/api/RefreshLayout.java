// Stand-in for SmartRefreshLayout's RefreshLayout (1.0 API as this app calls it); the library is not served.
package com.scwang.smartrefresh.layout.api;

/**
 * The type handed to OnLoadmoreListener.onLoadmore. The app calls nothing on it.
 */
public interface RefreshLayout {
}
