/*
 * Turns the service's XML reply into AdItem objects appended to a caller-supplied list.
 * startElement opens a new item on each InfoItem and resets the text buffer. characters gathers
 * the element's text, and endElement copies it into the matching field of the open item or checks
 * MsgType and ReturnCode. When InfoItem closes, the item is added to the list. Elements are
 * matched by local name, so the SAX parser must be namespace aware.
 */
package com.zentezo.ad;

import android.util.Log;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the advertisement list response into AdItem objects.
 */
public class AdXmlParser extends DefaultHandler
{
	private List items; 
	private AdItem currentItem;
	private String currentElement = null;
	/** Text collected for the current element */
	private String text = null;
	
	/**
	 * @param list list that receives the parsed items
	 */
	public AdXmlParser(List list)
	{
		items = list;
	}
		
	public void characters(char[] ch, int start, int length)
	{
		// Text between an end tag and the next start tag, such as whitespace, is skipped because
		// endElement clears currentElement.
		if(currentElement == null) return;
		String s = new String(ch, start, length);
		if(text == null)
			text = s;
		else
			text = text + s;
	}
	
	public void endElement(String uri, String localName, String qName)
	{
		// The text may come in several chunks, so it is trimmed only once it is all in.
		if(text != null)
			text = text.trim();
		if(localName.equals("InfoItem"))
		{
			items.add(currentItem);
			currentItem = null;
		}
		else if(localName.equals("MsgType"))
		{
			// A mismatch is only logged; parsing goes on and items are still collected.
			if(!text.equals("AppInfoResp"))
				Log.e("AdSaxHandler", "MsgType != AppInfoResp (" + text + ")");
		}
		else if(localName.equals("ReturnCode"))
		{
			if(!text.equals("0"))
				Log.e("AdSaxHandler", "ReturnCode != 0 (" + text + ")");
		}
		else if(localName.equals("TotalNum")){
		}
		else if(localName.equals("BatchNum")){
		}
		else if(localName.equals("InfoType"))
		{
			// Item fields are set only inside an open InfoItem. A non-numeric value makes parseInt
			// throw, which ends the parse, and items already added stay in the list.
			if(currentItem != null)
				currentItem.type = Integer.parseInt(text);
		}
		else if(localName.equals("InfoName"))
		{
			if(currentItem != null)
				currentItem.name = text;
		}
		else if(localName.equals("InfoID"))
		{
			if(currentItem != null)
				currentItem.id = Long.parseLong(text);
		}
		else if(localName.equals("InfoLogo"))
		{
			if(currentItem != null)
				currentItem.logoUrl = text;
		}
		else if(localName.equals("DirectUrl"))
		{
			if(currentItem != null)
				currentItem.url = text;
		}
		else if(localName.equals("AppcateName"))
		{
			if(currentItem != null)
				currentItem.description = text;
		}
		currentElement = null;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		if(localName.equals("InfoItem"))
		{
			currentItem = new AdItem();
		}
		currentElement = localName;
		// Resetting here drops a parent's text once a child starts, so only leaf elements carry
		// usable text.
		text = null;
	}
}
