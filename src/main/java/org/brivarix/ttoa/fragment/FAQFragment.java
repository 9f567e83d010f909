/*
 * Lists a fixed set of two question-and-answer pairs. onCreateResizeView finds the ListView, and
 * initData builds FAQBean items in code, binds them through FAQAdapter and sends an FAQ-view
 * analytics event. initData uses faqListView, so it relies on the view having been created first.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.FAQAdapter;
import org.brivarix.ttoa.beans.FAQBean;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class FAQFragment extends FontResizeFragment {

	private ListView faqListView;
	private FAQAdapter faqAdapter;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		faqListView = rootView.findViewById(R.id.faq_listview);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// Entries appear in the order they are added; changing the content means editing these
		// strings.
		ArrayList<FAQBean> faqList = new ArrayList<>();

		FAQBean faqBean1 = new FAQBean();
		faqBean1.setFAQQuestion("How can I apply the application form?");
		faqBean1.setFAQAnswer("You can go to My application to check the application form status.");
		faqList.add(faqBean1);

		FAQBean faqBean2 = new FAQBean();
		faqBean2.setFAQQuestion("How can I check the status?");
		faqBean2.setFAQAnswer("You can go to My application to check the application form status.");
		faqList.add(faqBean2);

		faqAdapter = new FAQAdapter(getActivity(), faqList);
		faqListView.setAdapter(faqAdapter);

		// Sent each time initData runs, with VALUE_NONE as the value.
		MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_FAQ, Setting.CATEGORY_FAQ,
		                                Setting.ACTION_FAQ_View, null, Setting.VALUE_NONE);
	}
}
