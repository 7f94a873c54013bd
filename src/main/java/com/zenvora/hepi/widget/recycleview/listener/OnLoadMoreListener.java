package com.zenvora.hepi.widget.recycleview.listener;

/**
 * Called by SwipRefreshRecyclerView when the list is scrolled near its end and the next page should
 * be requested.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
