package com.zenvora.hepi.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvora.hepi.widget.recycleview.listener.OnLoadMoreListener;

/**
 * A RecyclerView with pull-to-refresh (setOnRefreshListener, finishRefresh) and load-more: when the
 * user scrolls down (or a landed page is laid out) to within loadMoreThreshold items of the end of
 * a list holding at least pageSize items, the load-more view shows and OnLoadMoreListener runs once, until finishLoadMore.
 * Header views sit above the list, the load-more view below it.
 */
public class SwipRefreshRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;
    private final LinearLayout content;
    private View loadMoreView;
    private int headerCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    /**
     * 0 idle, 1 a page is loading.
     */
    private int loadState;
    private int loadMoreThreshold = 1;
    private int pageSize;

    public SwipRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public SwipRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The pull starts only when the list itself is at its top.
        setOnChildScrollUpCallback((parent, child) -> recyclerView.canScrollVertically(-1));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy 0: a layout changed the rows in view, e.g. a page landed that fits on screen
                if (dy >= 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadState != 0 || onLoadMoreListener == null || isRefreshing()
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || recyclerView.getAdapter() == null) {
            return;
        }
        int count = recyclerView.getAdapter().getItemCount();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && count >= pageSize && last >= count - loadMoreThreshold) {
            setLoadState(1);
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public void addHeaderView(View header) {
        content.addView(header, headerCount++);
    }

    public void setLoadMoreView(View view) {
        if (loadMoreView != null) {
            content.removeView(loadMoreView);
        }
        loadMoreView = view;
        view.setVisibility(loadState == 1 ? VISIBLE : GONE);
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadMoreThreshold(int threshold) {
        loadMoreThreshold = threshold;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setLoadState(int state) {
        loadState = state;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(state == 1 ? VISIBLE : GONE);
        }
    }

    /**
     * The page asked for by OnLoadMoreListener has arrived (or failed): the footer hides and the
     * next scroll to the end may load again.
     */
    public void finishLoadMore() {
        setLoadState(0);
    }

    /**
     * Turns load-more back on after setLoadMoreEnabled(false), e.g. before a refresh.
     */
    public void resetLoadMore() {
        loadMoreEnabled = true;
        setLoadState(0);
    }

    /**
     * Puts the list back to its first state: scrolled to the top, load-more on and idle.
     */
    public void initList() {
        recyclerView.scrollToPosition(0);
        resetLoadMore();
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
