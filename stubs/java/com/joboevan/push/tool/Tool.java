/*
 * Stand-in for the push SDK's tools (com.joboevan.push), which no registry serves: sends a bean's
 * bundle as a broadcast of its action.
 */
package com.joboevan.push.tool;

import android.content.Intent;

import com.joboevan.push.bean.SendBroastBean;

public class Tool {
    public static void sendBroast(SendBroastBean bean) {
        Intent intent = new Intent(bean.action);
        intent.putExtras(bean.bundle);
        bean.context.sendBroadcast(intent);
    }
}
