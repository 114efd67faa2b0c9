// Stand-in for the banner library's ImageLoader (1.4 API as this app calls it); the library is not served.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into the ImageView that Banner gives it. GlideImageLoader extends it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
