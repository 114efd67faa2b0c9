/*
 * Builds a full-width dialog whose window holds a white vertical column: a button bar with 取消 on
 * the left half and 确定 on the right half, then the caller's content view if one was set. Builder
 * collects the content view and the two listeners, and create wires each button's click to its
 * listener, passing the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE. A button whose listener is
 * missing does nothing when tapped.
 */
package com.evbetro.wheellocationselect.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.activity.R;

/**
 * The region picker's dialog: a 取消 / 确定 bar above the given content view. Built with Builder;
 * each button calls its listener with this dialog, and the listener dismisses it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private DialogInterface.OnClickListener cancelListener;
        private DialogInterface.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOkListener(DialogInterface.OnClickListener listener) {
            this.okListener = listener;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public CustomDialog create() {
            // Declared final so that both click listeners below can capture it and hand it to the
            // caller's listener.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialogno);
            // Converts 12 dp to pixels for the current screen, for example 24 px at a density of
            // 2.0, and uses it as the padding on all four sides of each button.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);

            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            TextView cancel = new TextView(context);
            cancel.setText("取消");
            cancel.setPadding(padding, padding, padding, padding);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read from the builder at click time, so a listener set
                    // on the builder after create still takes effect for this dialog.
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            TextView ok = new TextView(context);
            ok.setText("确定");
            // END gravity places 确定 at the right edge of its half of the bar, opposite 取消 at the
            // start of the other half.
            ok.setGravity(Gravity.END);
            ok.setPadding(padding, padding, padding, padding);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            // Zero width with weight 1 for both buttons splits the bar into two equal halves
            // whatever the text lengths.
            bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(bar);
            // Without a content view the dialog shows only the button bar.
            if (contentView != null) {
                root.addView(contentView);
            }
            dialog.setContentView(root);
            // Full width, so the three wheels have room side by side.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
