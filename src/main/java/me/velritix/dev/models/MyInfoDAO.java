/*
 * Keeps the signed-in account for the whole app through one lazily created instance. The profile
 * is cached in memory and mirrored as Gson JSON under the "myUserInfo" preference, while email and
 * password live only in preferences. Reads fall back from the cache to preferences, and writes
 * update both. clearMyInfo empties every key, so the next read finds no profile.
 */
package me.velritix.dev.models;

import android.text.TextUtils;

import com.google.gson.Gson;

import me.velritix.dev.net.service.TokenManager;
import me.velritix.dev.util.SharePrefUtil;

/**
 * The signed-in account: its login and its profile, kept in the app's preferences so that they
 * outlive the process.
 */
public class MyInfoDAO {

    private static MyInfoDAO instance;

    private UserInfo myUserInfo;

    /**
     * synchronized, so two threads asking at once cannot create two instances.
     */
    public static synchronized MyInfoDAO getInstance() {
        if (instance == null) {
            instance = new MyInfoDAO();
        }
        return instance;
    }

    public UserInfo getMyUserInfo() {
        // Preferences are read only while the cache is empty; a missing or empty string leaves the
        // result null, so callers must handle there being no profile.
        if (myUserInfo == null) {
            String json = SharePrefUtil.getSharedPreference("myUserInfo");
            if (!TextUtils.isEmpty(json)) {
                myUserInfo = new Gson().fromJson(json, UserInfo.class);
            }
        }
        return myUserInfo;
    }

    public void setMyUserInfo(UserInfo userInfo) {
        this.myUserInfo = userInfo;
        SharePrefUtil.putSharedPreference("myUserInfo", new Gson().toJson(userInfo));
    }

    public String getNickName() {
        // Returns null when no profile is stored, whereas getUserInfoId dereferences the profile
        // directly and needs one to exist.
        return getMyUserInfo() == null ? null : getMyUserInfo().getNickName();
    }

    public int getUserInfoId() {
        return getMyUserInfo().getFriendinfoId();
    }

    public String getEmail() {
        return SharePrefUtil.getSharedPreference("email");
    }

    public void setEmail(String email) {
        SharePrefUtil.putSharedPreference("email", email);
    }

    public String getPwd() {
        return SharePrefUtil.getSharedPreference("pwd");
    }

    public void setPwd(String pwd) {
        SharePrefUtil.putSharedPreference("pwd", pwd);
    }

    public void saveAccountInfo(String email, String pwd) {
        setEmail(email);
        setPwd(pwd);
    }

    public void saveToken(String token) {
        TokenManager.getInstance().saveInLocal(token);
    }

    /**
     * Forgets the account, its token and the login flag.
     */
    public void clearMyInfo() {
        myUserInfo = null;
        // Stored as an empty string rather than removed; getMyUserInfo treats an empty string as
        // no profile, so nothing is reloaded after clearing.
        SharePrefUtil.putSharedPreference("myUserInfo", "");
        SharePrefUtil.putSharedPreference("email", "");
        SharePrefUtil.putSharedPreference("pwd", "");
        SharePrefUtil.putSharedPreference("myToken", "");
        SharePrefUtil.putSharedPreference("isLoggedIn", false);
    }
}
