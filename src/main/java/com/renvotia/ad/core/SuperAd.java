/*
 * Abstract ad base whose constructor, while the stored first-install flag is still true, clears
 * that flag and records one install event; subclasses supply adCall.
 */
package com.renvotia.ad.core;

import com.renvotia.ad.onlineconfig.OnlineConfigConstants;
import com.renvotia.ad.onlineconfig.SharedPreferencesAdapter;
import com.umeng.analytics.MobclickAgent;

public abstract class SuperAd {

	public abstract void adCall();

	public SuperAd() {
		super();
		if (SharedPreferencesAdapter.isFirstInstall(AdService.mContext)) {
			SharedPreferencesAdapter.setFirstInstall(AdService.mContext);
			MobclickAgent.onEvent(AdService.mContext,OnlineConfigConstants.UMENG_EVENT_FIRST_INSTALL);
		}
	}

}
