/*
 * Shows a guidance note web page whose address is read from the GUIDANCE_NOTE_URL shared
 * preferences, choosing the key by the app's lang preference, and hands links containing pdf to
 * another app. All setup and loading happen while the view is built, so initData has nothing left
 * to do.
 */
package org.brivarix.ttoa.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.Pref;

public class GuidanceNoteFragment extends FontResizeFragment{
	
	private WebView webView;
	
	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_guidance_note, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		webView = view.findViewById(R.id.wv);
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing pdf anywhere goes to an ACTION_VIEW intent, and returning true
				// stops the WebView from loading it; any other URL loads in place.
				if (url.contains("pdf")) {// 如果是PDF直接调用系统软件浏览器浏览
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				} else {
					return false;
				}
			}
		});
		webSettings.setJavaScriptEnabled(true);
		// Key choice by lang: cn reads GUIDANCE_NOTE_URL_SC, zh reads GUIDANCE_NOTE_URL_TC, and
		// any other value reads GUIDANCE_NOTE_URL.
		SharedPreferences userInfo = getActivity().getSharedPreferences("GUIDANCE_NOTE_URL", 0);
		if(Pref.getStringPref(getActivity(), "lang").equals("cn")){
			webView.loadUrl(userInfo.getString("GUIDANCE_NOTE_URL_SC", null));
		}
		else if(Pref.getStringPref(getActivity(), "lang").equals("zh")){
			webView.loadUrl(userInfo.getString("GUIDANCE_NOTE_URL_TC", null));
		}
		else
			webView.loadUrl(userInfo.getString("GUIDANCE_NOTE_URL", null));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Do nothing, all logic are written in the initView().
	}

}
