/*
 * Lazily created singleton with screen helpers that read resources through BaseApp's Context:
 * dp-to-pixel conversion and the system status bar height.
 */
package com.pellalio.baselib.util;

import android.content.res.Resources;

import com.pellalio.baselib.base.BaseApp;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtil {

    private static DisplayUtil instance;

    private DisplayUtil() {
    }

    public static DisplayUtil getInstance() {
        if (instance == null) {
            synchronized (DisplayUtil.class) {
                if (instance == null) {
                    instance = new DisplayUtil();
                }
            }
        }
        return instance;
    }

    public int dip2px(float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * BaseApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getStatusBarHeight() {
        Resources res = BaseApp.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform exposes no status_bar_height dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
