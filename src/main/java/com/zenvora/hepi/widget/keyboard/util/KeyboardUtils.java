package com.zenvora.hepi.widget.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenvora.hepi.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * Shows and hides the soft keyboard, and watches an activity's layout to tell when the keyboard
 * comes and goes (attach/release).
 */
public class KeyboardUtils {

    public interface KeyboardStateListener {
        void onKeyboardShowing(boolean isShown);
    }

    /**
     * Hides the keyboard of whatever view of the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /**
     * Starts watching the activity's content for the keyboard: the listener hears each change, and
     * the panel takes the keyboard's height so that it can stand in its place.
     *
     * @param isFullScreen        the window is full screen
     * @param isTranslucentStatus the content is drawn under a translucent status bar
     * @return the handle to give back to {@link #release(Activity, KeyboardHandle)}
     */
    public static KeyboardHandle attach(Activity activity, KPSwitchPanelLinearLayout panel,
                                        KeyboardStateListener listener, boolean isFullScreen,
                                        boolean isTranslucentStatus) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        KeyboardHandle handle = new KeyboardHandle(content, panel, listener, isFullScreen, isTranslucentStatus);
        content.getViewTreeObserver().addOnGlobalLayoutListener(handle);
        return handle;
    }

    public static void release(Activity activity, KeyboardHandle handle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().removeOnGlobalLayoutListener(handle);
    }
}
