/*
 * Relays events from a push library to the rest of the app. onReceive handles only the library's
 * receiver action. It reads a "key" and a "value" from the extras, logs some outcomes and forwards
 * chosen results through sendToValue, sendMessage or sendNotification. Each helper builds one
 * Bundle and sends it under both RECEIVER_MESSAGE_ACTION and RECEIVER_MESSAGE_ACTION_1, so a
 * listener on either action gets it. A successful login also binds the alias AirCallFree.
 */
package com.melverix.aircall_accept.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.joboevan.push.bean.SendBroastBean;
import com.joboevan.push.tool.Consts;
import com.joboevan.push.tool.PushManager;
import com.joboevan.push.tool.Tool;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Consts builds the expected action name from the context. The key decides whether "value" is
     * read as an int or a string, and unmatched keys or actions end without effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取广播名
        String actionName = intent.getAction();

        //获取推送广播
        if(Consts.getACTION_RECEIVER_KEY(context).equals(actionName)){
            //获取广播输出
            Bundle bundle = intent.getExtras();
            // 广播标示
            String key = bundle.getString("key");
            // Connection status: values 0 and 1 are each logged and forwarded; any other value is
            // dropped.
            if("MESSAGE_KEY_CONNECT".equals(key)){
                int value = bundle.getInt("value");
                switch (value) {
                    case 0:
                        Log.w("Log", "\u6769\u70b4\u5e34\u6fb6\u8fab\u89e6");
                        sendToValue(context, key, value);

                        break;
                    case 1:
                        Log.w("Log", "\u6769\u70b4\u5e34\u93b4\u612c\u59db");
                        sendToValue(context, key, value);

                        break;

                    default:
                        break;
                }
            }else if("MESSAGE_KEY_LOGIN".equals(key)){
                // Login result: on 1, bindAlias is called before the result is forwarded, so
                // listeners hear of success only after the bind call has returned.
                int value = bundle.getInt("value");
                switch (value) {
                    case 0:
                        Log.w("Log", "\u9427\u5a5a\u6ab0\u6fb6\u8fab\u89e6");
                        sendToValue(context, key, value);
                        break;
                    case 1:

                        Log.w("Log", "\u9427\u5a5a\u6ab0\u93b4\u612c\u59db");
                        PushManager.getInstance().bindAlias(context, "AirCallFree");

                        sendToValue(context, key, value);
                        break;
                    default:

                        break;
                }
            }else if("MESSAGE_KEY_SETALIAS".equals(key)){
                // Only a successful alias set (1) is forwarded; other values are ignored.
                int value = bundle.getInt("value");
                switch (value) {
                    case 1:
                        Log.d("Log", "\u9352\ue0a2\u6095\u7481\u5267\u7586\u93b4\u612c\u59db");
                        sendToValue(context, key, value);
                        break;
                    default:

                        break;
                }
            }else if("MESSAGE_KEY_SETTAGS".equals(key)){
                // Only a successful tag set (1) is forwarded; other values are ignored.
                int value = bundle.getInt("value");
                switch (value) {
                    case 1:
                        Log.d("Log", "\u93cd\u56e9\ue137\u7481\u5267\u7586\u93b4\u612c\u59db");
                        sendToValue(context, key, value);
                        break;
                    default:

                        break;
                }
            }else if("MESSAGE_KEY_CUSTOM".equals(key)){
                // A custom payload is read as a string and forwarded unchanged under the same key.
                String value = bundle.getString("value");
                sendMessage(context, key, value);

            }else if(Consts.MESSAGE_KEY_NOTIFICATION.equals(key)){
                // Title and content are copied into a new bundle under the same Consts keys, with
                // no "key" entry added.
                String title = bundle.getString(Consts.NOTIFICATION_TITLE);
                String text = bundle.getString(Consts.NOTIFICATION_CONTENT);
                sendNotification(context, title,
                        text);
            }else if("MESSAGE_KEY_PUSHSTATECHANGED".equals(key)){
                // A push state change is forwarded only for values 1 and 2.
                int value = bundle.getInt("value");
                switch (value) {
                    case 1:
                        sendToValue(context, key, value);
                        break;
                    case 2:
                        sendToValue(context, key, value);
                        break;
                    default:
                        break;
                }
            }else if("ACTION_RECEIVER_VERSION".equals(key)){
                // Every version value is forwarded as an int, with no range check.
                int version = bundle.getInt("value");
                sendToValue(context, key, version);
                switch (version) {
                    default:
                        break;
                }
            }else if(Consts.MESSAGE_BACK_FLAG.equals(key)){
                // The task id arrives as a string and is forwarded before it is logged.
                String taskID = bundle.getString("value");
                sendMessage(context, key, taskID);
                Log.w("Log", "\u5a11\u581f\u4f05ID\u93c4\ufffd-------------->" + taskID);
            }else if("CLIENT_DEVICE_ID".equals(key)){
                // The device id is only logged and is not broadcast further.
                String device_id = bundle.getString("value");
                Log.d("Log", "\u7481\u60e7\ue638\u935e\ue219\u7af4\u93cd\u56ea\u7611------------->" + device_id);

            }
        }

        else if (Consts.ACTION_NOTIFICATION_OPENED.equals(actionName)) {

        }

        else if ("com.zypush.android.intent.LBS_PUSH".equals(actionName)) {

        }

    }

    /**
     * 发送携带一个Int型数据的广播
     *
     * @param context
     * @param key
     * @param value
     */
    private void sendToValue(Context context, String key, int value) {
        // Both broadcasts share this one Bundle, with the int stored under "value", so receivers
        // must read it with getInt.
        Bundle bund = new Bundle();
        bund.putString("key", key);
        bund.putInt("value", value);

        // 这里存在两个广播
        SendBroastBean bean = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION");
        SendBroastBean bean1 = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION_1");

        // The plain action goes out before the _1 action here, while sendMessage and
        // sendNotification send them in the reverse order.
        Tool.sendBroast(bean);
        Tool.sendBroast(bean1);

    }

    /**
     * 发送一个携带字符串的广播
     *
     * @param context
     * @param key
     * @param value
     */
    private void sendMessage(Context context, String key, String value) {
        // Same layout as sendToValue, but "value" holds a string, so receivers must read it with
        // getString.
        Bundle bund = new Bundle();
        bund.putString("key", key);
        bund.putString("value", value);

        SendBroastBean bean = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION");
        SendBroastBean bean1 = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION_1");
        Tool.sendBroast(bean1);
        Tool.sendBroast(bean);
    }

    /**
     * 发送通知广播
     *
     * @param context
     * @param title   通知标题
     * @param text    通知正文
     */
    private void sendNotification(Context context, String title, String text) {
        // This bundle has no "key" entry, so receivers can tell it apart only by the presence of
        // the title and content keys.
        Bundle bund = new Bundle();
        bund.putString(Consts.NOTIFICATION_TITLE, title);
        bund.putString(Consts.NOTIFICATION_CONTENT, text);

        SendBroastBean bean = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION");
        SendBroastBean bean1 = new SendBroastBean(context, bund,
                "RECEIVER_MESSAGE_ACTION_1");
        Tool.sendBroast(bean1);
        Tool.sendBroast(bean);
    }
}
