/*
 * Shows a list of tutorial strings, one per row. Row views are reused through an ItemHolder in the
 * tag, and the text appearance for Setting.currentFont is applied on every bind.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.Setting;

public class TutorialAdapter extends BaseAdapter{

	private ArrayList<String> tutorialList;
	private Context context;
	
	public TutorialAdapter(Context context, ArrayList<String> tutorialList){
		this.context = context;
		this.tutorialList = tutorialList;
	}
	
	@Override
	public int getCount() {
		return tutorialList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the rows are plain strings.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		View view = convertView;
		// Inflate and look up the text view only for a new row. A reused row supplies its holder
		// from the tag.
		if (view == null) {
			holder = new ItemHolder();
			view = View.inflate(context, R.layout.tutorial_item, null);
			holder.text = view.findViewById(R.id.tutorial_textview);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		
		holder.text.setText(tutorialList.get(position));
		
		// Set on every bind because a reused row may carry an older size. Other font values leave
		// it unchanged.
		switch (Setting.currentFont) {
			case R.style.Theme_Large:
				holder.text.setTextAppearance(context,R.style.large_body_text); 
				break;
			case R.style.Theme_Medium:	
				holder.text.setTextAppearance(context,R.style.medium_body_text); 
				break;
			case R.style.Theme_Small:	
				holder.text.setTextAppearance(context,R.style.small_body_text);	 
				break;
			default:
				break;
		}
		return view;
	}
	
	static class ItemHolder {
		TextView text;
	}
}
