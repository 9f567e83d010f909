/*
 * Builds the list rows for trade names. Each row shows the name and, when the bean has images, a
 * ViewPager of those images with a circle indicator and left and right arrows that wrap around.
 * Rows are reused through an ItemHolder kept in the view's tag, so every bind resets the pager,
 * the visibility and the listeners for the current bean. A tap on the name goes to the registered
 * onItemClick callback. A tap on an image starts ImageActivity with the image list and the current
 * page.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.ImageActivity;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.CirclePagerIndicator;

public class TradeNameAdapter extends BaseAdapter{

	private Context context;
	private List<TradeNameBean> tradeNamesItems;
	/**
	 * Set through setOnItemClick. The name listener calls it with no null check, so it must be set
	 * before any row's name is tapped.
	 */
	private onItemClick onItemClick;
	/**
	 * Replaced on every bind of a row that has images, so it only holds the adapter of the most
	 * recently bound row.
	 */
	private ImageAdapter imageAdapter;
	
	public TradeNameAdapter(Context context, List<TradeNameBean> list) {
		super();
		this.context = context;
		this.tradeNamesItems = list;
	}
	
	public interface onItemClick{
		void onNameClick(TradeNameBean bean);
	}
	
	public void setOnItemClick(onItemClick onItemClick){
		this.onItemClick = onItemClick;
	}
	
	@Override
	public int getCount() {
		return tradeNamesItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the bean's trade name id, not its position.
		return tradeNamesItems.get(position).getTradeNameId();
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ItemHolder clickHolder = null;
		View view = convertView;
		// A new row inflates the layout and caches its view lookups once. A reused row gets them
		// back from the tag.
		if(view == null){
			clickHolder = new ItemHolder();
			view = View.inflate(context, R.layout.trade_name_item, null);
			clickHolder.tvContainer = view.findViewById(R.id.tvContainer);
			clickHolder.tvname = view.findViewById(R.id.tvBrickLayer);
			clickHolder.viewPager = view.findViewById(R.id.vgBrickLayer);
			clickHolder.ivLeft = view.findViewById(R.id.ivBrickLayerLeft);
			clickHolder.ivRight = view.findViewById(R.id.ivBrickLayerRight);
			clickHolder.circlePagerIndicator = view.findViewById(R.id.cpiBrickLayer);
			view.setTag(clickHolder);
		}else{
			clickHolder = (ItemHolder)view.getTag();
		}
		final TradeNameBean tradeNameItem = tradeNamesItems.get(position);
		// The alias exists so the anonymous listeners below can capture the holder.
		final ItemHolder finalClickHolder = clickHolder;
		
		clickHolder.tvname.setText(tradeNameItem.getTradeName());
		// A null list and an empty list both take the else branch, which hides the pager.
		if(tradeNameItem.getImageList() != null && tradeNameItem.getImageList().size() > 0){
			// A fresh adapter on each bind, so a reused row's pager never keeps the previous
			// bean's images.
			imageAdapter = new ImageAdapter(tradeNameItem.getImageList());
			clickHolder.viewPager.setAdapter(imageAdapter);
			clickHolder.viewPager.setVisibility(View.VISIBLE);
			clickHolder.circlePagerIndicator.setVisibility(View.VISIBLE);
			clickHolder.circlePagerIndicator.setCount(tradeNameItem.getImageList().size());
			clickHolder.circlePagerIndicator.setPager(clickHolder.viewPager);
			imageAdapter.setOnItemClick(new ImageAdapter.onItemClick() {
				
				@Override
				public void onItemClick() {
					// Comma-separated image URLs followed by the current page index
					String urlList = "";
					for(String url:tradeNameItem.getImageList()){
						urlList = urlList + url + ",";
					}
					// For example, images a.jpg and b.jpg with page 1 showing give
					// "a.jpg,b.jpg,1".
					urlList = urlList + finalClickHolder.viewPager.getCurrentItem();
					Intent i = new Intent(parent.getContext(), ImageActivity.class);
					i.putExtra(Setting.IMAGE_INTENT, urlList);
					parent.getContext().startActivity(i);
				}
			});
		}else{
			// Clears the pager and indicator so a reused row that showed images for another bean
			// shows none now.
			clickHolder.viewPager.setAdapter(null);
			clickHolder.viewPager.setVisibility(View.GONE);
			clickHolder.circlePagerIndicator.setVisibility(View.GONE);
			clickHolder.circlePagerIndicator.setCount(0);
		}
		
		// Listeners are set again on every bind so they capture this row's bean. Left wraps: on
		// page 0 of 3 images, 0 - 1 < 0, so it jumps to page 2.
		clickHolder.ivLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tradeNameItem.getImageList() != null && tradeNameItem.getImageList().size() > 0){
					if(finalClickHolder.viewPager.getCurrentItem() - 1 >= 0){
						finalClickHolder.viewPager.setCurrentItem(finalClickHolder.viewPager.getCurrentItem() - 1);
					}else{
						finalClickHolder.viewPager.setCurrentItem(tradeNameItem.getImageList().size() - 1);
					}
				}
			}
		});
		
		// Right wraps: on page 2 of 3 images, 2 + 1 is not below 3, so it goes back to page 0.
		clickHolder.ivRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tradeNameItem.getImageList() != null && tradeNameItem.getImageList().size() > 0){
					if(finalClickHolder.viewPager.getCurrentItem() + 1 < tradeNameItem.getImageList().size()){
						finalClickHolder.viewPager.setCurrentItem(finalClickHolder.viewPager.getCurrentItem() + 1);
					}else{
						finalClickHolder.viewPager.setCurrentItem(0);
					}
				}
			}
		});
		
		clickHolder.tvContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick.onNameClick(tradeNameItem);
			}
		});
		
		// Applied on every bind because the row may be reused. For any other font value the row
		// keeps whatever appearance it last had.
		switch (Setting.currentFont) {
			case R.style.Theme_Large:
				clickHolder.tvname.setTextAppearance(context,R.style.large_body_text); 
				break;
			case R.style.Theme_Medium:	
				clickHolder.tvname.setTextAppearance(context,R.style.medium_body_text); 
				break;
			case R.style.Theme_Small:	
				clickHolder.tvname.setTextAppearance(context,R.style.small_body_text);	 
				break;
			default:
				break;
		}
		
		return view;
	}

	
	static class ItemHolder{
		View tvContainer;
		ImageView ivLeft;
		ImageView ivRight;
		CirclePagerIndicator circlePagerIndicator;
		TextView tvname;
		ViewPager viewPager;
	}
}
