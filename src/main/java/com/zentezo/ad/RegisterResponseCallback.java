/*
 * Parses one page of the service's reply into the store's parsedItems, then posts a message to the
 * store's handler, which decides whether to request more.
 */
package com.zentezo.ad;

import android.os.Message;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;

import com.zentezo.net.HttpAdapter;

/**
 * Parses the advertisement list response and hands it to the data store.
 */
class RegisterResponseCallback implements HttpAdapter.ResponseListener
{
	final AdDataStore manager;
	
	RegisterResponseCallback(AdDataStore manager)
	{
		this.manager = manager;
	}
	
	public void onResponse(String url, boolean success, String errCode, long totalSize, HttpResponse response,InputStream responseData)
	{
		// A failed request therefore leaves the list empty, which RegisterHandler treats as the
		// end of paging; a parse error keeps only the items completed before it.
		manager.parsedItems.clear();
		if(success)
		{
	        try
	        {
	        	SAXParserFactory factory = SAXParserFactory.newInstance();
	        	// With namespace awareness SAX reports localName, which AdXmlParser matches on.
	        	factory.setNamespaceAware(true);
	        	AdXmlParser parser = new AdXmlParser(manager.parsedItems);
	        	SAXParser saxParser = factory.newSAXParser();
	        	try
	        	{
	        		// Turning off external entities stops the parser from reading outside
	        		// resources named in the reply's DTD.
	        		saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
	        		saxParser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	}
	        	catch(Exception e)
	        	{
	        		// the reader keeps its defaults if it does not know these features
	        	}
	        	saxParser.parse(responseData, parser);
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
		
        // Posted whatever the outcome, so the handler runs once per reply.
        Message msg = manager.handler.obtainMessage(0, null);
		manager.handler.sendMessage(msg);
	}
}
