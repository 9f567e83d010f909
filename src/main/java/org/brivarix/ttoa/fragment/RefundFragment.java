/*
 * Shows a refunded application taken from CheckStatusActivity.formInstance. loadData fills in the
 * modification time, the reject remark and the applicant summary. initData then passes the saved
 * answers to FormPageThree.initForm, with flag true and the form's language id, so they are
 * rendered into the same root view. The root view is kept in a field because initForm needs it
 * after inflation.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.view.ApplicantInfoView;
import org.json.JSONArray;

public class RefundFragment extends FontResizeFragment {

    private View view;
    private TextView refundTime, refundRemark;
    private FormInstance formInstance;
    private ApplicantInfoView applicantV;
    private HashMap<Integer, JSONArray> answerMap;
    
    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_refund, container, false);
        initView(view);
        return view;
        
    }

    private void initView(View view) {
        refundTime = view.findViewById(R.id.refund_time_textview);
        refundRemark = view.findViewById(R.id.refund_remark_textview);
        applicantV = view.findViewById(R.id.applicantV);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        formInstance = CheckStatusActivity.formInstance;
        // loadData guards its own null, so it runs before the early return; with no form instance
        // the page keeps its layout defaults.
        loadData();
        if (formInstance == null) return;
        answerMap = (HashMap<Integer, JSONArray>) formInstance.getAnswerMap();
        // A missing answer map becomes an empty one, so initForm always receives a map.
        if (answerMap == null) {
            answerMap = new HashMap<>();
        }
        FormPageThree formPageThree = new FormPageThree();
        formPageThree.initForm(view, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
    }

    private void loadData() {
        if (formInstance != null) {
            refundTime.setText(formInstance.getModifiedTime());
            refundRemark.setText(CheckStatusActivity.formInstance.getRejectRemark());
            applicantV.setForm(formInstance);
            applicantV.applyShortAdd();
        }

    }


}
