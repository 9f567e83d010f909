/*
 * Shows each sub-price entry as a row with a fee name and a dollar-prefixed fee, reusing rows
 * through a holder kept in the view tag. The list reference is final, so the adapter always shows
 * the list object it was built with. Changes to that list appear once the owner calls
 * notifyDataSetChanged.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.SubPriceBean;

public class SubPriceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<SubPriceBean> subPriceList;

    public SubPriceListAdapter(Context context, List<SubPriceBean> list) {
        this.context = context;
        this.subPriceList = list;
    }

    @Override
    public int getCount() {
        return subPriceList.size();
    }

    @Override
    public Object getItem(int position) {
        return subPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = View.inflate(context, R.layout.subprice_item, null);
            holder.feeName = view.findViewById(R.id.subprice_item_fee_name);
            holder.fee = view.findViewById(R.id.subprice_item_fee);
            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }
        final SubPriceBean subPriceBean = subPriceList.get(position);
        holder.feeName.setText(subPriceBean.getFN());
        // The dollar sign is joined to whatever getF returns; for example, a fee of 120 shows as
        // $120.
        holder.fee.setText("$" + subPriceBean.getF());
        return view;
    }

    /**
     * Caches the two views from subprice_item so a recycled row skips findViewById.
     */
    static class ItemHolder {
        private TextView feeName;
        private TextView fee;
    }
}
