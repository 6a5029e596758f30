/*
 * Process-wide SQLite store for download cache records. Each CacheBean becomes one row keyed by
 * its download URL, with its status copied into a separate column next to the full Gson JSON.
 * Reads filter on the status column and rebuild beans from the JSON. The singleton opens the
 * database with BaseApp's Context, so the application must have started first.
 */
package com.pellalio.baselib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pellalio.baselib.base.BaseApp;
import com.pellalio.baselib.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载缓存数据库：每个下载地址一行，保存状态和整个 CacheBean（json）
 */
public class DBManager {

    private static DBManager instance;
    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    private DBManager(Context context) {
        helper = new SQLiteOpenHelper(context, "download_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Making download_url the PRIMARY KEY is what lets the replace-on-conflict insert
                // overwrite an existing row instead of adding a second one.
                db.execSQL("CREATE TABLE cache (download_url TEXT PRIMARY KEY, status INTEGER, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(BaseApp.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 写入或更新一条缓存记录
     */
    public boolean updateDate(CacheBean bean) {
        ContentValues values = new ContentValues();
        values.put("download_url", bean.getDownload_url());
        values.put("status", bean.getStatus());
        values.put("json", gson.toJson(bean));
        // Returns false when SQLite reports failure with -1. A bean whose non-null URL already has
        // a row replaces that row, status and JSON together.
        return helper.getWritableDatabase().insertWithOnConflict("cache", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * 正在下载的记录（status 2）
     */
    public List<CacheBean> getDownloadindCache() {
        return query("status = ?", "2");
    }

    /**
     * 未完成的记录（status 不为 -1）
     */
    public List<CacheBean> getDownloadCaches() {
        // Everything not finished: downloading, paused and failed records alike.
        return query("status != ?", "-1");
    }

    private List<CacheBean> query(String where, String arg) {
        List<CacheBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("cache", new String[]{"json"}, where,
                new String[]{arg}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Only the json column is read. The status comes back from inside the JSON, which
                // matches the column because updateDate writes both together.
                list.add(gson.fromJson(cursor.getString(0), CacheBean.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
