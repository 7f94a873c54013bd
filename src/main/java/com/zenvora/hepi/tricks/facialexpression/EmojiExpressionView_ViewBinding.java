package com.zenvora.hepi.tricks.facialexpression;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;
import com.zenvora.hepi.tricks.facialexpression.View.MatchFrameLayout;

/**
 * Fills the view fields of EmojiExpressionView by id from the inflated layout. initSvga and the
 * scoring code read these fields.
 */
public class EmojiExpressionView_ViewBinding implements Unbinder {
    public EmojiExpressionView_ViewBinding(EmojiExpressionView target, View source) {
        target.rlExpression = Utils.b(source, R.id.expression_rl, "field 'rlExpression'", RelativeLayout.class);
        target.mContainer = Utils.b(source, R.id.expression_ll_facial, "field 'mContainer'", RelativeLayout.class);
        target.mArrow = Utils.b(source, R.id.expression_iv_arrow, "field 'mArrow'", ImageView.class);
        target.mMatchFrameLayout = Utils.b(source, R.id.expression_fl_match, "field 'mMatchFrameLayout'", MatchFrameLayout.class);
        target.mRootView = Utils.b(source, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
        target.mGoodSvga = Utils.b(source, R.id.expression_svg_good, "field 'mGoodSvga'", SVGAImageView.class);
        target.mPerfectSvga = Utils.b(source, R.id.expression_svg_perfect, "field 'mPerfectSvga'", SVGAImageView.class);
    }

    /**
     * Nothing is cleared here, so the target keeps all of its view references.
     */
    @Override
    public void unbind() {
    }
}
