/*
 * Pages through a fixed list of prebuilt ImageViews. The view itself is the key object for each
 * page, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package org.brivarix.ttoa.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class TutorialViewPagerAdapter extends PagerAdapter{

	private ArrayList<ImageView> imageList;
	
	public TutorialViewPagerAdapter(ArrayList<ImageView> list){
		this.imageList = list;
	}
	
	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView instance is added each time, so it must have been removed by
		// destroyItem before its page is shown again.
		container.addView(imageList.get(position));
		return imageList.get(position);
	}

}
