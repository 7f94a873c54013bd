/*
 * A FrameLayout whose last child, the surface, is dragged by a ViewDragHelper along the axis of
 * the single edge registered with addDrag. The clamp callbacks keep the surface offset between 0
 * and the measured size of that edge's bottom view, negative for Right and Bottom and positive for
 * Left and Top. Each position change re-places the bottom view in PullOut mode and fires onOpen or
 * onClose on reaching the full distance or zero. On release a target offset is chosen from fling
 * velocity or distance travelled, and settleTo animates there, with computeScroll driving each
 * frame until the helper reports it done.
 */
package com.zenvora.hepi.widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose top child (the surface) can be dragged aside to uncover the view added for that edge
 * with {@link #addDrag(DragEdge, View)}. Released past half way, or flung, it opens; otherwise it
 * springs back closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Left and Right drag horizontally and Top and Bottom vertically; Right and Bottom open by
     * moving the surface to negative offsets.
     */
    public enum DragEdge {Left, Top, Right, Bottom}

    /** PullOut: the uncovered view slides in beside the surface. LayDown: it lies still beneath. */
    public enum ShowMode {LayDown, PullOut}

    /**
     * Each notification loops over a copy of the listener list, so a listener that adds a listener
     * during a call does not disturb the loop.
     */
    public interface SwipeListener {
        /**
         * Fired once per transition, when the offset reaches the full drag distance while the
         * layout was closed.
         */
        void onOpen(SwipeLayout layout);

        /**
         * Fired once when the offset returns to exactly 0 after the layout was open.
         */
        void onClose(SwipeLayout layout);

        /**
         * Fired on every release, before the open or close decision, with velocities truncated to
         * int.
         */
        void onHandRelease(SwipeLayout layout, int xvel, int yvel);
    }

    /**
     * Drives both finger drags and the settling animations of the surface.
     */
    private final ViewDragHelper dragHelper;
    /**
     * Holds at most one entry, because addDrag clears the map before adding.
     */
    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * Decides the drag axis, the clamp direction and where the bottom view is laid out.
     */
    private DragEdge currentEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /**
     * Records whether onOpen was the last event fired, so that position changes between the ends
     * fire nothing.
     */
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the surface is captured, and only when the current edge has a bottom view;
                // a touch on the bottom view itself never starts a drag.
                return swipeEnabled && child == getSurfaceView() && getBottomView() != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range of 0 on the unused axis keeps the helper from treating movement along it
                // as a drag.
                return isHorizontal() ? getDragDistance() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return isHorizontal() ? 0 : getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (currentEdge == DragEdge.Right) {
                    // Right edge: left is clamped to [-distance, 0]; with a distance of 200, left
                    // 50 gives 0 and left -300 gives -200.
                    return Math.max(-getDragDistance(), Math.min(0, left));
                }
                if (currentEdge == DragEdge.Left) {
                    // Left edge: left is clamped to [0, distance].
                    return Math.max(0, Math.min(getDragDistance(), left));
                }
                return 0;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (currentEdge == DragEdge.Bottom) {
                    // Bottom clamps top to [-distance, 0], and Top clamps it to [0, distance].
                    return Math.max(-getDragDistance(), Math.min(0, top));
                }
                if (currentEdge == DragEdge.Top) {
                    return Math.max(0, Math.min(getDragDistance(), top));
                }
                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (showMode == ShowMode.PullOut) {
                    // In PullOut the bottom view follows the surface on every step; in LayDown it
                    // stays where onLayout placed it.
                    layoutBottomView(left, top);
                }
                // Clamping makes the exact full distance reachable, so the equality test below can
                // fire onOpen.
                int offset = Math.abs(isHorizontal() ? left : top);
                if (offset == 0 && open) {
                    open = false;
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onClose(SwipeLayout.this);
                    }
                } else if (offset == getDragDistance() && !open) {
                    open = true;
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onOpen(SwipeLayout.this);
                    }
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onHandRelease(SwipeLayout.this, (int) xvel, (int) yvel);
                }
                int offset = isHorizontal() ? releasedChild.getLeft() : releasedChild.getTop();
                float vel = isHorizontal() ? xvel : yvel;
                int sign = currentEdge == DragEdge.Right || currentEdge == DragEdge.Bottom ? -1 : 1;
                float minVel = dragHelper.getMinVelocity();
                // With a Right edge, distance 200 and minVel 100: a velocity of -500 gives 500 >
                // 100 and opens; +500 fails the first test and is too fast for the second, so it
                // closes; velocity 0 at offset -120 has 120 > 100 (200 / 2) and opens.
                boolean toOpen = sign * vel > minVel || (Math.abs(vel) <= minVel && Math.abs(offset) > getDragDistance() / 2);
                // For the Right example the target is -200 when opening and 0 when closing.
                settleTo(toOpen ? sign * getDragDistance() : 0);
            }
        });
    }

    /**
     * Replaces any earlier edge, since only one edge is kept; requestLayout then places the new
     * bottom view.
     */
    public void addDrag(DragEdge edge, View child) {
        dragEdges.clear();
        dragEdges.put(edge, child);
        currentEdge = edge;
        requestLayout();
    }

    /**
     * Duplicates are not checked, so a listener added twice is called twice.
     */
    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * The new mode takes effect at the next layout, which moves the bottom view.
     */
    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /**
     * onClose fires when the animation reaches 0, and only if the layout was open.
     */
    public void close() {
        settleTo(0);
    }

    private void settleTo(int offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int left = isHorizontal() ? offset : 0;
        int top = isHorizontal() ? 0 : offset;
        // smoothSlideViewTo returns true while motion remains, and the posted frame then reaches
        // computeScroll.
        if (dragHelper.smoothSlideViewTo(surface, left, top)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle one step and posts the next, until the helper reports the
        // motion finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            // With swiping disabled, touches get plain FrameLayout handling and no drag starts.
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // each move and the release.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // The surface keeps its drag offset across layouts.
        int offsetX = surface.getLeft();
        int offsetY = surface.getTop();
        // The surface fills the layout's measured size and is shifted by its current drag offset.
        surface.layout(offsetX, offsetY, offsetX + getMeasuredWidth(), offsetY + getMeasuredHeight());
        layoutBottomView(offsetX, offsetY);
    }

    private void layoutBottomView(int surfaceLeft, int surfaceTop) {
        View bottom = getBottomView();
        if (bottom == null) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int bw = bottom.getMeasuredWidth();
        int bh = bottom.getMeasuredHeight();
        boolean pullOut = showMode == ShowMode.PullOut;
        switch (currentEdge) {
            case Right:
                // Right in PullOut: with w 400 and surfaceLeft -120, the bottom view starts at
                // 280, just past the surface's right edge; LayDown pins it at w - bw.
                int l = pullOut ? surfaceLeft + w : w - bw;
                bottom.layout(l, 0, l + bw, h);
                break;
            case Left:
                // r is the bottom view's right edge: in PullOut it is the surface's left edge, and
                // in LayDown it is bw, so the view fills 0 to bw.
                int r = pullOut ? surfaceLeft : bw;
                bottom.layout(r - bw, 0, r, h);
                break;
            case Bottom:
                // Bottom follows the same pattern vertically: just below the surface, or pinned at
                // h - bh.
                int t = pullOut ? surfaceTop + h : h - bh;
                bottom.layout(0, t, w, t + bh);
                break;
            default:
                // The default branch is the Top edge, mirroring Left vertically.
                int b = pullOut ? surfaceTop : bh;
                bottom.layout(0, b - bh, w, b);
                break;
        }
    }

    private boolean isHorizontal() {
        return currentEdge == DragEdge.Left || currentEdge == DragEdge.Right;
    }

    /**
     * The drag distance is the bottom view's measured size along the axis, or 0 without a bottom
     * view.
     */
    private int getDragDistance() {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
    }

    /** The last child, drawn on top. */
    private View getSurfaceView() {
        // Null when the layout is empty; settleTo and onLayout return early in that case.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        // Null when no view is registered for the current edge.
        return dragEdges.get(currentEdge);
    }
}
