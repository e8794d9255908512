package com.zentezo.ad;

import android.view.View;

class PageClickListener implements View.OnClickListener
{
	final AdListActivity activity;
	
	PageClickListener(AdListActivity activity)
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
