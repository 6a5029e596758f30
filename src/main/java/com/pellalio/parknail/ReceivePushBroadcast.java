/*
 * Turns PUSH_MESSAGE broadcasts into system notifications. onReceive posts a RefreshEvent on
 * EventBus, parses the JSON extra into a PushBean, and then takes one of two paths. For a
 * logged-in user with a type 8, is_user 1 message, it fetches the user's profile first; otherwise
 * it builds the notification at once. The three-argument createNotification picks the activity a
 * tap opens from type, child_type and type_id, wraps it in a PendingIntent, and hands off to the
 * four-argument overload, which builds the Notification for the running API level. Both paths post
 * with a random id in 0..8079.
 */
package com.pellalio.parknail;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.common.UserConfig;
import com.pellalio.parknail.http.DataCallback;
import com.pellalio.parknail.http.RetrofitHelper;
import com.pellalio.parknail.http.RxJavaHelper;
import com.pellalio.parknail.model.PushBean;
import com.pellalio.parknail.model.RefreshEvent;
import com.pellalio.parknail.ui.activity.home.EnterStateActivity;
import com.pellalio.parknail.ui.activity.home.MaintainActivity;
import com.pellalio.parknail.ui.activity.home.RechargeActivity;
import com.pellalio.parknail.ui.activity.login.CompanyApplyActivity;
import com.pellalio.parknail.ui.activity.mine.MessageTypeActivity;
import com.pellalio.parknail.ui.activity.mine.ReservationStateActivity;
import com.pellalio.parknail.ui.activity.service.MarketActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ReceivePushBroadcast extends BroadcastReceiver {
    private final String TAG=getClass().getSimpleName();

    /**
     * Channel id shared by every notification this receiver posts on Android O and later.
     */
    private final String CHANNEL_ID="channel_park_broadcast";

    /**
     * User-visible channel name, shown in the system's notification settings.
     */
    private final String CHANNEL_NAME="消息推送";

    /**
     * Runs on the main thread for each delivered broadcast; a null intent or an empty action
     * returns early, so those neither refresh subscribers nor notify.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if(intent==null)
            return;
        if(intent.getAction()==null||intent.getAction().length()==0)
            return;
        // Posted before the payload is parsed, so subscribers refresh even when the extra is
        // missing or too short and no notification follows.
        EventBus.getDefault().post(new RefreshEvent());
        if("PUSH_MESSAGE".equals(intent.getAction())){
            Log.d(TAG, intent.getStringExtra("PUSH_MESSAGE"));
            // Text that is null or only one character long yields a null model, which ends
            // handling here.
            final PushBean model=createModel(intent.getStringExtra("PUSH_MESSAGE"));
            if(model==null)
                return;
            // Looked up once here and captured by the asynchronous callback below as well as the
            // direct branch.
            final NotificationManager nm= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // For type 8 user messages the profile is fetched first, and the notification is built
            // only inside onSuccess, so it appears after the request returns rather than
            // immediately.
            if(UserConfig.isLogined()&&model.getType()==8&&model.getIs_user()==1){
                RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getOtherHelper().showUserInfo(),new DataCallback<UserBean>(){
                    @Override
                    public void onSuccess(UserBean result) {
                        // The cached profile is stored before the company check, whether or not a
                        // company is attached.
                        UserConfig.updateUserInfo(result);
                        // No notification is shown when the returned user has no company.
                        if(result.getCompany()!=null){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Only status 2 sets a target class; for other statuses the intent
                            // carries just ACTION_VIEW and the new-task flag.
                            if(result.getCompany().getStatus()==2){
                                intent.setClass(context, CompanyApplyActivity.class);
                            }
                            // Each notification's pending intent has its id as request code, so a
                            // later one does not overwrite the extras of one still shown.
                            int id=(int)((Math.random()*8080));
                            PendingIntent pIntent = PendingIntent.getActivity(context, id,
                                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // Calls the builder overload directly because the target was chosen
                            // above instead of through type/child_type routing.
                            Notification notification=createNotification(context,nm,pIntent,model);
                            if(nm!=null&&notification!=null)
                                nm.notify(id, notification);
                        }
                    }
                });
            }else{
                // The same id serves as the notification id and, inside createNotification, as the
                // PendingIntent request code.
                int id=(int)((Math.random()*8080));
                Notification notification=createNotification(context,model,id);
                if(nm!=null&&notification!=null)
                    nm.notify(id, notification);
            }
        }
    }

    /**
     * Uses a fresh Gson instance per call; a null string or one of length 0 or 1 returns null
     * without parsing.
     */
    PushBean createModel(String text){
        if(text!=null&&text.length()>1)
            return new Gson().fromJson(text,PushBean.class);
        return null;
    }

    /**
     * When is_user is 0, a tap always opens MessageTypeActivity with type 1. Otherwise nothing is
     * targeted unless the user is logged in, and type_id 0 opens that same list before type is
     * consulted. Example: is_user 1, type_id 12, type 1, child_type 2 opens
     * ReservationStateActivity with id 12 and type 1.
     */
    Notification createNotification(Context context,PushBean model,int id){
        // 点击跳转逻辑
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(model.getIs_user()!=0){
            if(UserConfig.isLogined()){
                if(model.getType_id()==0){
                    intent.setClass(context, MessageTypeActivity.class);
                    intent.putExtra("type",1);
                }else{
                    // Any type outside 1..7, or a child_type outside a nested switch's listed
                    // cases, leaves the intent without a target class.
                    switch (model.getType()){
                        case 1:
                            // Child types 1 and 2 map to reservation type extras 2 and 1, in
                            // swapped order.
                            switch (model.getChild_type()){
                                case 1:
                                    intent.setClass(context, ReservationStateActivity.class);
                                    intent.putExtra("id",model.getType_id());
                                    intent.putExtra("type",2);
                                    break;
                                case 2:
                                    intent.setClass(context, ReservationStateActivity.class);
                                    intent.putExtra("id",model.getType_id());
                                    intent.putExtra("type",1);
                                    break;
                            }
                            break;
                        case 2:
                            intent.setClass(context, EnterStateActivity.class);
                            break;
                        case 3:
                            intent.setClass(context, MarketActivity.class);
                            break;
                        case 4:
                            intent.setClass(context, MessageTypeActivity.class);
                            intent.putExtra("type",1);
                            break;
                        case 5:
                            // child_type 1..3 is passed unchanged as the recharge screen's state
                            // extra.
                            switch (model.getChild_type()){
                                case 1:
                                    intent.setClass(context, RechargeActivity.class);
                                    intent.putExtra("state",1);
                                    break;
                                case 2:
                                    intent.setClass(context, RechargeActivity.class);
                                    intent.putExtra("state",2);
                                    break;
                                case 3:
                                    intent.setClass(context, RechargeActivity.class);
                                    intent.putExtra("state",3);
                                    break;
                            }
                            break;
                        case 6:
                            intent.setClass(context, MessageTypeActivity.class);
                            intent.putExtra("type",1);
                            break;
                        case 7:
                            // child_type 1..3 is passed unchanged as the maintenance screen's type
                            // extra.
                            switch (model.getChild_type()){
                                case 1:
                                    intent.setClass(context, MaintainActivity.class);
                                    intent.putExtra("type",1);
                                    break;
                                case 2:
                                    intent.setClass(context, MaintainActivity.class);
                                    intent.putExtra("type",2);
                                    break;
                                case 3:
                                    intent.setClass(context, MaintainActivity.class);
                                    intent.putExtra("type",3);
                                    break;
                            }
                            break;
                        default:
                    }
                }
            }
        }else{
            intent.setClass(context, MessageTypeActivity.class);
            intent.putExtra("type",1);
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is unavailable, null is returned and the caller posts
        // nothing.
        if(nm!=null)
            return createNotification(context,nm,pIntent,model);
        return null;
    }

    /**
     * On API 26 and later it creates the channel at high importance on each call and builds with
     * Notification.Builder; older versions use NotificationCompat with the default sound. Both use
     * the title as title and ticker, the content as text, and the app logo as small and large
     * icon, and both cancel on tap.
     */
    Notification createNotification(Context context,NotificationManager nm, PendingIntent pIntent, PushBean model){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel=new NotificationChannel(CHANNEL_ID,CHANNEL_NAME
                    ,NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel again with an existing id does not add a second channel.
            nm.createNotificationChannel(channel);
            return new Notification.Builder(context.getApplicationContext(),CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setContentTitle(model.getTitle())
                    .setContentText(model.getContent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(model.getTitle())
                    .setAutoCancel(true).build();
        }else{
            // The channel-less NotificationCompat.Builder constructor is enough here because this
            // branch runs only below API 26, where channels do not exist.
            return new NotificationCompat.Builder(context.getApplicationContext())
                    .setContentIntent(pIntent)
                    .setContentTitle(model.getTitle())
                    .setContentText(model.getContent())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                    .setSmallIcon(R.mipmap.logo)
                    .setTicker(model.getTitle())
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).build();
        }
    }
}
