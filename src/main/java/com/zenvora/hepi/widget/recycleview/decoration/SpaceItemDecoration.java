/*
 * Opens a gap before every item from adapter position 1 onward, to the left of it in horizontal
 * lists and above it otherwise. onDraw fills those same gaps with the paint colour, so the offsets
 * and the strips must stay in step.
 */
package com.zenvora.hepi.widget.recycleview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.util.ScreenUtils;

/**
 * A gap of spaceDp between neighbouring items, along the list's orientation (0 horizontal, 1
 * vertical), painted in the colour colorRes.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only RecyclerView.HORIZONTAL (0) gives horizontal gaps; any other value is treated as
     * vertical.
     */
    private final int orientation;
    private final int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration(Context context, int orientation, int colorRes, int spaceDp) {
        this.orientation = orientation;
        // The dp value is converted to pixels once, here, and reused for every offset and strip.
        this.space = ScreenUtils.dpToPxWithContext(context, spaceDp);
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does NO_POSITION (-1), such as a view being removed.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = space;
        } else {
            outRect.top = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            if (orientation == RecyclerView.HORIZONTAL) {
                // Fills the strip just left of the child, inside the offset getItemOffsets gave
                // it.
                c.drawRect(child.getLeft() - space, child.getTop(), child.getLeft(), child.getBottom(), paint);
            } else {
                // With an 8 px space and a child whose top is at 100, the strip spans y 92 to 100
                // across the child's width.
                c.drawRect(child.getLeft(), child.getTop() - space, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
