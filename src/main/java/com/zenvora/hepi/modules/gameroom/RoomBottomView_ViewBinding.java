/*
 * Fills RoomBottomView's public view fields from the inflated layout by id: the props and message
 * buttons, the game row, the vote panel and its game icon, avatar row, countdown text, two avatars
 * and "more" icon. Each lookup checks that the view exists and has the expected class, so
 * RoomBottomView can attach click listeners and switch visibility on these fields afterwards.
 */
package com.zenvora.hepi.modules.gameroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class RoomBottomView_ViewBinding implements Unbinder {
    public RoomBottomView_ViewBinding(RoomBottomView target, View source) {
        // Utils.findRequiredViewAsType throws if an id is absent from source or its view is not of
        // the given class.
        target.mBtnProps = Utils.findRequiredViewAsType(source, R.id.room_iv_props, "field 'mBtnProps'", ImageView.class);
        target.mBtnMessage = Utils.findRequiredViewAsType(source, R.id.room_iv_msg, "field 'mBtnMessage'", ImageView.class);
        target.mGameContainer = Utils.findRequiredViewAsType(source, R.id.room_ll_game, "field 'mGameContainer'", LinearLayout.class);
        target.mVoteLayout = Utils.findRequiredViewAsType(source, R.id.room_ll_vote, "field 'mVoteLayout'", LinearLayout.class);
        target.mVoteGameIcon = Utils.findRequiredViewAsType(source, R.id.room_iv_game_icon, "field 'mVoteGameIcon'", ImageView.class);
        target.mVoteUserIcons = Utils.findRequiredViewAsType(source, R.id.room_rl_user_icons, "field 'mVoteUserIcons'", LinearLayout.class);
        target.mVoteCountTime = Utils.findRequiredViewAsType(source, R.id.room_tv_count_time, "field 'mVoteCountTime'", TextView.class);
        // room_iv_user_1 and room_iv_user_2 back the first and second voter avatars that
        // updateVoteUsers fills.
        target.mVoteUser = Utils.findRequiredViewAsType(source, R.id.room_iv_user_1, "field 'mVoteUser'", ImageView.class);
        target.mVoteUser1 = Utils.findRequiredViewAsType(source, R.id.room_iv_user_2, "field 'mVoteUser1'", ImageView.class);
        target.mVoteUserMore = Utils.findRequiredViewAsType(source, R.id.room_iv_user_more, "field 'mVoteUserMore'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
