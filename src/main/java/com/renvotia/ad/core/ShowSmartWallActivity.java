/*
 * Hosts a single interstitial ad and closes itself once the ad is done. The device locale's
 * country picks the provider: "cn" uses the Baidu InterstitialAd, with app SID and secret taken
 * from the stored online config entry for this build's channel; any other country uses the MA
 * smartwall. In both branches the SDK listeners do not show ads directly but post a message to
 * adHandler, whose handleMessage does the showing, while failure, dismissal, click or close
 * callbacks call finish. onBackPressed, onResume and onPause repeat the same locale test, so they
 * act on the provider onCreate chose as long as the locale does not change. MobclickAgent records
 * ad events and page timing throughout.
 */
package com.renvotia.ad.core;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.renvotia.ad.onlineconfig.LocalConstants;
import com.renvotia.ad.onlineconfig.api.OnlineConfigAPI;
import com.renvotia.ad.onlineconfig.model.MyLog;
import com.renvotia.ad.onlineconfig.model.UmengOnlineConfig;
import com.sdk.core.AdListener;
import com.sdk.core.MA;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowSmartWallActivity extends Activity {

	/**
	 * Baidu interstitial, created only in the "cn" branch of onCreate and then read by the handler
	 * and by onBackPressed.
	 */
	InterstitialAd interAd;
	private AdListener adCallbackListener;
	private MA ma;
	/**
	 * Set to true by onSmartWallAdShowing; onBackPressed reads it to choose between finishing and
	 * trying to show a cached smartwall.
	 */
	private boolean airpushAdisShowing = false;
	/**
	 * Created inside onCreate, so it is bound to the looper of the thread running onCreate; both
	 * branches give it their own handleMessage.
	 */
	Handler adHandler;
	AdListener.OptinListener optinListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The country code is compared without case, so a zh_CN locale takes the Baidu branch
		// while zh_TW or en_US take the MA branch.
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("cn")) {
			// 如果是中文区域话
			String baiduAppSID = getOnlineConfigBaiduAppSID();
			String baiduAppSEC = getOnlineConfigBaiduAppSEC();
			// The lookup returns the "null" placeholder when no channel entry matches, and then
			// setAppSid is skipped so the placeholder is never passed to the SDK.
			if (!baiduAppSID.equalsIgnoreCase(LocalConstants.BAIDU_SID_NULL)) {
				InterstitialAd.setAppSid(this, baiduAppSID);
			}
			if (!baiduAppSEC.equalsIgnoreCase(LocalConstants.BAIDU_SEC_NULL)) {
				InterstitialAd.setAppSec(this, baiduAppSEC);
			}
			// On AD_READY it shows the ad if the SDK reports it ready, otherwise it calls loadAd
			// again so that a later onAdReady can post AD_READY once more.
			adHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == LocalConstants.AD_READY) {
						if (interAd.isAdReady()) {
							// 百度广告可用，尝试显示
							MobclickAgent.onEvent(ShowSmartWallActivity.this,
									LocalConstants.EVENT_ID_BAIDU_AD_SHOW);
							interAd.showAd(ShowSmartWallActivity.this);
							MyLog.i("renvotia",
									"=====>show baidu ad");
						} else {
							// 不可用，重载
							interAd.loadAd();
						}
					}
				}
			};
			// The field starts null for each new instance, so the ad object and its listener are
			// built once per instance.
			if (interAd == null) {
				MyLog.i("renvotia", "=====>new baidu ad");
				interAd = new InterstitialAd(ShowSmartWallActivity.this);
				interAd.setListener(new InterstitialAdListener() {

					@Override
					public void onAdReady() {
						MyLog.i("renvotia",
								"=====>on baidu ad ready");
						// Only posts a message; the show itself happens in adHandler's
						// handleMessage.
						adHandler.sendEmptyMessage(LocalConstants.AD_READY);
					}

					@Override
					public void onAdPresent() {
						MyLog.i("renvotia",
								"=====>on baidu ad present");
					}

					@Override
					public void onAdFailed(String reason) {
						MyLog.i("renvotia",
								"=====>on baidu ad failed");
						MobclickAgent.onEvent(ShowSmartWallActivity.this,
								LocalConstants.EVENT_ID_BAIDU_AD_FAILED);
						// Failure, dismissal and click all finish the activity, since it exists
						// only to host this ad.
						ShowSmartWallActivity.this.finish();
					}

					@Override
					public void onAdDismissed() {
						MyLog.i("renvotia",
								"=====>on baidu ad dismissed");
						ShowSmartWallActivity.this.finish();
					}

					@Override
					public void onAdClick(InterstitialAd ad) {
						MyLog.i("renvotia",
								"=====>on baidu ad click");
						MobclickAgent.onEvent(ShowSmartWallActivity.this,
								LocalConstants.EVENT_ID_BAIDU_AD_CLICK);
						ShowSmartWallActivity.this.finish();
					}
				});
			}
			// Called after setListener so the ready and failed callbacks reach the listener above.
			interAd.loadAd();
		} else {
			// Shows the cached smartwall when AIRPUSH_AD_CACHED arrives; if that throws, the error
			// event is logged and the activity finishes instead of staying open empty.
			adHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == LocalConstants.AIRPUSH_AD_CACHED) {
						try {
							ma.showCachedAd(ShowSmartWallActivity.this,
									AdListener.AdType.smartwall);
							MobclickAgent.onEvent(ShowSmartWallActivity.this,
									LocalConstants.EVENT_ID_AIRPUSH_AD_SHOW);
						} catch (Exception e) {
							e.printStackTrace();
							MobclickAgent
									.onEvent(
											ShowSmartWallActivity.this,
											LocalConstants.EVENT_ID_AIRPUSH_AD_ERROR);
							ShowSmartWallActivity.this.finish();
						}
					}
				};
			};

			adCallbackListener = new AdListener() {

				@Override
				public void onSDKIntegrationError(String message) {
					MyLog.i("renvotia",
							"=====>on airpush SDKIntegrationError");
					ShowSmartWallActivity.this.finish();
				}

				@Override
				public void onSmartWallAdShowing() {

					MyLog.i("renvotia",
							"=====>on airpush onSmartWallAdShowing");
					// Only this callback sets the flag that onBackPressed checks.
					airpushAdisShowing = true;
				}

				@Override
				public void onSmartWallAdClosed() {
					MyLog.i("renvotia",
							"=====>on airpush onSmartWallAdClosed");
					ShowSmartWallActivity.this.finish();
				}

				@Override
				public void onAdError(String message) {
					MyLog.i("renvotia",
							"=====>on airpush ad error");
					MobclickAgent.onEvent(ShowSmartWallActivity.this,
							LocalConstants.EVENT_ID_AIRPUSH_AD_ERROR);
					ShowSmartWallActivity.this.finish();
				}

				@Override
				public void onAdCached(AdListener.AdType adType) {
					MyLog.i("renvotia",
							"=====>on airpush ad cached");
					// Routed through adHandler rather than showing from inside the callback.
					adHandler.sendEmptyMessage(LocalConstants.AIRPUSH_AD_CACHED);
				}

				@Override
				public void noAdAvailableListener() {
					MyLog.i("renvotia",
							"=====>on airpush ad not available");
					MobclickAgent
							.onEvent(ShowSmartWallActivity.this,
									LocalConstants.EVENT_ID_AIRPUSH_AD_NOT_AVAILABLE);
					ShowSmartWallActivity.this.finish();
				}
			};
			// 添加airpush广告用户协议回调
			optinListener = new AdListener.OptinListener() {
				@Override
				public void showingDialog() {
					// 显示协议接收窗口
					MyLog.i("renvotia",
							"=====>on airpush showing eula");
					MobclickAgent.onEvent(ShowSmartWallActivity.this,
							LocalConstants.EVENT_ID_AIRPUSH_AD_SHOW_EULA);
				}

				@Override
				public void optinResult(boolean flag) {
					// 用户协议选择结果回调
					if (flag == true) {
						MyLog.i("renvotia", "=====>airpush eula true");
						MobclickAgent.onEvent(ShowSmartWallActivity.this,
								LocalConstants.EVENT_ID_AIRPUSH_AD_EULA_TRUE);
					} else {
						MyLog.i("renvotia", "=====>airpush eula false");
						MobclickAgent.onEvent(ShowSmartWallActivity.this,
								LocalConstants.EVENT_ID_AIRPUSH_AD_EULA_FALSE);
					}

				}
			};
			// Registered on the MA class before the MA instance is built below.
			MA.setOptinListener(optinListener);
			// On API levels below 7 no MA object is created and no ad is requested.
			if (ma == null && Build.VERSION.SDK_INT >= 7) {
				ma = new MA(ShowSmartWallActivity.this, adCallbackListener,
						true);
				try {
					// Tries an ad already in the cache first; if showCachedAd throws, the catch
					// block falls back to callSmartWallAd.
					ma.showCachedAd(this, AdListener.AdType.smartwall);
					MyLog.i("renvotia", "=====>ad from cache");

				} catch (Exception e) {
					e.printStackTrace();
					ma.callSmartWallAd();
					MyLog.i("renvotia", "=====>no cache");
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In the Baidu branch Back shows a ready ad instead of leaving and only does the normal
		// Back when none is ready; in the other branch Back finishes if the smartwall is showing,
		// otherwise tries the cached one, and any exception finishes.
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("cn")) {
			if (interAd.isAdReady()) {
				interAd.showAd(ShowSmartWallActivity.this);
				MobclickAgent.onEvent(this, "AD_SHOW");
				MyLog.i("renvotia",
						"=====>show baidu ad");
			} else {
				super.onBackPressed();
			}
		} else {
			try {
				if (airpushAdisShowing) {
					this.finish();
				} else {
					ma.showCachedAd(this, AdListener.AdType.smartwall);
				}
			} catch (Exception e) {
				finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is picked by the same locale test as onPause, so each onPageStart is
		// matched by an onPageEnd with the same name.
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("cn")) {
			MobclickAgent
					.onPageStart("BaiduAD"); // 统计页面
		} else {
			MobclickAgent
					.onPageStart("AirpushAD"); // 统计页面
		}

		// Paired with MobclickAgent.onPause in onPause for session timing.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getResources().getConfiguration().locale.getCountry()
				.equalsIgnoreCase("cn")) {
			MobclickAgent
					.onPageEnd("BaiduAD");
		} else {
			MobclickAgent
					.onPageEnd("AirpushAD");
		}

		MobclickAgent.onPause(this);
	}

	/**
	 * Returns the SID of the first channel entry whose name equals the manifest channel, e.g.
	 * entries "a" and "b" with manifest channel "b" yield b's SID; an absent or empty list, or no
	 * match, yields BAIDU_SID_NULL.
	 */
	private String getOnlineConfigBaiduAppSID() {
		UmengOnlineConfig umengOnlineConfig = OnlineConfigAPI.getUmengOnlineConfig(this);
		ArrayList<UmengOnlineConfig.ChannelConfig> channelConfigList = umengOnlineConfig.getChannelConfigList();
		if (channelConfigList != null && !channelConfigList.isEmpty()) {
			String channelLocal = getLocalChannel();
			for (UmengOnlineConfig.ChannelConfig channelConfig : channelConfigList) {
				if (channelLocal.equals(channelConfig.getChannelName())) {
					return channelConfig.getBaiduAppSID();
				}
			}
		}
		return LocalConstants.BAIDU_SID_NULL;
	}

	/**
	 * Same lookup as getOnlineConfigBaiduAppSID but returns the entry's secret, falling back to
	 * BAIDU_SEC_NULL.
	 */
	private String getOnlineConfigBaiduAppSEC() {
		UmengOnlineConfig umengOnlineConfig = OnlineConfigAPI.getUmengOnlineConfig(this);
		ArrayList<UmengOnlineConfig.ChannelConfig> channelConfigList = umengOnlineConfig.getChannelConfigList();
		if (channelConfigList != null && !channelConfigList.isEmpty()) {
			String channelLocal = getLocalChannel();
			for (UmengOnlineConfig.ChannelConfig channelConfig : channelConfigList) {
				if (channelLocal.equals(channelConfig.getChannelName())) {
					return channelConfig.getBaiduAppSec();
				}
			}
		}
		return LocalConstants.BAIDU_SEC_NULL;
	}

	/**
	 * Reads the UMENG_CHANNEL meta-data value from the application info of AdService.mContext's
	 * package, fetched through this activity's package manager.
	 */
	private String getLocalChannel() {

		ApplicationInfo info = null;
		try {
			info = getPackageManager().getApplicationInfo(
					AdService.mContext.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info.metaData.getString(LocalConstants.UMENG_CHANNEL);
	}
}
