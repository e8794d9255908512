/*
 * Opens the banner's current ad on a click; a null current ad opens nothing.
 */
package com.zentezo.ad;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	final AdBannar banner;
	
	BannerClickListener(final AdBannar banner){
		this.banner=banner;
	}

	public void onClick(View v) {
		AdManager.getInstance(banner.context).openAdDetail(banner.currentAd);
	}
}
