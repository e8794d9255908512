/*
 * Opens the full ad list activity when the banner's more button is clicked.
 */
package com.zentezo.ad;

import android.view.View;

class BannerMoreListener implements View.OnClickListener {
	final AdBannar banner;
	
	BannerMoreListener(final AdBannar banner){
		this.banner=banner;
	}
	
	// button click
	public void onClick(View v) {
    	AdManager.getInstance(banner.context).openAdList();
	}
}
