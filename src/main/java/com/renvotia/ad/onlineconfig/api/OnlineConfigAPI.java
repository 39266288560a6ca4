/*
 * Gives callers the saved ad configuration by passing the context to SharedPreferencesAdapter and
 * returning its result unchanged.
 */
package com.renvotia.ad.onlineconfig.api;

import android.content.Context;

import com.renvotia.ad.onlineconfig.SharedPreferencesAdapter;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;

public class OnlineConfigAPI {

    public static UmengOnlineConfig getUmengOnlineConfig(Context context){
        return SharedPreferencesAdapter.getUmengOnlineConfig(context);
    }
}
