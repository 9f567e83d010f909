/*
 * Shows the user's application forms in a list, with a popup filter by status and a click on a row
 * to open that form's status screen. initData chooses a path: when online, ObtainFormListTask
 * sends the user's session to the ObtainFormList API, and APICallBack then starts
 * GetAllFormListTask on success; when offline, GetAllFormListTask runs at once. GetAllFormListTask
 * fills formItemsList from the encrypted database, binds the adapter and may auto-open a
 * deep-linked form. Both tasks share one progressDialog field, where null means no dialog exists.
 * A result code of 1 to 4 from the status screen swaps in a new instance of this fragment.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.adapter.MyApplicationFormAdapter;
import org.brivarix.ttoa.beans.FormListBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

/**
 * The fragment is registered as the API callback, so network results arrive in APICallBack rather
 * than in a task's onPostExecute.
 */
public class MyApplicationFragment extends FontResizeFragment implements APImoduleInterface{

    private RelativeLayout filterButton;
    private TextView filterButtonText;
    private ListView filterListView, popupWindowListView;
    private PopupWindow popupWindow;
    /**
     * Labels for the filter popup; the index of a label is the switch position used by the filter
     * listener.
     */
    private ArrayList<String> popuplist;
    private Activity activity;
    /**
     * formItemsList holds every loaded form, and displayItemList holds the subset now shown. They
     * can be the same object after "all" is chosen or after a load.
     */
    private ArrayList<FormListBean> formItemsList, displayItemList;
    private MyApplicationFormAdapter formListAdapter;
    /**
     * Shared by both tasks; onPreExecute creates a dialog only when this is null, and
     * GetAllFormListTask's onPostExecute resets it to null.
     */
    private ProgressDialog progressDialog;

    // deeplink
    private int appId = -1;

    @Override
    public View onCreateResizeView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_application, container, false);
        initView(view);
        // Deferred until after layout because initPopupWindow sizes the popup from
        // filterButton.getWidth(), which is still 0 before the view is laid out.
        view.post(new Runnable() {     // Generate PopupWindow Here!
            @Override
            public void run() {
                initPopupWindow();
            }

        });
        return view;
    }

    private void initView(View view) {
        filterButton = view.findViewById(R.id.my_application_filter_button);
        filterButtonText = view.findViewById(R.id.filter_button_textview);
        filterListView = view.findViewById(R.id.my_application_listview);

        // Toggles the popup, which shows as a dropdown under the filter button.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(filterButton);
                }
            }
        });

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The status shown in the row decides which screen opens, so it must match one of
                // the localized strings compared below.
                String text = ((TextView)view.findViewById(R.id.form_status_tv))
                                             .getText().toString();
                Intent intent = new Intent(activity, CheckStatusActivity.class);
                // When the language is English, saved forms with trade id "91" or "92" show an
                // error alert and are not opened.
                if(Pref.getStringPref(getActivity(), "lang").equals("en") && text.equals(getString(R.string.saved))
                        && (displayItemList.get(position).getTrades_id().equals("91")||displayItemList.get(position).getTrades_id().equals("92"))){
                    MyUtil.myAlertDialog(getActivity(), getActivity().getResources().getString(
                            R.string.error), getActivity().getResources().getString(R.string.not_available_eng));
                    return;
                }
                    if (text.equals(getString(R.string.saved))) {
                    intent.putExtra("STATUS", CheckStatusActivity.SAVED);
                } else if (text.equals(getString(R.string.submitted))) {
                    intent.putExtra("STATUS", CheckStatusActivity.SUBMITTED);
                } else if (text.equals(getString(R.string.approved))) {
                    intent.putExtra("STATUS", CheckStatusActivity.APPROVE);
                } else if (text.equals(getString(R.string.reject))) {
                    intent.putExtra("STATUS", CheckStatusActivity.REJECT);
                } else if (text.equals(getString(R.string.scheduled)) ||
                        text.equals(getString(R.string.reviewed))) {
                    intent.putExtra("STATUS", CheckStatusActivity.PAID);
                } else if (text.equals(getString(R.string.refund))) {
                    intent.putExtra("STATUS", CheckStatusActivity.REFUND);
                } else if (text.equals(getString(R.string.withdraw))) {
                    intent.putExtra("STATUS", CheckStatusActivity.WITHDRAW);
                } else if (text.equals(getString(R.string.test_completed))) {
                    intent.putExtra("STATUS", CheckStatusActivity.RESULT);
                } else if (text.equals(getString(R.string.ineligible_for_test))) {
                    intent.putExtra("STATUS", CheckStatusActivity.INELIGIBLE);
                } else {
                    // Any other status text opens nothing.
                    return;
                }
                // Extras come from displayItemList at the clicked position, so this list must stay
                // in step with what the adapter shows; the filter updates both together.
                intent.putExtra("FORM_STATUS_CODE", displayItemList.get(position).getFormStatus());
                intent.putExtra("APPID", displayItemList.get(position).getSubmitApplicationId());
                intent.putExtra("FORM_CODE", displayItemList.get(position).getFormCode());
                intent.putExtra("FORM_TITLE", displayItemList.get(position).getFormTitle());
                intent.putExtra("TRADE_NAME", displayItemList.get(position).getTradeName());
                // Request code 0; the reply is handled in onActivityResult, which reloads on
                // result codes 1 to 4.
                startActivityForResult(intent, 0);
                // Passing 0 for both animations makes the switch with no transition animation.
                getActivity().overridePendingTransition(0,0);
            }
        });
    }

    private void initPopupWindow() {
        /* popup menu until the layout has finished (all the views
        have been attached to its parent view after inflation*/
        popupWindowListView = (ListView) View.inflate(activity, R.layout.filter_button_popupwindow, null);
        popupWindow = new PopupWindow(popupWindowListView);
        popupWindow.setFocusable(true);
        // The order of the entries in this resource array must match the switch positions in the
        // listener below. Position 0, and any position past 9, shows every form.
        String[] strings = activity.getResources().getStringArray(R.array.filter_popup_window);
        popuplist = new ArrayList<String>();
        for (int i=0; i<strings.length; i++) {
            popuplist.add(strings[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.popup_window_item, R.id.popup_window_textview, popuplist);
        popupWindowListView.setAdapter(adapter);

        popupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each pick builds a new list, so the list shown before is never changed in place.
                displayItemList = new ArrayList<FormListBean>();
                switch (position) {
                    case 1:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_SAVED) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    // "Submitted" also takes forms still pending payment.
                    case 2:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_SUBMITTED || form.getFormStatus() == Setting.STATUS_PEND_FOR_PAY) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 3:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_READY_PAY) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 4:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_REJECT) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 5:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_PEND_FOR_EXAM) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 6:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_REFUND) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 7:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_WITHDRAW) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 8:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_RESULT) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    case 9:
                        displayItemList.clear();
                        for (FormListBean form : formItemsList) {
                            if (form.getFormStatus() == Setting.STATUS_INEGILIBLE) {
                                displayItemList.add(form);
                            }
                        }
                        break;
                    default:
                        // Shares the full list object instead of copying it.
                        displayItemList = formItemsList;
                        break;
                }
                filterButtonText.setText(popuplist.get(position));
                popupWindow.dismiss();
                formListAdapter.updateListView(displayItemList);
            }
        });
        // With an unspecified height, a ListView measures about one row, so the popup height is
        // that row plus 2 px for each label. For example, 48 px rows and 10 labels give (48 + 2) ×
        // 10 = 500 px.
        popupWindowListView.measure(0,0);
        popupWindow.setWidth(filterButton.getWidth());
        popupWindow.setHeight((popupWindowListView.getMeasuredHeight() + 2) * popuplist.size());
        /* transparent background in order to
           dismiss the popWindow when outside click */
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Takes the online path: it sends the session to the server and leaves loading the list to
     * APICallBack.
     */
    private class ObtainFormListTask extends AsyncTask<String, String, UserModel> {
        Context mContext;

        public ObtainFormListTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Reuses a dialog that is already showing, so only one loading dialog appears even
            // when calls overlap.
            if(progressDialog == null){
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected UserModel doInBackground(String... strings) {
            // Runs on a background thread; the stored user decides whether the API is called at
            // all.
            EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            UserModel userModel = databaseOperation.getUser();
            if (userModel != null) {
                try {
                    // The hash joins the session token with Setting.ObtainFormList_CC, and the
                    // last value comes from MyUtil.genRStr on each call.
                    String[] param_value =
                            {"2",
                                    userModel.getMobileUserID(),
                                    userModel.getSessionToken(),
                                    "2",
                                    MyUtil.getAndroidID(mContext),
                                    userModel.getLastUpdateTime(),
                                    MyUtil.generateMD5(userModel.getSessionToken(), Setting.ObtainFormList_CC),
                                    MyUtil.genRStr()
                            };
                    // The host activity must be an AnalyticsActivity, because its request queue is
                    // used. The dialog and this fragment are passed on so the response can close
                    // the dialog or report through APICallBack. Any exception here is only
                    // printed, and onPostExecute then does nothing.
                    VolleyModule.callAPIPost(((AnalyticsActivity) getActivity()).getRequestQueue(), mContext, "https://api.example/cms/api/ObtainFormList.php", Setting.ObtainFormList_key, param_value, MyApplicationFragment.this, progressDialog, userModel.getHKID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no stored user, forms are read from the database with the flag set to true.
                databaseOperation.getMyApplicationFormList(formItemsList, true);
            }
            // The return value tells onPostExecute which branch ran.
            return userModel;
        }

        @Override
        protected void onPostExecute(UserModel userModel) {
            // A non-null user means the list is bound later by GetAllFormListTask, so the dialog
            // stays up until then.
            if (userModel == null) {
                displayItemList = formItemsList;
                formListAdapter = new MyApplicationFormAdapter(activity, displayItemList);
                filterListView.setAdapter(formListAdapter);
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Called to load data; it reads any deep-link id and starts the online or offline load.
     */
    @Override
    public void initData(Bundle savedInstance) {
        // for deep Link
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            // The id is kept in appId, and the bundle is cleared so the same arguments are not
            // used again.
            appId = bundle.getInt("APPID");
            bundle.clear();
        }

        // A fresh list for each load, which the background task then fills.
        formItemsList = new ArrayList<FormListBean>();

        if (MyUtil.checkNetwork(activity)) {
            new ObtainFormListTask(activity).execute();
        } else {
            new GetAllFormListTask(activity).execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed but the field keeps its reference; GetAllFormListTask's
        // onPostExecute still dismisses it and resets it to null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1, 2, 3 and 4 cause a reload; any other code leaves the current list
        // as it is.
        if (resultCode != 3 && resultCode != 1 && resultCode != 2 && resultCode != 4) {
            return;
        }
        Log.i("dev", "resultCode:" + resultCode);
        // The new instance starts with appId at -1, so a deep link is not followed again.
        fragmentTransaction(new MyApplicationFragment(), null, false);
    }

    /**
     * Reads the forms from the local database and binds them. It runs on both paths: directly when
     * offline, or after a successful API call.
     */
    private class GetAllFormListTask extends AsyncTask<Void, Void, Void> {
        Context mContext;

        public GetAllFormListTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }
        @Override
        protected Void doInBackground(Void... voids) {
            EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            UserModel userModel = databaseOperation.getUser();
            if (userModel != null) {
                // The flag is false when a user is stored and true when none is.
                databaseOperation.getMyApplicationFormList(formItemsList, false);
            } else {
                databaseOperation.getMyApplicationFormList(formItemsList, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            // progressDialog was set up in onPreExecute or earlier, so this closes whichever
            // dialog was showing.
            progressDialog.dismiss();
            progressDialog = null;
            // After a load, the full list is shown and the filter is back to no selection.
            displayItemList = formItemsList;
            formListAdapter = new MyApplicationFormAdapter(activity, displayItemList);
            filterListView.setAdapter(formListAdapter);

            // deeplink
            for(int i = 0; i < formItemsList.size(); i++){
                // Ids are compared as strings; for example appId 57 matches "57", while the
                // default -1 matches no real id. appId is reset so a later reload does not open
                // the form again. performItemClick runs the row listener on a freshly built row
                // view, so it can read that row's status text.
                if(formItemsList.get(i).getSubmitApplicationId().equals(appId + "")){
                    appId = -1;
                    filterListView.performItemClick(
                            filterListView.getAdapter().getView(i, null, null),
                            i,
                            filterListView.getItemIdAtPosition(i));
                }

            }
        }
    }

    /**
     * Handles only the ObtainFormList result and ignores all other codes.
     */
    @Override
    public void APICallBack(int API_code, int status) {
        switch (API_code) {
            case Setting.ObtainFormList_tag:
                // On success, the list is read from the database, which the API call may have
                // updated.
                if (status == Setting.SUCCESS) {
                    new GetAllFormListTask(activity).execute();
                }else {
                   // On failure, the user is sent to log in again, and the progress dialog is
                   // handed over as well.
                   MyUtil.reloginUser(activity,progressDialog, this);
                }
                break;
        }
    }
}
