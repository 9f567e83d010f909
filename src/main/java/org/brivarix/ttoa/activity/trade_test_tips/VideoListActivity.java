/*
 * Hosts a VideoListFragment under a custom back action bar titled from the "actionBarTitle" extra,
 * and exposes the "tradeid" extra through getTradeid. onResume reapplies the locale, reloads the
 * fragment in R.id.container and restyles the action bar. The font-size button cycles the shared
 * Setting.currentFont and then does the same reload and restyle, so both the list and the title
 * follow the new size.
 */
package org.brivarix.ttoa.activity.trade_test_tips;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

public class VideoListActivity extends AnalyticsActivity {
	
	private String actionbartitle;
	public TextView actionBarTitleTextView;
	public Button actionBarBackButton;
	
	/**
	 * The initial 10 is replaced in onCreate, where a missing "tradeid" extra yields 0, not 10.
	 */
	private int tradeid = 10;
	private ActionBar actionBar;
	/**
	 * Static, so a single value is shared by every instance of this activity and outlives each of
	 * them.
	 */
	public static FormInstance formInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_application_activity);
		
		// initView runs before the extras are read and the action bar is built; onResume comes
		// after onCreate, so its resetActionbar call finds the action bar views already assigned.
		initView();
		
		actionbartitle = getIntent().getStringExtra("actionBarTitle");
		tradeid = getIntent().getIntExtra("tradeid", 0);
		setUpActionBar(actionbartitle);
	}
	

	private void initView() {
		Fragment fragment = new VideoListFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		MyUtil.setLocale(VideoListActivity.this);
		// Runs on every resume, so a locale or font size changed while this screen was hidden is
		// applied on return.
		reloadFragment();
		resetActionbar();

	}
	
	private void reloadFragment() {
		// No reloadFragment(int) is declared here, so it is inherited; this passes the container
		// that initView filled.
		reloadFragment(R.id.container);
	}

	public void setUpActionBar(String title) {
		// Display a custom view with a "back" button and remove the action bar padding.
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.back_action_bar);
		actionBar.setDisplayShowCustomEnabled(true);

		ToolbarUtils.removeActionBarPadding(actionBar);

		View actionBarView = actionBar.getCustomView();

		actionBarTitleTextView = actionBarView.findViewById(R.id.title_tv);
		actionBarTitleTextView.setText(title);

		actionBarBackButton = actionBarView.findViewById(R.id.back_btn);
		actionBarBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					onBackPressed();
				} else {
					finish();
				}
			}
		});

		ImageView img = actionBarView.findViewById(R.id.font_size_btn);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same Small, Medium, Large cycle as the title alone would need, but the fragment
				// is also reloaded so its content picks up the new size.
				if (Setting.currentFont == R.style.Theme_Large) {
					Setting.currentFont = R.style.Theme_Small;
				} else if (Setting.currentFont == R.style.Theme_Medium) {
					Setting.currentFont = R.style.Theme_Large;
				} else if (Setting.currentFont == R.style.Theme_Small) {
					Setting.currentFont = R.style.Theme_Medium;
				}

				reloadFragment();
				resetActionbar();
			}
		});

		resetActionbar();

		String lang = Pref.getStringPref(VideoListActivity.this, "lang");
		if (lang.equals("zh"))
			img.setImageResource(R.drawable.zh_font_size_btn);

	}

	private void resetActionbar() {

		// setUpActionBar must have run first, since both views styled here are assigned there.
		switch (Setting.currentFont) {

		case R.style.Theme_Small:
			actionBarTitleTextView.setTextAppearance(this, R.style.small_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.small_actionbar_title);
			break;

		case R.style.Theme_Medium:
			actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.medium_actionbar_title);
			break;

		case R.style.Theme_Large:
			actionBarTitleTextView.setTextAppearance(this, R.style.large_body_text_large);
			actionBarBackButton.setTextAppearance(this, R.style.large_actionbar_title);
			break;

		}
	}
	
	@Override
	public void onBackPressed() {
		// Adds nothing to the default behaviour; the back button above calls it only when the
		// fragment back stack is non-empty.
		super.onBackPressed();
	}


	
	/**
	 * Returns the trade id from the intent, or 0 when the extra was absent; before onCreate runs
	 * it is 10.
	 */
	public int getTradeid() {
		return tradeid;
	}




}
