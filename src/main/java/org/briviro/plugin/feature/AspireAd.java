/*
 * Sets up a banner advert from plugin parameters: onCreate passes the APPID and APPCODE values to
 * the shared AdManager, builds the banner view, then calls the inherited attachAdView and
 * scheduleRefresh(0L). getAdView returns that banner, and onDestroy calls finalize on the shared
 * AdManager.
 */
package org.briviro.plugin.feature;

import android.util.Log;
import android.view.View;

import com.zentezo.ad.AdBannar;
import com.zentezo.ad.AdManager;

import org.briviro.core.ApplicationManager;

/**
 * Aspire 广告插件
 *
 */
public class AspireAd extends AbstractAdvertisement {
	/**
	 * Created in onCreate, so getAdView returns null before onCreate has run.
	 */
	private AdBannar banner;

	@Override
	public void onCreate(String param) {
		super.onCreate(param);

		// Stays 0 when APPID is missing or not a number; the error is only logged and setup
		// continues with 0.
		long appid = 0;
		try {
			appid = Long.parseLong(getParameter("APPID"));
		} catch (Exception e) {
			Log.e(getName(), "Hey, the most important APPID is missed."+e);
		}
		String appcode = getParameter("APPCODE");

		AdManager adManager = AdManager.getInstance(ApplicationManager.getActivity());
		adManager.setConfig(appid, appcode);

		// 创建广告显示控件，为横幅广告
		banner = new AdBannar(ApplicationManager.getActivity());
		attachAdView();
		scheduleRefresh(0L);
	}

	@Override
	public void onDestroy() {
		AdManager adManager = AdManager.getInstance(ApplicationManager.getActivity());
		adManager.finalize();
	}

	@Override
	public boolean hasAdView() {
		return true;
	}

	@Override
	public View getAdView() {
		return banner;
	}

}
