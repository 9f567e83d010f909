/*
 * Binds a list of payment items to list rows, each showing an exam code, title, trade name and a
 * formatted fee, with an optional check box. Tapping a row flips the item's checked flag and
 * mirrors it on the row's check box, so the item objects themselves carry the selection. When
 * check boxes are off, the row shows a test fee info link and icon instead. Tapping either opens a
 * fee breakdown dialog, but only if a sub-price list was supplied. Text styles follow the app-wide
 * font size setting, read on every bind.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.SubPriceBean;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.CustomTestFeeDialog;

public class CheckPaymentItemAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<PaymentItemBean> itemList;
    private boolean hasCheckBox;
    /**
     * Stays null when the three-argument constructor is used, which makes taps on the fee info do
     * nothing.
     */
    private final ArrayList<SubPriceBean> subPriceList;
    private final String totalPrice;


    /**
     * Sets no price breakdown, so fee info taps never open a dialog for this adapter.
     */
    public CheckPaymentItemAdapter(Context context, List<PaymentItemBean> paymentItemBeans, boolean hasCheckBox){
        this.subPriceList = null;
        this.totalPrice = null;
        this.context = context;
        this.itemList = paymentItemBeans;
        this.hasCheckBox = hasCheckBox;
    }


    /**
     * Supplies the total and the per-part prices that the fee dialog shows.
     */
    public CheckPaymentItemAdapter(Context context, List<PaymentItemBean> itemList,ArrayList<SubPriceBean> subPriceList, String totalPrice,boolean hasCheckBox){
        this.totalPrice = totalPrice;
        this.subPriceList = subPriceList;
        this.context = context;
        this.itemList = itemList;
        this.hasCheckBox = hasCheckBox;
    }


    @Override
    public int getCount() {
        // Expects a non-null list; the count is its current size, so changes to the list appear
        // after the next notifyDataSetChanged.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and its cached views when one is given, and inflates and caches
        // only for a new row.
        ItemHolder holder = null;
        if(convertView == null){
            holder = new ItemHolder();
            convertView = View.inflate(context, R.layout.transfer_payment_item, null);

            holder.testFeeInfoText = convertView.findViewById(R.id.transfer_test_fee_info_textview);
            holder.testFeeInfoImage = convertView.findViewById(R.id.transfer_test_fee_info_img);


            holder.paymentItemLayout = convertView.findViewById(R.id.payment_item_layout);
            holder.examCode = convertView.findViewById(R.id.exam_code_tv);
            holder.examTitle = convertView.findViewById(R.id.exam_title_tv);
            holder.tradeName = convertView.findViewById(R.id.trade_name_tv);
            holder.examFee = convertView.findViewById(R.id.exam_fee_tv);
            holder.checkedExam = convertView.findViewById(R.id.checked_exam);

            convertView.setTag(holder);
        }else{
            holder = (ItemHolder)convertView.getTag();
        }

        final PaymentItemBean item = itemList.get(position);
        final ItemHolder finalHolder = holder;
        // Attached again on every bind so that a recycled row toggles the item now at this
        // position, not the one it showed before.
        holder.paymentItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
                finalHolder.checkedExam.setChecked(item.isChecked());
            }
        });
        holder.examCode.setText(item.getExamCode());
        holder.examTitle.setText(item.getExamTitle());
        holder.tradeName.setText(item.getTradeName());
        holder.examFee.setText(context.getString(R.string.payment_list_test_fee,item.getExamFee()));
        // Set on every bind because a recycled row still holds the previous item's check state.
        holder.checkedExam.setChecked(item.isChecked());

        // hasCheckBox is fixed for the adapter's lifetime, so every row gets the same choice and
        // the views hidden here are never shown again.
        if(!hasCheckBox){
            holder.checkedExam.setVisibility(View.GONE);
        }else{
            holder.testFeeInfoText.setVisibility(View.GONE);
            holder.testFeeInfoImage.setVisibility(View.GONE);
        }

        // Tints the icon and ORs the underline flag into the existing paint flags so both read as
        // a link; the adapter's own onClick handles their taps.
        holder.testFeeInfoImage.setColorFilter(ContextCompat.getColor(context,R.color.body_green_text));
        holder.testFeeInfoText.setPaintFlags(holder.testFeeInfoText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.testFeeInfoText.setOnClickListener(this);
        holder.testFeeInfoImage.setOnClickListener(this);



        // A font value other than these three themes leaves the recycled row's text styles as they
        // were.
        switch (Setting.currentFont){
            case R.style.Theme_Small:
                holder.examCode.setTextAppearance(context,R.style.small_body_hint);
                holder.examTitle.setTextAppearance(context,R.style.small_body_text);
                holder.tradeName.setTextAppearance(context,R.style.small_body_text);
                holder.examFee.setTextAppearance(context,R.style.small_body_text);
                break;
            case R.style.Theme_Medium:
                holder.examCode.setTextAppearance(context,R.style.medium_body_hint);
                holder.examTitle.setTextAppearance(context,R.style.medium_body_text);
                holder.tradeName.setTextAppearance(context,R.style.medium_body_text);
                holder.examFee.setTextAppearance(context,R.style.medium_body_text);
                break;
            case R.style.Theme_Large:
                holder.examCode.setTextAppearance(context,R.style.large_body_hint);
                holder.examTitle.setTextAppearance(context,R.style.large_body_text);
                holder.tradeName.setTextAppearance(context,R.style.large_body_text);
                holder.examFee.setTextAppearance(context,R.style.large_body_text);
                break;
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transfer_test_fee_info_textview:
            case R.id.transfer_test_fee_info_img:
                // Only the five-argument constructor can make this non-null; when it is null the
                // tap is ignored.
                if(subPriceList!=null){
                   CustomTestFeeDialog customTestFeeDialog = new CustomTestFeeDialog(context,R.style.myDialog,totalPrice,subPriceList);
                   customTestFeeDialog.show();
                }
                break;
        }
    }

    /**
     * Cached in the row's tag so the findViewById lookups run once per inflated row.
     */
    static class ItemHolder{
        LinearLayout paymentItemLayout;
        TextView examCode;
        TextView examTitle;
        TextView tradeName;
        TextView examFee;
        CheckBox checkedExam;

        TextView testFeeInfoText;
        ImageView testFeeInfoImage;
    }
}
