package com.pellalio.baselib.util;

import android.app.ActivityThread;
import android.widget.Toast;

// Placeholder so DMSUtil compiles on the dms branch; the baselib branch's ToastUtil replaces it.
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void showWarmToast(Object content) {
        Toast.makeText(ActivityThread.currentApplication(), String.valueOf(content), Toast.LENGTH_SHORT).show();
    }
}
