package com.zenvora.hepi.widget.recycleview.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Called by SwipRefreshRecyclerView when the user pulls the list down to reload it.
 */
public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    @Override
    void onRefresh();
}
