/*
 * Shows a rejected application and lets the user reopen it for editing. The edit button starts
 * CheckAttachmentTask, which shows a progress dialog, reads the attachments not yet downloaded
 * from the encrypted database, and posts one ObtainAttachment request per attachment with this
 * fragment as callback. APICallBack counts the replies down; when none remain, or when none were
 * pending at all, LoadFormForEditTask loads the reject data into the form and replaces
 * R.id.container with NewFormFragment. The static fragmentManager and progressDialog connect the
 * static loading task to this fragment.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

public class RejectFragment extends FontResizeFragment implements View.OnClickListener,APImoduleInterface{
    private TextView rejectTime, rejectRemark;
    /**
     * Static so the static LoadFormForEditTask can reach them; fragmentManager is set in initData
     * and progressDialog in CheckAttachmentTask.onPreExecute, both before
     * LoadFormForEditTask.onPostExecute reads them.
     */
    private static FragmentManager fragmentManager;
    private static ProgressDialog progressDialog;
    private Button giveUpFormButton;
    private Button editFormButton;
    private View view;
    private FormInstance formInstance;
    private ApplicantInfoView applicantV;
    private HashMap<Integer, JSONArray> answerMap;
    /**
     * Number of outstanding ObtainAttachment replies; CheckAttachmentTask sets it and APICallBack
     * counts it down.
     */
    private int noDownLoadAttachmentNum;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reject, container, false);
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
        fragmentManager = getActivity().getSupportFragmentManager();
        formInstance = CheckStatusActivity.formInstance;
        loadData();
        if (formInstance == null) return;
        // As on the refund screen, a missing answer map is replaced by an empty one before
        // FormPageThree draws the answers.
        answerMap = (HashMap<Integer, JSONArray>) formInstance.getAnswerMap();
        if (answerMap == null) {
            answerMap = new HashMap<>();
        }
        FormPageThree formPageThree = new FormPageThree();
        formPageThree.initForm(view, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
    }

    private void loadData() {
        if (formInstance != null) {
            rejectTime.setText(formInstance.getModifiedTime());
            // The remark is substituted into the reject_reason format string.
            rejectRemark
                    .setText(String.format(getString(R.string.reject_reason), CheckStatusActivity.formInstance.getRejectRemark()));
            applicantV.setForm(formInstance);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_form_button:
                // With the "lang" preference set to "en" and trade name id 91 or 92, an error
                // dialog is shown instead of the edit flow; otherwise the attachment check starts
                // with this fragment as the API callback.
                if (Pref.getStringPref(getActivity(), "lang").equals("en") && (formInstance.getTradeNameId() == 91 || formInstance.getTradeNameId() == 92)) {
                    MyUtil.myAlertDialog(getActivity(), getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.not_available_eng));
                } else {
                    new CheckAttachmentTask(getActivity(), formInstance,this,formInstance.getAppId()).execute();
                }
                break;
        }
    }

    @Override
    public void APICallBack(int requestTag, int result) {
        switch (requestTag){
            case Setting.ObtainAttachment_tag:
                // Example: two pending attachments set the count to 2; the first reply leaves 1,
                // and the second reaches 0 and starts LoadFormForEditTask.
                noDownLoadAttachmentNum--;
                if(noDownLoadAttachmentNum < 1){
                    new LoadFormForEditTask(getActivity(), formInstance,formInstance.getAppId()).execute();
                }
                break;
        }
    }
    /**
     * Loads the rejected application's stored data into the form off the main thread, then on the
     * main thread dismisses the shared dialog and swaps R.id.container to NewFormFragment with a
     * fade.
     */
    public static class LoadFormForEditTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private FormInstance formInstance;
        private String appID;
        public LoadFormForEditTask(Context context, FormInstance formInstance,String appID) {
            this.context = context;
            this.formInstance = formInstance;
            this.appID = appID;
        }

        @Override
        protected Void doInBackground(Void... params) {
            EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            databaseOperation.loadRejectDataToForm(formInstance,appID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, new NewFormFragment());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }
    /**
     * An inner, non-static class, so it writes the fragment's attachment counter and reads the
     * fragment's formInstance for the app id.
     */
    public class CheckAttachmentTask extends AsyncTask<String, Void, Boolean> {
        Context context;
        FormInstance forminstance;
        String appId;
        APImoduleInterface interfaces;
        public CheckAttachmentTask(Context context, FormInstance forminstance,APImoduleInterface interfaces,String appId) {
            this.context = context;
            this.forminstance = forminstance;
            this.appId = appId;
            this.interfaces = interfaces;
        }

        /**
         * The dialog cannot be cancelled by back press or an outside touch; LoadFormForEditTask
         * dismisses it when loading ends.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        protected Boolean doInBackground(String... strs) {
            String[] APIparameters;
            boolean noneed = false;
            EncryptedDatabaseOperation TTOA_SQLiteDB = EncryptedDatabaseOperation.getDatabaseOperation();
            String formNameNoOfTime= TTOA_SQLiteDB.getFormNoOfTime(formInstance.getAppId());
            UserModel userModel = TTOA_SQLiteDB.getUser();
            ArrayList<String> noDownloadFiles = TTOA_SQLiteDB.getNoDownloadAttachementList(formInstance.getAppId());
            // The count is stored before any request is posted, so every callback decrements from
            // the full total.
            noDownLoadAttachmentNum =  noDownloadFiles.size();
            if(noDownLoadAttachmentNum > 0){
                for(int i=0; i < noDownloadFiles.size(); i++){
                    // A fresh nine-slot array per attachment: slots 1, 2 and 4 carry the user id,
                    // session token and Android id, and slots 5 to 7 carry the app id, form number
                    // and attachment id.
                    APIparameters = new String[9];
                    APIparameters[0] = "2";
                    APIparameters[1] = userModel.getMobileUserID();
                    APIparameters[2] = userModel.getSessionToken();
                    APIparameters[3] = String.valueOf(2);
                    APIparameters[4] = MyUtil.getAndroidID(context);
                    APIparameters[5] = formInstance.getAppId();

                    String attachmentID = noDownloadFiles.get(i);
                    // Signature source: session token + form number + attachment id
                    String hashSource = userModel.getSessionToken() + formNameNoOfTime + noDownloadFiles.get(i);
                    APIparameters[6] = formNameNoOfTime;
                    APIparameters[7] = attachmentID;

                    // Slot 8 is produced by MyUtil.generateMD5 from the hash source and
                    // Setting.ObtainAttachment_CC.
                    APIparameters[8] = MyUtil.generateMD5(hashSource, Setting.ObtainAttachment_CC);

                    // The context must be an AnalyticsActivity to supply the request queue;
                    // replies return through interfaces, which is this fragment's APICallBack.
                    VolleyModule.callAPIPost(((AnalyticsActivity) context).getRequestQueue(), context, "https://api.example/cms/api/ObtainAttachment.php", Setting.ObtainAttachment_key, APIparameters, interfaces,progressDialog);
                }
            }else {
                noneed = true;
            }

            return noneed;
        }

        /**
         * True only when no attachment was pending; otherwise loading waits for APICallBack to
         * count down to zero.
         */
        protected void onPostExecute(Boolean result) {
            if(result){
                new LoadFormForEditTask(context, formInstance,appId).execute();
            }
        }
    }
}
