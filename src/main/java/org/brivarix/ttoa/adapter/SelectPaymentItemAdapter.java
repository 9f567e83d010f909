/*
 * Lists payment items as ListView rows showing the exam code, exam title, trade name and a fee
 * line formatted from a string resource. Rows are reused through a holder in the view tag, filled
 * from the item at the given position, then restyled to the font size in Setting.currentFont.
 * getItem and getItemId return fixed values, so the row position is the only link from a row back
 * to its bean.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.Setting;

public class SelectPaymentItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, and its size sets the row count.
     */
    private List<PaymentItemBean> itemList;

    public SelectPaymentItemAdapter(Context context, List<PaymentItemBean> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {

        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        // Only a newly inflated row looks up its views. A recycled row takes its holder from the
        // tag.
        if (view == null) {
            holder = new ItemHolder();
            view = View.inflate(context, R.layout.barcode_payment_item, null);
            holder.examCode = view.findViewById(R.id.exam_code_tv);
            holder.examTitle = view.findViewById(R.id.exam_title_tv);
            holder.examFee = view.findViewById(R.id.exam_fee_tv);
            holder.tradeName = view.findViewById(R.id.trade_name_tv);
            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }

        final PaymentItemBean item = itemList.get(position);

        holder.examCode.setText(item.getExamCode());
        holder.examTitle.setText(item.getExamTitle());
        holder.tradeName.setText(item.getTradeName());
        // The fee is passed as a format argument to payment_list_test_fee, so that string resource
        // decides where the fee appears and how it is formatted.
        holder.examFee.setText(context.getString(R.string.payment_list_test_fee, item.getExamFee()));

        // The exam code uses the hint style, while title, trade name and fee use the body style. A
        // font id that matches no case leaves the previous styles in place.
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                holder.examCode.setTextAppearance(context, R.style.large_body_hint);
                holder.examTitle.setTextAppearance(context, R.style.large_body_text);
                holder.tradeName.setTextAppearance(context, R.style.large_body_text);
                holder.examFee.setTextAppearance(context, R.style.large_body_text);
                break;
            case R.style.Theme_Medium:
                holder.examCode.setTextAppearance(context, R.style.medium_body_hint);
                holder.examTitle.setTextAppearance(context, R.style.medium_body_text);
                holder.tradeName.setTextAppearance(context, R.style.medium_body_text);
                holder.examFee.setTextAppearance(context, R.style.medium_body_text);
                break;
            case R.style.Theme_Small:
                holder.examCode.setTextAppearance(context, R.style.small_body_hint);
                holder.examTitle.setTextAppearance(context, R.style.small_body_text);
                holder.tradeName.setTextAppearance(context, R.style.small_body_text);
                holder.examFee.setTextAppearance(context, R.style.small_body_text);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Views from barcode_payment_item, found once for each inflated row.
     */
    static class ItemHolder {
        private TextView examCode;
        private TextView examTitle;
        private TextView examFee;
        private TextView tradeName;

    }
}
