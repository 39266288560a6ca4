/*
 * Stand-in for the push SDK's manager (com.joboevan.push), which no registry serves. There is no
 * push service here: binding keeps the alias this device is known by.
 */
package com.joboevan.push.tool;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public void bindAlias(Context context, String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
