package com.zenvora.hepi.modules.mine.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvora.hepi.base.BaseFragment;

/**
 * None of these three methods returns normally when called on this class itself.
 */
public class GameInfoBaseFragment extends BaseFragment {

    public void release() {
        throw null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        throw new AbstractMethodError();
    }

    @Override
    protected void setupViews() {
        throw new AbstractMethodError();
    }
}
