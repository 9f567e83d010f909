/*
 * Shows contact details for one of several locations, chosen from a drop-down popup list, and
 * opens a map search or a website for it. The string-array resources location_name, address,
 * tel_number, fax_number, location_lat_long and place_id are read as parallel arrays, so one
 * index, currentPosition, picks the entry from each. initData fills the views with entry 0, and
 * picking a popup row swaps every field to that row's index. SendAnalyticsTask loads the mobile
 * user ID in the background, stores it in mobileUserID for the website click event, and logs a
 * view event.
 */
package org.brivarix.ttoa.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.TextMeasurementUtils;

public class AboutUsFragment extends FontResizeFragment {
    private Button websiteButton;
    private PopupWindow popupWindow;
    private Button locationSelectButton;
    /**
     * Index shared by the text views and the map button; it starts at 0 and is changed only by a
     * popup row click.
     */
    protected int currentPosition;
    private TextView locationNameTextView;
    private TextView addressNameTextView;
    private TextView telNumberTextView;
    private TextView faxNumberTextView;
    private ListView popupWindowListView;
    private ArrayList<String> popuplist;
    private String[] location, address, telNum, faxNum;
    /**
     * Written by SendAnalyticsTask on its background thread; it stays null until that task
     * finishes.
     */
    private String mobileUserID;
    private TextView address_title;
    private ImageView mapButton;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_about_us, container, false);
        initView(view);
        // The popup width depends on the button's measured width, so build it after layout
        view.post(new Runnable() {
            @Override
            public void run() {
                initPopupWindow();
            }
        });

        return view;
    }

    private void initView(View view) {
        locationNameTextView = view.findViewById(R.id.location_name);
        addressNameTextView = view.findViewById(R.id.address_textview);
        telNumberTextView = view.findViewById(R.id.tel_no_textview);
        faxNumberTextView = view.findViewById(R.id.fax_no_textview);
        address_title = view.findViewById(R.id.address_title);
        locationSelectButton = view.findViewById(R.id.location_list_button);
        locationSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles the popup: a second tap closes it instead of reopening
                // it.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                popupWindow.showAsDropDown(locationSelectButton);
            }
        });

        mapButton = view.findViewById(R.id.map_button);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW);
                // The coordinate string at currentPosition becomes the search query, so the map
                // search is for the location currently shown.
                String uri = "https://www.google.com/maps/search/?api=1&query=" + getResources().getStringArray(R.array.location_lat_long)[currentPosition];

                String place_id = getResources().getStringArray(R.array.place_id)[currentPosition];
                // place_id is appended only when non-empty; with an empty entry the URI is just
                // the api=1 search with the coordinates.
                if (!Strings.isNullOrEmpty(place_id)) {
                    uri += "&query_place_id=" + place_id;
                }
                googleMapIntent.setData(Uri.parse(uri));
                startActivity(googleMapIntent);

            }
        });

        websiteButton = view.findViewById(R.id.click_here_to_visit_btn);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends mobileUserID as it stands, which is still null if SendAnalyticsTask has
                // not stored it yet.
                MyUtil.sendGoogleAnalyticsEvent(getActivity(),Setting.SCREEN_ABOUT_US,Setting.CATEGORY_AboutUs,Setting.ACTION_AboutUs_Website,null,mobileUserID);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getResources().getString(R.string.about_us_web_link)));
                startActivity(intent);
            }
        });
    }


    public void initData(Bundle savedInstanceState) {
        // Entry 0 of every array is shown first, so each array needs at least one element.
        currentPosition = 0;

        location = getResources().getStringArray(R.array.location_name);
        address = getResources().getStringArray(R.array.address);
        telNum = getResources().getStringArray(R.array.tel_number);
        faxNum = getResources().getStringArray(R.array.fax_number);

        locationSelectButton.setText(location[0]);
        locationNameTextView.setText(location[0]);
        addressNameTextView.setText(address[0]);
        // Match the title's height to the number of lines the address wraps to
        addressNameTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the line count is set only
                // once. It waits for layout because wrapping depends on the view's width.
                addressNameTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                address_title.setLines(getTextLine(address[0]));
            }
        });
        telNumberTextView.setText(telNum[0]);
        faxNumberTextView.setText(faxNum[0]);

    }

    /**
     * Counts the lines text wraps to when measured with addressNameTextView's own text parameters,
     * by taking the size of the list of lines TextMeasurementUtils returns.
     */
    private int getTextLine(String text) {
        return TextMeasurementUtils.getTextLines(text, TextMeasurementUtils.TextMeasurementParams.Builder.from(addressNameTextView).build()).size();
    }

    /**
     * Builds the location popup. It runs from the posted Runnable, so location must already be set
     * by initData and the button must already have been laid out to give a width.
     */
    private void initPopupWindow() {
        popupWindowListView = (ListView) View.inflate(getActivity(), R.layout.filter_button_popupwindow, null);

        // When the stored language is ur, the list is laid out and its text drawn right to left.
        if(Pref.getStringPref(getActivity(), "lang").equals("ur")){
            popupWindowListView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            popupWindowListView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }

        popupWindow = new PopupWindow(popupWindowListView);
        popupWindow.setFocusable(true);

        popuplist = new ArrayList<String>();
        // One popup row per location name, in array order, so a row's position is its index into
        // every parallel array.
        for(int position = 0 ;position < location.length ;position++){
            popuplist.add(location[position]);
        }
        ArrayAdapter<String> popuplistadapter = new ArrayAdapter<String>(getActivity(), R.layout.popup_window_item, R.id.popup_window_textview,popuplist);

        popupWindowListView.setAdapter(popuplistadapter);
        popupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                locationSelectButton.setText(location[position]);
                locationNameTextView.setText(location[position]);
                addressNameTextView.setText(address[position]);
                // Unlike initData, the line count is taken at once, because the address view has
                // already been laid out by the time a row can be tapped.
                address_title.setLines(getTextLine(address[position]));
                telNumberTextView.setText(telNum[position]);
                faxNumberTextView.setText(faxNum[position]);
                popupWindow.dismiss();

            }
        });

        // Measured with unspecified width and height so the list reports a height before it is
        // shown.
        popupWindowListView.measure(0, 0);

        popupWindow.setWidth(locationSelectButton.getWidth());
        // The height is the measured height plus 2, times 5; for example, a measured height of 48
        // gives 250 pixels.
        popupWindow.setHeight((popupWindowListView.getMeasuredHeight()+2) * 5);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // Together with the transparent background, touches outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Looks up the mobile user ID off the main thread and logs one About Us view event with it.
     */
    public class SendAnalyticsTask extends AsyncTask<String, String, String> {
        EncryptedDatabaseOperation encryptedDatabaseOperation;
        Context context;

        public SendAnalyticsTask(Context context){this.context = context;}

        @Override
        protected String doInBackground(String... params) {
            EncryptedDatabaseOperation databaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            mobileUserID = databaseOperation.getMobileUserID();
            return mobileUserID;
        }

        @Override
        protected void onPostExecute(final String mobileUserID) {
            if(mobileUserID != null) {
                    MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_ABOUT_US, Setting.CATEGORY_AboutUs, Setting.ACTION_AboutUs_View, null, mobileUserID);
            }else{
                    // With no stored ID, Setting.VALUE_NONE is sent in its place.
                    MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_ABOUT_US, Setting.CATEGORY_AboutUs, Setting.ACTION_AboutUs_View, null, Setting.VALUE_NONE);
            }
        }
    }



}
