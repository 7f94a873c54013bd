package com.zenvora.hepi.modules.mine.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvora.hepi.base.BaseFragment;

/**
 * Base of the game info pages: each page makes its own view; release drops the context when the
 * host leaves.
 */
public abstract class GameInfoBaseFragment extends BaseFragment {

    public void release() {
        context = null;
    }

    @Override
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected abstract void setupViews();
}
