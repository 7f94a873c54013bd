package com.zenvora.hepi.widget.keyboard.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.zenvora.hepi.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * Joins the emoji panel, the button that switches between panel and keyboard, and the text field:
 * the button shows the one that is hidden, and touching the field brings the keyboard back.
 */
public class EmoticonPanelHelper {

    public interface EmoticonToggleListener {
        /**
         * @param show true when the panel was shown, false when the keyboard was
         */
        void onToggle(boolean show);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void bind(final KPSwitchPanelLinearLayout panel, View switchButton, final View focusView,
                            final EmoticonToggleListener listener) {
        if (switchButton != null) {
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean show = panel.getVisibility() != View.VISIBLE;
                    if (show) {
                        KeyboardUtils.hideKeyboard(focusView);
                        panel.setVisibility(View.VISIBLE);
                    } else {
                        panel.setVisibility(View.GONE);
                        KeyboardUtils.showKeyboard(focusView);
                    }
                    if (listener != null) {
                        listener.onToggle(show);
                    }
                }
            });
        }
        if (focusView != null) {
            focusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && panel.getVisibility() == View.VISIBLE) {
                        panel.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onToggle(false);
                        }
                    }
                    return false;
                }
            });
        }
    }
}
