/*
 * Application subclass run once per process: on start it stores the application Context for static
 * access, then sets up user configuration and the download library.
 */
package com.pellalio.baselib.base;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.pellalio.baselib.common.UserConfig;

/**
 * 应用基类：保存全局 Context，并做基础库需要的初始化
 */
public class BaseApp extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        // UserConfig 与下载队列都要在第一个页面之前就绪
        UserConfig.init(this);
        FileDownloader.setup(this);
    }
}
