/*
 * Decides after each parsed reply whether paging goes on. A non-empty page is appended to items
 * and the next page is requested. An empty page, which a failed request also leaves, sends what =
 * 1 to every listener and then clears them.
 */
package com.zentezo.ad;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Moves parsed items into the store or, when nothing more came, notifies the listeners.
 */
class RegisterHandler extends Handler
{
	final AdDataStore manager;

	RegisterHandler(AdDataStore manager)
	{
		this.manager = manager;
	}
	
	public void handleMessage(Message msg)
	{
		if(manager.parsedItems.size() == 0)
		{
			for(Object listener : manager.listeners)
			{
				Handler handler = (Handler)listener;
				Message callbackMsg = handler.obtainMessage(0, null);
				callbackMsg.what = 1;
				handler.sendMessage(callbackMsg);
			}
			manager.listeners.clear();
		}
		else
		{
			manager.items.addAll(manager.parsedItems);
			manager.parsedItems.clear();
			manager.requestAds();
		}
	}
}
