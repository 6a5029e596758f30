/*
 * Serializable record of one download, stored whole as JSON by DBManager under its download URL;
 * its status decides which cache queries return it.
 */
package com.pellalio.baselib.bean;

import java.io.Serializable;

/**
 * 缓存下载项。status: 2 下载中，-1 完成，0 暂停，-2 出错；type: 0 视频，其他音频
 */
public class CacheBean implements Serializable {

    /**
     * DBManager also copies this value into its own column, so queries can filter on it without
     * parsing the JSON.
     */
    private int status;
    private int type;
    private String file_path;
    private String memory;
    private String chinese_title;
    private String download_url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getChinese_title() {
        return chinese_title;
    }

    public String getDownload_url() {
        return download_url;
    }
}
