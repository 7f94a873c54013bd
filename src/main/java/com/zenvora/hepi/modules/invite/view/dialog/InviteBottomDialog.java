/*
 * Bottom banner that shows a call-on invitation and closes itself after five seconds unless the
 * user joins. newInstance stores the invitation as a JSON string, and onCreate parses it into a
 * CallOnBean. initView creates the InviteDialogPresenter, shows the text, wires the join button
 * and starts the timer. Join checks the network and pauses the timer while permissions are
 * requested. A grant asks the presenter to join the team and dismisses at once, while a denial
 * restarts the full five seconds. Every path ends in dismissInvite, which runs its teardown only
 * once.
 */
package com.zenvora.hepi.modules.invite.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.bean.socket.CallOnBean;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.invite.presenter.InviteDialogPresenter;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;

public class InviteBottomDialog extends BaseDialogFragment {

    TextView inviteTvContent;
    TextView inviteRlJoin;
    /**
     * Created by startAutoDismissTimer and set to null by dismissInvite, so callers check it
     * before use.
     */
    private Handler               mTimeoutHandler;
    private InviteDialogPresenter       mInvitePresenter;
    private CallOnBean            mCallOnBean;
    /**
     * Set by the first dismissInvite and never reset, so this instance tears down at most once.
     */
    private boolean               mDismissed;

    private void startAutoDismissTimer() {
        // The no-argument Handler attaches to the looper of the thread calling initView, so the
        // timed dismissInvite runs on that thread.
        mTimeoutHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 10001) {
                    dismissInvite();
                }
            }
        };
        // Message 10001 after 5000 ms is the auto-close; removing the message pauses the
        // countdown.
        mTimeoutHandler.sendEmptyMessageDelayed(10001, 5000L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the view by any route runs the same teardown, and the mDismissed guard keeps it
        // from repeating.
        dismissInvite();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is used without a null check, so this relies on the fragment being shown as
        // a dialog.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces every existing window flag. FLAG_NOT_FOCUSABLE keeps key input
        // with the window behind and lets touches outside the banner pass through.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.dimAmount = 0;//去除半透明背景
        window.setAttributes(params);
        // Full width, 55dp tall.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(55.0F));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not close the banner; only the timer, a join, or onDestroyView does.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public void requestPermissionsAndInvite() {
        if (getActivity() == null) return;
        if (null != mTimeoutHandler) {
            // Hold the countdown while the permission prompt is open.
            mTimeoutHandler.removeMessages(10001);
        }

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission) {
                if (mInvitePresenter != null) {
                    // The presenter joins using the team id from the parsed CallOnBean.
                    mInvitePresenter.joinRoom(mCallOnBean.getTeamId());
                }

                if (null != mTimeoutHandler) {
                    // The pending delayed message is dropped and an immediate one sent, so the
                    // banner closes on the next handler pass instead of after the remaining delay.
                    mTimeoutHandler.removeMessages(10001);
                    mTimeoutHandler.sendEmptyMessage(10001);
                }
            } else {
                if (null != mTimeoutHandler) {
                    // A denial restarts the countdown from a full 5000 ms.
                    mTimeoutHandler.sendEmptyMessageDelayed(10001, 5000L);
                }
                ToastUtils.show(
                                AppContext.getInstance().getContext().getString(R.string.permission_error));
            }
        });


    }

    public void dismissInvite() {
        // The timer, a join and onDestroyView can all reach this; the flag makes every call after the first a
        // no-op.
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        if (null != mInvitePresenter) {
            mInvitePresenter.detach();
            mInvitePresenter = null;
        }
        if (null != mTimeoutHandler) {
            // A null token removes every pending message and callback for this handler.
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mTimeoutHandler = null;
        }
        onDestroyDialog();
    }

    /**
     * callOnBean is the invitation as JSON, parsed with JsonUtils in onCreate.
     */
    static public InviteBottomDialog newInstance(String callOnBean) {
        InviteBottomDialog fragment = new InviteBottomDialog();
        Bundle         bd       = new Bundle();
        bd.putString("call_on", callOnBean);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String callOnBean = bundle.getString("call_on");
            if (callOnBean != null) {
                // Left null when "call_on" is absent; initView then leaves the content text unset.
                mCallOnBean = JsonUtils.fromJson(callOnBean, CallOnBean.class);
            }
        }
    }

    @Override
    public void initView(View view) {
        mInvitePresenter = new InviteDialogPresenter();
        mInvitePresenter.attach(this);
        if (mCallOnBean != null) {
            inviteTvContent.setText(mCallOnBean.getContent());
        }

        inviteRlJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkMonitor.getInstance().isConnected()) {
                    requestPermissionsAndInvite();
                } else {
                    ToastUtils.show(R.string.s_no_available_network);
                }
            }
        });

        // Started last, after the join listener is in place.
        startAutoDismissTimer();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_invite_bottom, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

}
