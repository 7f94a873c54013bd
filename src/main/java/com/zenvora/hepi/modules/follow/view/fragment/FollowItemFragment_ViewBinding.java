/*
 * Fills FollowItemFragment's recycler and empty view fields from the given root view, and clears
 * them again through the Unbinder contract. A second unbind throws because the target is already
 * dropped.
 */
package com.zenvora.hepi.modules.follow.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;

public class FollowItemFragment_ViewBinding implements Unbinder {
    private FollowItemFragment target;

    public FollowItemFragment_ViewBinding(FollowItemFragment fragment, View view) {
        this.target = fragment;
        // Each lookup throws, naming the quoted field, if the id is missing or the view has a
        // different type.
        fragment.mRecycler = Utils.findRequiredViewAsType(view, R.id.follow_item_rl, "field 'mRecycler'", SwipRefreshRecyclerView.class);
        fragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.follow_item_empty, "field 'mEmptyView'", EmptyLoadingView.class);
    }

    @Override
    public void unbind() {
        FollowItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycler = null;
        target.mEmptyView = null;
    }
}
