/*
 * On click, increments the activity's page counter, has the adapter show that page, then refreshes
 * the page buttons.
 */
package com.zentezo.ad;

import android.view.View;

class NextPageListener implements View.OnClickListener
{
	final AdListActivity activity;
	
	NextPageListener(AdListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.page++;
		activity.adapter.setPage(activity.page);
		activity.updatePageButtons();
	}
}
