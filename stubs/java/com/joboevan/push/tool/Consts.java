/*
 * Stand-in for the push SDK's constants (com.joboevan.push), which no registry serves: the
 * receiver's action and the key names of its broadcasts. The manifest registers these actions.
 */
package com.joboevan.push.tool;

import android.content.Context;

public class Consts {
    public static final String MESSAGE_KEY_NOTIFICATION = "MESSAGE_KEY_NOTIFICATION";
    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";
    public static final String MESSAGE_BACK_FLAG = "MESSAGE_BACK_FLAG";
    public static final String ACTION_NOTIFICATION_OPENED = "com.joboevan.push.NOTIFICATION_OPENED";

    /** The action the push service broadcasts to this app's receiver. */
    public static String getACTION_RECEIVER_KEY(Context context) {
        return "com.joboevan.push.RECEIVER_" + context.getPackageName();
    }
}
