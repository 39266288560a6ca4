/*
 * Stand-in for Umeng analytics' online-config callback, which no registry serves.
 */
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
