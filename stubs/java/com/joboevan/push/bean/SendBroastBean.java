/*
 * Stand-in for the push SDK's broadcast bean (com.joboevan.push), which no registry serves:
 * what Tool.sendBroast sends, a bundle under an action.
 */
package com.joboevan.push.bean;

import android.content.Context;
import android.os.Bundle;

public class SendBroastBean {
    public final Context context;
    public final Bundle bundle;
    public final String action;

    public SendBroastBean(Context context, Bundle bundle, String action) {
        this.context = context;
        this.bundle = bundle;
        this.action = action;
    }
}
