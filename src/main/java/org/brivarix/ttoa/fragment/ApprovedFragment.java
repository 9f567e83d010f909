/*
 * Shows the details of an approved form, taken from static fields of CheckStatusActivity, along
 * with any rejection remark, and offers a button that moves to the payment screen. initView binds
 * the views and the button, and initData then fills them, so initView must run first.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.beans.FormInstance;

public class ApprovedFragment extends FontResizeFragment {
    private TextView approvedTimeTextView;
    private TextView formCodeTextView;
    private TextView formNameTextView;
    private TextView tradeNameTextView;
    private TextView testFeeTextView;
    private TextView expireDayTextView;
    private FormInstance formInstance;
    private Button goToPaymentButton;
    private TextView rejectTitleTextView;
    private TextView rejectRemarkTextView;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_approved, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        approvedTimeTextView = view.findViewById(R.id.approved_time_textview);
        rejectTitleTextView = view.findViewById(R.id.reject_title_textview);
        rejectRemarkTextView = view.findViewById(R.id.reject_remark_textview);
        formCodeTextView = view.findViewById(R.id.form_code_textview);
        formNameTextView = view.findViewById(R.id.form_name_textview);
        tradeNameTextView = view.findViewById(R.id.trade_name_textview);
        testFeeTextView = view.findViewById(R.id.test_fee_textview);
        expireDayTextView = view.findViewById(R.id.expire_day_textview);
        goToPaymentButton = view.findViewById(R.id.go_to_payment_button);
        goToPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to a new MyPaymentFragment through the inherited fragmentTransaction
                // helper.
                fragmentTransaction(new MyPaymentFragment(), null,true);
            }
        });
    }

    public void initData(Bundle savedInstanceState) {
        // Reads the form held statically by CheckStatusActivity, which must be set before this
        // runs; formCode comes from the same class rather than from the form.
        formInstance = CheckStatusActivity.formInstance;
        approvedTimeTextView.setText(formInstance.getModifiedTime());
        formCodeTextView.setText(CheckStatusActivity.formCode);
        formNameTextView.setText(formInstance.getFormName());
        tradeNameTextView.setText(formInstance.getTradeName());
        // The fee is shown as a dollar sign followed by the value exactly as getTestFee returns
        // it, with no other formatting.
        testFeeTextView.setText("$" + formInstance.getTestFee());
        // The expire_day string resource is a format pattern that receives the expiry day.
        expireDayTextView.setText(String.format(getString(R.string.expire_day),formInstance.getExpireDay()));

        // The rejection title and remark are made visible only for a non-empty remark; otherwise
        // they keep the visibility set in the layout.
        if (!StringUtils.isEmpty(formInstance.getRejectRemark())) {
            rejectTitleTextView.setVisibility(View.VISIBLE);
            rejectRemarkTextView.setVisibility(View.VISIBLE);
            rejectRemarkTextView.setText(String.format(getString(R.string.reject_reason), formInstance.getRejectRemark()));
        }
    }
}
