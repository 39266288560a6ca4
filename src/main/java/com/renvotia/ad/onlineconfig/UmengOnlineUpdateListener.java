/*
 * Receives online parameters as a JSONObject, takes the config text under
 * "umeng_online_config_v2", parses it into a UmengOnlineConfig, stores the raw text through
 * SharedPreferencesAdapter and then hands the parsed object to an optional update listener. A
 * missing key or text that fails to parse is caught and printed, and in that case nothing is
 * stored and no listener is called.
 */
package com.renvotia.ad.onlineconfig;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.renvotia.ad.onlineconfig.json.JsonUtils;
import com.renvotia.ad.onlineconfig.model.MyLog;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengOnlineUpdateListener implements UmengOnlineConfigureListener {

	private Context mContext;

	private UpdateUmengOnlineConfigListener updateUmengOnlineConfigListener;

	public UmengOnlineUpdateListener(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		try {
			if (data != null) {
				// JSONObject.getString throws JSONException when the key is absent, which the
				// catch below handles, so nothing is stored or reported.
				String onlineConfig = data.getString("umeng_online_config_v2");
				MyLog.i("renvotia", "=====>onlineConfig:" + onlineConfig);
				// An empty value is ignored, leaving the previously stored config in place.
				if (onlineConfig == null || onlineConfig.isEmpty()) {

				} else {
					// 解析在线参数，更新广告服务的配置
					// Parsed before saving, so text that does not parse is not saved.
					UmengOnlineConfig updateUmengOnlineConfig = JsonUtils
							.JsonToUmengOnlineConfig(onlineConfig);
					// 保存在线参数到本地
					SharedPreferencesAdapter.SaveUmengOnlineConfig(mContext,
							onlineConfig);
					// 如果设置了更新监听器
					if (updateUmengOnlineConfigListener != null) {
						// The listener receives the object as parsed, without the defaults that
						// getUmengOnlineConfig applies when reading from storage.
						updateUmengOnlineConfigListener
								.onUmengOnlineConfigUpdate(updateUmengOnlineConfig);
					}
				}
			}else{
				MyLog.i("renvotia", "=====>onlineConfig:data is null");
			}
		} catch (JSONException | JsonParseException e) {
			e.printStackTrace();
		}
	}

	public UpdateUmengOnlineConfigListener getUpdateUmengOnlineConfigListener() {
		return updateUmengOnlineConfigListener;
	}

	/**
	 * Passing null stops update notifications; the config is still saved.
	 */
	public void setUpdateUmengOnlineConfigListener(
			UpdateUmengOnlineConfigListener updateUmengOnlineConfigListener) {
		this.updateUmengOnlineConfigListener = updateUmengOnlineConfigListener;
	}

	/**
	 * Callback through which code outside this class learns of a newly received config.
	 */
	public interface UpdateUmengOnlineConfigListener {
		public void onUmengOnlineConfigUpdate(
				UmengOnlineConfig umengOnlineConfig);
	}

}
