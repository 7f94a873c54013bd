package com.zenvora.hepi.modules.follow.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;

public class FollowItemFragment_ViewBinding implements Unbinder {
    /**
     * Fills the recycler and empty view from the layout ids; both fields stay public for this
     * assignment.
     */
    public FollowItemFragment_ViewBinding(FollowItemFragment fragment, View view) {
        fragment.mRecycler = a_2.b(view, R.id.follow_item_rl, "field 'mRecycler'", SwipRefreshRecyclerView.class);
        fragment.mEmptyView = a_2.b(view, R.id.follow_item_empty, "field 'mEmptyView'", EmptyLoadingView.class);
    }
}
