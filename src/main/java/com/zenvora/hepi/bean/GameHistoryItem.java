/*
 * Records one finished game for a history list: its name, an int score, a long time and up to four
 * player icon strings, all set through plain setters.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;

public class GameHistoryItem implements Serializable {

    /**
     * With this ID fixed, Java serialization can still read older streams after compatible changes
     * such as added fields. Changing the ID makes previously saved items unreadable.
     */
    private static final long serialVersionUID = -3598419413100652254L;
    private String mGameName;
    private int mGameScore;
    /**
     * No unit for mGameTime is stated here; it is 0 until set.
     */
    private long mGameTime;
    /**
     * There are four fixed icon slots rather than a list, so a fifth player has nowhere to go, and
     * an unused slot simply stays null.
     */
    private String mGamePlayerIcon1;
    private String mGamePlayerIcon2;
    private String mGamePlayerIcon3;
    private String mGamePlayerIcon4;

    public String getmGameName() {
        return this.mGameName;
    }

    public String getmGamePlayerIcon1() {
        return this.mGamePlayerIcon1;
    }

    public String getmGamePlayerIcon2() {
        return this.mGamePlayerIcon2;
    }

    public String getmGamePlayerIcon3() {
        return this.mGamePlayerIcon3;
    }

    public String getmGamePlayerIcon4() {
        return this.mGamePlayerIcon4;
    }

    public int getmGameScore() {
        return this.mGameScore;
    }

    public long getmGameTime() {
        return this.mGameTime;
    }

    public void setmGameName(String gameName) {
        this.mGameName = gameName;
    }

    public void setmGamePlayerIcon1(String gamePlayerIcon1) {
        this.mGamePlayerIcon1 = gamePlayerIcon1;
    }

    public void setmGamePlayerIcon2(String gamePlayerIcon2) {
        this.mGamePlayerIcon2 = gamePlayerIcon2;
    }

    public void setmGamePlayerIcon3(String gamePlayerIcon3) {
        this.mGamePlayerIcon3 = gamePlayerIcon3;
    }

    public void setmGamePlayerIcon4(String gamePlayerIcon4) {
        this.mGamePlayerIcon4 = gamePlayerIcon4;
    }

    public void setmGameScore(int gameScore) {
        this.mGameScore = gameScore;
    }

    public void setmGameTime(long gameTime) {
        this.mGameTime = gameTime;
    }
}
