/*
 * Wires the Umeng push agent and analytics into an app. registerMess builds a message handler and
 * a notification-click handler that forward to a UMMessageCallback, enables push, and stores the
 * registrar's current id in the static um_device_token. The static onPause and onResume report
 * activity sessions to analytics. onDestroy disables push if registerMess set it up, then tells
 * analytics the process is ending.
 */
package pri.zxw.umeng;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

public class UMMessageAndStatisticsTool {

    private Context mContext;
    private PushAgent mPushAgent;
    /**
     * Shared across instances; empty until registerMess runs, then it holds whatever id the
     * registrar returned at that moment.
     */
    public static String um_device_token="";

    public UMMessageAndStatisticsTool(Context mContext) {
        this.mContext = mContext;

    }

    public void registerMess(final Context context, final UMMessageCallback umMessageCallback) {

        // The agent comes from the context argument, not from the one stored by the constructor.
        mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setDebugMode(true);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Reposting through a new Handler runs the callback later on the looper of the
                // current thread, not inside the SDK's call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        umMessageCallback.dealWithCustomMessage( context,  msg);
                    }
                });
            }

            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                return umMessageCallback.getNotification( context,  msg);
            } };

        mPushAgent.setMessageHandler(messageHandler);

        mPushAgent.setNotificationPlaySound(1);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void launchApp(Context context, UMessage msg) {
                // The SDK's default launch runs first, and only then is the callback told of the
                // click.
                super.launchApp(context, msg);
                umMessageCallback.clickHandlerLaunchApp(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The default custom-action behaviour is not called; the callback alone handles
                // the action.
                umMessageCallback.clickHandDealWithCustomAction(context,msg);

            }

        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);


        mPushAgent.onAppStart();

        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {

                android.util.Log.d("device_token", registrationId);

                umMessageCallback.iUmengRegisterCallback( registrationId);
            }

        });


        // Read synchronously right after enable; the id that onRegistered delivers goes only to
        // iUmengRegisterCallback and is not written into this field.
        um_device_token = UmengRegistrar.getRegistrationId(context);
        Log.v("um_device_token", um_device_token);
    }

    public static void onPause(Activity act) {
        MobclickAgent.onPause(act);
    }

    public static void onResume(Activity act) {
        MobclickAgent.onResume(act);
    }

    public void onDestroy(Context context) {

        // Null when registerMess was never called on this instance.
        if(mPushAgent!=null)
            mPushAgent.disable();

        if (context!=null)
            MobclickAgent.onKillProcess(context);

    }
    /**
     * Static variant for callers without an instance: it ends analytics only and leaves push
     * enabled.
     */
    public static void onDestroyS(Context context) {

        if (context!=null)
            MobclickAgent.onKillProcess(context);

    }
}
