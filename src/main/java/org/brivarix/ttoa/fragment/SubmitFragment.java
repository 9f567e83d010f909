/*
 * Shows the confirmation screen after a form is submitted. initData reads FormId, Username and
 * Password from the fragment arguments. It shows the mobile account block only when both
 * credentials are present. It then reads the form's name from the local form database, picking the
 * column for the language saved in the "lang" preference. The OK button just triggers the
 * activity's back navigation.
 */
package org.brivarix.ttoa.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.util.Pref;

public class SubmitFragment extends FontResizeFragment {

	private SQLiteDatabase database;
	private FormDatabaseManager formDatabaseManager;
	private TextView submitTitle;
	private TextView mobileAccountInfoTitle;
	private TextView mobileAccountInfoUsername;
	private TextView mobileAccountInfoPassword;
	private Button submitOKButton;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_submit, container, false);
		initView(view);
		return view;
	}

	/**
	 * Assigns every view field that initData later writes to.
	 */
	private void initView(View view) {
		submitTitle = view.findViewById(R.id.submit_title);
		mobileAccountInfoTitle = view.findViewById(R.id.mobile_account_info_title);
		mobileAccountInfoUsername = view.findViewById(R.id.mobile_account_info_username);
		mobileAccountInfoPassword = view.findViewById(R.id.mobile_account_info_password);
		submitOKButton = view.findViewById(R.id.submit_ok_button);
		submitOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		int formId = bundle.getInt("FormId");
		String username = bundle.getString("Username");
		String password = bundle.getString("Password");
		
		// StringUtils.isEmpty is true for null or "", so a missing username or password hides the
		// title and both lines together.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			mobileAccountInfoTitle.setVisibility(View.GONE);
			mobileAccountInfoUsername.setVisibility(View.GONE);
			mobileAccountInfoPassword.setVisibility(View.GONE);
		} else {
			mobileAccountInfoUsername.setText(String.format(getResources().getString(R.string.mobile_account_info_username), username));
			mobileAccountInfoPassword.setText(String.format(getResources().getString(R.string.mobile_account_info_password), password));
		}
		
		String lang = Pref.getStringPref(getActivity(), "lang");
		String column;
		// Any value other than the five listed codes falls back to form_name; for example "cn"
		// selects form_scname and "fr" selects form_name.
		switch (lang) {
		case "zh":
			column = "form_tcname";
			break;
		case "cn":
			column = "form_scname";
			break;
		case "hi":
			column = "form_hindiname";
			break;
		case "ur":
			column = "form_urduname";
			break;
		case "ne":
			column = "form_nepaliname";
			break;
		default:
			column = "form_name";
		}
		
		formDatabaseManager = new FormDatabaseManager(getActivity());
		database = formDatabaseManager.openDatabase();
		// The column is always one of the six fixed names, so only the form id is bound as a query
		// argument; the extra filter keeps rows with status 1 only.
		Cursor cursor = database.rawQuery("select " + column + " from form where form_id = ? and status = 1", new String[]{formId + ""});
		cursor.moveToFirst();
		// The first column of the first row fills the placeholder in submit_title.
		submitTitle.setText(String.format(getResources().getString(R.string.submit_title), cursor.getString(0)));
		cursor.close();
		// A new FormDatabaseManager is created and the database opened and closed on every
		// initData call.
		database.close();
	}
}
