/*
 * Adds every item of a BaseAdapter as a plain child view, without recycling. init builds one
 * shared LayoutParams, full width with a bottom gap taken from a dimension resource, and
 * setAdapter applies it to each view.
 */
package org.brivarix.ttoa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.MyUtil;

public class LinearListLayout extends LinearLayout {

	LayoutParams layoutParams;

	public LinearListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LinearListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinearListLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		int margin = getResources().getDimensionPixelSize(R.dimen.payment_list_margin);
		layoutParams.setMargins(0, 0, 0,
				MyUtil.dip2px(getContext(), margin));
	}

	public void setAdapter(BaseAdapter adapter) {
		// Views are appended, so a second setAdapter call adds its items after the old ones;
		// getView gets no convertView and a null parent.
		for (int i = 0; i < adapter.getCount(); ++i) {
			View view = adapter.getView(i, null, null);
			view.setLayoutParams(layoutParams);
			addView(view);
		}
	}
}
