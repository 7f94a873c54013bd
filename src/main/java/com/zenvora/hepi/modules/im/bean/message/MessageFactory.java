package com.zenvora.hepi.modules.im.bean.message;

import com.zenvora.hepi.modules.im.database.bean.CommonMessage;

/**
 * 消息工厂，new消息时请务必使用
 * {@link #getMessage(CommonMessage)}
 */
public class MessageFactory {

    private MessageFactory() {
    }

    public static final int STRANGERS_VALUE=-2;

    public static final int SINGLE_FOLLOW_VALUE=-3;

    public static final int MUTUAL_FOLLOW_VALUE=-4;

    public static final int GROUP_KICKOFF = -5;

    public static final int GROUP_DISMISS = -6;


    /**
     * Local notices (negative msgType) show as a centred notice; every other message is a
     * TextMessage, which shows a hint for any msgType other than 0.
     */
    public static GIMMessage getMessage(CommonMessage message) {
        GIMMessage gimMessage;

        if (message.getMsgType() < 0) {
            gimMessage = new NoticeMessage(message);
        } else {
            gimMessage = new TextMessage(message);
        }
        return gimMessage;
    }
}
