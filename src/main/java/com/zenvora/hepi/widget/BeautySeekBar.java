package com.zenvora.hepi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A 0-100 seek bar for one beauty level, with the value shown as a number above its thumb.
 */
public class BeautySeekBar extends LinearLayout {

    private final TextView valueView;
    private final SeekBar seekBar;

    public BeautySeekBar(Context context) {
        this(context, null);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        valueView = new TextView(context);
        valueView.setTextColor(Color.WHITE);
        valueView.setGravity(Gravity.CENTER);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the thumb; the listener hears of it as a change not made by the user.
     */
    public void setValue(int value) {
        seekBar.setProgress(value);
    }

    /**
     * Writes value above the thumb's place on the track.
     */
    public void showValue(int value) {
        valueView.setText(String.valueOf(value));
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float thumbX = seekBar.getPaddingLeft() + track * value / (float) seekBar.getMax();
        valueView.setTranslationX(thumbX - valueView.getWidth() / 2f);
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
