/*
 * Binds RoomActivity's container, top bar, back, lock and invite icons and bottom area to views
 * found by id in source. Each field is assigned its matching view, cast to the declared widget
 * class.
 */
package com.zenvora.hepi.modules.gameroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class RoomActivity_ViewBinding implements Unbinder {
    /**
     * Utils.findRequiredViewAsType throws if an id is absent from source or its view is not of the
     * given class, so the layout must hold all six ids.
     */
    public RoomActivity_ViewBinding(RoomActivity target, View source) {
        target.mActivityContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mActivityContainer'", RelativeLayout.class);
        target.mTopView = Utils.findRequiredViewAsType(source, R.id.rl_room_iv_back, "field 'mTopView'", RelativeLayout.class);
        target.mRlRoomBack = Utils.findRequiredViewAsType(source, R.id.room_iv_back, "field 'mRlRoomBack'", ImageView.class);
        target.mRoomLock = Utils.findRequiredViewAsType(source, R.id.room_iv_lock, "field 'mRoomLock'", ImageView.class);
        target.mRoomInvite = Utils.findRequiredViewAsType(source, R.id.room_iv_invite, "field 'mRoomInvite'", ImageView.class);
        target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.room_rl_bottom, "field 'mBottomContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
