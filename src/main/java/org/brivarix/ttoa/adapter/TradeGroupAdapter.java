/*
 * Renders trade groups as ListView rows that pair an icon resource with a group name, styled to
 * the font size in Setting.currentFont. Each row view is reused through a holder in its tag. The
 * bean's group id becomes the row id, so an item click listener receives the chosen group's id
 * along with its position.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.TradeGroupBean;
import org.brivarix.ttoa.util.Setting;

public class TradeGroupAdapter extends BaseAdapter {
    private Context context;
    private List<TradeGroupBean> tradeItems;

    public TradeGroupAdapter(Context context, List<TradeGroupBean> tradeItems) {
        this.context = context;
        this.tradeItems = tradeItems;
    }

    @Override
    public int getCount() {
        return tradeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        // The row id is read from the bean at this position, so the position must be within the
        // list's range.
        return tradeItems.get(position).getTradeGroupId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder = null;
        if (view == null) {
            holder = new ItemHolder();
            view = View.inflate(context, R.layout.trade_group_item, null);
            holder.tradeIcon = view.findViewById(R.id.trade_icon);
            holder.tradeName = view.findViewById(R.id.trade_name);
            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }
        final TradeGroupBean item = tradeItems.get(position);
        // getTradeIcon is used as a drawable resource id, not as an image URL or bitmap.
        holder.tradeIcon.setImageResource(item.getTradeIcon());
        holder.tradeName.setText(item.getTradeGroupName());
        // Only the name is restyled. A font id that matches no case leaves its last style in
        // place.
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                holder.tradeName.setTextAppearance(context, R.style.large_body_text);
                break;
            case R.style.Theme_Medium:
                holder.tradeName.setTextAppearance(context, R.style.medium_body_text);
                break;
            case R.style.Theme_Small:
                holder.tradeName.setTextAppearance(context, R.style.small_body_text);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Views from trade_group_item, looked up once for each inflated row.
     */
    static class ItemHolder {
        private ImageView tradeIcon;
        private TextView tradeName;

    }
}
