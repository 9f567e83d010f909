/*
 * Shows a read-only summary of a stored application form and submits it. When the view is built,
 * the form is taken from a static field on the host activity. Labels and applicant fields are
 * filled, the answers are drawn through FormPageThree, and two database lookups decide whether
 * this form needs a work-experience check and an attachment check. Submit runs
 * PrepareSubmitFormTask, which validates the form, packs personal data, address, answers and
 * attachments into a positional string array, and posts it through VolleyModule with this fragment
 * as the callback. APICallBack then finishes the host activity, in one branch only after
 * GetUserInfo has loaded the stored password. The progress dialog and the eligibility flags are
 * fields shared by the click handler, the task and the callback.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.database.FormDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.providers.RegionProvider;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.FormInstanceUtils;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the summary page and the APImoduleInterface receiver for the submit request, so
 * the task and the callback read and write the same fields.
 */
public class FormPageFive extends FontResizeFragment implements APImoduleInterface{

    private Button saveButton,submitButton;
    private Activity activity;
    private FormInstance formInstance;
    /**
     * Answers keyed by an integer; it is never null after loadData, because a missing map is
     * replaced by an empty one before it reaches FormPageThree.
     */
    private HashMap<Integer, JSONArray> answerMap;
    /**
     * Created in PrepareSubmitFormTask.onPreExecute and dismissed either in onPostExecute on a
     * validation failure or in APICallBack, so APICallBack relies on a submit having created it.
     */
    private ProgressDialog progressDialog;
    //DB
    private SQLiteDatabase database;
    private FormDatabaseManager formDatabaseManager;
    //form info
    private TextView form_info_title,form_name_hint,form_name_textview,trade_name_hint,trade_name_textview;
    //applicant info
    private TextView applicant_info,surname_hint,given_name_hint,chinese_name_hint,hkid_hint,birth_hint,age_hint,contact_hint;
    private TextView daytime_hint,mobile_hint,address_hint,email_hint;
    private TextView surname_textview,given_name_textview,chinese_name_textview,hkid_textview,birth_textview,age_textview,address_textview,
            home_textview,mobile_textview,email_textview;
    private TextView emergencyContactSt, emergencyContactNd;
    /**
     * Filled from the stored user during submit and reused as the analytics label in APICallBack;
     * both are reset to empty at the start of each request build.
     */
    private String mobileUserId = "", sessionToken = "";
    /**
     * isCheckEligible becomes true when any answer carries one of the listed answer ids;
     * isIneligible takes its value from the last such answer seen. Both are reset on every submit
     * click.
     */
    private boolean isIneligible = false, isCheckEligible = false;

    /**
     * Computed once in loadData from template_form_link; they keep their default false when the
     * address array has fewer than six parts, because the lookups run only inside that branch.
     */
    private boolean needToCheckWorkExperience, needToCheckEligible;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any host other than NewApplicationActivity takes the form from CheckStatusActivity, so
        // the fragment only works under one of these two activities.
        if(getActivity() instanceof NewApplicationActivity)
        {
            formInstance = NewApplicationActivity.formInstance;
        }
        else
        {
            formInstance = CheckStatusActivity.formInstance;
        }

        View rootView = inflater.inflate(R.layout.fragment_form_page_five, container, false);
        initView(rootView);
        // loadData must run after initView, because it writes into the views found there, and
        // before initForm, because it supplies answerMap.
        loadData();

        // The answers are drawn in the form's own saved language, falling back to the app's
        // current language when none is stored.
        if(StringUtils.isEmpty(formInstance.getLanguageId()))
        {
            new FormPageThree().initForm(rootView, getActivity(), formInstance, answerMap, true,MyUtil.getCurrentLanguageId(getActivity()));
        }
        else
        {
            new FormPageThree().initForm(rootView, getActivity(), formInstance, answerMap, true, formInstance.getLanguageId());
        }

        return rootView;

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // activity is used by APICallBack to set the result and finish; it stays null unless
        // initData has run before a callback arrives.
        activity = getActivity();
    }


    private void initView(View rootView) {
        form_info_title = rootView.findViewById(R.id.form_info_title);
        form_name_hint = rootView.findViewById(R.id.form_name_hint);
        trade_name_hint = rootView.findViewById(R.id.trade_name_hint);

        applicant_info = rootView.findViewById(R.id.applicant_info);
        surname_hint = rootView.findViewById(R.id.surname_hint);
        given_name_hint = rootView.findViewById(R.id.given_name_hint);
        chinese_name_hint = rootView.findViewById(R.id.chinese_name_hint);
        hkid_hint = rootView.findViewById(R.id.hkid_hint);
        birth_hint = rootView.findViewById(R.id.birth_hint);
        age_hint = rootView.findViewById(R.id.age_hint);

        contact_hint = rootView.findViewById(R.id.contact_hint);
        daytime_hint = rootView.findViewById(R.id.daytime_hint);
        mobile_hint = rootView.findViewById(R.id.mobile_hint);
        address_hint = rootView.findViewById(R.id.address_hint);
        email_hint = rootView.findViewById(R.id.email_hint);

        form_name_textview = rootView.findViewById(R.id.form_name_textview);
        trade_name_textview = rootView.findViewById(R.id.trade_name_textview);

        surname_textview = rootView.findViewById(R.id.surname_textview);
        given_name_textview  = rootView.findViewById(R.id.given_name_textview);
        chinese_name_textview = rootView.findViewById(R.id.chinese_name_textview);
        hkid_textview  = rootView.findViewById(R.id.hkid_textview);
        birth_textview = rootView.findViewById(R.id.birth_textview);
        age_textview  = rootView.findViewById(R.id.age_textview);
        address_textview = rootView.findViewById(R.id.address_textview);

        home_textview = rootView.findViewById(R.id.home_number_textview);
        mobile_textview = rootView.findViewById(R.id.mobile_number_textview);
        email_textview = rootView.findViewById(R.id.email_textview);

        emergencyContactSt = rootView.findViewById(R.id.stEmergencyContact);
        emergencyContactNd = rootView.findViewById(R.id.ndEmergencyContact);

        saveButton = rootView.findViewById(R.id.save_button);
        // Save stores the current form through MyUtil.saveFormToDatabase without any of the checks
        // that submit performs, so incomplete forms can be saved.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NewApplicationActivity.isNewFormPage = false;
                MyUtil.saveFormToDatabase(getActivity(), formInstance);
            }
        });

        submitButton = rootView.findViewById(R.id.update_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset before each attempt so that flags from an earlier submit cannot satisfy
                // the eligibility checks in the task.
                isIneligible = false;
                isCheckEligible = false;
                // Without a network the task is never started, so no progress dialog is created
                // and only the alert is shown.
                if(MyUtil.checkNetwork(getActivity()))
                {
                    PrepareSubmitFormTask prepareSubmitFormTask = new PrepareSubmitFormTask(getActivity(), formInstance);
                    prepareSubmitFormTask.execute();
                }
                else
                {
                    MyUtil.myAlertDialogNoTitle(getActivity(), getString(R.string.submit_no_network));
                }

            }
        });

    }

    private void loadData() {
        // The cast relies on the form holding a HashMap; a null map is swapped for an empty one so
        // that later code can iterate it.
        answerMap = (HashMap<Integer, JSONArray>) formInstance.getAnswerMap();

        if(answerMap == null)
        {
            answerMap = new HashMap<Integer, JSONArray>();
        }

        form_info_title.setText(getString(R.string.form_info));
        applicant_info.setText(getString(R.string.applicant_info));
        form_name_hint.setText(getString(R.string.form_name_hint));
        trade_name_hint.setText(getString(R.string.trade_name_hint));
        // Label strings are shared with editing pages, and every '*' is stripped from them so this
        // summary shows the text without it.
        surname_hint.setText(getString(R.string.surname).replace("*", ""));
        given_name_hint.setText(getString(R.string.given_name).replace("*", ""));
        chinese_name_hint.setText(getString(R.string.chinese_name));
        hkid_hint.setText(getString(R.string.login_username).replace("*", ""));
        birth_hint.setText(getString(R.string.date_of_birth).replace("*", ""));
        age_hint.setText(getString(R.string.age).replace("*", ""));

        contact_hint.setText(getString(R.string.contact_tel_no));
        daytime_hint.setText(getString(R.string.day_time_tel).replace("*", ""));
        mobile_hint.setText(getString(R.string.mobile_tel).replace("*", ""));
        address_hint.setText(getString(R.string.address).replace("*", ""));
        email_hint.setText(getString(R.string.email).replace("*", ""));

        // Only the contact header is hidden; the phone and email values below it are still filled.
        contact_hint.setVisibility(View.GONE);

        if(formInstance != null)
        {
            // The form is replaced with the copy returned by loadRelationShipToForm, and this is
            // the object that the submit button later hands to the task.
            formInstance = FormDatabaseOperation.getInstance(getActivity()).loadRelationShipToForm(formInstance);

            form_name_textview.setText(formInstance.getFormName());
            trade_name_textview.setText(formInstance.getTradeName());
            surname_textview.setText(formInstance.getSurname_txt());
            given_name_textview.setText(formInstance.getGivename_txt());
            chinese_name_textview.setText(formInstance.getChiname_txt());
            // Spaces are removed only for display; the submit request encrypts getHkidno() as
            // stored, spaces included.
            hkid_textview.setText(formInstance.getHkidno().replace(" ", ""));
            birth_textview.setText(formInstance.getDob_txt());
            age_textview.setText(formInstance.getAge_txt());

            home_textview.setText(formInstance.getHmtel_txt());
            mobile_textview.setText(formInstance.getMobtel_txt());
            email_textview.setText(formInstance.getEmail_txt());

            emergencyContactSt.setText(FormInstanceUtils.displayEmergencyContact(formInstance.getStEmergencyContact(),emergencyContactSt.getContext()));
            emergencyContactNd.setText(FormInstanceUtils.displayEmergencyContact(formInstance.getNdEmergencyContact(),emergencyContactNd.getContext()));

            ArrayList<String> finaladdrarray = formInstance.getFinaladdrarray();
            // An address array with fewer than six parts leaves the address text unset and skips
            // both eligibility lookups below.
            if(finaladdrarray != null && finaladdrarray.size() >= 6)
            {
                String street = finaladdrarray.get(0);
                String estate = finaladdrarray.get(1);
                String building = finaladdrarray.get(2);
                String block = finaladdrarray.get(3);
                String floor = finaladdrarray.get(4);
                String flat = finaladdrarray.get(5);
                String full_add = "";

                //first three parts on their own lines, the rest joined by commas
                if (!TextUtils.isEmpty(street)) {
                    full_add = full_add + street + "\n";
                }
                if (!TextUtils.isEmpty(estate)) {
                    full_add = full_add + estate + "\n";
                }
                if (!TextUtils.isEmpty(building)) {
                    full_add = full_add + building + "\n";
                }
                if (!TextUtils.isEmpty(block)) {
                    full_add = full_add + block + ", ";
                }
                if (!TextUtils.isEmpty(floor)) {
                    full_add = full_add + floor + ", ";
                }
                if (!TextUtils.isEmpty(flat)) {
                    full_add = full_add + flat + ", ";
                }
                // Example: street "Main Rd", estate "Sun Estate", floor "3/F", flat "A" give
                // "Main Rd\nSun Estate\n3/F, A, ". The trailing ", " is then cut to give "Main
                // Rd\nSun Estate\n3/F, A". If only line-break parts are set, there is no ", "
                // and the trailing newline stays.
                int lastidxofpt = full_add.lastIndexOf(", ");

                if (!TextUtils.isEmpty(full_add) && lastidxofpt > 0) {
                    full_add = full_add.substring(0, lastidxofpt);
                }

                Context mContext = getActivity();
                String languageId = formInstance.getLanguageId();

                // The database stays open through the region lookups and both queries and is
                // closed at the end of this branch.
                formDatabaseManager = new FormDatabaseManager(getActivity());
                database = formDatabaseManager.openDatabase();
                // Without an attached activity, the address is not shown, but the eligibility
                // queries still run.
                if (mContext != null) {
                    // Three lines: the region name, the district name, then the street-level text
                    // built above. Locale.ENGLISH fixes the formatting regardless of the device
                    // locale.
                    address_textview.setText(String.format(Locale.ENGLISH, "%s\n%s\n%s",
                            RegionProvider.getRegion(mContext, formInstance.getHkRegionId(), formInstance.getLanguageId(), database),
                            RegionProvider.getDistrict(formInstance.getHkDistrictId(), languageId, database),
                            full_add));
                }

                // Collects every active form id linked to session_id 13. If the current form id is
                // among them, submit requires at least one qualifying answer.
                List<Integer> workingExperienceFormIds = new ArrayList<Integer>();
                //Check the form need to check experience or not
                Cursor workingExperienceCursor = database.rawQuery("select form_id from template_form_link where session_id = 13 and status = 1",null);

                while(workingExperienceCursor.moveToNext())
                {
                    workingExperienceFormIds.add(workingExperienceCursor.getInt(workingExperienceCursor.getColumnIndex("form_id")));
                }
                workingExperienceCursor.close();

                // Reset before the scan so that a reload of a form not in the list clears an
                // earlier true value.
                needToCheckWorkExperience = false;
                for(Integer formId : workingExperienceFormIds)
                {
                    if(formInstance.getFormId() == formId)
                    {
                        needToCheckWorkExperience = true;
                        break; //boolean = true , stop the searching.
                    }
                }

                // Same session, narrowed to the five preset answer ids that the submit task treats
                // as not ineligible. A form on this list must have at least one attachment in the
                // second attachment list when such an answer is chosen.
                List<Integer> requiredAttachmentFormId = new ArrayList<Integer>();
                //Check the form need an extra attachment or not
                Cursor requiredAttachmentCursor = database.rawQuery("select form_id from template_form_link where session_id = 13 and " +
                        "(preset_answer_id = 56 or preset_answer_id = 61 or preset_answer_id = 63 or preset_answer_id = 69 " +
                        "or preset_answer_id = 72) and status = 1",null);

                while(requiredAttachmentCursor.moveToNext())
                {
                    requiredAttachmentFormId.add(requiredAttachmentCursor.getInt(requiredAttachmentCursor.getColumnIndex("form_id")));
                }
                requiredAttachmentCursor.close();

                needToCheckEligible = false;
                for(Integer formId : requiredAttachmentFormId)
                {
                    if(formInstance.getFormId() == formId)
                    {
                        needToCheckEligible = true;
                        break;
                    }
                }
                // Closed here, after both cursors, because nothing else in loadData reads the
                // database.
                database.close();
            }
        }
    }

    /**
     * Receives the outcome of the submit request: api 2 finishes with the form id, while api 1
     * goes through GetUserInfo first and re-enters here with subapi 1.
     */
    @Override
    public void APICallBack(int api, int subapi) {
        // Logged on every call, so the api 1 path that runs GetUserInfo sends this event twice,
        // once before and once after the password load.
        MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_NEW_APPLICATION, Setting.CATEGORY_Form, Setting.ACTION_Form_Submit, "Jobtype: " + formInstance.getTradeNameId(), mobileUserId);

        // The dialog is dismissed only if it is showing and is then set to null; host result code
        // 2 carries just the form id.
        if(api == 2)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            Intent intent = new Intent();
            intent.putExtra("FormId", formInstance.getFormId());
            activity.setResult(2, intent);
            activity.finish();
        }

        else if (api == 1) {
            // subapi 1 is reached only from GetUserInfo.onPostExecute, once the password has been
            // copied into formInstance, so the result can include it.
            if (subapi == 1) {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;

                }

                Intent intent = new Intent();
                intent.putExtra("FormId", formInstance.getFormId());
                // Username is the stored id number and Password the value loaded by GetUserInfo,
                // which lets the host use both after the activity finishes.
                intent.putExtra("Username", formInstance.getHkidno());
                intent.putExtra("Password", formInstance.getUserPassword());
                activity.setResult(2, intent);
                activity.finish();
            }
            else
            {
                // For any other subapi, the password is loaded in the background first; the same
                // progressDialog reference is passed to the task's constructor.
                new GetUserInfo(activity, progressDialog, formInstance, this).execute();
            }
        }
    }

    //Loads the stored user's password into the form instance, then reports back.
    public static class GetUserInfo extends AsyncTask<String, String, String> {
        /**
         * Held for the task's lifetime; interfaces receives the fixed call APICallBack(1, 1) once
         * loading ends.
         */
        Context mContext;
        FormInstance formInstance;
        APImoduleInterface interfaces;

        public GetUserInfo(Context context, ProgressDialog progressDialog, FormInstance formInstance, APImoduleInterface interfaces) {
            mContext = context;
            this.formInstance = formInstance;
            this.interfaces = interfaces;
        }

        /**
         * Copies the stored user's password onto the shared form object; the returned empty string
         * is ignored by onPostExecute.
         */
        protected String doInBackground(String... args) {
            UserModel user = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
            formInstance.setUserPassword(user.getPassword());
            return "";
        }

        /**
         * Runs on the main thread and always reports api 1 with subapi 1, which finishes the
         * activity with the credentials.
         */
        protected void onPostExecute(String result) {
            interfaces.APICallBack(1, 1);
        }
    }

    /**
     * Validates the form and builds the request parameters in doInBackground. A null result means
     * validation failed and errorMsg holds the message; a non-null array is posted in
     * onPostExecute.
     */
    public class PrepareSubmitFormTask extends AsyncTask<String, String[], String[]> {

        Context context;
        String errorMsg;
        FormInstance formInstance;

        public PrepareSubmitFormTask(Context context, FormInstance formInstance) {
            this.context = context;
            this.formInstance = formInstance;
        }

        /**
         * The dialog cannot be cancelled by back or touch, so it stays up until onPostExecute or
         * APICallBack dismisses it.
         */
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * The checks run in a fixed order and stop at the first failure, so only one error message
         * is shown per attempt. For example, with both surname and email empty, only the surname
         * error appears.
         */
        protected String[] doInBackground(String... args) {

            // Without a context there is no way to format the parameters, so a fixed English
            // message is used instead of a resource.
            if (context == null) {
                errorMsg = "Something went wrong";
                return null;
            }

            // Chinese name is not checked here; an empty value is still encrypted and sent.
            if (StringUtils.isEmpty(formInstance.getSurname_txt())) {
                errorMsg = getResources().getString(R.string.surname_error);
                return null;
            }
            if (StringUtils.isEmpty(formInstance.getGivename_txt())) {
                errorMsg = getResources().getString(R.string.given_name_error);
                return null;
            }
            if (StringUtils.isEmpty(formInstance.getHmtel_txt())) {
                errorMsg = getResources().getString(R.string.day_tel_error);
                return null;
            }
            if (StringUtils.isEmpty(formInstance.getDob_txt())) {
                errorMsg = getResources().getString(R.string.date_of_birth_error);
                return null;
            }
            if (StringUtils.isEmpty(formInstance.getMobtel_txt())) {
                errorMsg = getResources().getString(R.string.mobile_num_error);
                return null;
            }
            if (StringUtils.isEmpty(formInstance.getEmail_txt())) {
                errorMsg = getResources().getString(R.string.email_error);
                return null;
            }

            // Region and district ids below zero count as not chosen, while zero is accepted. A
            // JSONException inside this block is only printed, and validation carries on.
            JSONObject addressJSONObject = new JSONObject();
            try {
                int region = formInstance.getHkRegionId();

                if (region < 0) {
                    errorMsg = getResources().getString(R.string.region_error);
                    return null;
                }
                // The raw region id is sent, not the region name that is shown on screen.
                addressJSONObject.put("AREA", region); //hkRegionId

                int district = formInstance.getHkDistrictId();

                if (district < 0) {
                    errorMsg = getResources().getString(R.string.district_error);
                    return null;
                }
                addressJSONObject.put("DIST", district);//hkDistrictId

                // The stored indexes map to keys as follows: 0 to "ST", 5 to "FT", 1 to "ES", 3 to
                // "BK", 4 to "FR", 2 to "BN". Only index 0 is required; if it is blank after
                // trimming, the street error is shown.
                if(formInstance.getFinaladdrarray().size() > 5)
                {
                    String street = formInstance.getFinaladdrarray().get(0).trim();
                    String estate = formInstance.getFinaladdrarray().get(1).trim();
                    String floor = formInstance.getFinaladdrarray().get(4).trim();
                    String block = formInstance.getFinaladdrarray().get(3).trim();
                    String flat = formInstance.getFinaladdrarray().get(5).trim();
                    String building = formInstance.getFinaladdrarray().get(2).trim();

                    // Only the street is required; the other five parts may be empty strings and
                    // are still sent under their keys.
                    if (StringUtils.isEmpty(street)) {
                        errorMsg = getResources().getString(R.string.street_error);
                        return null;
                    }
                    addressJSONObject.put("ST", street);
                    addressJSONObject.put("FT", flat);
                    addressJSONObject.put("ES", estate);
                    addressJSONObject.put("BK", block);
                    addressJSONObject.put("FR", floor);
                    addressJSONObject.put("BN", building);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both ids are sent as JSON strings, so a form id of 7 becomes "7" rather than the
            // number 7.
            JSONObject idJSONObject= new JSONObject();
            try {
                idJSONObject.put("FID", "" + formInstance .getFormId());
                idJSONObject.put("TID", "" + formInstance .getTradeNameId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Answers from every session are flattened into one array. A JSONException skips only
            // the answer that failed, because the catch sits inside the per-answer loop.
            JSONArray answerCodesJSONArray = new JSONArray();
            HashMap<Integer, JSONArray> answerMap = (HashMap<Integer, JSONArray>) formInstance .getAnswerMap();
            if (answerMap != null) {
                // HashMap iteration order is not defined, so when several listed answer ids
                // appear, which one sets isIneligible depends on that order.
                Iterator iterator = answerMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry pairs = (Map.Entry) iterator.next();
                    JSONArray sessionAnswers = (JSONArray) pairs.getValue();
                    for (int i = 0; i < sessionAnswers.length(); i++) {
                        try {
                            JSONObject jsonobject = sessionAnswers.getJSONObject(i);
                            int QID = jsonobject.getInt("QID");
                            int AID = jsonobject.getInt("AID");

                            //get the answer id from required list
                            if (AID == 56 || AID == 57 || AID == 61 || AID == 62 || AID == 63 || AID == 64
                                    || AID == 65 || AID == 66 || AID == 67 || AID == 68 || AID == 69
                                    || AID == 70 || AID == 72) {
                                // Example: answers with AID 56 and then 57 leave isCheckEligible
                                // true and isIneligible true, because 57 is outside the five ids
                                // that clear it.
                                isCheckEligible = true;
                                if(AID == 56 || AID == 61 || AID == 63 || AID == 69 || AID == 72)
                                {
                                    isIneligible = false;
                                }
                                else
                                {
                                    isIneligible = true;
                                }
                            }//end if , get the answer id from required list

                            // AC is trimmed before the empty test below, so an answer holding only
                            // spaces with AID -1 is dropped.
                            String AC = jsonobject.getString("AC").trim();

                            int formId = formInstance .getFormId();

                            // Only for form 1 with trade name 31: an answer to question 51 with
                            // AID -1 stops the submit with the missing-paper message.
                            if (formId == 1 && AID == -1 && QID == 51) {

                                if(formInstance.getTradeNameId() == 31)
                                {
                                    errorMsg = getResources().getString(R.string.missing_select_paper);
                                    return null;
                                }
                            }

                            //skip free-text answers left empty
                            if (AID != -1 || !StringUtils.isEmpty(AC)) {
                                answerCodesJSONArray.put(jsonobject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            formDatabaseManager = new FormDatabaseManager(getActivity());
            database = formDatabaseManager.openDatabase();

            //Check the experience really reach the requirement or not.
            if(needToCheckWorkExperience)
            {
                // Applies only to forms found in the work-experience lookup. Without any listed
                // answer, the submit is refused. With one of the five clearing answers, a form
                // that is also in the attachment lookup needs at least one working-experience
                // attachment.
                if(!isCheckEligible)
                {
                    errorMsg = getResources().getString(R.string.no_working_qualification);
                    return null;
                }
                else
                {
                    if(needToCheckEligible && !isIneligible)
                    {
                        // Checks the second attachment list, which is sent below with the
                        // working-experience attachment id.
                        if(formInstance.getAttachmentphoto_item1() == null || formInstance.getAttachmentphoto_item1().size() <=0)
                        {
                            errorMsg = getResources().getString(R.string.no_of_attachment_Checking_min);
                            return null;
                        }
                    }
                }
            }
            JSONArray workingExperienceJSONArray;

            // A missing working-experience array is sent as "[]" instead of failing.
            workingExperienceJSONArray = formInstance.getWorkingExperienceJSONArray();

            if(workingExperienceJSONArray == null)
            {
                workingExperienceJSONArray = new JSONArray();
            }

            // Order of the attachment array: the id image first, then the general attachments with
            // their own ids, then the working-experience attachments. Any exception here,
            // including a missing list, returns the generic message.
            JSONArray attachmentJSONArray = new JSONArray();

            try {
                // The id image is the one required attachment, and it is always sent under the
                // fixed file name myphoto.jpg with an empty description.
                if(formInstance .getHKIDimg() == null)
                {
                    errorMsg = getResources().getString(R.string.hkid_image_error);
                    return null;
                }
                JSONObject hkidAttObject = new JSONObject();
                hkidAttObject.put("ATTID", Setting.ATTACHMENT_HKID);
                hkidAttObject.put("AN", "");
                hkidAttObject.put("AFN", "myphoto.jpg");
                // Each bitmap is turned into a string by PhotoUtil.bitmapToString, and the whole
                // attachment array is encrypted further down.
                hkidAttObject.put("AF", PhotoUtil.bitmapToString(formInstance.getHKIDimg()));
                attachmentJSONArray.put(hkidAttObject);

                for (int i = 0; i < formInstance .getAttachmentphoto_item().size(); i++) {
                    JSONObject attObject = new JSONObject();
                    attObject.put("ATTID", formInstance .getAttachmentphoto_item().get(i).getId());
                    attObject.put("AN", formInstance .getAttachmentphoto_item().get(i).getDesc());
                    attObject.put("AFN", formInstance .getAttachmentphoto_item().get(i).getFilename());
                    attObject.put("AF", PhotoUtil.bitmapToString(formInstance .getAttachmentphoto_item().get(i).getBitmapcontent()));
                    attachmentJSONArray.put(attObject);
                }

                for (int i = 0; i < formInstance .getAttachmentphoto_item1().size(); i++) {
                    JSONObject attObject = new JSONObject();
                    attObject.put("ATTID", Setting.ATTACHMENT_WORKING_EXPERIENCE);
                    attObject.put("AN", formInstance .getAttachmentphoto_item1().get(i).getDesc());
                    attObject.put("AFN", formInstance .getAttachmentphoto_item1().get(i).getFilename());
                    attObject.put("AF", PhotoUtil.bitmapToString(formInstance .getAttachmentphoto_item1().get(i).getBitmapcontent()));
                    attachmentJSONArray.put(attObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorMsg = "Something went wrong";
                return null;
            }

            // The same timestamp is sent as a value and is also fed with Setting.SubFormInfo_CC
            // into MyUtil.generateMD5, so both are taken from this one reading.
            String timestamp = MyUtil.getCurrentTime();
            String languageId = MyUtil.getCurrentLanguageId(context);
            mobileUserId = "";
            sessionToken = "";
            // Without a stored user, empty strings are sent for the user id and session token, and
            // the analytics label stays empty.
            UserModel user = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
            if(user!=null)
            {
                mobileUserId = user.getMobileUserID();
                sessionToken = user.getSessionToken();
            }

            Gson gson = new Gson();

            // Stays null if anything in the array build throws, and onPostExecute then shows the
            // generic message.
            String[] resultArr = null;
            try {
                // Twenty-eight positional values. The personal fields, both emergency contacts
                // (serialised with Gson), the address and the attachments are encrypted with
                // AESHelper. The ids, answers, total experience, working-experience array, push
                // flag, timestamp, hash, random string and language go as plain strings.
                resultArr = new String[]{"2", "1", "", mobileUserId, sessionToken, "2",
                        MyUtil.getAndroidID(context), AESHelper.encrypt(formInstance .getChiname_txt()),
                        AESHelper.encrypt(formInstance .getSurname_txt()),
                        AESHelper.encrypt(formInstance .getGivename_txt()),
                        AESHelper.encrypt(formInstance .getHkidno()),
                        AESHelper.encrypt(formInstance .getHmtel_txt()),
                        AESHelper.encrypt(formInstance .getMobtel_txt()),
                        AESHelper.encrypt(formInstance .getEmail_txt()),
                        AESHelper.encrypt(gson.toJson(formInstance .getStEmergencyContact()).trim()),
                        AESHelper.encrypt(gson.toJson(formInstance .getNdEmergencyContact()).trim()),
                        AESHelper.encrypt(formInstance .getDob_txt()),
                        AESHelper.encrypt(addressJSONObject.toString()),
                        idJSONObject.toString(), answerCodesJSONArray.toString(),
                        formInstance .getTotalExperience().trim(), workingExperienceJSONArray.toString(),
                        AESHelper.encrypt(attachmentJSONArray.toString()),
                        formInstance .getReceivePush()+"", timestamp,
                        MyUtil.generateMD5(timestamp, Setting.SubFormInfo_CC),
                        MyUtil.genRStr(), languageId};
            }
            catch (Exception e)
            {
                e.printStackTrace();
                errorMsg = "Something went wrong";
            }

            return resultArr;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Either failure mode ends here: the dialog is closed and errorMsg is shown in an
            // alert.
            if(result == null || getActivity() == null) {
                progressDialog.dismiss();
                MyUtil.myAlertDialogNoTitle(context, errorMsg);
            } else{
                // The cast requires the host to extend AnalyticsActivity, whose request queue
                // carries the post.
                RequestQueue queue = ((AnalyticsActivity)getActivity()).getRequestQueue();
                // This fragment is passed as the callback that receives APICallBack, along with
                // the open dialog, the id number and the application id.
                VolleyModule.callAPIPost(queue, getActivity(), "https://portal.example/cms/api/SubFormInfo.php",
                        Setting.VarSubFormInfo_key, result , FormPageFive.this, progressDialog, formInstance.getHkidno(), formInstance.getAppId());
            }
        }
    }
}
