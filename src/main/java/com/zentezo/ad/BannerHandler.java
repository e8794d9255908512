/*
 * Dispatches by code: 1 shows the next ad and starts refreshing, 2 shows a loaded logo only if it
 * belongs to the displayed ad, 3 advances while in the foreground.
 */
package com.zentezo.ad;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
	final AdBannar banner;
	
	BannerHandler(AdBannar banner){
		this.banner=banner;
	}
	
	public void handleMessage(Message msg) {
    	switch(msg.what){
        case 1:{
        	banner.showNext();
        	AdManager.getInstance(banner.context).startRefresh(this);
        }
        break;
        case 2:{// image get
        	AdItem item=(AdItem)msg.obj;
        	if (banner.currentAd!=null && item.id==banner.currentAd.id){
        		banner.imageView.setImageBitmap(item.getLogo(null,banner.context));
        	}
        }
        break;
        case 3:{// show next ad if in foreground
        	banner.showIfForeground();
        }
        break;
        }
    }
}
