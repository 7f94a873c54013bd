/*
 * Binds the fragment's mContainer to the RelativeLayout with id ll_root in the inflated view,
 * failing when that view is missing or of another type. unbind clears the field and throws when
 * called a second time.
 */
package com.zenvora.hepi.tricks.facialexpression;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class FacialExpressionFragment_ViewBinding implements Unbinder {
    private FacialExpressionFragment target;

    public FacialExpressionFragment_ViewBinding(FacialExpressionFragment gesturePrayerFragment, View view) {
        this.target = gesturePrayerFragment;
        // Throws if ll_root is absent or not a RelativeLayout, so createView fails early.
        gesturePrayerFragment.mContainer = Utils.findRequiredViewAsType(view, R.id.ll_root, "field 'mContainer'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        FacialExpressionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw rather than clear again.
        this.target = null;

        target.mContainer = null;
    }
}
