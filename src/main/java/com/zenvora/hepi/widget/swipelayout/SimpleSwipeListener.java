package com.zenvora.hepi.widget.swipelayout;

/**
 * A SwipeListener that does nothing, for callers that override only what they need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, int xvel, int yvel) {
    }
}
