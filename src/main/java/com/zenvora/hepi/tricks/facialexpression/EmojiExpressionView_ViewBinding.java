/*
 * Connects the inflated layout's views to the public fields of EmojiExpressionView and clears them
 * again on unbind; ButterKnife.bind finds this class by the target's class name.
 */
package com.zenvora.hepi.tricks.facialexpression;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;
import com.zenvora.hepi.tricks.facialexpression.View.MatchFrameLayout;

public class EmojiExpressionView_ViewBinding implements Unbinder {
    private EmojiExpressionView target;

    public EmojiExpressionView_ViewBinding(EmojiExpressionView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is absent or the view has another type, so the
        // layout must contain all seven ids.
        target.rlExpression = Utils.findRequiredViewAsType(source, R.id.expression_rl, "field 'rlExpression'", RelativeLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.expression_ll_facial, "field 'mContainer'", RelativeLayout.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.expression_iv_arrow, "field 'mArrow'", ImageView.class);
        target.mMatchFrameLayout = Utils.findRequiredViewAsType(source, R.id.expression_fl_match, "field 'mMatchFrameLayout'", MatchFrameLayout.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
        target.mGoodSvga = Utils.findRequiredViewAsType(source, R.id.expression_svg_good, "field 'mGoodSvga'", SVGAImageView.class);
        target.mPerfectSvga = Utils.findRequiredViewAsType(source, R.id.expression_svg_perfect, "field 'mPerfectSvga'", SVGAImageView.class);
    }

    @Override
    public void unbind() {
        EmojiExpressionView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind throws instead of running again; afterwards
        // every bound field of the view is null.
        this.target = null;

        target.rlExpression = null;
        target.mContainer = null;
        target.mArrow = null;
        target.mMatchFrameLayout = null;
        target.mRootView = null;
        target.mGoodSvga = null;
        target.mPerfectSvga = null;
    }
}
