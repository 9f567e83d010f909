/*
 * Lists the forms and videos for the trade held in NewApplicationActivity.formInstance, reading
 * forms through a language-dependent SQL query and videos through EncryptedDatabaseOperation.
 * initData fills both lists and attaches adapters to the views that onCreateResizeView looked up,
 * so the views must exist first. A tap on either list starts SendAnalyticsTask, which shows a
 * blocking progress dialog and sends an analytics event off the main thread. It then swaps in the
 * next fragment: personal data collection or HKID for a form, depending on whether a mobile user
 * id is stored, or the video player for a video.
 */
package org.brivarix.ttoa.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.adapter.FormListAdapter;
import org.brivarix.ttoa.adapter.HorizontalvideolistAdapter;
import org.brivarix.ttoa.beans.FormListBean;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.HorizontalListView;

public class FormListFragment extends FontResizeFragment {

	/**
	 * Tags that tell SendAnalyticsTask which event to send and which fragment to open once it is
	 * done.
	 */
	private final int videoActionTag=1;
	private final int tradeActionTag=2;

	private FormDatabaseManager formDatabaseManager;
	private SQLiteDatabase database;
	private ListView formListView;
	private HorizontalListView hor_listview;
	/**
	 * Rows in adapter order; the form click handler reads the title by click position, so this
	 * list must match what the adapter shows.
	 */
	private ArrayList<FormListBean> formItems;
	private FormListAdapter formAdapter;
	private HorizontalvideolistAdapter horizontalvideolistAdapter;
	/**
	 * Videos for the current trade, indexed by click position in hor_listview.
	 */
	private ArrayList<VideoMockBean> videoItems;


	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_form_list, container, false);
		
		formListView = view.findViewById(R.id.new_form_list);
		formListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyUtil.setLocale(getActivity());

				// For trade ids 62 and 108, the row whose id is 4 is not opened: an alert is shown
				// and OK goes back. The adapter item id is treated as the form id both here and in
				// the else branch.
				if((NewApplicationActivity.formInstance.getTradeNameId() == 62 || NewApplicationActivity.formInstance.getTradeNameId() == 108) && id == 4){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 			builder.setMessage(getString(R.string.ctt_013_handle))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       getActivity().onBackPressed();
		                   }
		               }).setIcon(android.R.drawable.ic_dialog_alert).show();
				}else{
					// The chosen form id and title go onto the shared form instance before the
					// task swaps fragments.
					NewApplicationActivity.formInstance.setFormId((int)id);
					NewApplicationActivity.formInstance.setFormName(formItems.get(position).getFormTitle());
					(new SendAnalyticsTask(getActivity(),  id,tradeActionTag)).execute();
				}
			}
        });
		
		hor_listview = view.findViewById(R.id.hor_listview);
		hor_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				(new SendAnalyticsTask(getActivity(),  videoItems.get(position).getVideo_id(), videoActionTag,videoItems.get(position).getVideoLinkId())).execute();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyUtil.setLocale(getActivity());
		Log.d("formlistfrag onResume()","formlistfrag onResume()"+getResources().getConfiguration().locale);
	}

	@Override
	public void onStop() {
		super.onStop();
		MyUtil.setLocale(getActivity());
		Log.d("formlistfrag onStop()","formlistfrag onStop()"+getResources().getConfiguration().locale);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		String formCode = "form_code";
		String formName = "form_name";
		// Picks the title and code columns for the saved language; for example "zh" selects
		// form_tcname and c_form_code, while any unlisted code falls back to form_name and
		// form_code. These names are concatenated into the SQL, so they should only ever come from
		// this switch.
		switch(Pref.getStringPref(getActivity(), "lang")){
			case "en":
				formName = "form_name";
				formCode = "form_code";
				break;
			case "hi":
				formName = "form_hindiname";
				formCode = "form_code";
				break;
			case "ne":
				formName = "form_nepaliname";
				formCode = "form_code";
				break;
			case "ur":
				formName = "form_urduname";
				formCode = "form_code";
				break;
			case "zh":
				formName = "form_tcname";
				formCode = "c_form_code";
				break;
			case "cn":
				formName = "form_scname";
				formCode = "sc_form_code";
				break;
			default:
				formName = "form_name";
				formCode = "form_code";
				break;
		}
		formDatabaseManager = new FormDatabaseManager(getActivity());
		database = formDatabaseManager.openDatabase();
		formItems = new ArrayList<FormListBean>();
		// Joins trades_form to form for the current trade and keeps only rows active in both
		// tables; the fourth column always reads the English form_name, whatever language the
		// third column uses.
		Cursor cursor = database.rawQuery("select trades_form.form_id, "+formCode+", "+formName+", form_name from trades_form, form " +
				"where trades_id = ? and trades_form.form_id = form.form_id and trades_form.status = 1 and form.status = 1", new String[]{NewApplicationActivity.formInstance.getTradeNameId()+""});
		
		while (cursor.moveToNext()) {
			FormListBean formItem = new FormListBean();
			formItem.setFormId(cursor.getInt(0));
			formItem.setFormCode(cursor.getString(1));
			String formTitle = cursor.getString(2);
			// Only Hindi, Urdu and Nepali also store the English name on the bean; other languages
			// leave it unset.
			if (Pref.getStringPref(getActivity(), "lang").equals("hi") || Pref.getStringPref(getActivity(), "lang").equals("ur") || Pref.getStringPref(getActivity(), "lang").equals("ne"))
				formItem.setTradeNameEn(cursor.getString(3));
			formItem.setFormTitle(formTitle);
			// Forms 2, 11 and 15 are flagged to show a description in the list.
			if(formItem.getFormId() == 2 || formItem.getFormId() == 11 || formItem.getFormId() == 15)
				formItem.setShowDes(true);
			// form 13 is not listed
			if(formItem.getFormId() != 13)
				formItems.add(formItem);
		}
		// The cursor is closed once every row has been copied into a bean; the database stays open
		// in the database field.
		cursor.close();
		formAdapter = new FormListAdapter(getActivity(), formItems, true);
		formListView.setAdapter(formAdapter);


		videoItems=getVideoListFromDB(NewApplicationActivity.formInstance.getTradeNameId());
		// An empty video list hides the horizontal strip instead of showing it empty.
		if(videoItems.size()>0){

			horizontalvideolistAdapter = new HorizontalvideolistAdapter(getActivity(), videoItems);
			hor_listview.setAdapter(horizontalvideolistAdapter);
		}else{
			hor_listview.setVisibility(View.GONE);
		}
	}


	public ArrayList<VideoMockBean> getVideoListFromDB( int trade_id) {
		Log.wtf("checking get video trade id", "  "+trade_id);
		EncryptedDatabaseOperation encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
		return encryptedDatabaseOperation.getVideoListFromTrade(trade_id);
	}



	/**
	 * Sends one analytics event, then navigates. The tag decides which fields are read: the
	 * three-argument constructor sets formId for form taps, and the four-argument one sets
	 * video_id and ytid for video taps.
	 */
	public class SendAnalyticsTask extends AsyncTask<Void , Void, Boolean>{
		ProgressDialog progressDialog;
		Context context;
		long formId;
		int tag;

		int video_id;
		EncryptedDatabaseOperation encryptedDatabaseOperation;
		String ytid;


		public SendAnalyticsTask(Context context, long id, int tag)
		{
			this.context = context;
			this.formId = id;
			this.tag=tag;

		}

		public SendAnalyticsTask(Context context, int id, int tag, String ytid)
		{
			this.context = context;
			this.video_id = id;
			this.tag=tag;
			this.ytid = ytid;

		}
		@Override
		protected void onPreExecute() {
			Locale locale = getResources().getConfiguration().locale;
			Log.d("onpreex",context.getResources().getString(R.string.api_Loading_dialog)+","+locale);				
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
			// The dialog cannot be dismissed by the user, so the screen stays blocked until
			// onPostExecute dismisses it as its last step.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// The stored mobile user id decides both the event label and the result: if it is
			// present, the id is sent and true is returned; if it is null, VALUE_NONE is sent and
			// false is returned.
			String userId = EncryptedDatabaseOperation.getDatabaseOperation().getMobileUserID();

			if(tag==tradeActionTag) {
				if (userId != null) {
					MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_NEW_APPLICATION, Setting.CATEGORY_Form, Setting.ACTION_Form_Selected, "FormId: " + formId, userId);
					return true;
				}else{
					MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_NEW_APPLICATION, Setting.CATEGORY_Form, Setting.ACTION_Form_Selected, "FormId: " + formId, Setting.VALUE_NONE);
					return false;
				}
			}
			else if(tag==videoActionTag){
				if (userId != null) {
					MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + video_id, userId);
					return true;
				}else{
					MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_VIDEO_LIST, Setting.CATEGORY_VIDEO, Setting.ACTION_VIDEO_View, "VideoId: " + video_id, Setting.VALUE_NONE);
					return false;
				}
			}

			// Reached only for a tag that is neither the form tag nor the video tag.
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (tag==tradeActionTag) {
				if (result) {
					// A form tap with a known user opens personal data collection; when userId was
					// null, result is false and HKIDFragment opens instead.
					fragmentTransaction(new PersonalDataCollectionFragment(), null, true);
				} else {
					fragmentTransaction(new HKIDFragment(), null, true);
				}
			}
			else if(tag==videoActionTag){

				// A video without a YouTube id opens nothing, but the dialog is still dismissed
				// below; otherwise the id is passed to the player under the key "ytID".
				if(ytid!=null&&!ytid.isEmpty()) {
					Log.wtf("FormListFragment check click ytid : ", "" + ytid);

					Bundle bundle = new Bundle();
					bundle.putString("ytID", ytid);

					if (result) {
						fragmentTransaction(new VideoPlayerFragment(), bundle, true);
					} else {
						fragmentTransaction(new VideoPlayerFragment(), bundle, true);
					}
				}
			}

			progressDialog.dismiss();



		}
	}

}
