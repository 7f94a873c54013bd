/*
 * Base dialog with no title bar that uses the alert_dialog theme and animation and is dismissed by
 * a touch outside. Subclasses build the content in createView; onCreateView then hands that view
 * to initView. The context field holds the host activity from onCreate until onDetach or
 * onDestroy. showIn attaches the fragment, and setSize or setLayout resize the window once the
 * dialog exists.
 */
package com.zenvora.hepi.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;

/**
 * context is set in onCreate and cleared in onDestroy and onDetach, so it is null outside that span.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching dismisses the dialog through onDestroyDialog before the context is cleared.
        onDestroyDialog();
        this.context = null;
    }

    public abstract View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle);

    public abstract void initView(View paramView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);

        initView(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();

        // The value 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1, R.style.alert_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.alert_dialog_animation);
        }

        return dialog;
    }

    public void onDestroyDialog() {
        super.dismiss();
    }

    public boolean isDialogDismissed() {
        // Returns true when the fragment has no context, when no dialog has been created yet, or
        // when the dialog is not on screen.
        if (this.context == null || getDialog() == null || !getDialog().isShowing()) {
            return true;
        }

        return false;
    }

    public void showIn(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(this, tag);

        // A plain commit throws IllegalStateException if the host state has already been saved, so
        // callers must show the dialog before that point.
        ft.commit();
    }

    public void setSize(int width, int height) {
        // Passing -1 skips both the gravity and the animation changes, because setLayout applies
        // only positive values.
        setLayout(width, height, -1, -1);
    }

    public void setLayout(int width, int height, int gravity, int animation) {
        Dialog dialog = getDialog();
        // If the dialog does not exist yet, the call does nothing, so sizes set before
        // onCreateDialog are lost.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lParams = window.getAttributes();

        lParams.width = width;
        lParams.height = height;
        // A value of 0 or less keeps the window's current gravity. For example, setSize passes -1.
        if (gravity > 0) {
            lParams.gravity = gravity;
        }

        window.setAttributes(lParams);

        if (animation > 0) {
            window.setWindowAnimations(animation);
        }
    }
}
