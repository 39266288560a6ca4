package com.renvotia.ad.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renvotia.ad.onlineconfig.UmengOnlineUpdateListener;
import com.umeng.analytics.MobclickAgent;

/**
 * The ad module's service: keeps the app's context for the ad classes and asks Umeng for the
 * online config, which UmengOnlineUpdateListener saves.
 */
public class AdService extends Service {

	public static Context mContext;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineUpdateListener(mContext));
		MobclickAgent.updateOnlineConfig(mContext);
	}
}
