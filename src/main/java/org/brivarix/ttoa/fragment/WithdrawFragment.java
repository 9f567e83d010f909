/*
 * Shows a withdrawn application: initData takes the form instance from CheckStatusActivity's
 * static field, and loadData fills the withdraw time from the form's modified time, the remark
 * from its reject remark and the applicant view. initData then has FormPageThree render the form's
 * answers into this view.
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

public class WithdrawFragment extends FontResizeFragment {

    private View view;

    private TextView withdrawTime, withdrawRemark;
    private ApplicantInfoView applicantV;

    private FormInstance formInstance;
    private HashMap<Integer, JSONArray> answerMap;

    public WithdrawFragment() {

    }
    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        withdrawTime = view.findViewById(R.id.withdraw_time_textview);
        withdrawRemark = view.findViewById(R.id.withdraw_remark_textview);
        applicantV = view.findViewById(R.id.applicantV);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shared static state: whatever CheckStatusActivity last stored is what this screen shows.
        formInstance = CheckStatusActivity.formInstance;

        // loadData runs before the null check because it guards null itself.
        loadData();
        if(formInstance == null) return;

        answerMap = (HashMap<Integer, JSONArray>)formInstance.getAnswerMap();
        // A form without answers gets an empty map, so initForm always receives a non-null map.
        if(answerMap==null) {
            answerMap = new HashMap<>();
        }

        new FormPageThree().initForm(view, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
    }

    private void loadData(){
        if(formInstance != null){

            withdrawTime.setText(formInstance.getModifiedTime());
            // Reads the static field directly; it is the same object as formInstance unless the
            // static field was reassigned after initData.
            withdrawRemark.setText(CheckStatusActivity.formInstance.getRejectRemark());

            applicantV.setForm(formInstance);

        }



    }

}
