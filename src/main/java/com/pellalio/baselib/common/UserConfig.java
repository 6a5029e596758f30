/*
 * Keeps session data and one-off flags in a private SharedPreferences file named UserConfig,
 * behind static getters and setters. init must run before any other method, because every accessor
 * goes through the static sp field. The user profile is also cached in the static userInfo:
 * getUserInfo fills it once from stored JSON, and updateUserInfo replaces both the cache and the
 * stored JSON. Writes use apply, so the in-memory values change at once and reach disk
 * asynchronously.
 */
package com.pellalio.baselib.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.util.DateUtil;
import com.google.gson.Gson;

public class UserConfig {
    private static final String SP_IS_FIRST_USE = "IsFirstUse";
    private static final String SP_USER = "user";
    private static final String SP_REQUEST_TOKEN = "request_token";
    private static final String SP_WANTU_TOKEN = "";
    private static final String SP_GETUI_ID = "getuiId";
    private static final String LIFT_REFRESH = "refresh";
    private static final String USER_TYPE = "user_type";
    private static final String LOST_DATE = "lost_date";
    private static final String PUSH_UPDATE = "push_id_update";
    private static final String HOME_ADVICE = "advice_home_show";
    private static final String CURRENT_PARK = "current_park";

    private static SharedPreferences sp;
    // public so Kotlin can read UserConfig.userInfo; init() loads it
    public static UserBean userInfo;

    /**
     * Repeated calls keep the first SharedPreferences instance; the following getUserInfo call
     * loads the user only if none is cached yet.
     */
    public static void init(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        }
        getUserInfo();
    }

    /**
     * Defaults to true, so a fresh install counts as first use until setFirstUse(false) is stored.
     */
    public static boolean isFirstUse() {
        return sp.getBoolean(SP_IS_FIRST_USE, true);
    }

    public static void setFirstUse(boolean b) {
        sp.edit().putBoolean(SP_IS_FIRST_USE, b).apply();
    }

    public static void updateUserInfo(UserBean user) {
        // The cache takes the object returned by UserBean.copy, and that same object is the one
        // serialized to JSON under the user key.
        userInfo = UserBean.copy(user);
        sp.edit().putString(SP_USER, new Gson().toJson(userInfo)).apply();
    }

    public static UserBean getUserInfo() {
        if (userInfo == null) {
            String objectStr = sp.getString(SP_USER, "");
            // With no stored JSON the cache becomes a new empty UserBean rather than null, so
            // callers get an object even before any login.
            if (objectStr.isEmpty()) {
                userInfo = new UserBean();
            } else {
                userInfo = new Gson().fromJson(objectStr, UserBean.class);
            }
        }
        return userInfo;
    }

    public static String getRequestToken() {
        return sp.getString(SP_REQUEST_TOKEN, "");
    }

    public static void setRequestToken(String token) {
        sp.edit().putString(SP_REQUEST_TOKEN, token).apply();
    }

    /**
     * Login state depends only on the request token: setting it to an empty string counts as
     * logged out.
     */
    public static boolean isLogined() {
        return !sp.getString(SP_REQUEST_TOKEN, "").isEmpty();
    }

    public static String getSpWantuToken() {
        return sp.getString(SP_WANTU_TOKEN, "");
    }

    public static void setSpWantuToken(String spHuanxinToken) {
        sp.edit().putString(SP_WANTU_TOKEN, spHuanxinToken).apply();
    }


    public static String getGetuiId() {
        return sp.getString(SP_GETUI_ID, "");
    }


    public static void setGetuiId(String getuiId) {
        sp.edit().putString(SP_GETUI_ID, getuiId).apply();
    }

    /**
     * Each guide screen has its own key, e.g. index 3 uses "user_guide_3"; screens never marked
     * default to false.
     */
    public static boolean isGuided(int viewIndex) {
        return sp.getBoolean("user_guide_" + viewIndex, false);
    }

    public static void setGuided(int viewIndex) {
        sp.edit().putBoolean("user_guide_" + viewIndex, true).apply();
    }

    public static void setLiftRefresh(boolean b) {
        sp.edit().putBoolean(LIFT_REFRESH, b).apply();
    }

    public static boolean isLifeRefresh() {
        return sp.getBoolean(LIFT_REFRESH, false);
    }

    public static void setLostDate(String date) {
        sp.edit().putString(LOST_DATE, date).apply();
    }

    public static boolean isLostRequest() {
        // Current time in seconds is formatted by DateUtil and compared with the date saved by
        // setLostDate. Once today's formatted date is saved, this returns false until the
        // formatted date changes.
        long currentTime = System.currentTimeMillis() / 1000;
        return !sp.getString(LOST_DATE, "").equals(DateUtil.getInstance().autoFormatSimple(currentTime));
    }

    public static void setPushUpdate(boolean b) {
        sp.edit().putBoolean(PUSH_UPDATE, b).apply();
    }

    public static boolean isPushUpdate() {
        return sp.getBoolean(PUSH_UPDATE, false);
    }

    public static void setHomeAdvice(boolean b) {
        sp.edit().putBoolean(HOME_ADVICE, b).apply();
    }

    public static boolean isShowHomeAdvice() {
        return sp.getBoolean(HOME_ADVICE, false);
    }

    public static void setCurrentPark(String park) {
        sp.edit().putString(CURRENT_PARK, park).apply();
    }

    public static String getCurrentPark() {
        return sp.getString(CURRENT_PARK, "");
    }
}
