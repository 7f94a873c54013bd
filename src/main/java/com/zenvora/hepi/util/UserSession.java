/*
 * Keeps the user's session state and app flags, backed by one SharedPreferences file: plain flags
 * and strings are read from it or written to it on every call, while the user info, beauty
 * settings and contact breakpoints are also cached in fields after their first load. Writes go
 * through apply, and the cached objects are serialized with Gson before being stored. Contact
 * breakpoints are kept as one JSON map keyed by the current user's uid, so they depend on
 * getUserInfo for their key. Callers reach all of this through the single instance from
 * getInstance.
 */
package com.zenvora.hepi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.MyUserInfo;

import java.util.HashMap;

/**
 * 用户信息缓存工具类
 */

public class UserSession {

    /**
     * Cached parse of the stored user JSON; null before the first read, or after setUserInfo with
     * empty input.
     */
    private MyUserInfo userInfo;

    /**
     * volatile so the double-checked getInstance hands other threads a fully constructed instance.
     */
    private static volatile UserSession instance;

    private BeautyBean beautyBean;

    //保存联系人断点
    private HashMap<String, Object> contactBreakpoints;

    //保存群联系人断点
    private HashMap<String, Object> groupContactBreakpoints;

    /**
     * 双检单例
     */
    public static UserSession getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    //设置美颜
    public void setBeautyBean(BeautyBean beautyBean) {
        // The same object is cached and saved as JSON, so later changes to it show up through
        // getBeautyBean at once but reach storage only when this is called again.
        this.beautyBean = beautyBean;
        // Every value lives in the single private prefs file "com_zenvora_hepi_prefs". apply()
        // writes to disk asynchronously, but reads through the same prefs see the new value at
        // once.
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("new_beauty_info", new Gson().toJson(this.beautyBean));
        editor.apply();
    }

    public void setPushId(String pushId) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("push_id", pushId);
        editor.apply();
    }

    /**
     * Read back through isInitDebug, which LogUtils.start uses to turn logging on for the "rc"
     * server type.
     */
    public void setInitDebug(boolean debug) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("init_debug", debug);
        editor.apply();
    }

    //守护相关引导是否已经显示
    public boolean isProtectGuideShown() {
        // False until setProtectGuideShown stores true; nothing here ever sets it back.
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("protect_guide", false);
    }

    public void setMainRank(String mainRank) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("main_rank", mainRank);
        editor.apply();
    }

    public String getPushId() {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        // An empty stored id falls back to the JPush registration id, which is saved on first
        // success so later calls read it from prefs; when both are empty, the empty string is
        // returned.
        String pushId = sharedPref.getString("push_id", "");
        if (TextUtils.isEmpty(pushId)) {
            String registrationId = JPushInterface.getRegistrationID(AppContext.getInstance().getAppContext());
            if (!TextUtils.isEmpty(registrationId)) {
                setPushId(registrationId);
                return registrationId;
            }
        }
        return pushId;
    }

    public boolean isAgreementRead() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("read_agreement", false);
    }

    /**
     * 获取使用的服务器类型
     *
     * @return String
     */
    public String getServerType() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        // Defaults to "rc" when never set, which keeps LogUtils logging off unless init debug is
        // set.
        return prefs.getString("server_type", "rc");
    }

    public String getToken2() {
        // Null when no user info is stored or it did not parse.
        if (getUserInfo() != null) {
            return getUserInfo().getData().getToken();
        }
        return null;
    }

    public int getExceptionExit() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        // -1 means no exit code has ever been stored.
        return prefs.getInt("exception_exit", -1);
    }

    public String getPlayId() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getString("play_id", "");
    }

    public long getUid2() {
        // -1 stands for no user, and breakpoint keys built from it then become "-1".
        if (getUserInfo() != null) {
            return getUserInfo().getData().getUser().getUid();
        }
        return -1;
    }

    public MyUserInfo getUserInfo() {
        // Reads prefs only while the cache is empty; an empty stored string, or JSON that parses
        // to null, leaves the field null, so the next call reads prefs again.
        if (userInfo == null) {
            SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
            String userJson = prefs.getString("user_info", "");
            if (!TextUtils.isEmpty(userJson)) {
                userInfo = JsonUtils.fromJson(userJson, MyUserInfo.class);
            }
        }
        return userInfo;
    }

    public boolean isBeautyDebugSet() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("has_set_beauty_debug", false);
    }

    public boolean isInitDebug() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("init_debug", false);
    }

    public void setProtectGuideShown() {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("protect_guide", true);
        editor.apply();
    }

    public void addContactBreakpoint(String breakpointId) {
        // The first call parses the stored map; the empty default parses to null under Gson, and
        // the check below then starts a new map.
        if (contactBreakpoints == null) {
            contactBreakpoints = JsonUtils.jsonToMap(AppContext.getInstance().getAppContext().getSharedPreferences(
                    "com_zenvora_hepi_prefs", Context.MODE_PRIVATE).getString("contact_breakpoint", ""));
        }
        if (contactBreakpoints == null) {
            contactBreakpoints = new HashMap<>();
        }
        // Replaces any earlier breakpoint for this uid, e.g. uid 1024 is stored under key "1024",
        // and the whole map is then rewritten as JSON.
        contactBreakpoints.put("" + getUid2(), breakpointId);
        SharedPreferences sharedPref = AppContext.getInstance().getAppContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("contact_breakpoint", JsonUtils.mapToJson(contactBreakpoints));
        editor.apply();
    }

    //获取美颜
    public BeautyBean getBeautyBean() {
        if (beautyBean == null) {
            SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
            String beautyJson = prefs.getString("new_beauty_info", "");
            // Gson yields null for the empty default, and a new default BeautyBean is then cached
            // but not saved.
            beautyBean = new Gson().fromJson(beautyJson, BeautyBean.class);
        }
        if(beautyBean == null){
            beautyBean = new BeautyBean();
        }
        return beautyBean;
    }

    public void setServerType(String type) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("server_type", type);
        editor.apply();
    }

    public String getMainRank() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        return prefs.getString("main_rank", "");
    }

    /**
     * An empty string clears the cached user and stores the empty string, which getUserInfo then
     * reads as no user.
     */
    public void setUserInfo(String userJson) {
        if (TextUtils.isEmpty(userJson)) {
            userInfo = null;
        } else {
            userInfo = JsonUtils.fromJson(userJson, MyUserInfo.class);
        }
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_info", userJson);
        editor.apply();
    }

    public String getContactBreakpoint() {
        if (contactBreakpoints == null) {
            SharedPreferences prefs = AppContext.getInstance().getAppContext().getSharedPreferences("com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
            contactBreakpoints = JsonUtils.jsonToMap(prefs.getString("contact_breakpoint", ""));
        }
        // Looks up the key for the current uid; returns null when that key is absent or the stored
        // map could not be parsed.
        if (contactBreakpoints != null && contactBreakpoints.containsKey("" + getUid2())) {
            return (String) contactBreakpoints.get("" + getUid2());
        } else {
            return null;
        }
    }

    public void setAgreementRead(boolean isAgree){
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("read_agreement", isAgree);
        editor.apply();
    }

    /**
     * The cleared maps stay cached and empty, and the stored empty strings make a fresh process
     * start with no breakpoints as well.
     */
    public void clearBreakpoints() {
        if (contactBreakpoints != null) {
            contactBreakpoints.clear();
        }
        if (groupContactBreakpoints != null) {
            groupContactBreakpoints.clear();
        }
        SharedPreferences sharedPref = AppContext.getInstance().getAppContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("contact_breakpoint", "");
        editor.putString("group_contact_breakpoint", "");
        editor.apply();
    }

    public void setExceptionExit(int code) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("exception_exit", code);
        editor.apply();
    }

    public void setBeautyDebugSet(boolean isSet) {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences(
                "com_zenvora_hepi_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("has_set_beauty_debug", isSet);
        editor.apply();
    }

}
