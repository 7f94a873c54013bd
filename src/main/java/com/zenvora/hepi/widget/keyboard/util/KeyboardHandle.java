package com.zenvora.hepi.widget.keyboard.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenvora.hepi.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * Watches the layout of an activity's content: when the visible part of the window shrinks by more
 * than a fifth, the soft keyboard is showing, and the shrink is its height.
 */
public class KeyboardHandle implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View content;
    private final KPSwitchPanelLinearLayout panel;
    private final KeyboardUtils.KeyboardStateListener listener;
    private final boolean isFullScreen;
    private final boolean isTranslucentStatus;
    private final Rect frame = new Rect();
    private int maxDisplayHeight;
    private boolean keyboardShowing;

    KeyboardHandle(View content, KPSwitchPanelLinearLayout panel, KeyboardUtils.KeyboardStateListener listener,
                   boolean isFullScreen, boolean isTranslucentStatus) {
        this.content = content;
        this.panel = panel;
        this.listener = listener;
        this.isFullScreen = isFullScreen;
        this.isTranslucentStatus = isTranslucentStatus;
    }

    @Override
    public void onGlobalLayout() {
        content.getWindowVisibleDisplayFrame(frame);
        // Full screen or under a translucent status bar the content starts at the top of the
        // screen, so the status bar is part of the visible height.
        int displayHeight = isFullScreen || isTranslucentStatus ? frame.bottom : frame.bottom - frame.top;
        if (displayHeight > maxDisplayHeight) {
            maxDisplayHeight = displayHeight;
        }
        int keyboardHeight = maxDisplayHeight - displayHeight;
        boolean showing = keyboardHeight > maxDisplayHeight / 5;
        if (showing && panel != null) {
            panel.refreshHeight(keyboardHeight);
        }
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            if (panel != null) {
                panel.onKeyboardShowing(showing);
            }
            if (listener != null) {
                listener.onKeyboardShowing(showing);
            }
        }
    }
}
