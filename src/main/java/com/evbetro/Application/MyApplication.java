/*
 * Keeps a static handle to the running application object so other classes can use it as a
 * Context, looks up the server base address from a string resource only on first use, and collects
 * activities passed to addActivity.
 */
package com.evbetro.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evbetro.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activities = new ArrayList<>();
    /** The server base, from the setting new_url unless set before the first call. */
    private String newURL;

    public MyApplication() {
        // Set when the platform constructs the application, so getInstance and getAppContext
        // return null only before that point.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public String getNewURL() {
        if (newURL == null) {
            newURL = getString(R.string.new_url);
        }
        return newURL;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
