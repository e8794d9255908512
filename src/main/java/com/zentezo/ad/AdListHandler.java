/*
 * Refreshes the list activity on any message: recomputes page buttons, then invalidates the
 * adapter.
 */
package com.zentezo.ad;

import android.os.Handler;
import android.os.Message;

class AdListHandler extends Handler {
	final AdListActivity activity;
	
	AdListHandler(AdListActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.updatePageButtons();
		activity.adapter.notifyDataSetInvalidated();
	}
}
