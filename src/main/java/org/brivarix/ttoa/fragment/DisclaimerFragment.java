/*
 * Shows a disclaimer page. It sets the action bar title through MainActivity, then loads a fixed
 * web page into a WebView with zoom and JavaScript enabled. A plain WebViewClient is set, so links
 * open inside the view rather than being handed to another app. initData does nothing, since all
 * the content comes from the page.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.adapter.TutorialAdapter;

public class DisclaimerFragment extends FontResizeFragment {

	private ListView tutorialListView;
	private TutorialAdapter tutorialAdapter;

	private ActionBar actionBar;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_disclaimer, container, false);

		((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.disclaimer));

		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		WebView myWebView = rootView.findViewById(R.id.mybrowser);
		WebSettings webSettings = myWebView.getSettings();
		// Pinch zoom needs both zoom support and the built-in zoom controls switched on.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true); // enable javascript
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.loadUrl("http://portal.example/chi/index_noflash.html");

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}
}
