/*
 * Builds a one-button notice from a text kept in the fragment arguments. The base class drives
 * createView and then initView. Any close reaches onDismiss, which passes the event on to the
 * optional DismissCallback.
 */
package com.zenvora.hepi.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;

/**
 * A notice with one confirm button. However it closes (button, outside touch, back), the dismiss
 * callback runs.
 */
public class NotifyAlertDialog extends BaseDialogFragment {

    private DismissCallback dismissCallback;

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Keeping the text in the arguments Bundle lets the fragment framework restore it when it
     * recreates the dialog.
     */
    public static NotifyAlertDialog newInstance(String content) {
        NotifyAlertDialog dialog = new NotifyAlertDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_notify_alert, container, false);
    }

    @Override
    public void initView(View view) {
        TextView content = view.findViewById(R.id.content_text);
        // With no arguments the text view is given null, which shows an empty text.
        content.setText(getArguments() == null ? null : getArguments().getString("content"));
        // The button closes through the base class, and the callback fires from onDismiss rather
        // than from here.
        view.findViewById(R.id.confirm_button).setOnClickListener(v -> onDestroyDialog());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs before the callback, so the callback sees the dialog already
        // closing.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
