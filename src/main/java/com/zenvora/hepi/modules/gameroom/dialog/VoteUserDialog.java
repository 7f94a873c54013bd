/*
 * Shows a game vote as a bottom-anchored dialog, with a title naming the game and who started the
 * vote, the game icon, a row of voter avatars and an agree button. newInstance stores the
 * arguments in a Bundle. createView inflates the layout, binds the views and copies the Bundle
 * into fields. initView reads those fields, so it must run after createView. The host keeps the
 * dialog current through updateHint and refreshVoteUsers, and hears agree taps and dismissal
 * through VoteListener, which is dropped when the view is destroyed.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.VoteUserBean;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.UserSession;

import java.io.Serializable;
import java.util.List;

public class VoteUserDialog extends BaseDialogFragment {

    private static final String TAG = VoteUserDialog.class.getSimpleName();
    /**
     * The public view fields are filled by VoteUserDialog_ViewBinding when ButterKnife.bind runs
     * in createView, so they are null until then.
     */
    public TextView mVoteTitle;
    public ImageView mVoteGameIcon;
    public LinearLayout mVoteUserContainer;

    public RelativeLayout mVoteAgreeFrame;

    public TextView mVoteAgree;
    public TextView mVoteHint;

    /**
     * True when the current user started the vote: initView then uses the self title and hides the
     * agree button.
     */
    private boolean voteOwner = false;
    private String gameName;
    private String gameIcon;
    /**
     * Room size from the arguments. It sets the majority in updateHint and decides whether
     * refreshVoteUsers appends a waiting cell; 0 means no waiting cell once any voter is listed.
     */
    private int members = 0;
    /**
     * Users who have already agreed; initView uses the first entry's nickname in the title and
     * looks for the current user's uid here.
     */
    private List<VoteUserBean> voteUsers;
    /**
     * Held only in a field, not in the arguments, so a fragment recreated from its arguments
     * starts without a listener.
     */
    private VoteListener listener;

    /**
     * onAgree fires on each debounced tap of the agree frame while it is clickable; onDismiss
     * fires from the fragment's onDismiss.
     */
    public interface VoteListener {
        void onAgree();
        void onDismiss();
    }

    /**
     * 重置操作按钮
     */
    private void updateAgreeButton(boolean agree){
        int drawableRes = 0,colorRes = 0,strRes = 0;
        // Agreed state: agreed text, color and icon, and the frame loses click handling and
        // background so the user cannot agree twice. Otherwise the smile icon, white label and a
        // clickable selector background are shown.
        if(agree){
            drawableRes = R.drawable.ic_vote_agree;
            colorRes = R.color.color_vote_agree;
            strRes   = R.string.str_room_vote_dialog_agree_hint;

            mVoteAgreeFrame.setClickable(false);
            mVoteAgreeFrame.setBackground(null);
        } else {
            drawableRes = R.drawable.ic_smile_face;
            colorRes = R.color.white;
            strRes   = R.string.str_room_vote_dialog_agree;

            mVoteAgreeFrame.setClickable(true);
            mVoteAgreeFrame.setBackgroundResource(R.drawable.common_btn_selector);
        }

        if(strRes != 0){
            mVoteAgree.setText(strRes);
        }

        if(colorRes != 0){
            mVoteAgree.setTextColor(ContextCompat.getColor(context, colorRes));
        }

        // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized to its
        // minimum width and height before being placed left of the text with 8dp padding.
        if(drawableRes != 0){
            Drawable successIcon = ContextCompat.getDrawable(context, drawableRes);
            successIcon.setBounds(0, 0, successIcon.getMinimumWidth(), successIcon.getMinimumHeight());
            mVoteAgree.setCompoundDrawables(successIcon, null, null, null);
            mVoteAgree.setCompoundDrawablePadding(ScreenUtils.dpToPxWithContext(context,8));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host reference once the view is gone; onDismiss checks for null before calling
        // it.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full width with content height, applied in onStart when the dialog has already been
        // created.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView(View view) {
        // Title rules: the owner sees the self title; others see the first voter's nickname, or
        // the system title when nobody has voted yet; a missing game name hides the title. If the
        // first voter is null or has no nickname, the title keeps the layout's own text.
        if (!TextUtils.isEmpty(gameName)) {
            if (voteOwner) {
                mVoteTitle.setText(String.format(getString(R.string.str_room_vote_dialog_title_self), gameName));
            } else {
                if (voteUsers != null && voteUsers.size() > 0) {
                    if(voteUsers.get(0) != null && !TextUtils.isEmpty(voteUsers.get(0).getNickname())){
                        mVoteTitle.setText(String.format(getString(R.string.str_room_vote_dialog_title), voteUsers.get(0).getNickname(), gameName));
                    }
                } else {
                    mVoteTitle.setText(String.format(getString(R.string.str_room_vote_dialog_title_system), gameName));
                }

            }
        } else {
            mVoteTitle.setVisibility(View.GONE);
        }

        // With no icon URL a local default image is shown; otherwise the URL is loaded as a circle
        // with a 2dp white border.
        if (TextUtils.isEmpty(gameIcon)) {
            ImageLoader.load(context, R.drawable.ic_default_room_game, mVoteGameIcon);
        } else {
            ImageLoader.loadCircleBorder(context, gameIcon, mVoteGameIcon, ScreenUtils.dpToPx(2), Color.WHITE);
        }

        // The button switches to the agreed state right after the callback, whether or not a
        // listener is set. Set before updateAgreeButton below, since setting a listener makes the
        // frame clickable again.
        mVoteAgreeFrame.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                if (listener != null) {
                    listener.onAgree();
                }

                updateAgreeButton(true);
            }
        });

        // Non-owners get the button in the agreed state when the current user's uid is already in
        // voteUsers.
        if (voteOwner) {
            mVoteAgreeFrame.setVisibility(View.GONE);
        } else {
            mVoteAgreeFrame.setVisibility(View.VISIBLE);
            boolean agree = false;
            if(voteUsers != null && voteUsers.size() > 0){
                for(VoteUserBean user : voteUsers){
                    // A uid of -1 never counts as a match, even if getUid2 also returns -1.
                    if(user.getUid() != -1 && user.getUid() == UserSession.getInstance().getUid2()){
                        agree = true;
                        break;
                    }
                }
            }
            updateAgreeButton(agree);
        }

        // Builds the avatar row from the arguments; later changes arrive through refreshVoteUsers.
        refreshVoteUsers(voteUsers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    public void updateHint(int agreeCount) {
        // getString needs an attached fragment, so calls made before attach or after detach are
        // ignored.
        if (!isAdded()) return;

        // votes needed: a majority of the members
        String text = String.format(getString(R.string.str_room_vote_dialog_hint), agreeCount, members / 2 + 1);
        SpannableString spStr = new SpannableString(text);
        // Colors the formatted text from its start up to the first space in #FF7768; which words
        // that covers depends on the string resource.
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7768")), 0, text.indexOf(" "),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mVoteHint.setText(spStr);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside closes the dialog, and that closing also reaches onDismiss below and the
        // listener.
        dialog.setCanceledOnTouchOutside(true);

        // 设置弹出动画
        Window window = dialog.getWindow();
        // getWindow may return null, so the animation and bottom gravity are set only when a
        // window exists.
        if(window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);

            //设置弹出位置
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setVoteListener(VoteListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the arguments are read, and both are done here so that
        // initView finds views and data ready.
        View view = inflater.inflate(R.layout.view_vote_users, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Missing keys fall back to an empty string, false or 0, and voteUsers stays null when
            // absent.
            gameName = bundle.getString("gameName","");
            gameIcon = bundle.getString("gameIcon","");
            voteOwner = bundle.getBoolean("voteOwner",false);
            members = bundle.getInt("members",0);
            voteUsers = (List<VoteUserBean>) bundle.getSerializable("voteUsers");
        }
        return view;
    }

    /**
     * The list is cast to Serializable before being stored, so a non-null list must be a
     * serializable implementation such as ArrayList or the cast throws ClassCastException.
     */
    public static VoteUserDialog newInstance(boolean voteOwner,String gameIcon,String gameName, int members, List<VoteUserBean> voteUsers){
        VoteUserDialog dialog = new VoteUserDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("voteOwner",voteOwner);
        bundle.putString("gameName",gameName);
        bundle.putString("gameIcon",gameIcon);
        bundle.putInt("members",members);
        bundle.putSerializable("voteUsers",(Serializable)voteUsers);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Rebuilds the avatar row from scratch, giving each user a 72dp-wide cell. One waiting cell is
     * appended while fewer users than members are listed: members 4 with 2 users gives 3 cells,
     * and with 4 users gives 4. It does nothing when users is null or the container is not bound
     * yet.
     */
    public void refreshVoteUsers(List<VoteUserBean> users) {

        LogUtils.log(TAG,"addVoteUser ");
        if(users == null || mVoteUserContainer == null) return;
        mVoteUserContainer.removeAllViews();

        if (users != null && users.size() > 0) {
            LogUtils.log(TAG,"addVoteUser size: "+users.size());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPxWithContext(context,72),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0;i < users.size();i++) {
                View userView = createUserView(users.get(i));
                userView.setLayoutParams(layoutParams);
                mVoteUserContainer.addView(userView);
            }

            if(members > 0 && users.size() < members){
                VoteUserBean bean = null;
                View userView = createUserView(bean);
                mVoteUserContainer.addView(userView);
            }
        } else {

            // An empty list still shows a single waiting cell, whatever members is.
            VoteUserBean bean = null;
            View userView= createUserView(bean);
            mVoteUserContainer.addView(userView);
        }
    }

    /**
     * Inflates one item_vote_user cell. A null user gives the waiting cell: its text is the
     * waiting string and its icon plays game_loading.svga from assets.
     */
    private View createUserView(VoteUserBean user) {
        LogUtils.log(TAG,"initVoteUserView");
        // Inflated without a parent, so the root's layout attributes are not applied;
        // refreshVoteUsers sets layout params only on real user cells.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_vote_user,null);
        SVGAImageView ivUserIcon =  rootView.findViewById(R.id.vote_iv_user_icon);
        TextView tvUserName = rootView.findViewById(R.id.vote_tv_user_name);
        if(user != null){
            tvUserName.setText(user.getNickname());
            // Users without an avatar get the same default image as a missing game icon.
            if (TextUtils.isEmpty(user.getAvatar())) {
                ImageLoader.load(context, R.drawable.ic_default_room_game, ivUserIcon);
            } else {
                ImageLoader.loadCircleBorder(context, user.getAvatar(), ivUserIcon, ScreenUtils.dpToPx(2), Color.WHITE);
            }
        } else {
            tvUserName.setText(R.string.str_room_vote_dialog_waiting);
            SVGAParser parser = new SVGAParser(context);
            // When decoding completes, the callback sets and starts the animation on this cell's
            // icon; on error the icon stays as inflated.
            parser.decodeFromAssets("game_loading.svga",new SVGAParser.ParseCompletion(){
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    ivUserIcon.setImageDrawable(drawable);
                    ivUserIcon.startAnimation();

                }

                @Override
                public void onError() {

                }
            });
        }
        return rootView;
    }
}
