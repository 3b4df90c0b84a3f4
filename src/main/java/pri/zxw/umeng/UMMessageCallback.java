/*
 * Hooks that UMMessageAndStatisticsTool forwards push events to: custom messages, building
 * notifications, delivery of the registration id, and notification clicks that launch the app or
 * run a custom action.
 */
package pri.zxw.umeng;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UMMessageCallback {

     void dealWithCustomMessage(Context context, UMessage msg);

     Notification getNotification(Context context,UMessage msg);

     void iUmengRegisterCallback(String token) ;

     void clickHandlerLaunchApp(Context context, UMessage msg) ;

     void clickHandDealWithCustomAction(Context context,UMessage msg);

}
