/*
 * Swipe-to-refresh layout whose "can the child scroll up" decision can be supplied from outside
 * through a ScrollUpChecker. When no checker is set, it falls back to SwipeRefreshLayout's own
 * check.
 */
package com.zenvora.hepi.modules.h5.cswebview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollUpChecker scrollUpChecker;

    @SuppressWarnings("WeakerAccess")
    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollUpChecker(ScrollUpChecker scrollUpChecker) {
        this.scrollUpChecker = scrollUpChecker;
    }

    /**
     * Should answer true while the content is not at its top.
     */
    public interface ScrollUpChecker {

        boolean canScrollUp();

    }

    @Override
    public boolean canChildScrollUp() {
        // A true answer makes the pull gesture scroll the content instead of starting a refresh.
        return scrollUpChecker != null ? scrollUpChecker.canScrollUp() : super.canChildScrollUp();
    }

}
