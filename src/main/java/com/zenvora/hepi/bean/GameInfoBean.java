/*
 * Describes one selectable game by its id, name, rule text, description, version and two flags.
 * Every field is initialised at declaration, so a new instance has no null strings.
 */
package com.zenvora.hepi.bean;

import java.io.Serializable;

public class GameInfoBean implements Serializable {

    private static final long serialVersionUID = 1048792474378395041L;
    private int mGameId = 0;
    private String mGameName = "";
    private String mGameRule = "";
    /**
     * The version starts at 1 while the id starts at 0, so a bean that was never filled reports
     * version 1.
     */
    private int mGameVersion = 1;
    private boolean mNeedUpdate = false;
    private String mGameDesc = "";
    /**
     * Defaults to false and changes only through setmIsSelect.
     */
    private boolean mIsSelect = false;

    public String getmGameDesc() {
        return this.mGameDesc;
    }

    public int getmGameId() {
        return this.mGameId;
    }

    public String getmGameName() {
        return this.mGameName;
    }

    public String getmGameRule() {
        return this.mGameRule;
    }

    public int getmGameVersion() {
        return this.mGameVersion;
    }

    public boolean ismIsSelect() {
        return this.mIsSelect;
    }

    public boolean ismNeedUpdate() {
        return this.mNeedUpdate;
    }

    public void setmGameDesc(String gameDesc) {
        this.mGameDesc = gameDesc;
    }

    public void setmGameId(int gameId) {
        this.mGameId = gameId;
    }

    public void setmGameName(String gameName) {
        this.mGameName = gameName;
    }

    public void setmGameRule(String gameRule) {
        this.mGameRule = gameRule;
    }

    public void setmGameVersion(int gameVersion) {
        this.mGameVersion = gameVersion;
    }

    public void setmIsSelect(boolean isSelect) {
        this.mIsSelect = isSelect;
    }

    public void setmNeedUpdate(boolean needUpdate) {
        this.mNeedUpdate = needUpdate;
    }
}
