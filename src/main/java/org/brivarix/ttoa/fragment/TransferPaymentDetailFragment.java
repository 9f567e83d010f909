/*
 * Shows the payment items the user checked, lets them attach a watermarked receipt photo and enter
 * an amount and reference number, then posts all of it to the payment API. initData keeps the
 * checked items from MyPaymentActivity.paymentList and starts GetSubPriceTask, which reads
 * sub-prices off the main thread and then builds the list adapter. The photo lives in the static
 * MyPaymentActivity.attachmentBitmap, which the activity and TransferPaymentFragment also touch,
 * and the upload button's label records whether a photo is attached. On submit,
 * SubmitPaymentInfoTask encrypts the fields in the background and hands them to VolleyModule,
 * which reports back through APICallBack. Both tasks share the one progressDialog field.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MyPaymentActivity;
import org.brivarix.ttoa.adapter.CheckPaymentItemAdapter;
import org.brivarix.ttoa.beans.SubPriceBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.view.LinearListLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class TransferPaymentDetailFragment extends FontResizeFragment implements
		View.OnClickListener, APImoduleInterface {
	private Button uploadAttachmentButton, submitButton;
	private ImageView uploadAttachementImageView;
	private EditText paymentAmountEditText, receiptReferenceNumberEditText;
	private LinearListLayout paymentList;
	private CheckPaymentItemAdapter checkPaymentItemAdapter;
	private ArrayList<PaymentItemBean> displayItemList;
	/**
	 * Last checked item in paymentList order; its app id keys the sub-price lookup and its exam
	 * fee goes to the adapter.
	 */
	private PaymentItemBean selectItem;
	/**
	 * Read from the edit texts on the UI thread when submit is tapped, then read again by
	 * SubmitPaymentInfoTask on its background thread.
	 */
	private String totalAmount, paymentReferenceNumber;
	public ArrayList<SubPriceBean> subPriceList;
	/**
	 * Shared by both tasks; each creates a new one in onPreExecute, so whichever task started last
	 * owns it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transfer_payment_detail,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		paymentList = view
				.findViewById(R.id.payment_item_list);
		uploadAttachementImageView = view
				.findViewById(R.id.attachment_imageview);
		uploadAttachmentButton = view
				.findViewById(R.id.upload_attachment_button);
		paymentAmountEditText = view
				.findViewById(R.id.payment_amount_edittext);
		receiptReferenceNumberEditText = view
				.findViewById(R.id.receipt_reference_number_edittext);
		submitButton = view.findViewById(R.id.ok_button);

		uploadAttachmentButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The bitmap is static, so a photo attached before this view was rebuilt is restored here
		// and the button is switched to delete mode.
		if (MyPaymentActivity.attachmentBitmap != null) {
			Bitmap photo = MyPaymentActivity.attachmentBitmap;
			uploadAttachementImageView.setImageBitmap(PhotoUtil
					.newgetImageThumbnail(getActivity(), photo, 91, 60));
			uploadAttachmentButton
					.setText(getString(R.string.delete_photo));
		}

		// Example: with A checked, B unchecked and C checked, displayItemList is [A, C] and
		// selectItem ends as C. With nothing checked selectItem stays null;
		// TransferPaymentFragment refuses to open this screen in that case.
		displayItemList = new ArrayList<PaymentItemBean>();
		for (int i = 0; i < MyPaymentActivity.paymentList.size(); i++) {
			PaymentItemBean it = MyPaymentActivity.paymentList.get(i);
			if (it.isChecked()) {
				displayItemList.add(it);
				selectItem = it;
			}
		}
		// Started after the loop because the task reads selectItem.
		new GetSubPriceTask(getActivity()).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upload_attachment_button:
			if(view instanceof Button){
				Button v=(Button)view;
				// The label picks the action: the upload label opens the picker; any other label
				// clears the thumbnail, restores the upload label and drops the shared bitmap, so
				// a later submit is refused.
				if(v.getText().equals(getString(R.string.upload_att_btn))){
					MyUtil.uploadPhotoPicker(getActivity(),this);
				}else{
					uploadAttachementImageView.setImageDrawable(getResources().getDrawable(R.drawable.attachment_empty_image));
					((Button)view).setText(getString(R.string.upload_att_btn));
					MyPaymentActivity.attachmentBitmap=null;
				}
			}
			break;
		case R.id.ok_button:
			// Checked before reading the fields, so nothing is validated or sent while offline.
			if (!MyUtil.checkNetwork(getActivity())) {
				MyUtil.myAlertDialogNoTitle(getActivity(),
						getString(R.string.no_network));
				return;
			}
			totalAmount = paymentAmountEditText.getText().toString();
			paymentReferenceNumber = receiptReferenceNumberEditText.getText()
					.toString();
			// All three are required; if any is missing only an alert is shown and no task starts.
			if (MyPaymentActivity.attachmentBitmap == null || StringUtils.isEmpty(totalAmount) || StringUtils.isEmpty(paymentReferenceNumber)) {
				MyUtil.myAlertDialogNoTitle(getActivity(), getString(R.string.information_missing));

			} else {
				new SubmitPaymentInfoTask(getActivity()).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onresult",requestCode+","+resultCode+","+data+",-1");
		Bitmap photo = null;
		BitmapFactory.Options option = new BitmapFactory.Options();

		// The camera writes its capture to this fixed file in Setting.SD_FOLDER; both branches
		// decode with the same options.
		File tempPic = new File(Setting.SD_FOLDER, "myphoto.jpg");
		option.inJustDecodeBounds = false;
		// BitmapFactory treats inSampleSize as a power of two, rounding down, so a ratio of 4
		// turns a 4000x3000 image into 1000x750 and lowers memory use.
		option.inSampleSize = Setting.PICTURE_RESIZE_RATIO;
		switch (requestCode) {

			// picked from the gallery
			case Setting.GALLERY_REQUEST_CODE:

				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						Log.d("Build.VERSION.SDK_INT",Build.VERSION.SDK_INT+"!");
						String pathToW = PhotoUtil.getPath(getActivity(),
								data.getData());

						// The path is resolved from the returned content URI, decoded, watermarked
						// and stored even when null; the null case only raises the failure toast
						// below.
						photo = PhotoUtil.decodeFile(pathToW, option,
								getActivity());
						//watermark
						Bitmap waterMark = BitmapFactory.decodeResource(
								getActivity().getResources(),
								R.drawable.watermark);
						photo = PhotoUtil.addWatermark(photo, waterMark);
						MyPaymentActivity.attachmentBitmap = photo;

						if (photo != null) {
							uploadAttachementImageView.setImageBitmap(
									PhotoUtil.newgetImageThumbnail(getActivity(), photo, 91, 60));
							uploadAttachmentButton.setText(getString(R.string.delete_photo));
						} else {
							Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(
											R.string.phototakenfail), Toast.LENGTH_LONG).show();
						}
					}
					// Any RESULT_OK returns here, including the case where data is null and
					// nothing changes.
					return;
				}
				break;

			// taken with the camera
			case Setting.CAMERA_REQUEST_CODE:

				if (resultCode == Activity.RESULT_OK) {
					Bitmap myBitmap = null;
					// The temp file is decoded first and deleted afterwards, so a later capture
					// cannot pick up an earlier photo.
					myBitmap = PhotoUtil.decodeFile(tempPic.getAbsolutePath(), option, getActivity());
					File dir = new File(Setting.SD_FOLDER);
					File[] contents = dir.listFiles();
					for (File f : contents) {
						if (f.getName().equals("myphoto.jpg")) {
							f.delete();
							break;
						}
					}
					//watermark
					Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
					myBitmap = PhotoUtil.addWatermark(myBitmap, waterMark);

					MyPaymentActivity.attachmentBitmap = myBitmap;
					if (myBitmap != null) {
						uploadAttachementImageView.setImageBitmap(
								PhotoUtil.newgetImageThumbnail(getActivity(), myBitmap, 91, 60));
						uploadAttachmentButton.setText(getString(R.string.delete_photo));
					} else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();

					}
				} else {
					// A cancelled or failed capture still removes any leftover temp file.
					File dir = new File(Setting.SD_FOLDER);
					File[] contents = dir.listFiles();
					if (contents != null) {
						for (File f : contents) {
							if (f.getName().equals("myphoto.jpg")) {
								f.delete();
								break;
							}
						}
					}
				}

				break;
		}

	}

	@Override
	public void APICallBack(int requestTag, int result) {
		// Only the submit tag is handled and the result value is not inspected; setting RESULT_OK
		// before finish lets the calling activity see the submission succeeded.
		if (requestTag == Setting.SubPayinfo_tag) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.success),
					Toast.LENGTH_LONG).show();

			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
	/*open the photo picker once the requested permission is granted*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Setting.PERMISSION_REQUEST_CODE_CAMERA:
			// Both permission codes fall through to the same handling, and only the first grant
			// result is examined.
			case Setting.PERMISSION_REQUEST_CODE_STORAGE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					MyUtil.uploadPhotoPicker(getActivity(),this);
				} else {
					MyUtil.showToast(getString(R.string.permission_deny),getActivity());
				}
		}
	}

	private class GetSubPriceTask extends AsyncTask<String, String, String> {
		boolean isCallbackExecute;
		Context mContext;

		public GetSubPriceTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			if (!isCallbackExecute) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getActivity().getResources()
						.getString(R.string.api_Loading_dialog));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Database read runs off the main thread, keyed by selectItem's app id.
			subPriceList = EncryptedDatabaseOperation.getDatabaseOperation()
					.getSubPriceArray(selectItem.getAppId());
			Log.d("subPriceList", Arrays.toString(subPriceList.toArray()));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Built in onPostExecute so the adapter is attached on the UI thread once subPriceList
			// is filled.
			checkPaymentItemAdapter = new CheckPaymentItemAdapter(
					getActivity(), displayItemList, subPriceList,
					selectItem.getExamFee(), false);
			paymentList.setAdapter(checkPaymentItemAdapter);
			progressDialog.dismiss();
		}
	}

	private class SubmitPaymentInfoTask extends
			AsyncTask<String, String, String[]> {
		Context mContext;

		public SubmitPaymentInfoTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getResources().getString(
					R.string.api_Loading_dialog));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		}

		@Override
		protected String[] doInBackground(String... params) {
			// Stays null if any step throws; onPostExecute reads null as failure and only
			// dismisses the dialog.
			String[] strings = null;
			try {
				UserModel myUser = EncryptedDatabaseOperation
						.getDatabaseOperation().getUser();
				JSONArray appIdList = new JSONArray();

				// Every displayed item's app id is sent, not only selectItem's.
				for (PaymentItemBean item : displayItemList) {
					appIdList.put(item.getAppId());
				}


				JSONObject attachmentObject=new JSONObject();
				attachmentObject.put("AN","Receipt");
				attachmentObject.put("AFN","myphoto.jpg");
				// The shared bitmap is turned into a string by PhotoUtil.bitmapToString and sent
				// inside a one-element array.
				attachmentObject.put("AF",PhotoUtil.bitmapToString(MyPaymentActivity.attachmentBitmap));

				JSONArray attArray=new JSONArray();
				attArray.put(attachmentObject);



				// One clock read feeds both the plain timestamp and the hash input with
				// Setting.SubPayinfo_CC, so the two values match.
				String timestamp = MyUtil.getCurrentTime();
				// Values are positional: the leading constant, the timestamp and the hash are sent
				// as they are, and every other entry passes through AESHelper.encrypt.
				strings = new String[] {
						"2",
						AESHelper.encrypt(myUser.getMobileUserID()),
						AESHelper.encrypt(myUser.getSessionToken()),
						AESHelper.encrypt("2"), AESHelper.encrypt(MyUtil.getAndroidID(mContext)),
						AESHelper.encrypt(appIdList.toString()),
						AESHelper.encrypt(totalAmount),
						AESHelper.encrypt(paymentReferenceNumber),
						AESHelper.encrypt(attArray.toString()),
						timestamp,
						MyUtil.generateMD5(timestamp,Setting.SubPayinfo_CC)
				};
			} catch (Exception e) {
				e.printStackTrace();
			}

			return strings;
		}

		@Override
		protected void onPostExecute(String[] strings) {
			if (strings != null) {
				// The host activity must be an AnalyticsActivity for its request queue; the dialog
				// is handed to VolleyModule instead of being dismissed here.
				VolleyModule
						.callAPIPost(
								((AnalyticsActivity) getActivity())
										.getRequestQueue(),
								mContext,
								"https://payments.example/api/SubPayinfo.php",
								Setting.SubPayInfo_key,
								strings,
								TransferPaymentDetailFragment.this, progressDialog);
			} else {
				progressDialog.dismiss();
			}
		}
	}
}
