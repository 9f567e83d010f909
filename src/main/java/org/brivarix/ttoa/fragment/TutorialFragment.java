/*
 * Shows a tutorial list with one entry and opens TutorialActivity for the tapped row. initData
 * builds the list from a string resource, attaches the adapter and logs a screen-view analytics
 * event each time it runs.
 */
package org.brivarix.ttoa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.TutorialActivity;
import org.brivarix.ttoa.adapter.TutorialAdapter;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class TutorialFragment extends FontResizeFragment {
	private ListView tutorialListView;
	private TutorialAdapter tutorialAdapter;

	@Override
	public View onCreateResizeView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tutorial, container,
				false);
		initView(view);

		return view;
	}

	private void initView(View view) {
		tutorialListView = view.findViewById(R.id.tutorial_listview);
		tutorialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i;
				i = new Intent(getActivity(), TutorialActivity.class);
				// The tapped row index is passed as the "POSITION" extra; TutorialActivity reads
				// it to choose what to show.
				i.putExtra("POSITION", position);
				startActivity(i);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The list order sets the position values sent to TutorialActivity, so adding entries
		// changes which index each row passes.
		ArrayList<String> tutorialList = new ArrayList<String>();
		tutorialList.add(getString(R.string.new_application_tutorial));
		tutorialAdapter = new TutorialAdapter(getActivity(), tutorialList);
		tutorialListView.setAdapter(tutorialAdapter);
		// GA
		MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_TUTORIAL,
				Setting.CATEGORY_Tutorial, Setting.ACTION_Tutorial_View, null,
				Setting.VALUE_NONE);
	}
}
