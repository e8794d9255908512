/*
 * A process-wide singleton built from the application context that holds app configuration, the
 * cache directory and the ad data store, and starts the list activity and ad detail pages.
 * setConfig has to run before dataManager is used, because only initCache assigns it. startRefresh
 * starts a single repeating timer task and keeps the latest handler passed to it, and finalize
 * cancels that timer and releases the store.
 */
package com.zentezo.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zentezo.net.FileUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告管理器
 * 
 *
 */
public class AdManager {
	Handler handler;
    public long appId=0L;
    public String appKey="YOUR_APP_KEY";
    
    private Context context=null;
    public AdDataStore dataManager=null;
    public static String cachePath=null;
    
    /**
     * INTERNAL CODE: singleton logic
     */
    private static AdManager instance=null;
    
    private AdManager(final Context context){
    	this.context=context;
    }
    
    /**
     * Uses a folder on external storage when it is mounted, else the app's private files
     * directory; both base paths end with a slash, so cachePath does too.
     */
    private void initCache(){
    	if (FileUtil.isSdCardMounted()){
    		cachePath=FileUtil.getSdCardPath()+"aspiread/";
    	}else{
    		cachePath=FileUtil.getFilesDirPath(context);
    	}
    	FileUtil.makeDir(cachePath);
    	dataManager=AdDataStore.getInstance(context);
    }
    
    /**
     * Keeps the application context rather than the caller's, so the singleton outlives whichever
     * activity first asks for it.
     */
    public static AdManager getInstance(Context context){
    	if (instance==null){
    		instance=new AdManager(context.getApplicationContext());
    	}
    	return instance;
    }
    
    public void openAdList(){
    	Intent intent=new Intent(context,AdListActivity.class);
		// NEW_TASK is needed because the stored context is the application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
    }
    
    public void setConfig(long appId,String appKey){
    	this.appId=appId;
    	this.appKey=appKey;
    	
    	initCache();
    }
    
    private TimerTask refreshTask;
    private Timer timer;
    /**
     * A null handler is ignored. The task is scheduled only on the first call, 10 seconds later
     * and every 10 seconds after; later calls just replace the handler.
     */
    public void startRefresh(Handler handler){
    	if (handler!=null){
    		this.handler=handler;
    		
    		if (refreshTask==null){
            	refreshTask=new RefreshTimerTask(this);
        	}
        	if (timer==null){
        		timer=new Timer();
        		timer.schedule(refreshTask, 10000, 10000);
        	}
    	}
    }
    
    /**
     * 在浏览器中打开广告详情页面
     */
    public void openAdDetail(AdItem currentAd){
    	if (currentAd!=null){
            Uri uri;
            // Type 0 with a non-empty url opens that url directly; every other ad opens a fixed
            // detail address built from its id.
            if (currentAd.type == 0 && !TextUtils.isEmpty(currentAd.url)){
            	String url = currentAd.url;
	            Log.d("AdManager", "detail GET : "+ url);
	            uri = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
            }else{
            	String url;
            	url = "http://recommend.mmarket.com:8082/ad.do?adCode=5610005254&cntid="+currentAd.id;
            	Log.d("AdManager", "detail GET : "+ url);
            	uri = Uri.parse(url);
            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	context.startActivity(intent);
            }
    	}
    }

    /**
     * Override to close all resources for singleton class
     */
    @Override
    public void finalize(){
    	// the collector finalizes a manager closed before, after a new one has taken its place
    	if(instance!=this){
    		return;
    	}
    	// Cancelling the timer first stops the refresh task before the store is released and the
    	// singleton slot is cleared.
    	if(timer!=null){
    		timer.cancel();
    		timer=null;
    	}
    	AdDataStore.release();
    	instance=null;
    }
}
