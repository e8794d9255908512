/*
 * Keeps one process-wide list of advertisements and fills it by paging through a remote
 * recommendation service. getInstance creates the store, and the store at once sends a signed XML
 * request for up to ten items. RegisterResponseCallback parses the reply into parsedItems and
 * posts to handler. RegisterHandler then appends those items to items and requests the next page,
 * until a page comes back empty and the listeners get what = 1. release writes items to ads.xml in
 * the cache directory and forgets the instance, so a later getInstance starts again from an empty
 * list.
 */
package com.zentezo.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.http.entity.StringEntity;

import com.zentezo.net.Base64Encoder;
import com.zentezo.net.FileUtil;
import com.zentezo.net.HttpAdapter;
import com.zentezo.net.XmlWriter;

/**
 * Loads the advertisement list from the server and keeps it in memory.
 */
public class AdDataStore
{
	/**
	 * Created lazily by getInstance and set back to null by release.
	 */
	private static AdDataStore instance = null;
	/** Advertisements loaded so far */
	List items = null;
	/** Items parsed from the latest response */
	List parsedItems = null;
    /** Handlers waiting for the end of loading */
    List listeners;
	/**
	 * Built on the thread that first calls getInstance, so RegisterHandler runs on that thread's
	 * Looper rather than on the network callback's thread.
	 */
	final Handler handler = new RegisterHandler(this);
	private Context context;
	
	private AdDataStore(Context c)
	{
		context = c;
	}
	
	public static AdDataStore getInstance(Context context)
	{
		if(instance == null)
		{
			// The application context is kept rather than the caller's, so the long-lived
			// singleton does not hold on to the caller.
			instance = new AdDataStore(context.getApplicationContext());
			instance.init();
		}
		return instance;
	}
	
	/**
	 * Builds the request signature: MD5 of "AbilityApiName&appId&appKey&timestamp" as upper-case hex, then encoded.
	 */
	private String sign(String timestamp) throws NoSuchAlgorithmException
	{
		StringBuilder s = new StringBuilder("AbilityApiName");
	    s.append("&").append(AdManager.getInstance(context).appId);
	    s.append("&").append(AdManager.getInstance(context).appKey);
	    s.append("&").append(timestamp);
        byte[] md5Src = MessageDigest.getInstance("MD5").digest(s.toString().getBytes());
        char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexDest = new char[md5Src.length * 2];
        int index = 0;
        // Each byte becomes two hex digits, high nibble first; byte 0x3C gives j = 3 then j = 12,
        // producing "3C". The & 0xF after >>> 4 drops the sign bits of a negative byte, so -16
        // (0xF0) still yields "F0".
        for(int i = 0; i < md5Src.length; i++)
        {
        	int j = md5Src[i] >>> 4 & 0xF;
        	hexDest[index++] = hexChars[j];
        	j = md5Src[i] & 0xF;
        	hexDest[index++] = hexChars[j];
        }
        return Base64Encoder.encodeString(new String(hexDest));
	}
	
	/**
	 * Saves the list to file and drops the instance.
	 */
	public static void release()
	{
		if(instance != null)
		{
			instance.saveToFile();
			instance = null;
		}
	}
	
	private void init()
	{
		items = new Vector();
		parsedItems = new Vector();
		listeners = new Vector();
		// The lists are created before the request because requestAds reads items.size() for the
		// start position.
		requestAds();
	}
	
	/**
	 * Writes the loaded items as XML to the cache directory.
	 */
	private void saveToFile()
	{
		XmlWriter root = new XmlWriter();
		XmlWriter items_xml = new XmlWriter();
		root.addChild("root", items_xml);
		// Each AdItem becomes one item element; type, id and name are always written, while the
		// other fields are left out when null, including logoPath for logos not yet downloaded.
		for(Object o : items)
		{
			AdItem item = (AdItem)o;
			XmlWriter item_xml = new XmlWriter();
			item_xml.addChild("type", Integer.valueOf(item.type));
			item_xml.addChild("id", Long.valueOf(item.id));
			if(item.logoUrl != null)
				item_xml.addChild("logo", item.logoUrl);
			if(item.logoPath != null)
				item_xml.addChild("logoPath", item.logoPath);
			item_xml.addChild("name", item.name);
			if(item.description != null)
				item_xml.addChild("desc", item.description);
			if(item.url != null)
				item_xml.addChild("url", item.url);
			items_xml.addChild("item", item_xml);
		}
		StringBuilder xml = new StringBuilder();
		XmlWriter.appendXml(root, xml);
		FileUtil.writeText(AdManager.cachePath + "ads.xml", xml.toString());
	}
	
    /**
     * Requests the next batch of advertisements, starting after the items already loaded.
     */
    final void requestAds()
	{
        HttpAdapter.ResponseListener registerCallback = new RegisterResponseCallback(this);
		XmlWriter requestHead = new XmlWriter();
		XmlWriter requestBody = new XmlWriter();
		// One clock reading feeds RandNumb in milliseconds and both Timestamp and the signature in
		// whole seconds, so the signed value matches the sent Timestamp; now = 5123 gives 5.
		long now = Calendar.getInstance().getTimeInMillis();
		requestHead.addChild("MsgType", "AppInfoReq");
		requestHead.addChild("Version", "1.0.0");
		requestHead.addChild("RandNumb", String.valueOf(now));
		requestHead.addChild("AppID", Long.valueOf(AdManager.getInstance(context).appId));
		requestHead.addChild("Timestamp", String.valueOf(now / 1000));
		
		try
		{
			requestHead.addChild("Signature", sign(String.valueOf(now / 1000)));
		}
		catch(Exception e)
		{
            // Returning here sends no request, so no reply is posted to handler and listeners get
            // no what = 1 message.
            Log.e("AdData", "Signature Exception: " + e.getMessage());
            return;
		}
		
		requestBody.addChild("InfoType", "0");
		// StartNum is 1-based and follows the items already stored: with 20 items loaded the
		// request starts at 21 and asks for up to 10.
		requestBody.addChild("StartNum", Integer.valueOf(items.size() + 1));
		requestBody.addChild("MaxNum", "10");
		requestBody.addChild("SysCode", "YOUR_SYS_CODE");
		
		XmlWriter requestRoot = new XmlWriter();
		XmlWriter request = new XmlWriter();
		// Resulting shape is EmbeddedInfoReq containing Head then Body.
		requestRoot.addChild("EmbeddedInfoReq", request);
		request.addChild("Head", requestHead);
		request.addChild("Body", requestBody);
		
        StringBuilder sb = new StringBuilder();
        XmlWriter.appendXml(requestRoot, sb);
        StringEntity reqBody;
        try
        {
            String xmlStr = sb.toString();
            Log.i("AdData", "register xmldata=" + xmlStr);
            reqBody = new StringEntity(xmlStr, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            Log.e("AdData", "reqBody UnsupportedEncodingException: " + e.getMessage());
            return;
        }
        // The reply goes to RegisterResponseCallback, which posts to handler so the next step runs
        // on the handler's thread.
        HttpAdapter.getInstance(context).requestAsync("http://recommend.example:8082/api/Recommend", null, null, reqBody, registerCallback);
	}
    
	/**
	 * Registers a handler that gets a message with what = 1 when no more items arrive.
	 * @return the list of items loaded so far
	 */
	public List addListener(Handler listener)
	{
        // A handler is kept once even if added twice; listeners are cleared after the what = 1
        // notice, so a caller must register again to hear of later loads.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        // This is the live items list, so it grows as later pages are appended.
        return items;
	}
	
	public void removeListener(Handler listener)
	{
		listeners.remove(listener);	
	}
	
}
