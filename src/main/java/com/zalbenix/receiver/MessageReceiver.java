/*
 * Receives callbacks from the push SDK and turns them into app events. A shown notification is
 * copied into an XGNotification with the current time, saved through NotificationService, and
 * announced by a local broadcast and a MessageReceviceEvent; it may also trigger
 * DeviceUnbundingEvent. Shown, clicked and pass-through messages all read a JSON custom content
 * whose "key" field becomes a MyFirstEvent. A successful registration publishes and stores the
 * device token. The other callbacks only log their result.
 */
package com.zalbenix.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zalbenix.App;
import com.zalbenix.service.NotificationService;
import com.zalbenix.xg.po.XGNotification;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @fileName ypyt MessageReceiver.java
 * @description 信鸽消息接受
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * One Intent with a fixed action is reused for every local broadcast sent from this receiver;
     * it carries no extras.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text) {
    }

    // 通知展示

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());

        String contentString = notifiShowedRlt.getContent();
        // A notification whose text contains "解绑" (unbind) also posts DeviceUnbundingEvent(1)
        // before the notification is saved.
        if (contentString.contains("解绑")) {
            EventBus.getDefault().post(new DeviceUnbundingEvent(1));
        }
        notific.setContent(contentString);
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());

        // The timestamp records when the notification was shown, formatted to the second in the
        // device's default time zone.
        SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = tempDate.format(Calendar.getInstance().getTime());
        notific.setUpdate_time(datetime);
        NotificationService notificationService = NotificationService.getInstance(context);
        // Saving comes first, so listeners reacting to the broadcast or MessageReceviceEvent run
        // only after the save call has returned.
        notificationService.save(notific);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        EventBus.getDefault().post(new MessageReceviceEvent(1));
        // 获取自定义key-value
        String customContent = notifiShowedRlt.getCustomContent();
        // Custom content is parsed as JSON only when non-empty. A "key" that is absent or JSON
        // null posts nothing, and malformed JSON only prints a stack trace. Example: {"key":"abc"}
        // posts MyFirstEvent("abc").
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                    EventBus.getDefault().post(new MyFirstEvent(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        show(context, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
    }

    // 反注册

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other value is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 设置tag

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is quoted in the log text, and a nonzero error code is appended.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 删除tag

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Same success and failure wording as tag setting, for deletion.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // actionType 0 is a click and 2 a dismissal; any other value leaves text empty, so an
        // empty line is logged.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Same custom content handling as for shown notifications, but here the event is posted
        // before logging.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    EventBus.getDefault().post(new MyFirstEvent(value));
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The token is published only on success: first as MyXgReceiverSuccessEvent so subscribers
        // get it directly, then stored under "pushDeviceToken" in the app's key-value store for
        // later reads.
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
            EventBus.getDefault().post(new MyXgReceiverSuccessEvent(token));
            App.getInstence().getKeyValueDBService().put("pushDeviceToken", token);
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 消息透传

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Pass-through messages are neither saved nor broadcast; only the custom content "key" is
        // forwarded as MyFirstEvent.
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                    EventBus.getDefault().post(new MyFirstEvent(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }
}
