/*
 * Shows the status screen for one application form and loads the form's data before showing it.
 * onCreate reads the form identifiers and a status code from the launching intent, and
 * initFragment picks the fragment for that status. A SAVED form is read straight from the
 * encrypted database and its fragment is committed. For every other status, the screen first
 * requests the form detail from the server when a network is present, and APICallBack then starts
 * the database load. After that load, CheckAttachmentTask requests each attachment not yet
 * downloaded and APICallBack counts the replies down, so loadFromDB reads the photos and commits
 * the fragment only after the last one. The tasks share the static formInstance, the
 * isPaidAndResult flag and the two progress dialogs, so a task started while a dialog is showing
 * reuses it.
 */
package org.brivarix.ttoa.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.beans.AttachmentPhotoBean;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.ApprovedFragment;
import org.brivarix.ttoa.fragment.InegilibleForTestFragment;
import org.brivarix.ttoa.fragment.NewFormFragment;
import org.brivarix.ttoa.fragment.RefundFragment;
import org.brivarix.ttoa.fragment.RejectFragment;
import org.brivarix.ttoa.fragment.ScheduledFragment;
import org.brivarix.ttoa.fragment.SubmittedFragment;
import org.brivarix.ttoa.fragment.TestCompletedFragment;
import org.brivarix.ttoa.fragment.WithdrawFragment;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

public class CheckStatusActivity extends AnalyticsActivity implements APImoduleInterface{

	/**
	 * Values of the "STATUS" intent extra; initFragment maps each one to a fragment and finishes
	 * the activity for any other value.
	 */
	public static final int SAVED = 0;
	public static final int SUBMITTED = 1;
	public static final int APPROVE = 2;
	public static final int REJECT = 3;
	public static final int PAID = 4;
	public static final int REFUND = 5;
	public static final int WITHDRAW = 6;
	public static final int RESULT = 7;
	public static final int INELIGIBLE = 8;
	
	public static boolean isEditingSavedForm = false;
	public static boolean isEditingRejectForm = false;
	public static int currentExamInfoIndex;
	/**
	 * Picks the loader in LoadSavedDataTask.doInBackground: exam data for PAID and RESULT, saved
	 * form data for every other status.
	 */
	public static boolean isPaidAndResult = false;
	/**
	 * Copied from the intent in onCreate; formStatusCode is -1 when the extra is absent.
	 */
	public static int formStatusCode;
	public static String formCode;
	
	

	private ActionBar actionBar;
	private TextView actionBarTitleTextView;
	private Button actionBarBackButton;
	
	/**
	 * Kept so LoadSavedDataTask.onPostExecute can tell SAVED, which skips the attachment step,
	 * from the other statuses.
	 */
	private int status;
	/**
	 * Created in initFragment but committed only once loading ends, in
	 * LoadSavedDataTask.onPostExecute for SAVED or in loadFromDB.onPostExecute otherwise.
	 */
	private Fragment fragment;
	private FragmentManager fragmentManager;
	
	/**
	 * Replaced on every onCreate; all three tasks fill this same instance, keyed by its app id.
	 */
	public static FormInstance formInstance;
	
   	/**
   	 * Shared by LoadSavedDataTask and ObtainFormDetailTask. A task that finds it already showing
   	 * leaves it up instead of stacking a second dialog.
   	 */
   	private ProgressDialog pDialog;
	private ProgressDialog attachmentDialog;
	/**
	 * Set on CheckAttachmentTask's background thread to the number of requests sent, then lowered
	 * by one in each attachment callback.
	 */
	private int noDownLoadAttachmentNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_application_activity);
		setUpActionBar();
		// Must exist before initFragment runs, because every task reads its app id.
		formInstance = new FormInstance();
		formCode = this.getIntent().getStringExtra("FORM_CODE");
		formStatusCode = this.getIntent().getIntExtra("FORM_STATUS_CODE", -1);
		formInstance.setAppId(this.getIntent().getStringExtra("APPID"));
		formInstance.setFormName(this.getIntent().getStringExtra("FORM_TITLE"));
		formInstance.setTradeName(this.getIntent().getStringExtra("TRADE_NAME"));
		// A missing STATUS extra gives -1, which falls to the default branch and closes the
		// screen.
		initFragment(this.getIntent().getIntExtra("STATUS", -1));
	}
	
	private void initFragment(int status) {
		this.status = status;
		fragmentManager = getSupportFragmentManager();
		fragment = null;
		// Only PAID and RESULT below raise it again; a screen before them may have left it set.
		isPaidAndResult = false;
			     	
		switch(status) {
			case SAVED:			
				fragment = new NewFormFragment();
				this.status = status;
				// Only SAVED passes isSavedStatus as true, and it reads the stored form without
				// any network request.
				new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), true).execute();
				break;
			case SUBMITTED:
				fragment = new SubmittedFragment();
				// When online, the detail request goes out first and its APICallBack then loads
				// the stored copy. When offline, the stored copy is loaded straight away.
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case APPROVE:
				fragment = new ApprovedFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case REJECT:
				isEditingRejectForm = true;
				fragment = new RejectFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case PAID:		
				isPaidAndResult = true;
				// Both PAID and RESULT start from the first exam entry each time the screen opens.
				currentExamInfoIndex = 0;
				fragment = new ScheduledFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case REFUND:
				fragment = new RefundFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case WITHDRAW:
				fragment = new WithdrawFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case RESULT:
				isPaidAndResult = true;
				currentExamInfoIndex = 0;
				fragment = new TestCompletedFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			case INELIGIBLE:
				isEditingRejectForm = true;
				fragment = new InegilibleForTestFragment();
				if(MyUtil.checkNetwork(this))
					new ObtainFormDetailTask(this, this, formInstance.getAppId()).execute();
				else
					new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
				break;
			default:
				finish();
				break;
		}
		
	}
	
	/**
	 * Called by the font button after Setting.currentFont changes, so the shown fragment is
	 * rebuilt with the new text size.
	 */
	public void reloadFragment() {
		reloadFragment(R.id.container); 
	}
	
	
	public void setUpActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.back_action_bar);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = actionBar.getCustomView();
		ToolbarUtils.removeActionBarPadding(actionBar);
		
		actionBarTitleTextView = view.findViewById(R.id.title_tv);
		actionBarTitleTextView.setText(getString(R.string.my_application));
		
		actionBarBackButton = view.findViewById(R.id.back_btn);
		// Pops a fragment from the back stack when there is one, and otherwise ends the activity
		// with RESULT_CANCELED.
		actionBarBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				if(fragmentManager.getBackStackEntryCount() > 0) {
					onBackPressed();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
		
		ImageView fontButton = view.findViewById(R.id.font_size_btn);
		fontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles the size Small to Medium, Medium to Large and Large back to Small; any
				// other value is left unchanged.
				if (Setting.currentFont == R.style.Theme_Large) {
					Setting.currentFont = R.style.Theme_Small;
				}
				else if (Setting.currentFont == R.style.Theme_Medium) {
					Setting.currentFont =  R.style.Theme_Large;
				}
				else if (Setting.currentFont == R.style.Theme_Small) {
					Setting.currentFont =  R.style.Theme_Medium;
				}
					
				reloadFragment();
				resetActionbar();
				
			}
		});
		
		resetActionbar();
		
		String lang = Pref.getStringPref(this, "lang");
		// The "lang" preference only swaps the icon for "zh"; any other value keeps the layout's
		// default image.
		if (lang.equals("zh")) {
			fontButton.setImageResource(R.drawable.zh_font_size_btn);
		}
	}
	
	private void resetActionbar() {
		// Restyles the title and back button to match the current font; a font outside the three
		// cases leaves their styles as they were.
		switch (Setting.currentFont) {
		case R.style.Theme_Large:
			actionBarTitleTextView.setTextAppearance(this, R.style.large_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.large_actionbar_title);
			break;
		case R.style.Theme_Medium:
			actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.medium_actionbar_title);
			break;
		case R.style.Theme_Small:
			actionBarTitleTextView.setTextAppearance(this, R.style.small_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.small_actionbar_title);
			break;

		}
	}
	
	/**
	 * Changes only the button's label; its click handler still pops the back stack or cancels.
	 */
	public void setActionBarBackToExit() {
		actionBarBackButton.setText(getString(R.string.exit_txt));
	}
	
	
	@Override
	public void APICallBack(int code, int result) {
		// The detail tag follows the detail request. The attachment tag arrives once per attachment
		// request, and the photos are read only after the last one has counted down.
		if(code == Setting.ObtainFormDetail_tag) {
			new LoadSavedDataTask(this, formInstance, formInstance.getAppId(), false).execute();
		} else if(code == Setting.ObtainAttachment_tag) {
			
			// The result argument is not checked, so each reply counts, including a failed one.
			// For example, with 3 missing attachments the count goes 3, 2, 1, 0, and loadFromDB
			// starts on the third reply.
			noDownLoadAttachmentNum--;
			if(noDownLoadAttachmentNum<1){
				new loadFromDB().execute();
			}
		}
	}

	/**
	 * Fills the given FormInstance from the encrypted database on a background thread, then either
	 * shows the fragment or moves on to the attachments.
	 */
	public class LoadSavedDataTask extends AsyncTask<String, Void, Boolean> {
		
		Context mContext;
		FormInstance forminstance;
		String appId;
		boolean isSavedStatus;
		
		public LoadSavedDataTask(Context context, FormInstance forminstance, String appId, boolean isSavedStatus) {
			mContext = context;
			this.forminstance = forminstance;
			this.appId = appId;
			this.isSavedStatus = isSavedStatus;
		}
		
		@Override
		protected void onPreExecute() {
			if (pDialog != null && pDialog.isShowing()) {
				return;
			}
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			EncryptedDatabaseOperation handler = EncryptedDatabaseOperation.getDatabaseOperation();
			// Reads the static flag that initFragment set before this task was started.
			if (CheckStatusActivity.isPaidAndResult)
				return handler.loadExamDataToForm(forminstance, appId);
			else
				return handler.loadSavedDataToForm(forminstance, appId, isSavedStatus);
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The attachment step shows its own dialog, and a failed load closes the screen.
			pDialog.dismiss();
			// A false result means the database had nothing usable for this app id, so a toast is
			// shown and the screen closes.
			if(result) {
				if(status == SAVED) {
					fragmentManager.beginTransaction()
						.replace(R.id.container, fragment)
			    		.commitAllowingStateLoss();
				} else {
					//load attachment photo
					new CheckAttachmentTask(CheckStatusActivity.this, formInstance, CheckStatusActivity.this, formInstance.getAppId()).execute();
				}
			} else {
				MyUtil.showToast(getString(R.string.detail_no_network), mContext);
				finish();
			}
		}
	}	


	/**
	 * Builds the detail request parameters off the main thread from the stored user and form, then
	 * posts the request from onPostExecute.
	 */
	public class ObtainFormDetailTask extends AsyncTask<String, Void, String[]> {
		
		Context mContext;
		APImoduleInterface interfaces;
		String appId;
		UserModel userModel;

		public ObtainFormDetailTask(Context context, APImoduleInterface interfaces, String appid) {
			mContext = context;
			this.appId = appid;
			this.interfaces = interfaces;
		}
		
		@Override
		protected void onPreExecute() {
			if (pDialog != null && pDialog.isShowing()) {
				return;
			}
			pDialog = new ProgressDialog(mContext);
			pDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}
		
		
		@Override
		protected String[] doInBackground(String... params) {
			// Slot order: two fixed "2" values, the user id, the session token, the Android ID,
			// the app id, the stored last update time, and an MD5 of the session token with
			// Setting.ObtainFormDetail_CC.
			String[] data = new String[8];
			data[0] = "2";
			
			String formLastUpdateTime = EncryptedDatabaseOperation.getDatabaseOperation().getFormLastUpdateTime(appId);
			
			// Stored in a field because onPostExecute also needs the user's getHKID for the
			// request.
			userModel = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
			
			data[1] = userModel.getMobileUserID();
			data[2] = userModel.getSessionToken();
			
			data[3] = "2";
			data[4] = MyUtil.getAndroidID(mContext);
			data[5] = appId;
			data[6] = formLastUpdateTime;
			
			data[7] = MyUtil.generateMD5(userModel.getSessionToken(), Setting.ObtainFormDetail_CC);
			
			return data;
		}
		
		
		@Override
		protected void onPostExecute(String[] result) {
			// The activity is passed as interfaces, and its APICallBack with
			// Setting.ObtainFormDetail_tag then starts LoadSavedDataTask. pDialog goes along with
			// it.
			VolleyModule.callAPIPost(getRequestQueue(), mContext, "https://portal.example/api/ObtainFormDtl.php"
					, Setting.ObtainFormDetail_key, result, interfaces, pDialog, appId, userModel.getHKID());
		}
		
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	
	// loads the downloaded attachment photos from the DB
	public class loadFromDB extends AsyncTask<String, Void, Boolean> {
		/**
		 * If CheckAttachmentTask's dialog is still showing, this task reuses it rather than
		 * opening another.
		 */
		@Override
		protected void onPreExecute() {
			if (attachmentDialog != null && attachmentDialog.isShowing()) {
				return;
			}
			attachmentDialog = new ProgressDialog(CheckStatusActivity.this);
			attachmentDialog.setMessage(getResources().getString(R.string.api_Loading_dialog));
			attachmentDialog.setCancelable(false);
			attachmentDialog.setCanceledOnTouchOutside(false);
			attachmentDialog.show();
		}
		
		
		@Override
		protected Boolean doInBackground(String... params) {
			EncryptedDatabaseOperation handler = EncryptedDatabaseOperation.getDatabaseOperation();
			SQLiteDatabase db = handler.openDatabase();
			
			ArrayList<AttachmentPhotoBean> list = new ArrayList<AttachmentPhotoBean>();
			// Reads only rows of kind 4 for this app, ordered by seq. Rows with empty content are
			// skipped, and each bean's id is taken from the kind column.
			Cursor c = db.rawQuery("select * from submit_app_attm where submit_app_id = ? and kind = 4 order by seq", new String[] {formInstance.getAppId()});
			while(c.moveToNext()) {
				String photoContent = c.getString(c.getColumnIndexOrThrow("attm_content"));
				
				if(!StringUtils.isEmpty(photoContent))	{																									
					AttachmentPhotoBean photoBean = new AttachmentPhotoBean();
					photoBean.setId(c.getString(c.getColumnIndexOrThrow("kind")));
					photoBean.setBitmapcontent(PhotoUtil.stringToBitmap(photoContent));
					list.add(photoBean);
				}
			}
			c.close();
			
			// Replaces the form's first photo list, with an empty list when no row has content.
			formInstance.setAttachmentphoto_item1(list);

			// The result is ignored by onPostExecute, which always commits the fragment.
			return false;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			
			// The dialog may have been dismissed elsewhere, so it is closed only while it is still
			// showing.
			if (attachmentDialog != null && attachmentDialog.isShowing()) {
				attachmentDialog.dismiss();
			}
			// The load may end after the user has left the app, when the state is already saved.
			fragmentManager.beginTransaction()
				.replace(R.id.container, fragment)
	    		.commitAllowingStateLoss();
			
		}
	}		
	
	/**
	 * Requests each attachment the database marks as not downloaded. When there are none, it goes
	 * straight to loadFromDB.
	 */
	public class CheckAttachmentTask extends AsyncTask<String, Void, Boolean> {
		
		Context context;
		FormInstance forminstance;
		String appId;
		APImoduleInterface interfaces;
		
		public CheckAttachmentTask(Context context, FormInstance forminstance, APImoduleInterface interfaces, String appId) {
			this.context = context;
			this.forminstance = forminstance;
			this.appId = appId;
			this.interfaces = interfaces;
		}
		
		@Override
		protected void onPreExecute() {

				if (attachmentDialog != null && attachmentDialog.isShowing()) {
					return;
				}
				attachmentDialog = new ProgressDialog(context);
				attachmentDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
				attachmentDialog.setCancelable(false);
				attachmentDialog.setCanceledOnTouchOutside(false);
				attachmentDialog.show();

		}
		
		
		@Override
		protected Boolean doInBackground(String... params) {

			EncryptedDatabaseOperation handler = EncryptedDatabaseOperation.getDatabaseOperation();				
			// formNoOfTime is sent with each request and is part of the key that each checksum is
			// built from.
			String formNoOfTime = handler.getFormNoOfTime(formInstance.getAppId());
			
			
			UserModel userModel = handler.getUser();
			
			
			ArrayList<String> noDownloadAttachementList = handler.getNoDownloadAttachementListworkingExperience(formInstance.getAppId());
			
			// Set before any request goes out, so no callback can bring the count down below the
			// number of requests sent.
			noDownLoadAttachmentNum = noDownloadAttachementList.size();
			if(noDownLoadAttachmentNum>0) {
				// one download request per missing attachment; APICallBack counts them down
				for(int i=0;i<noDownLoadAttachmentNum;i++){
					String data[] = new String[9];
					data[0] = "2";
					data[1] = userModel.getMobileUserID();
					data[2] = userModel.getSessionToken();
					data[3] = "2";
					data[4] = MyUtil.getAndroidID(context);
					
					data[5] = formInstance.getAppId();
					String attachmentKind = noDownloadAttachementList.get(i);
					
					data[6] = formNoOfTime;
					data[7] = attachmentKind;
					
					// Each checksum key joins the session token, formNoOfTime and that
					// attachment's kind, so every request has its own MD5 with
					// Setting.ObtainAttachment_CC.
					String concatKey = userModel.getSessionToken() +formNoOfTime +noDownloadAttachementList.get(i);

					data[8] = MyUtil.generateMD5(concatKey, Setting.ObtainAttachment_CC);
									
					
					// All requests share attachmentDialog, and each reply reaches APICallBack
					// through interfaces.
					VolleyModule.callAPIPost(getRequestQueue(), context, "https://portal.example/api/ObtainAttachment.php"
							, Setting.ObtainAttachment_key, data, interfaces, attachmentDialog);
				}
				// Requests are out, so loadFromDB is started by the last attachment callback instead.
				return false;
			}
		
			// With no missing attachments nothing will call back, so true tells onPostExecute to
			// read the photos at once.
			return true;
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				new loadFromDB().execute();
			}
		}
	}
}
