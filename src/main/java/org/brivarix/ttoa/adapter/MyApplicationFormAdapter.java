/*
 * Binds application form summaries to ListView rows. Each row shows a code, title, trade name, an
 * optional description, a status label with a matching icon, and a modified date. getView fills a
 * new or recycled row through a holder and hands the trade name and description lines to helpers
 * that depend on the current display language. It then picks the status icon by status constant
 * and applies the font size chosen in Setting.currentFont. The status labels are read once from a
 * string array at construction and indexed directly by each item's status value.
 */
package org.brivarix.ttoa.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.FormListBean;
import org.brivarix.ttoa.data.Language;
import org.brivarix.ttoa.util.LanguageUtils;
import org.brivarix.ttoa.util.PrefUtils;
import org.brivarix.ttoa.util.Setting;

public class MyApplicationFormAdapter extends BaseAdapter {
    private Context context;
    private List<FormListBean> formItems;

    /**
     * Status labels indexed by the item's status value. That value must be a valid index, or the
     * lookup in getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] formStauts;

    public MyApplicationFormAdapter(Context context, List<FormListBean> formItems) {
        this.context = context;
        this.formItems = formItems;
        formStauts = context.getResources().getStringArray(R.array.form_status_string);
    }

    /**
     * Replaces the backing list reference and redraws the rows. The old list is not modified.
     */
    public void updateListView(List<FormListBean> formItems) {
        this.formItems = formItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return formItems.size();
    }

    @Override
    public FormListBean getItem(int position) {
        return formItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The form id serves as the row id and also drives the special cases in getView and
        // loadTradeDecs.
        return formItems.get(position).getFormId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = View.inflate(context, R.layout.cell_my_application_form, null);
            holder.formCode = view.findViewById(R.id.form_code_tv);
            holder.formTitle = view.findViewById(R.id.form_title_tv);
            holder.tradeName = view.findViewById(R.id.trade_name_tv);
            holder.formDes = view.findViewById(R.id.trade_name_des_tv);
            holder.formDesEn = view.findViewById(R.id.trade_name_des_tv_en);
            holder.formStatus = view.findViewById(R.id.form_status_tv);
            holder.formModifiedDate = view.findViewById(R.id.form_modified_date_tv);
            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }

        final FormListBean item = formItems.get(position);

        holder.formCode.setText(item.getFormCode());
        holder.formTitle.setText(item.getFormTitle());
        loadTradeName(holder, item);
        loadTradeDecs(holder, item);

        // The default label is set first so that the exam case below can override it for one form
        // id.
        holder.formStatus.setText(formStauts[item.getFormStatus()]);
        holder.formModifiedDate.setText(item.getFormModifiedDate());
        // Starts as null so that a status matching no case clears any icon left on a recycled row
        // when it is passed to setCompoundDrawablesRelative.
        Drawable drawable = null;
        switch (item.getFormStatus()) {
            case Setting.STATUS_SAVED:
                drawable = context.getResources().getDrawable(R.drawable.status_saved_icon);
                break;
            case Setting.STATUS_SUBMITTED:
            case Setting.STATUS_PEND_FOR_PAY:
                drawable = context.getResources().getDrawable(R.drawable.status_submitted_icon);
                break;
            case Setting.STATUS_REJECT:
            case Setting.STATUS_INEGILIBLE:
                drawable = context.getResources().getDrawable(R.drawable.status_reject_icon);
                break;
            case Setting.STATUS_READY_PAY:
                drawable = context.getResources().getDrawable(R.drawable.status_approved_icon);
                break;
            case Setting.STATUS_PEND_FOR_PAY_APPROVE:
            case Setting.STATUS_PEND_FOR_SCHEDULE:
                drawable = context.getResources().getDrawable(R.drawable.status_verifing_icon);
                break;
            case Setting.STATUS_PEND_FOR_EXAM:

                drawable = context.getResources().getDrawable(R.drawable.status_exam_icon);
                // For form id 13 in the exam-pending state, the reviewed string replaces the array
                // label.
                if (item.getFormId() == 13) {

                    holder.formStatus.setText(context.getResources().getString(R.string.reviewed));
                }
                break;
            case Setting.STATUS_WITHDRAW:
                drawable = context.getResources().getDrawable(R.drawable.status_withdraw_icon);
                break;
            case Setting.STATUS_RESULT:
                drawable = context.getResources().getDrawable(R.drawable.status_test_completed_icon);
                break;
            case Setting.STATUS_REFUND:
                drawable = context.getResources().getDrawable(R.drawable.status_refund_icon);
                break;
        }
        if (drawable != null) {
            // setCompoundDrawablesRelative draws the drawable within its own bounds, so bounds
            // must be set first. The 30 is in pixels, so the icon's physical size changes with
            // screen density.
            drawable.setBounds(0, 0, 30, 30);//rough set area of drawable
        }
        // Places the icon on the start side: the left in left-to-right layouts and the right in
        // right-to-left ones.
        holder.formStatus.setCompoundDrawablesRelative(drawable, null, null, null);
        updateAppFont(holder);
        return view;
    }

    /**
     * When isShowDes is false, both description views are hidden. In the isEmLanguage case only
     * the English view is shown, and only for form ids 11 and 2. Otherwise the English view is
     * hidden and the local view is shown, with the ctt_029_sub text for form id 15 when the saved
     * language is Traditional or Simplify, and the general trade test text in all other cases.
     */
    private void loadTradeDecs(final ItemHolder holder, final FormListBean item) {
        if (item.isShowDes()) {
            Context mContext = holder.formCode.getContext();
            if (LanguageUtils.isEmLanguage(mContext)) {
                if (item.getFormId() == 11 || item.getFormId() == 2) {
                    holder.formDesEn.setVisibility(View.VISIBLE);
                    holder.formDesEn.setText(mContext.getString(R.string.text_description_trade_test_en));
                } else {
                    holder.formDesEn.setVisibility(View.GONE);
                }
            } else {
                holder.formDes.setVisibility(View.VISIBLE);
                holder.formDesEn.setVisibility(View.GONE);
                Language language = PrefUtils.getLanguage(mContext);
                if (item.getFormId() == 15
                        && (Language.Traditional == language || Language.Simplify == language)) {
                    holder.formDes.setText(R.string.ctt_029_sub);

                } else
                    holder.formDes.setText(mContext.getString(R.string.text_description_trade_test));
            }
        } else {
            holder.formDesEn.setVisibility(View.GONE);
            holder.formDes.setVisibility(View.GONE);

        }

    }

    /**
     * In the isEmLanguage case both names are joined as name[nameEn]; for example, names A and B
     * give A[B], and a null name appears as the text null through String.format. Otherwise only
     * getTradeName is shown.
     */
    private void loadTradeName(final ItemHolder holder, final FormListBean item) {
        Context mContext = holder.tradeName.getContext();
        String tradeNameStr;
        if (LanguageUtils.isEmLanguage(mContext)) {
            tradeNameStr = String.format("%s[%s]", item.getTradeName(), item.getTradeNameEn());
        } else {
            tradeNameStr = item.getTradeName();
        }
        holder.tradeName.setText(tradeNameStr);
    }

    /**
     * Code, status and date get the small text style, title and trade name the body style, and
     * both description views the hint2 style, all at the size set in Setting.currentFont. Any
     * other font value leaves the styles unchanged.
     */
    private void updateAppFont(ItemHolder holder) {
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                holder.formCode.setTextAppearance(context, R.style.large_body_text_small);
                holder.formStatus.setTextAppearance(context, R.style.large_body_text_small);
                holder.formModifiedDate.setTextAppearance(context, R.style.large_body_text_small);
                holder.formTitle.setTextAppearance(context, R.style.large_body_text);
                holder.tradeName.setTextAppearance(context, R.style.large_body_text);
                holder.formDes.setTextAppearance(context, R.style.large_body_hint2);
                holder.formDesEn.setTextAppearance(context, R.style.large_body_hint2);
                break;
            case R.style.Theme_Medium:
                holder.formCode.setTextAppearance(context, R.style.medium_body_text_small);
                holder.formStatus.setTextAppearance(context, R.style.medium_body_text_small);
                holder.formModifiedDate.setTextAppearance(context, R.style.medium_body_text_small);
                holder.formTitle.setTextAppearance(context, R.style.medium_body_text);
                holder.tradeName.setTextAppearance(context, R.style.medium_body_text);
                holder.formDes.setTextAppearance(context, R.style.medium_body_hint2);
                holder.formDesEn.setTextAppearance(context, R.style.medium_body_hint2);
                break;
            case R.style.Theme_Small:
                holder.formCode.setTextAppearance(context, R.style.small_body_text_small);
                holder.formStatus.setTextAppearance(context, R.style.small_body_text_small);
                holder.formModifiedDate.setTextAppearance(context, R.style.small_body_text_small);
                holder.formTitle.setTextAppearance(context, R.style.small_body_text);
                holder.tradeName.setTextAppearance(context, R.style.small_body_text);
                holder.formDes.setTextAppearance(context, R.style.small_body_hint2);
                holder.formDesEn.setTextAppearance(context, R.style.small_body_hint2);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the seven views looked up once for each inflated cell_my_application_form row.
     */
    static class ItemHolder {
        private TextView formCode;
        private TextView formTitle;
        private TextView tradeName;
        private TextView formDes;
        private TextView formDesEn;
        private TextView formStatus;
        private TextView formModifiedDate;
    }

}
