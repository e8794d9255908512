/*
 * Steps back one page, pushes it to the adapter, then refreshes buttons; only clickable while page
 * exceeds 1.
 */
package com.zentezo.ad;

import android.view.View;

class PrevPageListener implements View.OnClickListener {
	final AdListActivity activity;
	
	PrevPageListener(final AdListActivity activity){
		this.activity=activity;
	}
	
	public void onClick(View v) {
		activity.page--;
		activity.adapter.setPage(activity.page);
		activity.updatePageButtons();
	}
}
