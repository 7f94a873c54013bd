/*
 * Draws a local notice row: the bubble panels are hidden and the message's text fills the centred
 * system line.
 */
package com.zenvora.hepi.modules.im.bean.message;

import android.content.Context;
import android.view.View;

import com.zenvora.hepi.modules.im.adapter.ChatAdapter;
import com.zenvora.hepi.modules.im.database.bean.CommonMessage;

/**
 * 本地提示消息（陌生人提示、关注提示等，msgType 小于 0）：居中显示在系统消息栏，不显示气泡
 */
public class NoticeMessage extends GIMMessage {

    /**
     * Stores the message in the inherited field that showMessage reads.
     */
    public NoticeMessage(CommonMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context mContext) {
        // Runs before this type's own visibility changes, so the shared reset cannot undo them.
        clearView(viewHolder, mContext);
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(message.getTextContent());
    }
}
