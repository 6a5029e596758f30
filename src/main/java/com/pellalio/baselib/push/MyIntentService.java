/*
 * Push service that receives callbacks from the push SDK: it saves the client id through
 * UserConfig, logs command results, and rebroadcasts pass-through payloads within the app through
 * LocalBroadcastManager. Notification, online-state and service-pid callbacks are left empty.
 * isBackground is a helper that checks whether this app's process is in the foreground.
 */
package com.pellalio.baselib.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pellalio.baselib.common.UserConfig;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class MyIntentService extends GTIntentService {

    private static final String TAG = "GeTuiSdkDemo";

    /**
     * 当接收到 获取 cid 时调用
     * @param context 上下文
     * @param clientid cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        //保存个推的cid
        UserConfig.setGetuiId(clientid);
    }

    /**
     * 当接收到透传消息时调用,以本地广播转发
     * @param message 透传消息
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The payload bytes are decoded as UTF-8, so a payload sent in another encoding would come
        // out garbled.
        String msg = new String(message.getPayload(), 0, message.getPayload().length, StandardCharsets.UTF_8);
        Log.d(TAG, msg);
        Intent intent= new Intent();
        // Receivers must register for the action PUSH_MESSAGE with LocalBroadcastManager and read
        // the text from the extra of the same name; the broadcast stays inside this process.
        intent.setAction("PUSH_MESSAGE");
        intent.putExtra("PUSH_MESSAGE",msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 当接收到通知消息时调用，msg 为通知消息
     *
     * @param context 上下文
     * @param msg 通知消息
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    /**
     * 当通知被点击时调用
     * @param context 上下文
     * @param msg 通知消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

    /**
     * 当与服务器连接状态发生变化时调用
     * @param context
     * @param b  true：在线
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    /**
     * 当发送消息执行后，给第三方的应用返回消息发送执行的结果
     * @param context 上下文
     * @param cmdMessage 执行结果
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e(TAG, "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * 当接收到服务进程 pid 时调用
     * @param context
     * @param b
     */
    @Override
    public void onReceiveServicePid(Context context, int b) {
    }

    public boolean isBackground(Context context) {
        // Lists the running processes and looks for the one named after this package.
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND counts as background; for
                // example a process at IMPORTANCE_VISIBLE returns true.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        // Also reached when no process matches the package name, so a missing entry reads as
        // foreground.
        return false;
    }

}
