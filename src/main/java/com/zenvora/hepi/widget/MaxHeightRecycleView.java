/*
 * Caps the list's height at the dimension read once in the constructor: every measure replaces the
 * parent's height bound with that limit, so the list wraps its items until they reach it and then
 * scrolls.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;

/**
 * A RecyclerView that grows with its items up to R.dimen.max_height_recycle_view, then scrolls.
 */
public class MaxHeightRecycleView extends RecyclerView {

    private final int maxHeight;

    public MaxHeightRecycleView(Context context) {
        this(context, null);
    }

    public MaxHeightRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.max_height_recycle_view);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's heightSpec is dropped, even an exact one. With a 300 px limit, items
        // totalling 200 px give a 200 px list, while items totalling 500 px give 300 px and the
        // rest scrolls.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
