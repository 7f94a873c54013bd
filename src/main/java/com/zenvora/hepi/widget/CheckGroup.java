/*
 * Every check box added, from a layout or from code, gets one shared listener through the addView
 * override. When a box becomes checked, that listener unchecks the other boxes, guarded by a flag.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of check boxes of which at most one is checked: checking one unchecks the others in the
 * group.
 */
public class CheckGroup extends LinearLayout {

    /**
     * Set while the siblings are being unchecked, so nested callbacks from those setChecked calls
     * are ignored.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking needs no action, so unchecking the only checked box leaves none checked.
            if (!isChecked || updating) {
                return;
            }
            updating = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != buttonView && child instanceof CompoundButton) {
                    ((CompoundButton) child).setChecked(false);
                }
            }
            updating = false;
        }
    };

    public CheckGroup(Context context) {
        super(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Replaces any listener set on the child before it was added.
        if (child instanceof CompoundButton) {
            ((CompoundButton) child).setOnCheckedChangeListener(childListener);
        }
    }
}
