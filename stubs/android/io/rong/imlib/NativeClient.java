// Stand-in for RongCloud IMLib's io.rong.imlib.NativeClient (as this app calls it); the library is not served.
package io.rong.imlib;

import android.content.Context;

import com.evbetro.Application.MyApplication;

/**
 * Only the application context, used by the app as a toast context.
 */
public class NativeClient {

    public static Context getApplicationContext() {
        return MyApplication.getAppContext();
    }
}
