/*
 * Closes the activity it was built with by calling finish on it when the attached view is clicked.
 */
package com.zentezo.ad;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final AdListActivity activity;
	
	CloseClickListener(AdListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.finish();
	}
}
