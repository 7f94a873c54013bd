/*
 * Checks runtime permissions and shows a dialog telling the user that a permission was refused,
 * with a button leading to the app's settings page. showPermissionDialog delegates to
 * showPermissionDialogWithMessage with an empty custom message, which then picks a text by
 * permission type. Confirming starts the settings screen, posts a BusEvent on the Rx bus and
 * dismisses the dialog with animation; cancelling only dismisses it.
 */
package com.zenvora.hepi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.widget.SweetAlertDialog;

/**
 * 封装权限的工具类
 */

public class PermissionUtils {

    /**
     * 判断是否拥有某个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as missing.
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 显示拒绝dialog
     * @param type 1.存储权限，2.麦克风权限，3.摄像头权限
     */
    public static void showPermissionDialog(final Context context, int type) {
        showPermissionDialogWithMessage(context, type, "");
    }

    /**
     * 显示拒绝dialog
     * @param type 1.存储权限，2.麦克风权限，3.摄像头权限
     * @param dmessage dialog显示的提示内容
     */
    public static void showPermissionDialogWithMessage(final Context context, int type, String dmessage) {
        if (context == null) {
            return;
        }
        // Types 1, 2 and 3 pick the matching string and any other type leaves the text empty; a
        // non-empty dmessage always wins, so type 2 with "Need mic" shows "Need mic".
        String message = "";
        if (type == 1) {
            message = context.getString(R.string.permission_storage_ask_again);
        }
        if (type == 2) {
            message = context.getString(R.string.permission_mic_ask_again);
        }
        if (type == 3) {
            message = context.getString(R.string.permission_camera_ask_again);
        }
        if (!TextUtils.isEmpty(dmessage)) {
            message = dmessage;
        }
        Dialog sweetAlertDialog = new SweetAlertDialog(context)
                .setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(SweetAlertDialog dialog) {
                        Intent localIntent = IntentUtils.getAppSettingsIntent((context.getPackageName()));
                        context.startActivity(localIntent);
                        // The event is posted only after the settings screen has been requested,
                        // and before the dialog is dismissed.
                        RxBusUtils.post2(new BusEvent(1, true));
                        dialog.dismissWithAnimation();
                    }
                })
                .setCancelText(context.getString(R.string.permission_dlg_cancel))
                .setConfirmText(context.getString(R.string.permission_dlg_setting))
                .setTitleText(context.getString(R.string.permission_dlg_title))
                .setContentText(message);

        // The context is cast to Activity here, so callers must pass an Activity; the dialog is
        // not shown while that Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            sweetAlertDialog.show();
        }
    }
}
