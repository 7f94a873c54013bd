/*
 * Serializable per-conversation state held in public fields with non-null defaults: a fresh
 * SimpleUser, empty strings, false flags and zero counters.
 */
package com.zenvora.hepi.modules.im.bean;

import com.zenvora.hepi.bean.SimpleUser;

import java.io.Serializable;

public class SessionBean implements Serializable {

    public SimpleUser mUserInfo = new SimpleUser();//用户信息

    public String mLastMsg = "";//最后一条消息文字

    public String mLaseTime = "";//最后一条消息时间

    public boolean mIsTop = false;//是否置顶

    public int mIdentityType = 0;//身份

    public int mNewMsgCount = 0;//未读消息

    public boolean mIsFriend = false;//是否为好友

    public boolean mIsFollow = false;//是否关注

}
