/*
 * Adapts the shared ad list to ListView rows, ten per page, each row an icon beside a title and a
 * subtitle. getCount and getView both offset by (page-1)*10, and setPage changes that offset and
 * invalidates the list. Row views are built once by createItemView and reused through a ViewHolder
 * tag. Logos come from each ad's getLogo with this adapter's ImageLoadHandler, which
 * removeLogoHandler detaches from every ad on teardown.
 */
package com.zentezo.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class AdListAdapter extends BaseAdapter {
    Context context=null;
	private List<AdItem> ads;
    
    ListView listView;
    /**
     * Text sizes applied only when a row is created, so setItemSize must run before the first rows
     * exist; recycled rows keep their sizes.
     */
    private int titleSize=14;
    private int subtitleSize=10;
    
	/**
	 * 生成适配器的Item和动态数组对应的元素
	 */
	public AdListAdapter(Context context,List<AdItem> ads,ListView listView){
		this.context=context;
		this.ads=ads;
        this.listView=listView;
	}

	/**
	 * 将title映射为ListView的TextView
	 * 将 subtitle映射为ListView的subtitle
	 */
	private final class ViewHolder {
		public ImageView icon; //图标
		public TextView title;// 标题
		public TextView subtitle;// 副标题
	}
	
    private int page=1;
    
    /**
     * Pages past the last are ignored: with 25 ads there are 3 pages, so setPage(4) leaves page as
     * it is.
     */
    public void setPage(int page){
    	// 每页10条
    	if (page<=((ads.size()+10-1)/10)){
    		this.page=page;
    		this.notifyDataSetInvalidated();
    	}
    }
    
    @Override
    public int getCount(){
		// Rows left from the page start, capped at 10: 25 ads on page 3 give 25-20 = 5, on page 1
		// they give 10.
		int count=ads.size()-(page-1)*10;
		return (count<=10)? count : 10;// 每页的条数
	}
	public Object getItem(int selectedItemid){
		return null;
	}
	
	public long getItemId(int selectedItemid){
		return 0;
	}

	/**
	 * Splits one item size into two text sizes 4 apart: 40 gives 22 and 18, and 41 rounds down to
	 * the same 22 and 18.
	 */
	public void setItemSize(int size){
		titleSize=(size+4)/2;
		subtitleSize=(size-4)/2;
	}

	private LinearLayout createItemView(){
        LinearLayout view=null;
		ViewHolder holder=new ViewHolder();
		
		/////////////////////////////////////
		// 图片
		holder.icon=new ImageView(context);
		
		/////////////////////////////////////
		//标题
		holder.title=new TextView(context);
		holder.title.setTextSize(titleSize);
		holder.title.setSingleLine(true);
		holder.title.setPadding(0,0,0,0);
		{
			LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
            margins.setMargins(0,0,0,0);
			holder.title.setLayoutParams(margins);
		}
		
		/////////////////////////////////////
		//副标题
		holder.subtitle=new TextView(context);
		holder.subtitle.setTextSize(subtitleSize);
		holder.subtitle.setSingleLine(true);
		holder.subtitle.setPadding(0,0,0,0);
		{
			LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
            margins.setMargins(0,0,0,0);
			holder.subtitle.setLayoutParams(margins);
		}

		/////////////////////////////////////
		//副标题框架
		// subtitle view: not have space between  0  0
		LinearLayout view1=new LinearLayout(context);
    	view1.setOrientation(LinearLayout.VERTICAL);
    	view1.setPadding(0,0,0,0);	
    	view1.addView(holder.title);
		view1.addView(holder.subtitle);
    	
        /////////////////////////////////////
        // 图片
    	{
	        LinearLayout.LayoutParams layoutItem=new LinearLayout.LayoutParams(40,40);
	        layoutItem.gravity=Gravity.CENTER_VERTICAL;
	        layoutItem.setMargins(3, 0, 3, 0);//l, t, r, b
	        holder.icon.setLayoutParams(layoutItem);
    	}
        {//组装
			LinearLayout.LayoutParams margins2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
            margins2.gravity = Gravity.CENTER_VERTICAL;
    		margins2.setMargins(0, 0, 0, 0);
    		view1.setLayoutParams(margins2);
        }

        /////////////////////////////////////
        //整个的框架
		view=new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
	    view.setPadding(0,0,0,0);
		view.addView(holder.icon);
		view.addView(view1);
		
		// The holder tag lets getView reach the three child views of a recycled row without
		// searching the tree.
		view.setTag(holder);
		
		return view;
	}
        
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		
		// Maps the on-page position to a list index: page 2, position 3 reads ads[13].
		AdItem ad = ads.get(position+(page-1)*10);
		if (convertView == null) {
			view=createItemView();
		}else{
			view=(LinearLayout)convertView;
		}

		ViewHolder holder = (ViewHolder)view.getTag();
        Bitmap bp=ad.getLogo(handler,context);
		if (null!=bp){
			holder.icon.setImageBitmap(bp);
		}
        // Written even when no bitmap was returned, so the tag always matches the ad now bound to
        // this possibly recycled row.
        holder.icon.setTag(ad.logoUrl);
		holder.title.setText(ad.name);
		holder.subtitle.setText(ad.description);
		// Even on-page positions get the darker band and odd ones the lighter; the stripe restarts
		// on each page.
		if (position%2==0){
			view.setBackgroundColor(0xffcfdefa);
			holder.subtitle.setTextColor(0xff074c85);    
		}else{
			view.setBackgroundColor(0xffe7ebff);
			holder.subtitle.setTextColor(0xff074c85);    
		}
		holder.title.setTextColor(0xff074c85);// 标题色		
		return view;
	}
	
	/**
	 * One handler per adapter, handed to getLogo for every ad that getView binds.
	 */
	final Handler handler=new ImageLoadHandler(this);
	/**
	 * Removes the logo handler from every ad.
	 */
	public void removeLogoHandler(){
		// Walks the whole list rather than the current page, since getView may have given this
		// handler to ads on any page already viewed.
		Iterator<AdItem> iter=ads.iterator();
		while(iter.hasNext()){
			AdItem ad=iter.next();
			ad.removeHandler(handler);
		}
	}
}
