/*
 * Reads and writes two preference files in private mode: the online file keeps the raw config JSON
 * text under one key, and the local file keeps the last ad show time and two first-time flags.
 * Each flag reads as true when absent and its setter writes false, so isFirstInstall and
 * isFirstAdShow stay true until the matching setter has run once. Reading the config parses the
 * stored text and then fills in defaults with setUmengOnlineConfigDefault.
 */
package com.renvotia.ad.onlineconfig;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.renvotia.ad.onlineconfig.json.JsonUtils;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;

import java.util.ArrayList;

public class SharedPreferencesAdapter {

	/**
	 * 保存umeng在线配置
	 * 
	 * @param context
	 * @param onlineconfig
	 * @return
	 */
	public static boolean SaveUmengOnlineConfig(Context context,
			String onlineconfig) {
		// commit writes synchronously, and its result is what this method returns.
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_CONFIG_ONLINE,
				Context.MODE_PRIVATE);
		return preferences.edit()
				.putString(OnlineConfigConstants.ONLINE_CONFIG_UMENG,
						onlineconfig).commit();
	}

	/**
	 * 获取umeng在线配置
	 * 
	 * @param context
	 * @return UmengOnlineConfig
	 */
	public static UmengOnlineConfig getUmengOnlineConfig(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_CONFIG_ONLINE,
				Context.MODE_PRIVATE);
		String jsonString = preferences.getString(
				OnlineConfigConstants.ONLINE_CONFIG_UMENG, "");
		UmengOnlineConfig umengOnlineConfig = null;
		// An empty string is the default for a missing key, so nothing saved yet gives null
		// without any parsing.
		if (jsonString.isEmpty()) {
			return null;
		} else {
			umengOnlineConfig = JsonUtils.JsonToUmengOnlineConfig(jsonString);
			// Defaults are applied to every config read here, whether or not it parsed.
			umengOnlineConfig = setUmengOnlineConfigDefault(umengOnlineConfig);
			return umengOnlineConfig;
		}
	}

	/**
	 * 设置umengOnlineConfig的默认值
	 * 
	 * @param umengOnlineConfig
	 * @return UmengOnlineConfig
	 */
	public static UmengOnlineConfig setUmengOnlineConfigDefault(
			UmengOnlineConfig umengOnlineConfig) {
		// 白名单应用默认值
		ArrayList<String> whiteAppArrayList = new ArrayList<String>();
		// Three system package names form the default whitelist.
		whiteAppArrayList.add("com.android.settings");
		whiteAppArrayList.add("com.android.mms");
		whiteAppArrayList.add("com.android.music");

		// If there is no config, one is built with ads on, whitelist on, an empty channel list and
		// the three defaults plus the package of android.app.Application, which is "android.app".
		if (umengOnlineConfig == null) {
			umengOnlineConfig = new UmengOnlineConfig();
			umengOnlineConfig.setAdOn(LocalConstants.TRUEVALUE);
			umengOnlineConfig.setWhiteAppListOn(LocalConstants.TRUEVALUE);
			umengOnlineConfig
					.setChannelConfigList(new ArrayList<UmengOnlineConfig.ChannelConfig>());
			whiteAppArrayList.add(Application.class.getPackage().getName());
			umengOnlineConfig.setWhiteAppArrayList(whiteAppArrayList);
		} else {
			// With the whitelist switched off, the parsed list is replaced by the three defaults;
			// with it on, the parsed list is kept unchanged.
			if (!umengOnlineConfig.isWhiteAppListOn()) {
				umengOnlineConfig.setWhiteAppArrayList(whiteAppArrayList);
			}
		}


		return umengOnlineConfig;
	}

	/**
	 * 保存上次广告展示时间
	 * 
	 * @param context
	 * @param timeMillis
	 *            保存当前时间的毫秒数
	 */
	public static void savaLastAdShowTime(Context context, long timeMillis) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// The commit result is not returned here, unlike SaveUmengOnlineConfig.
		preferences
				.edit()
				.putLong(OnlineConfigConstants.LOCAL_CONFIG_LASTSHOWTIME,
						timeMillis).commit();
	}

	/**
	 * 获取上次广告展示时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastAdShowTime(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// Returns 0 when no show time has been saved.
		return preferences.getLong(OnlineConfigConstants.LOCAL_CONFIG_LASTSHOWTIME,
				0);
	}

	/**
	 * 设置标示第一次安装，只有第一次安装会调用
	 * 
	 * @param context
	 */
	public static void setFirstInstall(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// The key stores "is first install", so writing false marks the first install as already
		// handled.
		preferences.edit()
				.putBoolean(OnlineConfigConstants.LOCAL_CONFIG_FIRST_INSTALL, LocalConstants.FALSEVALUE)
				.commit();
	}

	/**
	 * 判断用户是否第一次安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstInstall(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads as first until setFirstInstall runs.
		return preferences.getBoolean(OnlineConfigConstants.LOCAL_CONFIG_FIRST_INSTALL,
				LocalConstants.TRUEVALUE);
	}

	/**
	 * 设置广告第一次展示
	 * 
	 * @param context
	 */
	public static void setFirstAdShow(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// Writes false under the first-ad-show key, flipping isFirstAdShow to false from then on.
		preferences
				.edit()
				.putBoolean(OnlineConfigConstants.LOCAL_CONFIG_FIRST_AD_SHOW, LocalConstants.FALSEVALUE)
				.commit();
	}

	/**
	 * 判断广告是否第一次展示
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isFirstAdShow(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				OnlineConfigConstants.SHARED_PREFERENCES_LOCAL,
				Context.MODE_PRIVATE);
		// Defaults to true until setFirstAdShow has been called.
		return preferences.getBoolean(OnlineConfigConstants.LOCAL_CONFIG_FIRST_AD_SHOW,
				LocalConstants.TRUEVALUE);
	}

}
