// Stand-in for the banner library's OnBannerListener (1.4 API as this app calls it); the library is not served.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
