/*
 * Handles the reply for one item's logo. On success it writes the body to <id>.png in the cache
 * directory and records that path on the item. It then sends each handler registered through
 * getLogo a message with what = 2 and the item as obj.
 */
package com.zentezo.ad;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;

import com.zentezo.net.FileUtil;
import com.zentezo.net.HttpAdapter;

/**
 * Saves a downloaded logo and notifies the item's handlers.
 */
class LogoDownloadCallback implements HttpAdapter.ResponseListener
{
	final AdItem item;
	
	LogoDownloadCallback(AdItem item)
	{
		this.item = item;
	}
	
	public void onResponse(String url, boolean success, String errCode, long totalSize, HttpResponse response, InputStream responseData)
	{
		if(success)
		{
			String filename = AdManager.cachePath + item.id + ".png";
			// If the request or the write fails, nothing is set or sent, so getLogo keeps
			// returning the default icon and starts another download on its next call.
			if(FileUtil.writeStream(filename, responseData))
			{
				item.logoPath = filename;
				if(item.handlers != null)
				{
					for(Object o : item.handlers)
					{
						Handler handler = (Handler)o;
						Message msg = handler.obtainMessage(0, item);
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
