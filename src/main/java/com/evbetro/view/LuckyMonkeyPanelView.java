package com.evbetro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetro.activity.SudokuTurnTableActivity;

/**
 * The 3x3 draw panel. Cells 0-7 run clockwise round the centre from the top left: the top row is
 * 0 1 2, the middle row 7 (centre) 3, the bottom row 6 5 4. The centre is left empty for the draw
 * button. Each cell shows the name of the prize that SudokuTurnTableActivity.getPrizeName gives for
 * it, read from SudokuTurnTableActivity.itemDataBeans when the panel is built. While a game runs the
 * highlight steps one cell at a time; after tryToStop it goes on until it reaches the given cell,
 * stops there and calls onAnimationEnd.
 */
public class LuckyMonkeyPanelView extends LinearLayout {
    private static final int STEP_DELAY = 100;
    private static final int COLOR_NORMAL = 0xFFFFE7B0;
    private static final int COLOR_LIGHT = 0xFFFF8A00;
    private static final int COLOR_TEXT = 0xFF222222;

    private View[] cells = new View[8];
    private int currentIndex = 0;
    private boolean isGameRunning = false;
    private boolean isTryToStop = false;
    private int stayIndex = 0;
    private LuckyMonkeyAnimationListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable step = new Runnable() {
        @Override
        public void run() {
            cells[currentIndex].setBackgroundColor(COLOR_NORMAL);
            currentIndex = (currentIndex + 1) % cells.length;
            cells[currentIndex].setBackgroundColor(COLOR_LIGHT);
            if (isTryToStop && currentIndex == stayIndex) {
                isGameRunning = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                return;
            }
            handler.postDelayed(this, STEP_DELAY);
        }
    };

    public LuckyMonkeyPanelView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Cell numbers by grid place, row by row; -1 is the centre.
        int[] places = {0, 1, 2, 7, -1, 3, 6, 5, 4};
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < places.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(COLOR_TEXT);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(margin, margin, margin, margin);
            row.addView(cell, params);
            if (places[i] >= 0) {
                cell.setBackgroundColor(places[i] == currentIndex ? COLOR_LIGHT : COLOR_NORMAL);
                cells[places[i]] = cell;
                if (SudokuTurnTableActivity.itemDataBeans != null) {
                    cell.setText(SudokuTurnTableActivity.getPrizeName(places[i]));
                }
            }
        }
    }

    /**
     * Square: the height follows the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    public boolean isGameRunning() {
        return isGameRunning;
    }

    public void startGame() {
        isGameRunning = true;
        isTryToStop = false;
        handler.removeCallbacks(step);
        handler.postDelayed(step, STEP_DELAY);
    }

    /**
     * The listener is read when the highlight arrives, at least one step later, so it may be set
     * after this call.
     */
    public void tryToStop(int position) {
        stayIndex = position;
        isTryToStop = true;
    }

    public void setGameListener(LuckyMonkeyAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(step);
    }

    public interface LuckyMonkeyAnimationListener {
        void onAnimationEnd();
    }
}
