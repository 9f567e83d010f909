/*
 * Lists application forms in rows that show a code, title and trade name, plus an English line, a
 * description, a status with an icon and a modified date, depending on settings. The saved
 * language decides whether an English code and trade name line appears, bracketed across one or
 * two views. The new-form flag, fixed at construction, hides everything tied to an existing
 * application. Otherwise the status number picks both a label from a string array and an icon.
 * updateListView swaps the backing list and redraws.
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
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

/**
 * Customize adapter for forms ListView
 */

public class FormListAdapter extends BaseAdapter {

  private Context context;
  private List<FormListBean> formItems;
  private boolean isNewForm;
  /**
   * Status labels indexed directly by a form's status number, loaded once when the adapter is
   * built.
   */
  private String[] formStauts;

  /**
   * Constructor for creating the adapter
   *
   * @param context  context in the activity
   * @param forms    list of forms
   * @param isNewForm flag for new application
   */
  public FormListAdapter(Context context, List<FormListBean> forms, boolean isNewForm) {
    this.context = context;
    this.formItems = forms;
    this.isNewForm = isNewForm;
    formStauts = context.getResources().getStringArray(R.array.form_status_string);
  }

  /**
   * update list view once any change has been done
   *
   * @param formItems new list of forms
   */
  public void updateListView(List<FormListBean> formItems) {
    this.formItems = formItems;
    // Replaces the list reference rather than copying it, then asks the list view to rebind every
    // visible row.
    notifyDataSetChanged();
  }

  /**
   * Base implementation for the adapter
   */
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
    // Row ids are form ids, so the id passed to a click listener is the form id, not the position.
    return formItems.get(position).getFormId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemHolder holder = null;
    if (convertView == null) {
      holder = new ItemHolder();

      convertView = View.inflate(context, R.layout.form_list_item, null);
      holder.formCode = convertView.findViewById(R.id.form_code_tv);
      holder.formTitle = convertView.findViewById(R.id.form_title_tv);
      holder.tradeName = convertView.findViewById(R.id.trade_name_tv);

      holder.formDes = convertView.findViewById(R.id.trade_name_des_tv);
      holder.formCodeEn = convertView.findViewById(R.id.form_code_tv_en);

      holder.tradeNameEn = convertView.findViewById(R.id.trade_name_tv_en);
      holder.formDesEn = convertView.findViewById(R.id.trade_name_des_tv_en);

      holder.formStatus = convertView.findViewById(R.id.form_status_tv);
      holder.formModifiedDate = convertView.findViewById(R.id.form_modified_date_tv);
      holder.formDes.getContext();

      convertView.setTag(holder);
    } else {
      holder = (ItemHolder) convertView.getTag();
    }

    FormListBean item = formItems.get(position);
    holder.formCode.setText(item.getFormCode());
    holder.formTitle.setText(item.getFormTitle());
    holder.tradeName.setText(item.getTradeName());
    // The English code and trade name are shown only for the hi, ur and ne languages; the code
    // view gets the opening bracket here.
    if (Pref.getStringPref(this.context, "lang").equals("hi")
        || Pref.getStringPref(this.context, "lang").equals("ur")
        || Pref.getStringPref(this.context, "lang").equals("ne")) {

      holder.tradeNameEn.setVisibility(View.VISIBLE);
      holder.formCodeEn.setText("[" + item.getFormCode());

      // When an English description line follows (forms 11 and 2), the closing bracket moves to
      // it instead.
      if (item.isShowDes() && (item.getFormId() == 11 || item.getFormId() == 2)) {
        // Example: form 2 with a description in hi shows "[CODE", then the trade name with no
        // bracket, then the English description ending in "]", which is set further down.
        holder.tradeNameEn.setText(item.getTradeNameEn());
      } else {
        holder.tradeNameEn.setText(item.getTradeNameEn() + "]");
      }

    } else {
      // In other languages both English lines are hidden. The description block below touches
      // formDesEn only for hi, ur and ne, so here it stays hidden.
      holder.tradeNameEn.setVisibility(View.GONE);
      holder.formDesEn.setVisibility(View.GONE);
    }

    if (item.isShowDes()) {

      /* form 15 has its own description in Chinese */
      String lang = Pref.getStringPref(convertView.getContext(), "lang");
      // Form 15 gets its own description text only when the language is zh or cn; every other case
      // uses the common trade test description.
      if (item.getFormId() == 15 && (lang.equals("zh") || lang.equals("cn"))) {
        holder.formDes.setText(R.string.ctt_029_sub);
      } else {
        holder.formDes.setText(
            this.context.getResources().getString(R.string.text_description_trade_test));
      }

      if (Pref.getStringPref(this.context, "lang").equals("hi")
          || Pref.getStringPref(this.context, "lang").equals("ur")
          || Pref.getStringPref(this.context, "lang").equals("ne")) {
        // Only forms 11 and 2 carry the English description line, which ends with the closing
        // bracket that the trade name line left open.
        if (item.getFormId() == 11 || item.getFormId() == 2) {
          holder.formDesEn.setVisibility(View.VISIBLE);
          holder.formDesEn.setText(
              this.context.getResources().getString(R.string.text_description_trade_test_en) + "]");
        } else {
          holder.formDesEn.setVisibility(View.GONE);
        }
      }
      holder.formDes.setVisibility(View.VISIBLE);
    } else {
      holder.formDesEn.setVisibility(View.GONE);
      holder.formDes.setVisibility(View.GONE);
    }

    // New forms show no status, date or trade name. Because the flag is fixed per adapter, these
    // views stay hidden on every row.
    if (isNewForm == true) {
      holder.tradeName.setVisibility(View.GONE);
      holder.formStatus.setVisibility(View.GONE);
      holder.formModifiedDate.setVisibility(View.GONE);
    } else {
      // The status number is used directly as an array index. It must lie within
      // form_status_string, or this throws ArrayIndexOutOfBoundsException.
      holder.formStatus.setText(formStauts[item.getFormStatus()]);
      holder.formModifiedDate.setText(item.getFormModifiedDate());

      Drawable icon = null;
      // Several statuses share an icon: submitted with pending for pay, reject with ineligible,
      // and pending pay approval with pending schedule.
      switch (item.getFormStatus()) {
        case Setting.STATUS_SAVED:
          icon = context.getResources().getDrawable(R.drawable.status_saved_icon);
          break;
        case Setting.STATUS_SUBMITTED:
        case Setting.STATUS_PEND_FOR_PAY:
          icon = context.getResources().getDrawable(R.drawable.status_submitted_icon);
          break;
        case Setting.STATUS_REJECT:
        case Setting.STATUS_INEGILIBLE:
          icon = context.getResources().getDrawable(R.drawable.status_reject_icon);
          break;
        case Setting.STATUS_READY_PAY: //Approve
          icon = context.getResources().getDrawable(R.drawable.status_approved_icon);
          break;
        case Setting.STATUS_PEND_FOR_EXAM:
          icon = context.getResources().getDrawable(R.drawable.status_exam_icon);
          if (item.getFormId() == 13) {
            // For form 13, the exam-pending status shows the reviewed text in place of its array
            // label.
            holder.formStatus.setText(context.getResources().getString(R.string.reviewed));
          }
          break;
        case Setting.STATUS_WITHDRAW:
          icon = context.getResources().getDrawable(R.drawable.status_withdraw_icon);
          break;
        case Setting.STATUS_PEND_FOR_PAY_APPROVE:
        case Setting.STATUS_PEND_FOR_SCHEDULE: //Verify
          icon = context.getResources().getDrawable(R.drawable.status_verifing_icon);
          break;
        case Setting.STATUS_RESULT:
          icon = context.getResources().getDrawable(R.drawable.status_test_completed_icon);
          break;
        case Setting.STATUS_REFUND:
          icon = context.getResources().getDrawable(R.drawable.status_refund_icon);
          break;
        default:
          break;
      }
      if (icon != null) {
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are fixed at
        // 30 by 30 pixels first. A status with no match leaves icon null, which clears any icon a
        // recycled row had.
        icon.setBounds(0, 0, 30, 30);
      }
      holder.formStatus.setCompoundDrawablesRelative(icon, null, null, null);
    }

    // At the chosen size, codes, status and date take the smaller text style, titles and trade
    // names the body style, and descriptions the hint style.
    switch (Setting.currentFont) {
      case R.style.Theme_Small:
        holder.formCode.setTextAppearance(context, R.style.small_body_text_small);
        holder.formCodeEn.setTextAppearance(context, R.style.small_body_text_small);
        holder.formStatus.setTextAppearance(context, R.style.small_body_text_small);
        holder.formModifiedDate.setTextAppearance(context, R.style.small_body_text_small);
        holder.formTitle.setTextAppearance(context, R.style.small_body_text);
        holder.tradeName.setTextAppearance(context, R.style.small_body_text);
        holder.tradeNameEn.setTextAppearance(context, R.style.small_body_text);
        holder.formDes.setTextAppearance(context, R.style.small_body_hint2);
        holder.formDesEn.setTextAppearance(context, R.style.small_body_hint2);
        break;
      case R.style.Theme_Medium:
        holder.formCode.setTextAppearance(context, R.style.medium_body_text_small);
        holder.formCodeEn.setTextAppearance(context, R.style.medium_body_text_small);
        holder.formStatus.setTextAppearance(context, R.style.medium_body_text_small);
        holder.formModifiedDate.setTextAppearance(context, R.style.medium_body_text_small);
        holder.formTitle.setTextAppearance(context, R.style.medium_body_text);
        holder.tradeName.setTextAppearance(context, R.style.medium_body_text);
        holder.tradeNameEn.setTextAppearance(context, R.style.medium_body_text);
        holder.formDes.setTextAppearance(context, R.style.medium_body_hint2);
        holder.formDesEn.setTextAppearance(context, R.style.medium_body_hint2);
        break;
      case R.style.Theme_Large:
        holder.formCode.setTextAppearance(context, R.style.large_body_text_small);
        holder.formCodeEn.setTextAppearance(context, R.style.large_body_text_small);
        holder.formStatus.setTextAppearance(context, R.style.large_body_text_small);
        holder.formModifiedDate.setTextAppearance(context, R.style.large_body_text_small);
        holder.formTitle.setTextAppearance(context, R.style.large_body_text);
        holder.tradeName.setTextAppearance(context, R.style.large_body_text);
        holder.tradeNameEn.setTextAppearance(context, R.style.large_body_text);
        holder.formDes.setTextAppearance(context, R.style.large_body_hint2);
        holder.formDesEn.setTextAppearance(context, R.style.large_body_hint2);
        break;
    }

    return convertView;
  }

  /*Item holder*/
  static class ItemHolder {
    TextView formCode;
    TextView formTitle;
    TextView tradeName;
    TextView formStatus;
    TextView formModifiedDate;

    TextView formDes;

    TextView formCodeEn;
    TextView tradeNameEn;
    TextView formDesEn;
  }
}
