/*
 * Shows a fixed "no friends" empty state. createView inflates the layout, and initView fills the
 * empty widget with a message and an image, makes it visible and sets its state. The fragment
 * holds no data and ignores state changes.
 */
package com.zenvora.hepi.contacts.friends.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.widget.EmptyLoadingView;

public class EmptyFriendsFragment extends BaseFragment {
    private EmptyLoadingView emptyView;

    /**
     * Works only on the view just inflated by createView, because it looks up the empty widget
     * inside that view. The state is set last, after the content and visibility.
     */
    private void initView(View view){
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setEmptyContent(getString(R.string.empty_no_friends), R.drawable.empty_no_friends);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(6);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchView = inflater.inflate(R.layout.im_view_no_friends,container,false);
        initView(searchView);
        return searchView;
    }

    @Override
    public void onStateChanged(int state) {
    }
}
