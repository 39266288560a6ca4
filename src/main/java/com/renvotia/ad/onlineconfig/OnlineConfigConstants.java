/*
 * Names of the two preference files and the keys stored in them, plus event ids for install and
 * ad-show analytics.
 */
package com.renvotia.ad.onlineconfig;

public class OnlineConfigConstants {

	// 本地SharedPreferences key定义
	public static final String SHARED_PREFERENCES_LOCAL = "SHARED_PREFERENCES_CONFIG_LOCAL";
	public static final String LOCAL_CONFIG_LASTSHOWTIME = "local_last_show";
	public static final String LOCAL_CONFIG_FIRST_INSTALL = "isfirst_install";
	public static final String LOCAL_CONFIG_FIRST_AD_SHOW = "isfirst_adshow";

	// 在线配置定义
	public static final String SHARED_PREFERENCES_CONFIG_ONLINE = "SHARED_PREFERENCES_CONFIG_ONLINE";
	/**
	 * Key for the raw online config JSON; the same literal is the field that
	 * UmengOnlineUpdateListener reads from the received data.
	 */
	public static final String ONLINE_CONFIG_UMENG = "umeng_online_config_v2";

	// 统计事件名定义
	public static final String UMENG_EVENT_AD_FIRST_SHOW = "ad_first_show";
	public static final String UMENG_EVENT_AD_SHOWS = "ad_shows";
	public static final String UMENG_EVENT_FIRST_INSTALL = "ad_install";
}
