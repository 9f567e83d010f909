/*
 * Shows one inbox message in three text views, passed in as a serializable InboxMessageBean under
 * the MESSAGE argument. Building the view also switches the host MainActivity's toolbar to back
 * mode, so this fragment must sit in a MainActivity.
 */
package org.brivarix.ttoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.beans.InboxMessageBean;

/**
 * Title: InboxDetailFragment<br>
 * Description: show the notification detail. <br>
 */
public class InboxDetailFragment extends FontResizeFragment{
	
	private TextView messageTitle;
	private TextView messageTime;
	private TextView messageContent;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_inbox_detail, container, false);
		initView(view);
		((MainActivity) getActivity()).switchMenuAndBack(MainActivity.BACK);
		return view;
	}
	
	private void initView(View view){
		messageTitle = view.findViewById(R.id.message_title);
		messageTime = view.findViewById(R.id.message_time);
		messageContent = view.findViewById(R.id.message_content);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Expects a bundle holding an InboxMessageBean under MESSAGE, as InboxFragment supplies
		// when an item with session id 1 is tapped.
		InboxMessageBean inboxMessageBean = (InboxMessageBean) getArguments().getSerializable("MESSAGE");
		messageTitle.setText(inboxMessageBean.getTitle());
		messageTime.setText(inboxMessageBean.getTime());
		messageContent.setText(inboxMessageBean.getMessage());
	}

}
