package com.pellalio.baselib.bean;

/**
 * 推送消息的监听器
 */

public interface OnInformationListener<T> {
    //收到了推送信息
    void showNotification(T bean);
}
