/*
 * Singleton with phone helpers: a pattern check for mainland mobile numbers, and a reader for the
 * device's ANDROID_ID setting that never returns null.
 */
package com.pellalio.baselib.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 手机相关工具：手机号校验、设备 Id
 */
public class MobileUtil {

    private static MobileUtil instance;

    private MobileUtil() {
    }

    public static MobileUtil getInstance() {
        if (instance == null) {
            synchronized (MobileUtil.class) {
                if (instance == null) {
                    instance = new MobileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 大陆手机号：1 开头的 11 位数字，第二位 3-9；null 与空串为 false
     */
    public boolean isMobileNO(String mobile) {
        // matches requires the whole string to fit, so surrounding spaces or a leading +86 fail:
        // "13800000000" passes, while "12800000000" fails on its second digit.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 设备 Id（ANDROID_ID），取不到时为空串
     */
    public String getDEVICE_ID(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
