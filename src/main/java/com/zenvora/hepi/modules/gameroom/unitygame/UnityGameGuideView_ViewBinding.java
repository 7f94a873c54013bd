/*
 * Binds the guide view's widgets: the constructor looks up five views in source by id and stores
 * them in the target's fields, and unbind nulls those fields and forgets the target. A second
 * unbind throws, since target is already null by then.
 */
package com.zenvora.hepi.modules.gameroom.unitygame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

/**
 * Fills the package-private view fields of UnityGameGuideView from view_trick_guide. Every id must
 * exist with the listed type, or findRequiredViewAsType throws.
 */
public class UnityGameGuideView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so null marks bindings already cleared.
     */
    private UnityGameGuideView target;

    public UnityGameGuideView_ViewBinding(UnityGameGuideView target, View source) {
        this.target = target;
        target.ivIcon=butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.ivLoadingFrame=butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_loading_frame, "field 'ivLoadingFrame'", ImageView.class);
        target.rlLoading=butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rlLoading'", RelativeLayout.class);
        target.tvLoading=butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        target.tvNotifyContent=butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_notify_content, "field 'tvNotifyContent'", TextView.class);
    }

    @Override
    public void unbind() {
        UnityGameGuideView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind fails fast instead of running twice.
        this.target = null;

        target.ivIcon = null;
        target.ivLoadingFrame = null;
        target.rlLoading = null;
        target.tvLoading = null;
        target.tvNotifyContent = null;
    }
}
