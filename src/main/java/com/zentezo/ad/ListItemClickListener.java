/*
 * Opens the detail page of the tapped ad by turning the on-page row into a list index: page 3, row
 * 4 opens ads[24].
 */
package com.zentezo.ad;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final AdListActivity activity;
	
	ListItemClickListener(AdListActivity activity){
		this.activity=activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 列表按页显示，每页10条，需加上当前页的偏移
		AdItem currentAd = activity.ads.get((activity.page-1)*10+position);
		AdManager.getInstance(activity).openAdDetail(currentAd);
	}
}
