/*
 * Fills a navigation drawer list with rows that each show a background, an icon and a title taken
 * from a DrawerBean. The row layout and its view ids default to the drawer item resources, and the
 * second constructor can swap three of them. Views are cached per row in a holder. The title's
 * text style follows the app-wide font size setting.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.DrawerBean;
import org.brivarix.ttoa.util.Setting;

public class DrawerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DrawerBean> items;

    /**
     * Defaults used by the two-argument constructor.
     */
    private int layoutResourceId = R.layout.drawer_item;
    private int itemLayoutResourceId = R.id.drawer_item_layout;
    private int iconResourceId = R.id.drawer_icon;
    private int titleResourceId = R.id.drawer_title;


    public DrawerAdapter(Context context, ArrayList<DrawerBean> items){
        this.context = context;
        this.items = items;
    }

    /**
     * Overrides only the layout, icon and title ids; the item layout id keeps its default, so the
     * given layout also needs a view with that id for the background to be set.
     */
    public DrawerAdapter(Context context, int layoutResourceRef, int iconRef,int titleRef, ArrayList<DrawerBean> items){
        this(context, items);
        this.layoutResourceId = layoutResourceRef;
        this.iconResourceId = iconRef;
        this.titleResourceId = titleRef;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids don't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = new ItemHolder();

            convertView = View.inflate(context, layoutResourceId, null);
            holder.itemLayout = convertView.findViewById(itemLayoutResourceId);
            holder.imgIcon = convertView.findViewById(iconResourceId);
            holder.txtTitle = convertView.findViewById(titleResourceId);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        DrawerBean item = items.get(position);
        // Background, icon and title come from resources named in the bean. They are set on each
        // bind so a recycled row doesn't keep another item's look.
        holder.itemLayout.setBackgroundResource(item.getBackgroundColor());
        holder.imgIcon.setImageResource(item.getIconResourceID());
        holder.txtTitle.setText(item.getTitle());

        switch (Setting.currentFont){
            case R.style.Theme_Small:
                holder.txtTitle.setTextAppearance(context, R.style.small_body_text);
                break;
            case R.style.Theme_Medium:
                holder.txtTitle.setTextAppearance(context,R.style.medium_body_text);
                break;
            case R.style.Theme_Large:
                holder.txtTitle.setTextAppearance(context,R.style.large_body_text);
                break;
        }
        return convertView;
    }

    static class ItemHolder{
        LinearLayout itemLayout;
        ImageView imgIcon;
        TextView txtTitle;
    }
}
