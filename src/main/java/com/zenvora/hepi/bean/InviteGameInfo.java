/*
 * Carries one game invitation as public string fields, plus an int duration and a live flag.
 * Nothing has a default, so unset strings are null.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;

public class InviteGameInfo implements Serializable {

    public String mInviteGameIcon;
    public String mInviteGameName;
    public String mInviteGameTitle;
    public String mInviteGameUser;
    public String mInviteGameDesc;
    public String mInviteGameUrl;
    public String mInviteGameId;
    public int mDuration;
    public boolean mIsLive;

    @Override
    public String toString() {
        // Prints every field except mInviteGameId. A null string appears as the text null inside
        // the quotes.
        return "InviteGameInfo{" +
                "mInviteGameIcon='" + mInviteGameIcon + '\'' +
                ", mInviteGameName='" + mInviteGameName + '\'' +
                ", mInviteGameTitle='" + mInviteGameTitle + '\'' +
                ", mInviteGameUser='" + mInviteGameUser + '\'' +
                ", mInviteGameDesc='" + mInviteGameDesc + '\'' +
                ", mInviteGameUrl='" + mInviteGameUrl + '\'' +
                ", mDuration=" + mDuration +
                ", mIsLive=" + mIsLive +
                '}';
    }
}
