/*
 * Lists inbox messages for the logged-in user. initData starts JudgePageTask, which reads the user
 * from the encrypted database and builds the ObtainNoti request. With a network it posts that
 * request, without one it shows what is already stored, and with no user it opens LoginFragment. A
 * successful API callback runs GetInboxListTask, which reads messages by user and language from
 * the encrypted database and fills the list, while a failed one re-logs the user in. The progress
 * dialog and userModel are fields set by JudgePageTask and used by the later steps.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.adapter.InboxMessageAdapter;
import org.brivarix.ttoa.beans.InboxMessageBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

/**
 * Title: InboxFragment <br>
 * Description: Show Inbox message list <br>
 * 
 */
public class InboxFragment extends FontResizeFragment implements APImoduleInterface {

	private ListView inboxMessageListView;
	private ArrayList<InboxMessageBean> inboxMessageList;
	private InboxMessageAdapter inboxMessageAdapter;
	/**
	 * Set on JudgePageTask's background thread and read by GetInboxListTask, which therefore must
	 * only run after a logged-in user was found.
	 */
	private UserModel userModel;
	ProgressDialog progressDialog;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_inbox, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		inboxMessageListView = view.findViewById(R.id.inbox_message_list);
		inboxMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InboxMessageBean selectedInboxMessageBean = inboxMessageAdapter.getItem(position);
				// Session id 1 opens the message itself; any other value passes the item id as
				// APPID to MyApplicationFragment and retitles the MainActivity action bar.
				if (selectedInboxMessageBean.getSessionId() == 1) {
					Bundle data = new Bundle();
					data.putSerializable("MESSAGE", inboxMessageAdapter.getItem(position));
					fragmentTransaction(new InboxDetailFragment(), data, true);
				} else {
					Bundle data = new Bundle();
					data.putInt("APPID", selectedInboxMessageBean.getItemId());
					fragmentTransaction(new MyApplicationFragment(), data, false);
					if (getActivity() != null && getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.my_application));
					}
				}
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		new JudgePageTask(getActivity()).execute();
	}

	@Override
	public void APICallBack(int requestTag, int result) {
		// Only the ObtainNoti tag is handled: success reads the list from the encrypted database,
		// and any other result goes to MyUtil.reloginUser with the still-open dialog.
		if (requestTag == Setting.ObtainNoti_tag) {
			if (result == Setting.SUCCESS) {
				new GetInboxListTask(getActivity()).execute();
			} else {
				MyUtil.reloginUser(getActivity(), progressDialog, this);
			}
		}
	}

	public class JudgePageTask extends AsyncTask<String, Void, String[]> {

		EncryptedDatabaseOperation encryptedDatabaseOperation;
		Context context;

		public JudgePageTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String[] doInBackground(String... params) {
			this.encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
			String obtainNotiArr[] = null;

			if (encryptedDatabaseOperation.hasLoginUser()) {
				userModel = encryptedDatabaseOperation.getUser();
				MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_INBOX, Setting.CATEGORY_Inbox, Setting.ACTION_Inbox_View, null, userModel.getMobileUserID());
				
				int rowCount = 2;
				String inboxMessageLastUpdateTime = encryptedDatabaseOperation.getInboxLastUpdateTime(userModel.getMobileUserID());
				// Seven fields in this order: row count, user id, session token, the constant 2,
				// Android ID, last inbox update time, and an MD5 of the session token with
				// ObtainNoti_CC.
				obtainNotiArr = new String[7];
				obtainNotiArr[0] = "" + rowCount;
				obtainNotiArr[1] = userModel.getMobileUserID();
				obtainNotiArr[2] = userModel.getSessionToken();
				obtainNotiArr[3] = "2";
				obtainNotiArr[4] = MyUtil.getAndroidID(context);
				obtainNotiArr[5] = inboxMessageLastUpdateTime;
				obtainNotiArr[6] = MyUtil.generateMD5(userModel.getSessionToken(), Setting.ObtainNoti_CC);
			}
			// Stays null when no user is logged in, which onPostExecute uses to send the user to
			// login instead of calling the API.
			return obtainNotiArr;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (result != null) {
				if (MyUtil.checkNetwork(getActivity())) {
					RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
					VolleyModule.callAPIPost(requestQueue, context, "https://ttoa.example/cms/api/ObtainNoti.php", Setting.ObtainNoti_key, result, InboxFragment.this, progressDialog);
				} else {
					// Offline, the list still loads from messages already stored locally.
					new GetInboxListTask(getActivity()).execute();
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("CALL_BACK_TAG", 12);
				// LoginFragment receives callback tag 12, and the dialog is closed after the
				// switch is requested.
				fragmentTransaction(new LoginFragment(), bundle, false);
				progressDialog.dismiss();
			}
		}
	}

	public class GetInboxListTask extends AsyncTask<Void, Void, Void> {

		WeakReference<Context> mContextRef;

		public GetInboxListTask(Context context) {
			// Only a weak reference to the context is held, so the task does not keep the activity
			// alive; once it is cleared, loading and adapter creation are skipped.
			mContextRef = new WeakReference<Context>(context);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Context context = mContextRef.get();
			if (context != null) {
				EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
				inboxMessageList = databaseOperation.getInboxMessageList(userModel.getMobileUserID(), MyUtil.getCurrentLanguageId(context));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Context context = mContextRef.get();
			if (context != null) {
				inboxMessageAdapter = new InboxMessageAdapter(context, inboxMessageList);
				inboxMessageListView.setAdapter(inboxMessageAdapter);
			}
			// The dialog is dismissed even when the context is gone and the list was not filled.
			progressDialog.dismiss();
		}
	}
}
