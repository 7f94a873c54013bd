/*
 * Draws 27 index letters in equal vertical cells and maps each touch's y position to a cell. The
 * highlighted cell is kept in choose and repainted through invalidate. The listener hears only
 * when the touched letter changes, and lifting the finger clears the highlight.
 */
package com.zenvora.hepi.widget.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside a sorted list: A to Z and "#" from top to bottom. Touching or sliding
 * over a letter reports it, so the list can jump to that section.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * The order here is the top-to-bottom drawing order, and the array's length sets the number of
     * cells used in both drawing and hit-testing.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted; otherwise it holds an index into LETTERS.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp is converted to pixels using the display density and the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 540 px tall bar gives 27 cells of 20 px each.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF4081") : Color.GRAY);
            // Each baseline sits at the cell's bottom, raised by half the room the text leaves.
            // With 20 px cells and 14 px text, A's baseline is at 17 and B's at 37.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - (cellHeight - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y 105 on a 540 px bar gives 105 / 540 * 27 = 5.25, truncated to 5, which is
        // "F". Touches below the bar give indices past the end.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears the highlight without calling the listener.
                choose = -1;
                invalidate();
                break;
            default:
                // Sliding within one cell reports that letter once, and indices outside the array
                // are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps the move events of the gesture coming to this view.
        return true;
    }
}
