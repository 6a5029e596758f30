/*
 * Static helpers that ask ConnectivityManager for the active network through BaseApp's Context.
 * Both public checks treat a missing Context, manager or network, or a network that is not yet
 * connected, as no connection.
 */
package com.pellalio.baselib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellalio.baselib.base.BaseApp;

/**
 * 网络状态工具
 */
public class NetUtils {

    private static NetworkInfo activeNetwork() {
        Context context = BaseApp.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型（ConnectivityManager.TYPE_*），无网络为 -1
     */
    public static int getNetWorkType() {
        NetworkInfo info = activeNetwork();
        // Example: connected Wi-Fi gives ConnectivityManager.TYPE_WIFI, while a network that is
        // still connecting gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
