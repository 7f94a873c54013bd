package com.zenvora.hepi.widget.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The panel (emoji board) that takes the soft keyboard's place: it is as tall as the keyboard last
 * was, and it goes away when the keyboard comes up.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the keyboard's height, so that switching between the two does not move the content.
     */
    public void refreshHeight(int panelHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != panelHeight) {
            params.height = panelHeight;
            requestLayout();
        }
    }

    public void onKeyboardShowing(boolean showing) {
        if (showing) {
            setVisibility(GONE);
        }
    }
}
