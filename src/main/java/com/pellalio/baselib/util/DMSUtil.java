/*
 * Singleton wrapper around one Paho MQTT Android client: initDMS builds the connect options and
 * the client once and starts an asynchronous connect, and the other methods set the message
 * callback and add or remove topic subscriptions on that client. Options and client are kept
 * across calls, so the credentials and context from the first successful initDMS are the ones
 * used. A failed connect clears the client so that a later initDMS tries again, but the options
 * are kept. The topic methods expect initDMS to have created the client first.
 */
package com.pellalio.baselib.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class DMSUtil {

    private MqttAndroidClient cli_;
    private MqttConnectOptions opt_;

    private static DMSUtil instance;

    private DMSUtil(){}

    public static DMSUtil getInstance(){
        if(instance == null){
            synchronized (DMSUtil.class){
                if(instance == null){
                    instance = new DMSUtil();
                }
            }
        }
        return instance;
    }

    //Initialize DMS
    public void initDMS(Context context,String password,String username){
        if(opt_ ==null){
            opt_ = new MqttConnectOptions();
            // With cleanSession false the broker keeps this client's subscriptions and queued QoS
            // 1 messages across reconnects, which relies on the client id below staying the same
            // for the device.
            opt_.setCleanSession(false);
            //设置连接超时时间
            opt_.setConnectionTimeout(5);
            //设置心跳时间
            opt_.setKeepAliveInterval(60);
            //设置账号密码
            opt_.setPassword(password.toCharArray());
            opt_.setUserName(username);

        }
        //DMS接入地址和clientId组合标识
        if(cli_ == null){
            // The broker URI comes from the parknail.mqtt system property with a fixed default;
            // the client id is android_ plus the device's ANDROID_ID, so the same device always
            // reconnects under the same id.
            cli_ = new MqttAndroidClient(context, System.getProperty("parknail.mqtt", "tcp://mqtt.dms.elrotix.com:1883"),  "android_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                // connect returns at once and the outcome arrives on the listener; cli_ is already
                // set meanwhile, so a second initDMS call does not start another connect.
                cli_.connect(opt_,"",new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken arg0) {
                        Log.i("DMSUtil", "connect onSuccess");
                    }

                    @Override
                    public void onFailure(IMqttToken arg0, Throwable arg1) {
                        Log.i("DMSUtil", "connect onFailure");
                        // Clearing the field lets the next initDMS build a new client and connect
                        // again.
                        cli_ = null;
                        ToastUtil.getInstance().showWarmToast("DMS初始化失败");
                    }
                });
            } catch (MqttException e) {
                cli_ = null;
                ToastUtil.getInstance().showWarmToast("DMS初始化失败");
                e.printStackTrace();
            }
        }
    }

    //subscribe DMS callback
    public void setDmsArrivedCallback(MqttCallback callback){
        if(cli_ != null){
            // The callback receives messages for every subscribed topic as well as connection loss
            // and delivery events, and replaces any callback set before.
            cli_.setCallback(callback);
        }else {
            ToastUtil.getInstance().showWarmToast("DMS未初始化");
        }
    }

    //addition Channel
    public void subscribeTopic(final String topic){
        if(topic.isEmpty()){
            ToastUtil.getInstance().showWarmToast("聊天话题为空");
        }else {
            try {
                // Subscribes at QoS 1, at-least-once delivery, so the same message may arrive more
                // than once; the empty string is the user context handed back in the token.
                cli_.subscribe(topic,1,"", new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.i("DMSUtil", "SubscribeTopic onSuccess");
                    }
                    @Override
                    public void onFailure(IMqttToken asyncActionToken,
                                          Throwable exception) {
                        Log.i("DMSUtil", "SubscribeTopic onFailure");
                        // The topic parameter is final so this anonymous listener can put it in
                        // the toast.
                        ToastUtil.getInstance().showWarmToast("加入聊天话题"+topic +"失败");
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    //quit channel
    public void unSubscribeTopic(String topic){
        if(topic.isEmpty()){
            ToastUtil.getInstance().showWarmToast("聊天话题为空");
        }else {
            try {
                // Unsubscribe results are only logged, never shown to the user.
                cli_.unsubscribe(topic,"",new IMqttActionListener() {

                    @Override
                    public void onSuccess(IMqttToken arg0) {
                        Log.i("DMSUtil", "unSubscribeTopic onSuccess");
                    }

                    @Override
                    public void onFailure(IMqttToken arg0, Throwable arg1) {
                        Log.i("DMSUtil", "unSubscribeTopic onFailure");
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }
    }
}
