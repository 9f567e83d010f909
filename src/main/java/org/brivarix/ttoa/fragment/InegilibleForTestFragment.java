/*
 * Shows a rejected application form's rejection time, reason and applicant details, and lets the
 * user reopen the form for editing. initData takes the form shared through CheckStatusActivity,
 * fills the text views and renders the stored answers through FormPageThree. Pressing edit starts
 * CheckAttachmentTask. That task shows a blocking progress dialog and then either requests each
 * attachment not yet downloaded or, when none are outstanding, starts LoadFormForEditTask
 * directly. Each download callback lands in APICallBack, which counts down and starts
 * LoadFormForEditTask at zero. That task loads the rejected data, dismisses the shared static
 * dialog and swaps in NewFormFragment through the static fragment manager.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.HashMap;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.ApplicantInfoView;
import org.json.JSONArray;

public class InegilibleForTestFragment extends FontResizeFragment implements View.OnClickListener, APImoduleInterface {
    private View view;
    private TextView rejectTime;
    private TextView rejectRemark;
    private Button giveUpFormButton;
    private Button editFormButton;
    /**
     * Static so the static LoadFormForEditTask can reach it; it is only set in initData, which
     * must therefore run before an edit load finishes.
     */
    private static FragmentManager fragmentManager;
    /**
     * Static dialog shared by both tasks: CheckAttachmentTask.onPreExecute creates it and
     * LoadFormForEditTask.onPostExecute dismisses it, so within this fragment the load task is
     * only started after the dialog exists.
     */
    private static ProgressDialog progressDialog;
    private ApplicantInfoView applicantV;
    /**
     * Answer arrays keyed by integer, taken from the form or replaced by an empty map.
     */
    private HashMap<Integer, JSONArray> answerMap;
    private FormInstance formInstance;
    /**
     * Attachments still to download; set in CheckAttachmentTask.doInBackground and decremented
     * once per attachment callback.
     */
    private int noDownLoadAttachmentNum;
    @Nullable
    @Override
    public View onCreateResizeView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inegilible_for_test, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rejectTime = view.findViewById(R.id.reject_time_textview);
        rejectRemark = view.findViewById(R.id.reject_remark_textview);
        giveUpFormButton = view.findViewById(R.id.give_up_form_button);
        editFormButton = view.findViewById(R.id.edit_form_button);
        giveUpFormButton.setOnClickListener(this);
        editFormButton.setOnClickListener(this);
        applicantV = view.findViewById(R.id.applicantV);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Captured here for LoadFormForEditTask's later fragment swap.
        fragmentManager = getActivity().getSupportFragmentManager();
        formInstance = CheckStatusActivity.formInstance;
        // loadData guards against a null form itself, so calling it before the early return is
        // harmless when no form is shared.
        loadData();
        if (formInstance == null) return;
        answerMap = (HashMap<Integer, JSONArray>) formInstance.getAnswerMap();
        // A form with no stored answers gets an empty map so initForm always receives a non-null
        // map.
        if (answerMap == null) {
            answerMap = new HashMap<>();
        }
        new FormPageThree().initForm(view, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
    }

    private void loadData() {
        if(formInstance != null) {
            rejectTime.setText(formInstance.getModifiedTime());
            // Reads the same object as formInstance, since initData assigned it from
            // CheckStatusActivity.formInstance; the reject remark is substituted into the
            // reject_reason format string.
            rejectRemark.setText(String.format(getString(R.string.reject_reason), CheckStatusActivity.formInstance.getRejectRemark()));
            applicantV.setForm(formInstance);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.give_up_form_button:
                break;
            case R.id.edit_form_button:
                // Only the English language setting combined with trade name id 91 or 92 is
                // blocked with an error dialog; for example lang "en" with id 91 shows the dialog,
                // while any other language with id 91 proceeds to the attachment check.
                if (Pref.getStringPref(getActivity(), "lang").equals("en")
                        && (formInstance.getTradeNameId() == 91 || formInstance.getTradeNameId() == 92)) {
                    MyUtil.myAlertDialog(getActivity(), getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.not_available_eng));
                } else {
                    // Passes this fragment as the callback so attachment download results arrive
                    // in APICallBack.
                    new CheckAttachmentTask(getActivity(), formInstance, this, formInstance.getAppId()).execute();
                }
                break;
        }
    }

    @Override
    public void APICallBack(int callBy, int status) {
        // 11: an attachment download has finished
        if (callBy == Setting.ObtainAttachment_tag) {
            // The status is not checked, so every attachment callback counts; with 3 outstanding
            // the count goes 2, 1, 0 and only the third callback starts the load.
            noDownLoadAttachmentNum--;
            if (noDownLoadAttachmentNum < 1) {
                new LoadFormForEditTask(getActivity(), formInstance, formInstance.getAppId()).execute();
            }
        }
    }
        /**
         * Static task that loads the rejected data for the app id on a background thread, then
         * replaces the container with NewFormFragment using the outer class's static dialog and
         * fragment manager.
         */
        public static class LoadFormForEditTask extends AsyncTask<Void, Void, Void> {
            private Context mContext;
            private FormInstance formInstance;
            private String appId;

            public LoadFormForEditTask(Context mContext, FormInstance formInstance, String appId) {
                this.mContext = mContext;
                this.formInstance = formInstance;
                this.appId = appId;
            }

            @Override
            protected Void doInBackground(Void... params) {
                EncryptedDatabaseOperation.getDatabaseOperation().loadRejectDataToForm(formInstance, appId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is dismissed before the fragment swap so it does not outlive this
                // screen.
                progressDialog.dismiss();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, new NewFormFragment());
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        }
        /**
         * Inner, non-static class because doInBackground writes the fragment's
         * noDownLoadAttachmentNum; it reads the fragment's formInstance field for the app id.
         */
        public class CheckAttachmentTask extends AsyncTask<String, Void, Boolean> {
            Context context;
            FormInstance forminstance;
            APImoduleInterface interfaces;
            String appId;

            public CheckAttachmentTask(Context context, FormInstance forminstance, APImoduleInterface interfaces, String appId) {
                this.context = context;
                this.forminstance = forminstance;
                this.appId = appId;
                this.interfaces = interfaces;
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
                // Neither back nor outside touches dismiss the dialog while downloads and loading
                // run.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            @Override
            protected Boolean doInBackground(String... params) {
                EncryptedDatabaseOperation dbInstance = EncryptedDatabaseOperation.getDatabaseOperation();
                String formNoOfTime = dbInstance.getFormNoOfTime(formInstance.getAppId());
                UserModel user = dbInstance.getUser();
                ArrayList<String> noDownloadAttachmentIDList = dbInstance.getNoDownloadAttachementList(formInstance.getAppId());
                // The count is stored before any request is queued so callbacks decrement from the
                // full total.
                noDownLoadAttachmentNum = noDownloadAttachmentIDList.size();
                if (noDownLoadAttachmentNum > 0) {
                    for (int i = 0; i < noDownloadAttachmentIDList.size(); i++) {
                        // Request fields include user id, session token, device id, app id, form
                        // number and attachment id, followed by an MD5 of token, form number and
                        // attachment id keyed with ObtainAttachment_CC.
                        String[] ObtainAttachment = {"2",
                                user.getMobileUserID(),
                                user.getSessionToken(),
                                "2",
                                MyUtil.getAndroidID(context),
                                formInstance.getAppId(),
                                formNoOfTime,
                                noDownloadAttachmentIDList.get(i),
                                MyUtil.generateMD5(user.getSessionToken() + formNoOfTime + noDownloadAttachmentIDList.get(i), Setting.ObtainAttachment_CC)};
                        // Requires the context to be an AnalyticsActivity, which owns the Volley
                        // queue.
                        RequestQueue requestQueue = ((AnalyticsActivity) context).getRequestQueue();
                        // Each request answers asynchronously through interfaces.APICallBack, one
                        // call per attachment.
                        VolleyModule.callAPIPost(requestQueue, context, "https://portal.example/app/api/ObtainAttachment.php", Setting.ObtainAttachment_key,
                                ObtainAttachment, interfaces, progressDialog);
                    }
                    // False means downloads are pending, so onPostExecute does nothing and
                    // APICallBack starts the load instead.
                    return false;
                } else
                    return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only the no-outstanding-attachments case starts the edit load from here.
                if (result) {
                    new LoadFormForEditTask(context, formInstance, appId).execute();
                }
            }

        }
}
