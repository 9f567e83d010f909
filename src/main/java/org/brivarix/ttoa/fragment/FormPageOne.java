/*
 * Shows the first page of a form as a bundled HTML asset in a WebView. initData takes the shared
 * form instance from whichever host activity holds this fragment. It then maps the instance's
 * language id to a database column and a language label, and builds the asset name either directly
 * (form 13) or from the form table. The back button defers to the activity's back handling, and
 * the next button asks the NewFormFragment in the container to change page.
 */
package org.brivarix.ttoa.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.FormDatabaseManager;

/**
 * Title: FormPageOne<br>
 * Description: first form page <br>
 * Shows a local HTML page chosen by the form id and the form language. <br>
 */
public class FormPageOne extends FontResizeFragment{
	
	/**
	 * Read from the host activity's static formInstance, so it is the same object other screens of
	 * that activity work on, not a copy owned here.
	 */
	private FormInstance formInstance;
	private WebView webView;
	private Button backButton;
	private Button nextButton;
	/**
	 * Opened and closed inside initData, and only for forms other than 13.
	 */
	private SQLiteDatabase database;
	private FormDatabaseManager formDatabaseManager;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_form_page_one, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		webView = view.findViewById(R.id.form_page_one_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());

		backButton = view.findViewById(R.id.back_button);
		nextButton = view.findViewById(R.id.next_button);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast expects the fragment currently in R.id.container to be a
				// NewFormFragment, which performs the page switch.
				NewFormFragment form = (NewFormFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
				form.changePage(1);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// These defaults apply to any language id the switch below does not list.
		String formCodeColumn = "form_code";
		String language = "E";
		if (getActivity() instanceof NewApplicationActivity) {
			formInstance = NewApplicationActivity.formInstance;
		} else {
			formInstance = CheckStatusActivity.formInstance;
		}
		// Example: language id "3" selects column sc_form_code and label SC.
		switch (formInstance.getLanguageId()) {
		case "2":
			formCodeColumn = "c_form_code";
			language = "C";
			break;
		case "3":
			formCodeColumn = "sc_form_code";
			language = "SC";
			break;
		case "4":
			formCodeColumn = "hi_form_code";
			language = "Hindi";
			break;
		case "5":
			formCodeColumn = "ur_form_code";
			language = "Urdu";
			break;
		case "6":
			formCodeColumn = "ne_form_code";
			language = "Nepali";
			break;
		}
		String formCode = "";
		if (formInstance.getFormId() == 13) {
			formCode += "CTT-Exemption(";
			formCode += language + ")";
		} else {
			Cursor cursor = null;
			formDatabaseManager = new FormDatabaseManager(getActivity());
			database = formDatabaseManager.openDatabase();
			if (getActivity() instanceof NewApplicationActivity) {
				// Only the column name is concatenated into the SQL and it comes from the fixed
				// set above, while form_id is bound as a parameter; rows must also have status 1.
				cursor = database.rawQuery("select " + formCodeColumn + " from form where form_id = ? and status = 1",
						new String[] { NewApplicationActivity.formInstance.getFormId() + "" });
			} else if (getActivity() instanceof CheckStatusActivity) {
				cursor = database.rawQuery("select " + formCodeColumn + " from form where form_id = ? and status = 1",
						new String[] { CheckStatusActivity.formInstance.getFormId() + "" });
			}
			// Only the first matching row is read; with none, the code stays empty.
			if (cursor != null && cursor.moveToFirst()) {
				formCode += cursor.getString(0);
			}
			cursor.close();
			database.close();
		}
		webView.loadUrl(String.format("file:///android_asset/%1$s.html", formCode));
	}
}
