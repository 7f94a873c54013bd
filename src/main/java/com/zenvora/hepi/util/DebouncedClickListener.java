/*
 * Passes a click on to onClicked only when more than 1000 ms have passed since the last accepted
 * click; rejected clicks do not move the window forward.
 */
package com.zenvora.hepi.util;

import android.view.View;

/**
 * 防抖动点击事件监听类，定义了一个时间戳变量，限制1000ms内无效
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime > 1000) {
            lastClickTime = current;
            onClicked(v);
        }
    }

    public abstract void onClicked(View view);
}
