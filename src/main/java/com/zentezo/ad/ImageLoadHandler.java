/*
 * Redraws an item's icon after its logo download finishes. The message carries the AdItem, and the
 * icon view is found in the list by a tag equal to logoUrl; if that view is not shown, nothing
 * happens.
 */
package com.zentezo.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Updates the icon view of an item once its logo has been downloaded.
 */
class ImageLoadHandler extends Handler
{
	final AdListAdapter owner;
	
	ImageLoadHandler(final AdListAdapter owner)
	{
		this.owner = owner;
	}
	
	public void handleMessage(Message msg)
	{
		final AdItem ad = (AdItem)msg.obj;
		final ListView listView = owner.listView;
		ImageView iconView = (ImageView)listView.findViewWithTag(ad.logoUrl);
		if(iconView != null)
		{
			// Null adds no handler; logoPath is already set, so the downloaded file is decoded.
			final Bitmap logo = ad.getLogo(null, owner.context);
			iconView.setImageBitmap(logo);
		}	
	}
}
