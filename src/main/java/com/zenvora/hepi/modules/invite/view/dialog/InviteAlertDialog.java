/*
 * Centered alert that shows an invitation's avatar and text and lets the user accept or decline
 * it. newInstance accepts either a TeamUserBean (type 1) or an InviteRoomInfo (type 2) and stores
 * it with its type in the arguments. onCreate reads them back, and initView copies the team or
 * room id and the inviter uid, fills the views and creates an InviteAlertPresenter for that id.
 * Confirm closes the alert and, given a network connection and all three permissions, either asks
 * the presenter to load the team item (type 1) or joins the room (type 2). Cancel closes it and,
 * when cbIgnore is checked, calls inviteMember or kickMember on the presenter.
 */
package com.zenvora.hepi.modules.invite.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.bean.TeamItemBean;
import com.zenvora.hepi.bean.socket.InviteRoomInfo;
import com.zenvora.hepi.bean.socket.TeamUserBean;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.invite.presenter.InviteAlertPresenter;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;

public class InviteAlertDialog extends BaseDialogFragment {

    /**
     * Read only on cancel; its checked state decides whether the presenter is called at all.
     */
    CheckBox cbIgnore;

    TextView cancelButton;

    TextView confirmButton;
    TextView contentText;
    View     divider;
    View viewCutLine;
    ImageView ivInviteAvatar;
    /**
     * Holds a TeamUserBean when mInviteType is 1 and an InviteRoomInfo when it is 2. Any other
     * type leaves it null, and initView then wires nothing.
     */
    private Object             mInviteBean;
    /**
     * Defaults to 1 but is overwritten from "type" in onCreate(Bundle). When "type" is absent it reads 0,
     * matches neither branch, and mInviteBean stays null.
     */
    private int                mInviteType = 1;
    /**
     * Called from onDismiss after the base handling, whichever way the dialog closed.
     */
    private OnDismissListener  mDismissListener;
    /**
     * Created in initView in the same branch that attaches the button listeners, so every click
     * path that reaches it finds it set.
     */
    private InviteAlertPresenter mInviteModel;
    private long mTargetUid;
    /**
     * Holds the team id for type 1 and the room id for type 2. It is also the id handed to the
     * presenter and used by navigateToMatching.
     */
    private String mTeamId;
    /**
     * One listener serves both buttons and dispatches on the view id; clicks from any other view
     * do nothing.
     */
    public DebouncedClickListener mClickListener = new DebouncedClickListener() {
        public void onClicked(View v) {
            int id = v.getId();
            if (id != R.id.cancel_button) {
                if (id == R.id.confirm_button) {
                    // The alert is closed first, before the network check and the permission
                    // prompt.
                    onDestroyDialog();
                    if (NetworkMonitor.getInstance().isConnected()) {
                        requestPermissionsAndJoin();
                    } else {
                        ToastUtils.show(R.string.s_no_available_network);
                    }
                }
            } else {
                onDestroyDialog();
                // With the box checked, cancel calls inviteMember for type 1 or kickMember for
                // type 2, both with the inviter uid. Unchecked, cancel only closes the alert.
                if (null != cbIgnore && cbIgnore.isChecked()) {
                    if (mInviteType == 1) {
                        mInviteModel.inviteMember(mTargetUid);
                    } else if (mInviteType == 2) {
                        mInviteModel.kickMember(mTargetUid);
                    }
                }
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        // 270dp wide; -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the
        // content.
        setSize(ScreenUtils.dpToPx(270.0F), -2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside does not close the alert.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.alert_dialog);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != mDismissListener) {
            mDismissListener.onDismiss();
        }
    }

    public void requestPermissionsAndJoin() {
        // Nothing is requested when getActivity() returns null.
        if (getActivity() == null) return;

        // RxPermissions' request emits a single boolean that is true only if all three permissions
        // are granted.
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA).subscribe(permission -> {
            if (permission) {
                // Even with the permissions granted, nothing happens when initView never created
                // the presenter.
                if (mInviteModel != null) {
                    if (mInviteType == 1) {
                        mInviteModel.loadTeamItem();
                    } else if (mInviteType == 2) {
                        // For a room invite the join goes straight through RoomPresenter with the
                        // inviter uid and the room id, not through mInviteModel.
                        RoomPresenter.joinRoom(mTargetUid, mTeamId);
                    }
                }
            } else {
                ToastUtils.show(
                                AppContext.getInstance().getContext().getString(R.string.permission_error));
            }
        });


    }

    /**
     * A bean of any other type, or null, yields arguments without "type", which onCreate then
     * reads as 0.
     */
    static public InviteAlertDialog newInstance(Object bean) {
        InviteAlertDialog fragment = new InviteAlertDialog();
        Bundle bd = new Bundle();
        if (bean instanceof TeamUserBean) {
            bd.putSerializable("bean", (TeamUserBean) bean);
            bd.putInt("type", 1);
        } else if (bean instanceof InviteRoomInfo) {
            bd.putSerializable("bean", (InviteRoomInfo) bean);
            bd.putInt("type", 2);
        }
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // Without a bean the views stay empty and neither button gets a listener.
        if (mInviteBean != null) {
            if (mInviteType == 1) {
                mTeamId = ((TeamUserBean) mInviteBean).getTeamId();
                mTargetUid = ((TeamUserBean) mInviteBean).getUid();
                ImageLoader.loadCircleBorder(context, ((TeamUserBean) mInviteBean).getAvatar()
                        , ivInviteAvatar, ScreenUtils.dpToPx(2.0F), Color.WHITE);
                contentText.setText(((TeamUserBean) mInviteBean).getContent());
            } else if (mInviteType == 2) {
                mTeamId = ((InviteRoomInfo) mInviteBean).getRoomId();
                mTargetUid = ((InviteRoomInfo) mInviteBean).getUid();
                ImageLoader.loadCircleBorder(context, ((InviteRoomInfo) mInviteBean).getAvatar()
                        , ivInviteAvatar, ScreenUtils.dpToPx(2.0F), Color.WHITE);
                contentText.setText(((InviteRoomInfo) mInviteBean).getContent());
            }
            // Built with mTeamId, which holds the room id for a room invite.
            mInviteModel = new InviteAlertPresenter(mTeamId);
            mInviteModel.attach(this);

            cancelButton.setOnClickListener(mClickListener);
            confirmButton.setOnClickListener(mClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            // getInt returns 0 when "type" is absent.
            mInviteType = bd.getInt("type");
            if (mInviteType == 1) {
                mInviteBean = (TeamUserBean) bd.getSerializable(
                        "bean");
            } else if (mInviteType == 2) {
                mInviteBean = (InviteRoomInfo) bd.getSerializable(
                        "bean");
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_invite_alert, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.mDismissListener = listener;
    }

    /**
     * If a RandomMatchingActivity is already current, it is told the new team id; otherwise a new
     * one is launched with mTeamId and the team item. A null teamItemBean does nothing in either
     * case.
     */
    public void navigateToMatching(TeamItemBean.DataBean teamItemBean) {
        Activity currentActivity = AppContext.getInstance().getCurrentActivity();

        if (currentActivity instanceof RandomMatchingActivity) {
            if(teamItemBean != null){
                ((RandomMatchingActivity)currentActivity).onTeamIdChanged(mTeamId);
            }
        } else {
            if (teamItemBean != null) {
                RandomMatchingActivity.launch(0, mTeamId, teamItemBean);
            }
        }
    }

    /**
     * Notified once per dismiss, through onDismiss(DialogInterface).
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
