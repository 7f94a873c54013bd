/*
 * Lays out a horizontal, centred row holding a 20 dp square spinner and a loading text. The row is
 * never shorter than twice the spinner's size.
 */
package com.zenvora.hepi.widget.recycleview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.util.ScreenUtils;

/**
 * The footer SwipRefreshRecyclerView shows while the next page loads: a small spinner and a
 * "loading" line.
 */
public class DefaultLoadMoreView extends LinearLayout {

    public DefaultLoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // On a 3x density screen this is 60 px, so the row is at least 120 px tall.
        int size = ScreenUtils.dpToPxWithContext(context, 20f);
        setMinimumHeight(size * 2);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(R.string.str_loading_more);
        text.setTextColor(context.getResources().getColor(R.color.dim_grey));
        addView(text);
    }
}
