/*
 * Shows trade names one per row for video lists, reusing rows through an ItemHolder in the tag.
 * For some languages it appends the English trade name in brackets. The text appearance follows
 * Setting.currentFont.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

public class VideoTradeListAdapter extends BaseAdapter {
	
	private Context context;
	private List<TradeNameBean> tradeNamesItems;
	
	public VideoTradeListAdapter(Context context, List<TradeNameBean> list) {
		super();
		this.context = context;
		this.tradeNamesItems = list;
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
		// The row id is the bean's trade name id.
		return tradeNamesItems.get(position).getTradeNameId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ItemHolder();
			view = View.inflate(context, R.layout.video_trade_list_item, null);
			holder.tradeName = view.findViewById(R.id.trade_name_textview);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}

		TradeNameBean item = tradeNamesItems.get(position);
		String text = item.getTradeName();
		String name;
		
		// Hindi, Urdu and Nepali also show the English trade name
		if((Pref.getStringPref(context, "lang").equals("hi") || Pref.getStringPref(context, "lang").equals("ur") || Pref.getStringPref(context, "lang").equals("ne"))){
			name = text+"["+item.getTradeNameEn()+"]";
		}else{
			name = text;
		}
		
		holder.tradeName.setText(name);
		
		// Applied on every bind because the row may be reused. Other font values leave the
		// previous appearance.
		switch (Setting.currentFont) {
			case R.style.Theme_Large:
				holder.tradeName.setTextAppearance(context,R.style.large_body_text); 
				break;
			case R.style.Theme_Medium:	
				holder.tradeName.setTextAppearance(context,R.style.medium_body_text); 
				break;
			case R.style.Theme_Small:	
				holder.tradeName.setTextAppearance(context,R.style.small_body_text);	 
				break;
			default:
				break;
		}
		
		return view;
	}
	
	
	static class ItemHolder {
		TextView tradeName;
	}

}
