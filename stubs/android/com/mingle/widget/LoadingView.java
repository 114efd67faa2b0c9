// Stand-in for ShapeLoading's com.mingle.widget.LoadingView (as this app calls it); the library is not served.
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text line only, without the library's shape animation. Callers set the text and hide the view
 * when their data has arrived.
 */
public class LoadingView extends LinearLayout {
    private TextView loadingText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingText = new TextView(context);
        loadingText.setGravity(Gravity.CENTER);
        addView(loadingText);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
