/*
 * Shows the list of trades that have videos and opens a trade's video list when a row is tapped.
 * initData shows a blocking progress dialog and posts an ObtainVideoList request through
 * VolleyModule, passing this fragment as the callback and the dialog along with it. When
 * APICallBack arrives with the ObtainVideoList tag, it dismisses the dialog, reads the trade list
 * from the encrypted database and rebinds the adapter. onResume also rebinds a fresh adapter over
 * whatever tradeNameList holds at that moment. tradeNameList is the state the request path and the
 * resume path share.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.trade_test_tips.VideoListActivity;
import org.brivarix.ttoa.adapter.VideoTradeListAdapter;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

public class VideoTradeListFragment extends FontResizeFragment implements APImoduleInterface{

    View view;
    private ListView tradeNameListView;
    private List<TradeNameBean> tradeNameList;
    private VideoTradeListAdapter tradeNameAdapter;
    private FormDatabaseManager formDatabaseManager;
    private SQLiteDatabase database;
    private ProgressDialog progressDialog;


    /**
     * Empty public constructor, as the framework needs to recreate the fragment.
     */
    public VideoTradeListFragment() {

    }

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trade_group, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        Log.wtf("check on start", " : on start");

    }

    @Override
    public void onResume() {
        super.onResume();

        if(mActivity instanceof MainActivity){
            ((MainActivity)mActivity).resetTitleFontSize();
        }
        // A new adapter is built on every resume, so the list shown is the current tradeNameList
        // reference, which APICallBack may have replaced since the last resume.
        tradeNameAdapter = new VideoTradeListAdapter(getActivity(), tradeNameList);
        tradeNameListView.setAdapter(tradeNameAdapter);

        Log.wtf("check on onResume", " : on onResume");

    }

    private void initView(View view) {


        tradeNameListView = view.findViewById(R.id.trade_group_listview);
        // The row id reaching onItemClick comes from the adapter and is passed on as the trade id
        // for the next screen.
        tradeNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoListActivity.class);
                // The host activity must be a MainActivity here, or the cast throws
                // ClassCastException on tap.
                intent.putExtra("actionBarTitle",((MainActivity) getActivity()).getActionBarTitle());
                // The long row id is narrowed to int, so the adapter's ids must fit in an int to
                // arrive unchanged.
                intent.putExtra("tradeid", (int) id);
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        String api_ObtainVideoList = "https://api.example/cms/api/ObtainVideoList.php";
        String id = "2";
        String os = "2";
        String timestamp = MyUtil.getCurrentTime();
        String videoUpdateDateTime = Pref.getVideoUpdateDateTime(getActivity());
        String deviceId = "";
        String chk_code = "";

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
        // With both cancel options off, neither back nor an outside touch closes the dialog;
        // APICallBack dismisses it, and the dialog is also handed to VolleyModule.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // An exception from the device ID, the MD5 step, the activity cast or the call is only
        // printed, and the method goes on to reset the list.
        try {
            deviceId = MyUtil.getAndroidID(getActivity());
            // The check code is the MD5 of the current timestamp with a constant, so each request
            // carries a code matching its own timestamp.
            chk_code = MyUtil.generateMD5(timestamp, Setting.ObtainVideoList_CC);
            // The parameters are positional; their order must match what VolleyModule and the API
            // expect for this key.
            String[] paras = {os, id, timestamp, deviceId, videoUpdateDateTime, chk_code};
            // The host must be an AnalyticsActivity that owns the shared Volley queue.
            RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
            VolleyModule.callAPIPost(requestQueue, getActivity(),
                    api_ObtainVideoList,
                    Setting.ObtainVideoList_key,
                    paras,
                    VideoTradeListFragment.this, progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is reset to empty after the request is queued, so an adapter built before the
        // callback shows no rows.
        tradeNameList = new ArrayList<>();

    }

    @Override
    public void APICallBack (int requestTag, int result) {


        // The field is nulled after dismissal, so a second callback skips the dialog instead of
        // dismissing it again.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Only the ObtainVideoList tag is handled; the status value is not read, so the list is
        // reloaded from the database whatever status arrives.
        switch(requestTag){
            case Setting.ObtainVideoList_tag:
                tradeNameList = new ArrayList<>();
                // This replaces the empty list just created with the rows stored by the request.
                // tradeNameListView must already be set by initView.
                tradeNameList = EncryptedDatabaseOperation.getDatabaseOperation().getVideoTradeList();

                tradeNameAdapter = new VideoTradeListAdapter(getActivity(), tradeNameList);
                tradeNameListView.setAdapter(tradeNameAdapter);

                break;
        }


    }

}
