package org.brivarix.ttoa.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.adapter.DrawerAdapter;
import org.brivarix.ttoa.beans.DrawerBean;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Shared preference tracking whether the user has opened the drawer
	 * manually.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;

	/**
	 * Defaults to the first drawer item (0). onCreate overwrites it with the saved position after
	 * a recreation.
	 */
	private int mCurrentSelectedPosition = 0;
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	private DrawerAdapter drawerAdapter;

	private ActionBar actionBar;
	private View actionBarView;


	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		// After a recreation, the flag set here stops setUp from opening the drawer automatically.
		// The selectItem call below runs before onCreateView and setUp, so the list and drawer are
		// still null. Only the callback fires, because onAttach has already run by this point.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// Select either the default item (0) or the last selected item.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Indicate that this fragment would like to influence the set of
		// actions in the action bar.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		ArrayList<DrawerBean> drawerList = initDrawerListData();
		drawerAdapter = new DrawerAdapter(getActivity(), drawerList);
		mDrawerListView.setAdapter(drawerAdapter);
		// The item is checked after the adapter is attached, so a restored position appears
		// selected.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	public ArrayList<DrawerBean> initDrawerListData(){
		ArrayList<DrawerBean> result = new ArrayList<DrawerBean>();
		String[] drawerTitle = getResources().getStringArray(R.array.actionBarTitle);

		int[] drawerColorId = new int[]{
				R.color.drawer_item_first,
				R.color.drawer_item_second,
				R.color.drawer_item_third,
				R.color.drawer_item_fourth,
				R.color.drawer_item_fifth,
				R.color.drawer_item_sixth,
				R.color.drawer_item_seventh,
				R.color.drawer_item_eighth,
				R.color.drawer_item_ninth,
				R.color.drawer_item_tenth};

		int[] drawerIconId = new int[]{
				R.drawable.drawer_new_application_icon,
				R.drawable.drawer_my_application_icon,
				R.drawable.drawer_video_icon,
				R.drawable.drawer_my_payment_icon,
				R.drawable.drawer_inbox_icon,
				R.drawable.drawer_my_profiles_icon,
				R.drawable.drawer_about_us_icon,
				R.drawable.drawer_settings_icon,
				R.drawable.drawer_tutorial_icon,
				R.drawable.ic_guidance_notes
		};
		// The title array sets the item count. The icon and colour arrays have ten entries each,
		// so more than ten titles throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < drawerTitle.length; i++) {
			result.add(new DrawerBean(drawerIconId[i], drawerTitle[i], drawerColorId[i]));
		}
		return result;
	}

	public boolean isDrawerOpen() {
		// Returns false until setUp has supplied the drawer layout.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Must be called once the activity's layout is in place, because the container view is
		// looked up by id.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// The host must be an AppCompatActivity with a support action bar. Otherwise
		// getSupportActionBar fails with a cast error or null.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
		R.string.navigation_drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				// On close, the title comes from MainActivity.actionBarTitle at the current
				// position, so that array must cover every drawer position.
				actionBarView = actionBar.getCustomView();
				TextView title = actionBarView.findViewById(R.id.title_tv);
				title.setText(MainActivity.actionBarTitle[mCurrentSelectedPosition]);
				ImageView icon = actionBarView.findViewById(R.id.icon_iv);
				icon.setImageDrawable(null);

				// The action bar update above runs even after detach. Only invalidateOptionsMenu
				// needs an attached activity, because getActivity() is null once detached.
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// While open, the title is blanked and the icon slot shows the banner image
				// instead.
				actionBarView = actionBar.getCustomView();
				TextView title = actionBarView.findViewById(R.id.title_tv);
				title.setText("");
				ImageView icon = actionBarView.findViewById(R.id.icon_iv);
				icon.setImageResource(R.drawable.ttoa_action_bar_background);

				if (!isAdded()) {
					return;
				}

				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					// apply() saves the flag asynchronously. It is written only the first time the
					// user opens the drawer.
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
				}

				getActivity().invalidateOptionsMenu(); // calls
														// onPrepareOptionsMenu()
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			// The drawer opens automatically only for a user who has never opened it, and only on
			// a fresh creation.
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posting this delays syncState until the drawer has restored its open or closed
				// state, so the toggle icon matches it.
				mDrawerToggle.syncState();
			}
		});

		// This replaces any listener set earlier on the drawer layout.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	private void selectItem(int position) {
		// The position is stored even when the views do not exist yet, so onCreateView can check
		// it later.
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement NavigationDrawerCallbacks, or attaching throws a
			// ClassCastException.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a selection after detach does not call back into the old activity.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// mDrawerToggle is created only in setUp, so a configuration change before setUp throws a
		// NullPointerException.
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private ActionBar getSupportActionBar()
	{
		return ((AppCompatActivity)getActivity()).getSupportActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}

	public int getCurrentSelectedPosition() {
		return mCurrentSelectedPosition;
	}

	/**
	 * closeDrawer, openDrawer and moveDrawer all require setUp to have run first.
	 */
	public void closeDrawer(){
		mDrawerLayout.closeDrawers();
	}
	public void openDrawer(){
		mDrawerLayout.openDrawer(Gravity.START);
	}

	public void moveDrawer(){
		if (isDrawerOpen()){
			closeDrawer();
		}else{
			openDrawer();
		}
	}

	public void refresh(){
		// Requires onCreateView to have created the adapter.
		drawerAdapter.notifyDataSetChanged();
	}

}
