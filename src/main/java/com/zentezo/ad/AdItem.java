package com.zentezo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import com.zentezo.net.BitmapLoader;
import com.zentezo.net.HttpAdapter;

/**
 * A single advertisement entry.
 */
public class AdItem
{
    public long id;
    public int type;
    public String name = "";
    /**
     * This value stays when the response has no AppcateName.
     */
    public String description = "应用";
    /** Remote address of the logo */
    public String logoUrl;
    /** Local file of the downloaded logo, set once the download succeeded */
    public String logoPath;
    public String url;
    /** Handlers notified when the logo has been downloaded */
    List handlers;
    
    /**
     * Returns the logo; if it is not cached yet, a download is started and a default icon is returned.
     * @param uiHandler handler to notify when the download completes, may be null
     * @param context context used for the download and the default icon
     */
    public Bitmap getLogo(Handler uiHandler, Context context)
    {
    	Bitmap logo;
    	// An empty path counts as not downloaded.
    	if(logoPath != null && 0 < logoPath.length())
    	{
    		// The logo is decoded from file at 40x40 on every call; nothing is kept in the item.
    		logo = BitmapLoader.decodeFile(logoPath, 40, 40);
    	}
    	else
    	{
    		// A handler is registered once; null means the caller wants no notification.
    		if(uiHandler != null)
    		{
    			if(handlers == null)
    			{
    				handlers = new ArrayList();
    			}
    			if(!handlers.contains(uiHandler))
    			{
    				handlers.add(uiHandler);
    			}
    		}
    		// Every call made before logoPath is set starts another download.
    		loadLogo(context);
    		// The default icon is returned at once; the real logo comes later through a what = 2
    		// message.
    		logo = BitmapLoader.decodeAsset(context, "adicon.png", 40, 40);
    	}

    	return logo;
    }
    
    /**
     * Starts downloading the logo from logoUrl.
     * @param context
     */
    private void loadLogo(Context context)
    {
    	HttpAdapter.ResponseListener logoDownloadCallback = new LogoDownloadCallback(this);
        // Without a URL nothing is downloaded and registered handlers are never notified.
        if(logoUrl != null && 0 < logoUrl.length())
        {
        	HttpAdapter.getInstance(context).requestAsync(logoUrl, null, null, null, logoDownloadCallback);
        }
    }

    /**
     * Stops notifying the given handler.
     * @param handler
     */
    public void removeHandler(Handler handler){
        if(handlers != null){
            handlers.remove(handler);
        }
    }
}
