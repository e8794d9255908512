/*
 * A horizontal banner view that rotates through a shared list of ad items, showing each one's
 * logo, name and description beside a "more" button. The constructor builds the view tree,
 * registers its BannerHandler with the ad data store, takes the returned list and shows its first
 * entry at once. Later updates come through messages to that handler: showIfForeground advances
 * only when the hosting activity is on top and the screen is on, and showNext steps a wrapping
 * index. A click on the banner opens the ad on screen, and the button opens the full list.
 */
package com.zentezo.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 广告条
 * 
 *
 */
public class AdBannar extends LinearLayout {
	/**
	 * Read directly by the click listeners and BannerHandler to reach the AdManager singleton.
	 */
	Context context;
	
	/**
	 * Index of the next ad to show, not the one on screen; showNext reads it, then advances it and
	 * wraps to 0.
	 */
	private int index = 0;
	private List<AdItem> ads;
	/**
	 * Ad now on screen, or null after a failed showNext; the click listener passes it to
	 * openAdDetail, which does nothing for null, and BannerHandler compares logo ids against it.
	 */
	AdItem currentAd;
    ImageView imageView;
    private TextView titleView,subtitleView;
    /**
     * Created at field initialisation so it already exists when initViews passes it to the data
     * store and showNext passes it to getLogo.
     */
    Handler handler = new BannerHandler(this);
		
    public AdBannar(Context context) {
        super(context);
        this.context = context;
		initViews();
    }

    public AdBannar(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
		initViews();
    }

	/**
	 * With three ads, index 2 shows the third ad, becomes 3 and wraps to 0. When getLogo returns
	 * null the previous bitmap stays until a type-2 message brings this ad's logo.
	 */
	final void showNext(){
		try {
			currentAd = ads.get(index);
			Bitmap bp = currentAd.getLogo(handler, context);
			if (null != bp){
				imageView.setImageBitmap(bp);
			}
			titleView.setText(currentAd.name);
			subtitleView.setText(currentAd.description);
			index++;
			if (index >= ads.size()) index=0;
		} catch (Exception e) {
			// Any failure, such as get throwing on an empty or null list, blanks every view and
			// restarts the rotation from the first ad.
			index=0;
			currentAd=null;
			imageView.setImageBitmap(null);
			titleView.setText(null);
			subtitleView.setText(null);
		}
	}
   
    /**
     * Compares the top task's top activity short class name with the context's class name, so the
     * banner advances only while its hosting activity is in front.
     */
    final void showIfForeground(){
    	try {
        	ActivityManager activityManager=(ActivityManager) context
	                .getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> rti = activityManager
	                .getRunningTasks(2);
	        if (null!=rti && !rti.isEmpty()) {
	        	String topClass=rti.get(0).topActivity.getShortClassName();
	            String currentClass = context.getClass().toString();
	            if(currentClass.contains(topClass)){
	            	// isScreenOn is reached by reflection; with the screen off the tick is dropped
	            	// and index is left unchanged.
	            	if (Build.VERSION.SDK_INT>=7){
	            		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	            		Method method=pm.getClass().getDeclaredMethod("isScreenOn");
	            		if ((Boolean) method.invoke(pm) == false){
	            			return;
	            		}
	            	}
	            	
	            	showNext();
	            }
	        }
    	} catch (Exception e) {
    		// A failed lookup is printed and that tick is skipped.
    		e.printStackTrace();
    	}
    }

    private void initViews() {
    	GradientDrawable bg=new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
                new int[] { 0xff40A0EA, 0xff106BC0, 0xff3DAFE8});
    	bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	this.setBackgroundDrawable(bg);
    	
    	///////////////////////////////////////////////////////
    	//图标
    	imageView=new ImageView(context);
    	
    	///////////////////////////////////////////////////////
    	//标题
    	titleView=new TextView(context);
    	titleView.setTextSize(20);
		titleView.setTextColor(0xffffffff);
		titleView.setSingleLine(true);

		///////////////////////////////////////////////////////
    	//副标题
    	subtitleView=new TextView(context);
    	subtitleView.setTextSize(16);
		subtitleView.setTextColor(0xff000000);
		subtitleView.setSingleLine(true);
		
		///////////////////////////////////////////////////////
		//副标题包装
		LinearLayout view2=new LinearLayout(context);
    	view2.setOrientation(LinearLayout.VERTICAL);
    	view2.addView(titleView);
    	view2.addView(subtitleView);
    	
    	///////////////////////////////////////////////////////
		//图标
    	{
	        // Fixed 40 by 40 pixel icon, vertically centred, with 3-pixel side margins.
	        LayoutParams layoutItem=new LayoutParams(40,40);
	        layoutItem.gravity=Gravity.CENTER_VERTICAL;
	        layoutItem.setMargins(3, 0, 3, 0);
	        imageView.setLayoutParams(layoutItem);
    	}
        //副标题包装
    	{
    		LayoutParams layoutItem = new LinearLayout.LayoutParams(
    				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		layoutItem.gravity = Gravity.CENTER_VERTICAL;
    		view2.setLayoutParams(layoutItem);
    	}
        
		///////////////////////////////////////////////////////
		//整个的包装
		LinearLayout view3=new LinearLayout(context);
		view3.setOrientation(LinearLayout.HORIZONTAL);
		view3.addView(imageView);
		view3.addView(view2);
    	
        {
	        // The icon-and-text row fills the width; the more button is added to the same
	        // RelativeLayout afterwards, so it is drawn over the row's right end.
	        RelativeLayout.LayoutParams layoutItem=new RelativeLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
	        layoutItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
	        
	        view3.setLayoutParams(layoutItem);
    	}
        
        ///////////////////////////////////////////////////////
		//更多按钮
        Button moreButton=new Button(context);
        moreButton.setText("更多");
		{
			RelativeLayout.LayoutParams layoutItem=new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
			layoutItem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
	        
			moreButton.setLayoutParams(layoutItem);
		}
        
		// 整个广告条的包装
        RelativeLayout viewContainer=new RelativeLayout(context);
        {
        	LayoutParams layoutContainer = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    		viewContainer.setLayoutParams(layoutContainer);
        }
		viewContainer.addView(view3);
		viewContainer.addView(moreButton);
		
		///////////////////////////////////////////////////////
		this.addView(viewContainer);
    	// Clicks on the banner body open the ad detail; the button has its own listener, so its
    	// clicks open the list instead.
    	this.setOnClickListener(new BannerClickListener(this));
    	moreButton.setOnClickListener(new BannerMoreListener(this));

		// Registration comes after the views exist, because the showNext that follows writes into
		// them right away instead of waiting for a first handler message.
		AdManager manager=AdManager.getInstance(context);
		ads=manager.dataManager.addListener(handler);
		this.showNext();
    }
}
