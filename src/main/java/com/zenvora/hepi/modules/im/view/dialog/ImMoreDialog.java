/*
 * Bottom sheet for one chat that offers a clean-chat action and a cancel button. newInstance
 * stores the chat id under "chat_id", and onCreate reads it back. ButterKnife binds the two text
 * views in createView, and initView then wires their listeners. Tapping clean opens a
 * SweetAlertDialog; confirming posts a BusEvent with code 85 and the chat id through RxBusUtils
 * and closes both dialogs, so the clearing itself is left to whatever subscribes to that event.
 */
package com.zenvora.hepi.modules.im.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.widget.SweetAlertDialog;

public class ImMoreDialog extends BaseDialogFragment {

    /**
     * Package-private so ImMoreDialog_ViewBinding can assign it; null until createView has bound
     * the layout.
     */
    TextView imCleanChat;
    TextView tvCancel;
    /**
     * Kept so onDestroyView can dismiss the confirm dialog; replaced each time clean is tapped.
     */
    private SweetAlertDialog mCleanDialog;
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private long              mChatId;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A confirm dialog still open when onDestroyView runs is dismissed and dropped, so it does not outlive
        // this sheet.
        if (mCleanDialog != null) {
            mCleanDialog.dismiss();
            mCleanDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width and a fixed 112dp height, applied again on every onStart.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(112.0F));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (null != window) {
            // The sheet slides in from the bottom and sits at the screen's bottom edge.
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void initView(View contentView) {
        imCleanChat.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                mCleanDialog = new SweetAlertDialog(context, 1)
                        .setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                                // Only the id is posted; this sheet does no clearing itself.
                                RxBusUtils.post2(new BusEvent(85, mChatId));
                                sweetAlertDialog.dismiss();
                                // The sheet closes as well, so confirming leaves neither dialog on
                                // screen.
                                ImMoreDialog.this.onDestroyDialog();
                            }
                        })
                        .setCancelText(context.getString(R.string.str_im_chat_clean_cancel))
                        .setConfirmText(context.getString(R.string.str_im_chat_clean_ok))
                        .setContentText((CharSequence) context.getString(R.string.str_im_chat_clean_content));
                // context is cast to Activity, and the confirm dialog is shown only while that
                // activity is not finishing, since a window cannot reliably attach to an activity
                // that is going away.
                if (!((Activity) context).isFinishing()) {
                    mCleanDialog.show();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroyDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            // getLong yields 0 if the key is absent.
            mChatId = bd.getLong("chat_id");
        }
    }

    /**
     * Stores the id under "chat_id", the key that onCreate(Bundle) reads back.
     */
    static public ImMoreDialog newInstance(long id) {
        ImMoreDialog fragment = new ImMoreDialog();
        Bundle  bd       = new Bundle();
        bd.putLong("chat_id", id);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_im_more, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

}
