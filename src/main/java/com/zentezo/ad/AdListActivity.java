/*
 * A full-screen list of ads shown ten per page, under a gradient title bar with a back button and
 * above a bar holding previous and next buttons. onCreate builds the views, registers an
 * AdListHandler with the data store to get the ad list, and hands that list to an AdListAdapter.
 * The page field is shared: PrevPageListener and the next-page listener change it and push it to
 * the adapter, and ListItemClickListener uses it to map a row back to an ad. Each handler message
 * recomputes the page buttons and invalidates the adapter; onDestroy unregisters the handler and
 * detaches the adapter's logo handler.
 */
package com.zentezo.ad;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 广告列表界面
 *
 */
public class AdListActivity extends Activity {
	/**
	 * The list returned by the data store, read by the adapter, the handler path and
	 * ListItemClickListener.
	 */
	List<AdItem> ads;
    AdListAdapter adapter;
    /**
     * Built at field initialisation so it exists before onCreate registers it.
     */
    final Handler handler = new AdListHandler(this);

    /**
     * 翻页控制
     */
    int page=1;
    /**
     * Recomputed from the list size on every updatePageButtons call, so it follows the list as it
     * grows.
     */
    private int pageCount=1;
    private Button prevButton;
    private Button nextButton;

    /**
     * Ceiling division: 25 ads give (25+9)/10 = 3 pages. On page 1 of 3 previous is hidden and
     * next shown; on page 3 only previous shows. With zero ads both are hidden, since page 1 is
     * not below 0.
     */
    final void updatePageButtons() {
    	// 每页10条
    	pageCount=(ads.size()+10-1)/10;
        if(page>1){
        	prevButton.setVisibility(View.VISIBLE);
        }else{
        	prevButton.setVisibility(View.GONE);
        }
        if(page<pageCount){
        	nextButton.setVisibility(View.VISIBLE);
        }else{
        	nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * 生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, which runs at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        /**
         * 背景框架
         */
        LinearLayout root=new LinearLayout(this);
    	root.setOrientation(LinearLayout.VERTICAL);
    	root.setBackgroundColor(0xffe7ebff);
    	
    	/**
    	 * 标题栏
    	 */
    	TextView titleView=new TextView(this);
		titleView.setText("精彩应用推荐");
		titleView.setTextSize(20);
		titleView.setTextColor(0xffffffff);
		titleView.setSingleLine(true);

        ////////////////////////////////////////////////////////////////////
    	//返回按钮
        Button backButton=new Button(this);
        backButton.setText("返回");
    	{
	        RelativeLayout.LayoutParams layoutItem=new RelativeLayout.LayoutParams(
	        		LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
	        layoutItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
	        layoutItem.setMargins(3, 0, 3, 0);
	        
	        // These params apply to titleView, not to backButton. The title
	        // spans the full width and sits behind the right-aligned button.
	        titleView.setLayoutParams(layoutItem);
    	}
        //返回按钮
    	{
    		RelativeLayout.LayoutParams layoutItem = new RelativeLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT,
    				LayoutParams.WRAP_CONTENT);
    		layoutItem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
    		layoutItem.setMargins(0, 3, 3, 0);
    		
    		backButton.setLayoutParams(layoutItem);
    	}
    	
        /**
         * 标题栏框架
         */
    	RelativeLayout titleBar=new RelativeLayout(this);
    	// Same three-stop vertical gradient as the banner background.
    	GradientDrawable bg=new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
                new int[] { 0xff40A0EA, 0xff106BC0, 0xff3DAFE8});
    	bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	titleBar.setBackgroundDrawable(bg);
    	{
			LinearLayout.LayoutParams layoutContainer = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					LayoutParams.WRAP_CONTENT);
	    	titleBar.setLayoutParams(layoutContainer);
    	}
    	titleBar.addView(titleView);
    	titleBar.addView(backButton);
    	 /**
         * 列表
         */
    	ListView listView=new ListView(this);
    	// No divider; rows are told apart by the adapter's alternating background colours.
    	listView.setDivider(null);
    	{
			// Weight 1 lets the list take all height left over by the title bar and the page bar.
			LinearLayout.LayoutParams layoutAdList = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					LayoutParams.FILL_PARENT,
					1.0f);
			listView.setLayoutParams(layoutAdList);
    	}
    	// A transparent cache colour hint stops the list from painting a solid background behind
    	// rows while scrolling.
    	listView.setCacheColorHint(0);
   
    	////////////////////////////////////////////////////////////////////
        //上一页
        prevButton=new Button(this);
        prevButton.setText("上一页");
        prevButton.setOnClickListener(new PrevPageListener(this));
    	{
	        RelativeLayout.LayoutParams layoutItem=new RelativeLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
	        layoutItem.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
	        layoutItem.setMargins(3, 0, 3, 0);
	        
	        prevButton.setLayoutParams(layoutItem);
    	}
        //下一页
    	nextButton=new Button(this);
    	nextButton.setText("下一页");
    	nextButton.setOnClickListener(new NextPageListener(this));
    	{
    		RelativeLayout.LayoutParams layoutItem = new RelativeLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT,
    				LayoutParams.WRAP_CONTENT);
    		layoutItem.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		layoutItem.addRule(RelativeLayout.CENTER_VERTICAL);
    		layoutItem.setMargins(0, 3, 3, 0);
    		
    		nextButton.setLayoutParams(layoutItem);
    	}
    	
    	/**
         * 分页框架
         */
    	RelativeLayout pageBar=new RelativeLayout(this);
    	{
			LinearLayout.LayoutParams layoutContainer = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					LayoutParams.WRAP_CONTENT);
	    	pageBar.setLayoutParams(layoutContainer);
    	}
    	pageBar.addView(prevButton);
    	pageBar.addView(nextButton);

    	/**
    	 * 整个框架组成
    	 */
    	root.addView(titleBar);
    	root.addView(listView);
		root.addView(pageBar);
    	
		/////////////////////////////////////////////////////
        ads=AdManager.getInstance(this).dataManager.addListener(handler);
        // Safe before the adapter exists, since it only reads ads and the two page buttons, both
        // already set.
        updatePageButtons();
        
        adapter=new AdListAdapter(this,ads,listView);
        // 40 gives titles size 22 and subtitles size 18; it must come before setAdapter so the
        // first rows are built with these sizes.
        adapter.setItemSize(40);
		listView.setAdapter(adapter);
		
		/////////////////////////////////////////////////////
		backButton.setOnClickListener(new CloseClickListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));
        setContentView(root);
    }
    
    @Override
    protected void onDestroy(){
    	// The adapter's logo handler is detached from every ad so late image callbacks do not
    	// reach this destroyed activity.
    	adapter.removeLogoHandler();
    	// Unregistering stops further handler messages, which would otherwise touch this
    	// activity's buttons and adapter.
    	AdManager.getInstance(this).dataManager.removeListener(handler);
    	super.onDestroy();
    }
   
}
