/*
 * Keeps a fixed-capacity stack of EmojiView instances for reuse. obtain pops the most recently
 * pooled view or builds a new one, binds it to viewType, position and info, and records it in
 * activeViews; the detach listener it installs pushes the view back through recycle. obtain and
 * recycle both hold lock while touching pool and pooled. removeView cancels the animator of the
 * active view tagged with a position, and destroy drops the context and releases every active
 * view.
 */
package com.zenvora.hepi.tricks.facialexpression;

import android.content.Context;

import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.tricks.facialexpression.View.EmojiView;
import com.zenvora.hepi.util.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple pool of {@link EmojiView}'s for re-use.
 *
 */
public final class EmojiViewPool {
    /**
     * Guards pool and pooled, since views come back through the detach callback rather than
     * through obtain.
     */
    private final Object lock = new Object();
    private Set<EmojiView> activeViews = new HashSet<>();
    private EmojiView[] pool;
    private Context context;
    /**
     * Number of filled slots; slots 0 to pooled - 1 hold views and the top of the stack is pooled
     * - 1.
     */
    private int pooled;
    private int viewType;

    public EmojiViewPool(Context context, int maxPoolSize, int viewType) {

        LogUtils.log("EmojiViewPool", "EmojiViewPool");

        // A size of zero or less throws, so pool always has at least one slot.
        if(maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.context = context;
            this.pool = new EmojiView[maxPoolSize];
            this.viewType = viewType;
        }
    }

    /**
     * Returns false for null or when all slots are full, in which case the view is simply not
     * kept; pushing the same instance twice throws, checked by identity in isPooled.
     */
    private boolean recycle(EmojiView view) {
        synchronized(this.lock) {
            if(view != null) {
                if(this.isPooled(view)) {
                    throw new IllegalStateException("Already in the pool!");
                }

                if(this.pooled < this.pool.length) {
                    this.pool[this.pooled] = view;
                    ++this.pooled;
                    return true;
                }
            }

            return false;
        }
    }

    public EmojiView obtain(int position, EmojiInfo info) {
        synchronized(lock) {
            EmojiView emojiView;
            if(pooled > 0) {
                // Takes the last pushed view (LIFO) and nulls its slot so the array no longer
                // refers to a view that is now in use.
                int index = pooled - 1;
                emojiView = pool[index];
                pool[index] = null;
                --pooled;
            } else {
                emojiView = new EmojiView(context);
            }

            // Each bind installs a fresh listener, so when this view detaches it goes back on the
            // stack without the caller doing anything.
            emojiView.bind(viewType, position, info, new EmojiView.OnEmojiDetachListener() {
                @Override
                public void onDetached(EmojiView curtainView) {
                    EmojiViewPool.this.recycle(curtainView);
                }
            });

            activeViews.add(emojiView);

            return emojiView;
        }
    }

    /**
     * 查找位置相对应的表情View并取消其动画
     */
    public void removeView(int position) {
        if(activeViews != null) {
            Iterator<EmojiView> iterator = activeViews.iterator();

            while(iterator.hasNext()) {
                EmojiView view = iterator.next();

                // Each active view's tag must be an Integer for this unboxing; only the first
                // match is cancelled, and it stays in activeViews.
                if((int) view.getTag() == position) {
                    LogUtils.log("EmojiViewPool", "removeView instance name = " + view.getTag());
                    view.cancelAnimator();
                    break;
                }
            }
        }
    }

    private boolean isPooled(EmojiView view) {
        for(int i = 0; i < pooled; i++) {
            if(pool[i] == view)
                return true;
        }
        return false;
    }


    /**
     * Only views in activeViews are released; views sitting in pool are left as they are.
     */
    public void destroy() {
        context = null;
        if(activeViews != null) {
            for(EmojiView emojiView : activeViews) {
                emojiView.release();
            }
        }
    }
}
