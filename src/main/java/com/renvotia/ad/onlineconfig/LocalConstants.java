/*
 * Shared constants for the ad code: message codes that adHandler tests in msg.what, placeholder
 * strings meaning "no Baidu id configured", analytics event ids, and manifest meta-data keys.
 */
package com.renvotia.ad.onlineconfig;

public class LocalConstants {
	
	// 是否调试
	public static final boolean DEBUG = false;
	// 广告可用
	public static final int AD_READY = 1;
	// airpush广告缓存
	public static final int AIRPUSH_AD_CACHED = 2;
		
	// 定义true和false
	public static final boolean TRUEVALUE = true;
	public static final boolean FALSEVALUE = false;
		
	// 定义diaidu sid sec
	public static final String BAIDU_SID_NULL = "null";
	public static final String BAIDU_SEC_NULL = "null";
			
	// 统计事件名定义
	public static final String EVENT_ID_BAIDU_AD_SHOW = "baidu_ad_show";
	public static final String EVENT_ID_BAIDU_AD_CLICK = "baidu_ad_click";
	public static final String EVENT_ID_BAIDU_AD_FAILED = "baidu_ad_failed";
	public static final String EVENT_ID_AIRPUSH_AD_SHOW = "airpush_ad_show";
	public static final String EVENT_ID_AIRPUSH_AD_ERROR = "airpush_ad_error";
	public static final String EVENT_ID_AIRPUSH_AD_NOT_AVAILABLE = "airpush_ad_not_available";
	public static final String EVENT_ID_AIRPUSH_AD_SHOW_EULA = "airpush_ad_show_eula";
	public static final String EVENT_ID_AIRPUSH_AD_EULA_TRUE = "airpush_ad_eula_true";
	public static final String EVENT_ID_AIRPUSH_AD_EULA_FALSE = "airpush_ad_eula_false";
		
	//umeng和airpush相关定义
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";
	public static final String META_DATA_AIRPUSH_APPID = "com.mcmfzlqgjo.fggnavhjyo184431.APPID";
	public static final String META_DATA_AIRPUSH_APIKEY = "com.mcmfzlqgjo.fggnavhjyo184431.APIKEY";
	public static final String META_DATA_BAIDU_APPSID = "BaiduMobAd_APP_ID";
	public static final String META_DATA_BAIDU_APPSEC = "BaiduMobAd_APP_SEC";
	
}
