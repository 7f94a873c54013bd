package com.zenvora.hepi.modules.mine.view.fragment;

import com.zenvora.hepi.base.BaseFragment;

/**
 * Base of the game info pages: each page makes its own view (createView, setupViews); release
 * drops the context when the host leaves.
 */
public abstract class GameInfoBaseFragment extends BaseFragment {

    public void release() {
        context = null;
    }
}
