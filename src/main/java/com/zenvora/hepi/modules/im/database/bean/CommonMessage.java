package com.zenvora.hepi.modules.im.database.bean;

/**
 * One chat message as the chat screen, its adapter and IMManager see it; the stored form is the
 * greenDAO entity {@link Messages}.
 */
public interface CommonMessage {

    String getId();

    void setId(String id);

    String getMsgID();

    void setMsgID(String msgID);

    String getUserID();

    long getChatId();

    void setChatId(long chatId);

    int getSrc();

    void setSrc(int src);

    String getName();

    void setName(String name);

    String getAvatar();

    long getTime();

    void setTime(long time);

    String getTextContent();

    void setTextContent(String textContent);

    int getMsgType();

    void setMsgType(int msgType);

    int getStatus();

    void setStatus(int status);
}
