/*
 * Turns a JSON string into an UmengOnlineConfig through Gson.
 */
package com.renvotia.ad.onlineconfig.json;

import com.google.gson.Gson;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;

public class JsonUtils {

    public static UmengOnlineConfig JsonToUmengOnlineConfig(String jsonStr){
        Gson gson = new Gson();
        // JSON keys bind to the field names; keys that are absent leave false, 0 or null.
        UmengOnlineConfig umengOnlineConfig = gson.fromJson(jsonStr, UmengOnlineConfig.class);
        return umengOnlineConfig;
    }
}
