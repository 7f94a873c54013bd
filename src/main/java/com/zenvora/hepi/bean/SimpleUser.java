/*
 * Holds a light user record in public fields. The constructor sets every string to empty and
 * mIdentityType to 0, and leaves mIsProfessional at its default of false.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;

public class SimpleUser implements Serializable {

    // UID
    public String mUid;
    // 昵称
    public String mNickName;
    // 头像地址
    public String mAvatar;
    // 性别
    public String mGender;
    // 签名
    public String mSignature;
    // 头像框
    public String mAvatarFrame;
    // 0—普通用户
    // 1—专主播
    // 2—经纪人
    // 3—管理员
    // 4—公会长
    public int mIdentityType;
    // 是否为专业解说
    public boolean mIsProfessional;

    private static final long serialVersionUID = 8211873736320206742L;

    public SimpleUser() {
        this.mUid = "";
        this.mNickName = "";
        this.mAvatar = "";
        this.mGender = "";
        this.mSignature = "";
        this.mAvatarFrame = "";
        this.mIdentityType = 0;
    }
}
