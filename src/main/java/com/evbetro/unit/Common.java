/*
 * Reads this app's versionCode from the package manager, falling back to 0 when the package lookup
 * fails.
 */
package com.evbetro.unit;

import android.content.Context;
import android.content.pm.PackageManager;

public class Common {
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
