/*
 * Shows a bottom-anchored dialog listing friends to invite to a match, with two share rows as a
 * list header and, for room invites, a horizontal strip of the selected friends. newInstance packs
 * type, target and leader flag into the arguments, onCreate reads them back, createView inflates
 * and binds the layout, and initView builds the lists and starts the presenter's list load. Clicks
 * on the close button, invite button and share rows all pass through one listener that switches on
 * view id. Share and invite requests go to the presenter when targetId is set, or to a host
 * RandomMatchingActivity when it is empty. Results reach the host through InviteCallback, which
 * releaseViews drops together with the context and friend adapter.
 */
package com.zenvora.hepi.modules.gamematcher.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.presenter.match.FriendInvitePresenter;
import com.zenvora.hepi.share.util.ShareUtil;
import com.zenvora.hepi.modules.gamematcher.adapter.MatchInviteAdapter;
import com.zenvora.hepi.modules.gamematcher.adapter.RoomInviteAdapter;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.hepi.widget.recycleview.decoration.SpaceItemDecoration;
import com.zenvora.hepi.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

import java.util.ArrayList;

public class FriendInviteDialog extends BaseDialogFragment {
    ImageView ivClose;
    private MatchInviteAdapter matchInviteAdapter;
    private RoomInviteAdapter roomInviteAdapter;
    private FriendInvitePresenter matchInvitePresenter;
    SwipRefreshRecyclerView matchInviteRv;
    TextView matchTvEmpty;
    /**
     * A null or empty value sends invites and shares to the host activity's sendMatchEvent instead
     * of the presenter; onInviteTarget overwrites it with its id argument.
     */
    private String targetId;
    /**
     * Only a leader can invite from a list row; for others, onInvite just shows a toast.
     */
    private boolean isLeader;
    /**
     * 0：普通匹配
     * 1：房间内匹配
     */
    private int inviteType = 0;
    /**
     * 匹配模式
     * 0：普通匹配
     * 2：房间内匹配
     */
    private int inviteMode = 0;
    /**
     * Inflated in addInviteHeader and added as the header of matchInviteRv; it carries the two
     * share rows that use clickListener.
     */
    private View headerView;
    private RelativeLayout wechatInviteView;
    private RelativeLayout qqInviteView;
    TextView tvInvite;
    TextView tvTitle;
    RelativeLayout rlInvite;
    RecyclerView rvInvite;
    /**
     * Set by setInviteCallback and cleared by releaseViews, so notifyDismiss and
     * submitSelectedItems reach no host once the view is destroyed.
     */
    private InviteCallback callback;
    View view;
    View viewBottom;

    /**
     * Arguments go under the keys "type", "target" and "leader", and onCreate(Bundle) reads them back
     * with the same keys, so change both together. Without arguments the defaults stay: type 0,
     * null target, not leader.
     */
    public static FriendInviteDialog newInstance(int type, String targetId, boolean isLeader) {
        FriendInviteDialog inviteDialog = new FriendInviteDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("target", targetId);
        bundle.putBoolean("leader", isLeader);
        inviteDialog.setArguments(bundle);

        return inviteDialog;
    }

    /**
     * The header is added after the friend list is set up and the presenter has started loading.
     * inviteMode is derived last from inviteType.
     */
    @Override
    public void initView(View view) {
        // updateTitle and setupRoomInvite read inviteType, which onCreate(Bundle) takes from the
        // arguments.
        updateTitle();
        setupRoomInvite();
        initMatchList();
        matchInvitePresenter = new FriendInvitePresenter(context);
        matchInvitePresenter.attach(this);
        matchInvitePresenter.loadInviteList();

        tvInvite.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        addInviteHeader();

        // Type 0 gives mode 0, type 1 gives mode 2, and any other type leaves mode at its default
        // of 0; this mode is what shareInvite receives.
        if (inviteType == 0) {
            inviteMode = 0;
        } else if (inviteType == 1) {
            inviteMode = 2;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The host activity stored here is what the instanceof RandomMatchingActivity checks test
        // and what the layout managers and header inflation use; releaseViews sets it back to
        // null.
        context = getActivity();
        setStyle(1, R.style.BottomDialog);

        Bundle args = getArguments();
        if (args != null) {
            inviteType = args.getInt("type");
            targetId = args.getString("target");
            isLeader = args.getBoolean("leader");
        }
    }

    /**
     * A null bean or an empty item list only makes the empty text visible. Otherwise the adapter's
     * items are replaced and the whole list is redrawn. After releaseViews the adapter is null, so
     * loaded items are dropped.
     */
    public void showInviteList(MatchInviteBean.DataBean dataBean) {
        if (dataBean == null || dataBean.getItems().size() <= 0) {
            matchTvEmpty.setVisibility(View.VISIBLE);
        } else {
            if (null != matchInviteAdapter) {
                matchInviteAdapter.setItems(dataBean.getItems());
                matchInviteAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_match_invite, container, false);
        // This fills the fields that FriendInviteDialog_ViewBinding looks up, so every id it names
        // must exist in dialog_match_invite or binding throws.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released after the superclass has torn down the view, dropping references that would
        // otherwise outlive it.
        releaseViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks for full width and a fixed height of 562 dp converted to pixels, reapplied on every
        // start.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(562.0F));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog cancels it. The bottom gravity and slide animation are
        // applied only when the dialog has a window.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    /**
     * Does nothing when no callback is set or after releaseViews has cleared it.
     */
    public void notifyDismiss() {
        if (null != callback)
            callback.onDismiss();
    }

    public void shareBean(ShareBean.DataBean bean, int index) {
        // A null or empty title is replaced with the app name. The caller's bean is changed in
        // place before ShareUtil receives it with the channel index.
        if (TextUtils.isEmpty(bean.getTitle())) {
            bean.setTitle(getString(R.string.app_name));
        }
        ShareUtil.getInstance().share(getActivity(), index, bean);
    }

    public void submitSelectedItems(ArrayList<MatchInviteBean.DataBean.ItemsBean> entity) {
        // The dialog is closed first and the host is told afterwards, and only if a callback is
        // still set.
        onDestroyDialog();
        if (null != callback)
            callback.onItemsSelected(entity);
    }

    /**
     * The target values -1 and -2 select the two share channels, 0 and 1; any other value is a
     * user id to invite. For example, ("r1", -2, 3) calls shareInvite(inviteMode, "r1", 1) and
     * leaves row 3 unmarked, while ("r1", 42, 3) invites user 42 and marks row 3 invited. In every
     * case, id first replaces targetId.
     */
    public void onInviteTarget(String id, long target, int position) {
        targetId = id;
        if (target == -1) {
            if (null != matchInvitePresenter) {
                // 分享邀请
                matchInvitePresenter.shareInvite(inviteMode, targetId, 0);
            }
        } else if (target == -2) {
            if (null != matchInvitePresenter) {
                // 分享邀请
                matchInvitePresenter.shareInvite(inviteMode, targetId, 1);
            }
        } else {
            if (null != matchInvitePresenter) {
                matchInvitePresenter.inviteFriend(context, targetId, target);
            }

            if (null != matchInviteAdapter)
                matchInviteAdapter.markInvited(position);
        }
    }

    /**
     * Clears the context, callback, adapter listener, friend adapter and list view. The presenter
     * and room adapter are not cleared here, and later calls that check the friend adapter for
     * null skip their adapter work.
     */
    public void releaseViews() {
        context = null;
        callback = null;

        if (null != matchInviteAdapter) {
            matchInviteAdapter.setListener(null);
            matchInviteAdapter = null;
        }
        matchInviteRv = null;

    }

    /**
     * Views whose id is not one of the four cases do nothing when clicked.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    onDestroyDialog();
                    break;
                case R.id.rl_invite_wechat:
                    inviteWechat();
                    break;
                case R.id.rl_invite_qq:
                    inviteQq();
                    break;
                case R.id.tv_invite:
                    // roomInviteAdapter exists only for inviteType 1, so this button acts only in
                    // room mode. It sends the strip's avatars for targetId and then hides the bar.
                    if (null != matchInvitePresenter && roomInviteAdapter != null) {
                        matchInvitePresenter.sendRoomInvite(roomInviteAdapter.getAvatars(), targetId);
                        rlInvite.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 分享给朋友
     */
    private void inviteQq() {
        // 分享邀請
        if (TextUtils.isEmpty(targetId)) {
            // With no target, the host is asked via sendMatchEvent(-2, -1), the same -2 that
            // onInviteTarget maps to channel 1. If the host is not a RandomMatchingActivity,
            // nothing happens.
            if (context instanceof RandomMatchingActivity) {
                ((RandomMatchingActivity) context).sendMatchEvent(-2, -1);
            }
        } else {
            if (null != matchInvitePresenter) {
                matchInvitePresenter.shareInvite(inviteMode, targetId, 1);
            }
        }
    }

    private void inviteWechat() {
        // 分享邀請
        if (TextUtils.isEmpty(targetId)) {
            // Mirrors inviteQq, using -1 and channel 0.
            if (context instanceof RandomMatchingActivity) {
                ((RandomMatchingActivity) context).sendMatchEvent(-1, -1);
            }
        } else {
            if (null != matchInvitePresenter) {
                matchInvitePresenter.shareInvite(inviteMode, targetId, 0);
            }
        }
    }

    private void setupRoomInvite() {
        // For any other type, roomInviteAdapter stays null, which disables the tv_invite click.
        if (inviteType == 1) {
            initRoomList();
        }
    }

    private void addInviteHeader() {
        // Inflated against matchInviteRv for layout parameters but not attached; addHeaderView
        // attaches it. This needs a non-null context and a bound list view, so it only works
        // between createView and releaseViews.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_invite, matchInviteRv, false);
        wechatInviteView = headerView.findViewById(R.id.rl_invite_wechat);
        qqInviteView = headerView.findViewById(R.id.rl_invite_qq);
        matchInviteRv.addHeaderView(headerView);

        qqInviteView.setOnClickListener(clickListener);
        wechatInviteView.setOnClickListener(clickListener);
    }

    private void initRoomList() {
        RecyclerView.LayoutManager roomLayoutManager = new CustomLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rvInvite.setLayoutManager(roomLayoutManager);
        // This is the only place the room adapter is created.
        roomInviteAdapter = new RoomInviteAdapter();
        //添加间距
        SpaceItemDecoration divider_room = new SpaceItemDecoration(context, 0, R.color.transparent, 10);
        rvInvite.addItemDecoration(divider_room);

        rvInvite.setAdapter(roomInviteAdapter);
    }

    private void initMatchList() {
        RecyclerView.LayoutManager linearLayoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        matchInviteRv.setLayoutManager(linearLayoutManager);
        matchInviteRv.initList();
        matchInviteRv.setRefreshEnabled(false);

        // The adapter receives inviteType, and its listener below drives both direct invites and
        // the room selection strip.
        matchInviteAdapter = new MatchInviteAdapter(inviteType);
        matchInviteAdapter.setListener(new MatchInviteAdapter.OnInviteListener() {
            @Override
            public void onInvite(long userId, int position) {
                // The network check comes first, so an offline user gets this toast even when they
                // are not the leader.
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(R.string.s_no_available_network);
                    return;
                }

                if (isLeader) {
                    // The team-full check runs only for a RandomMatchingActivity host. A member
                    // count of 2 shows the toast, while a count of 1 lets the invite proceed.
                    if (context instanceof RandomMatchingActivity && ((RandomMatchingActivity) context).getMemberCount() > 1) {
                        ToastUtils.show(getString(R.string.activity_match_team_full));
                        return;
                    }

                    // Without a target, the user id and row position go to the host. With a
                    // target, the presenter invites the user and the row is marked invited.
                    if (TextUtils.isEmpty(targetId)) {
                        if (context instanceof RandomMatchingActivity)
                            ((RandomMatchingActivity) context).sendMatchEvent(userId, position);
                    } else {
                        if (null != matchInvitePresenter)
                            matchInvitePresenter.inviteFriend(context, targetId, userId);

                        if (null != matchInviteAdapter)
                            matchInviteAdapter.markInvited(position);
                    }
                } else {
                    ToastUtils.show(getString(R.string.activity_match_un_invite));
                }
            }

            @Override
            public void onItemUnchecked(MatchInviteBean.DataBean.ItemsBean itemsBean) {
                // Removing the last selected friend empties the strip, and the check below then
                // hides the invite bar.
                roomInviteAdapter.removeAvatar(itemsBean);
                // Hides the invite bar when the room adapter is null or its getItemCount() returns 0.
                if (roomInviteAdapter == null || roomInviteAdapter.getItemCount() == 0) {
                    rlInvite.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemChecked(MatchInviteBean.DataBean.ItemsBean itemsBean) {
                // Each selection adds to the strip and shows the invite bar, even if it is already
                // visible.
                roomInviteAdapter.addAvatar(itemsBean);
                rlInvite.setVisibility(View.VISIBLE);
            }
        });
        matchInviteRv.setAdapter(matchInviteAdapter);
    }

    /**
     * onItemsSelected is fired by submitSelectedItems and onDismiss by notifyDismiss; neither
     * fires once the callback is cleared.
     */
    public interface InviteCallback {
        void onItemsSelected(ArrayList<MatchInviteBean.DataBean.ItemsBean> itemsBean);

        void onDismiss();
    }

    /**
     * Types other than 0 and 1 leave the title text from the layout.
     */
    private void updateTitle() {
        if (inviteType == 0) {
            tvTitle.setText(getString(R.string.activity_match_invite_title));
        } else if (inviteType == 1) {
            tvTitle.setText(getString(R.string.activity_match_room_invite));
        }
    }

    /**
     * Passing null detaches the host; releaseViews also clears the callback, so a recreated view
     * needs it set again.
     */
    public void setInviteCallback(InviteCallback callback) {
        this.callback = callback;
    }
}
