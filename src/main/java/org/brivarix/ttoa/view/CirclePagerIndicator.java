/*
 * Shows one dot per ViewPager page as a row of disabled radio buttons and keeps the checked dot in
 * step with the selected page. setCount rebuilds the dots, setPager registers this view as a page
 * listener, and onPageSelected checks the button whose id equals the page position.
 */
package org.brivarix.ttoa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import org.brivarix.ttoa.R;

public class CirclePagerIndicator extends RadioGroup implements ViewPager.OnPageChangeListener{
	
	private ViewPager pager;
	private int count;

	public CirclePagerIndicator(Context context) {
		super(context);
	}

	public CirclePagerIndicator(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		initChilds();
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
	}

	private void initChilds() {
		setOrientation(LinearLayout.HORIZONTAL);
		removeAllViews();
		for (int i = 0; i < count; ++i) {
			RadioButton radioButton = new RadioButton(getContext());
			radioButton.setButtonDrawable(R.drawable.item_indicator);
			// Ids are the page indices 0 to count-1, which lets check(position) pick the matching
			// dot.
			radioButton.setId(i);
			// Disabled so taps cannot change the checked dot; only page changes do.
			radioButton.setEnabled(false);
			LayoutParams layoutParams = new LayoutParams(getContext(), null);
			layoutParams.setMargins(10, 0, 10, 0);
			radioButton.setLayoutParams(layoutParams);
			addView(radioButton, i);
		}
		// Checking 1 and then 0 leaves the first dot checked.
		check(1);
		check(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		check(position);
	}
}
