/*
 * Base fragment that keeps the host activity in context from onCreate until onDestroy. It builds
 * its content through createView and then setupViews, unless the host is gone. handleError turns a
 * failed request into either a state change (onStateChanged, which does nothing by default) or a
 * toast. Subclasses add cleanup by overriding onDestroyHook.
 */
package com.zenvora.hepi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.CheckUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;

/**
 * context is set in onCreate and cleared in onDestroy before onDestroyHook runs, so the hook sees a null context.
 */
public abstract class BaseFragment extends Fragment {

    protected final String logTag = getClass().getSimpleName();
    protected Context context;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    protected abstract void setupViews();

    protected void onDestroyHook() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(logTag, getClass().getSimpleName() + " destroyed");

        context = null;

        onDestroyHook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isContextGone()) {
            // When the host is missing or finishing, an empty View is returned, so createView and
            // setupViews are skipped.
            return new View(this.context);
        }
        View view = createView(inflater, container, savedInstanceState);

        // setupViews takes no argument and runs after createView has returned the root view.
        setupViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.log(logTag, getClass().getSimpleName() + " oncreated");
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    public boolean isContextGone() {
        // The cast assumes the context set in onCreate is the host activity.
        return this.context == null || ((Activity)this.context).isFinishing();
    }

    public void handleError(final boolean httpOk, final int code, final String message) {
        // A 401 is dropped completely: no state change and no toast.
        if (401 == code) {
            return;
        }

        // If httpOk is true, a state is reported. A lost connection gives NET_ERROR (3). Otherwise
        // the code is mapped, so for example 500 maps to 4.
        if (httpOk) {
            if (!NetworkMonitor.getInstance().isConnected()) {
                onStateChanged(ErrorCodeMapper.NET_ERROR);
            }
            else {
                int errorType = ErrorCodeMapper.mapErrorType(code);
                onStateChanged(errorType);
            }
        }
        else {
            if (!isContextGone()) {
                String msg;
                if (!NetworkMonitor.getInstance().isConnected()) {
                    msg = AppContext.getInstance().getContext().getString(R.string.s_no_available_network);
                }
                else {
                    // An empty or null server message falls back to the same no-network text shown
                    // when offline.
                    msg = CheckUtils.isNullOrEmpty(message) ? AppContext.getInstance().getContext().getString(R.string.s_no_available_network) : message;
                }

                ToastUtils.show(msg);
            }
        }

    }

    /**
     * Default hook that ignores the state. Subclasses override it to show error or login views.
     */
    public void onStateChanged(int state) {
    }
}
