/*
 * Shows the trades of the group stored on NewApplicationActivity.formInstance, attaches image
 * strings from a second database, and on selection stores the trade id and name there and opens
 * FormListFragment. initData picks a name column from the "lang" preference and queries active
 * trades joined with trades_group_tr. It sorts them by trades_name except for group 41, then
 * matches update_info_table rows to trades by TIRec. Selection has two paths, the list view's item
 * click and the adapter's onNameClick callback, and both do the same thing.
 */
package org.brivarix.ttoa.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.adapter.TradeNameAdapter;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.util.Pref;

public class TradeNamesFragment extends FontResizeFragment {

    private ListView tradeNameListView;
    /**
     * Built by initData and read by the item click listener, which indexes it by position, so it
     * must stay in the order the adapter shows.
     */
    private List<TradeNameBean> tradeNameList;
    private TradeNameAdapter tradeNameAdapter;
    private SQLiteDatabase database;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_name, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tradeNameListView = view.findViewById(R.id.trade_name_list);
        tradeNameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id from TradeNameAdapter is stored as the trade name id, narrowed from
                // long to int.
                NewApplicationActivity.formInstance.setTradeNameId((int) id);
                NewApplicationActivity.formInstance.setTradeName(tradeNameList.get(position).getTradeName());
                fragmentTransaction(new FormListFragment(), null, true);
            }
        });
    }

    private void processAPI() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This default stays in place when the "lang" value matches none of the cases below.
        String tradeNameRes = "trades_name";
        switch (Pref.getStringPref(getActivity(), "lang")) {
            case "zh":
                tradeNameRes = "trades_tcname";
                break;
            case "en":
                tradeNameRes = "trades_name";
                break;
            case "cn":
                tradeNameRes = "trades_scname";
                break;
            case "hi":
                tradeNameRes = "trades_hindiname";
                break;
            case "ur":
                tradeNameRes = "trades_urduname";
                break;
            case "ne":
                tradeNameRes = "trades_nepaliname";
                break;
        }


        FormDatabaseManager formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        tradeNameList = new ArrayList<>();
        // The chosen column is selected by name and trades_name is always selected at index 3, so
        // index 3 serves as the English sort key in every language.
        Cursor cursor = database.rawQuery(
                "select trades_group_tr.trades_id , seq ," + tradeNameRes + ", trades_name from trades_group_tr ," +
                        "trades where tg_id = ? and " +
                        "trades_group_tr.trades_id = trades.trades_id and " +
                        "trades.status = 1 and " +
                        "trades_group_tr.status = 1 " +
                        "order by seq", new String[]{"" + NewApplicationActivity.formInstance.getTradeGroupId()});
        while (cursor.moveToNext()) {
            TradeNameBean tradeName = new TradeNameBean();
            tradeName.setTradeNameId(cursor.getInt(0));
            tradeName.setNameCompare(cursor.getString(3));
            String tradeNameStr = cursor.getString(cursor.getColumnIndex(tradeNameRes));
            // Only for hi, ur and ne, the English name is added in brackets; for example "A" with
            // trades_name "B" becomes "A [B]".
            if (Pref.getStringPref(getActivity(), "lang").equals("hi")
                    || Pref.getStringPref(getActivity(), "lang").equals("ur")
                    || Pref.getStringPref(getActivity(), "lang").equals("ne")) {
                tradeNameStr = tradeNameStr + " [" + cursor.getString(3) + "]";
            }
            tradeName.setTradeName(tradeNameStr);
            tradeNameList.add(tradeName);
        }
        cursor.close();
        // Group 41 keeps the seq order from the query; every other group is sorted by trades_name,
        // ignoring case.
        if (NewApplicationActivity.formInstance.getTradeGroupId() != 41) {
            Collections.sort(tradeNameList, (lhs, rhs) ->
                            lhs.getNameCompare().compareToIgnoreCase(rhs.getNameCompare())
            );
        }
        List<String> trade_image_list = new ArrayList<>();
        List<String> trade_id_list = new ArrayList<>();
        // Images come from a separate database opened through EncryptedDatabaseOperation, and only
        // status 1 rows are read, in seq order.
        Cursor ucursor = EncryptedDatabaseOperation.getDatabaseOperation().openDatabase()
                .rawQuery("select image,TIRec from update_info_table " +
                "where status = 1 order by seq", null);
        while (ucursor.moveToNext()) {
            trade_image_list.add(ucursor.getString(ucursor.getColumnIndex("image")));
            trade_id_list.add(ucursor.getString(ucursor.getColumnIndex("TIRec")));
        }
        ucursor.close();
        database.close();

        // Each trade is checked against every image row, so matching images are added in seq
        // order. TIRec is parsed as an integer, so every value has to be numeric.
        for (TradeNameBean tradeNameBean : tradeNameList) {
            for (int i = 0; i < trade_image_list.size(); i++) {
                if (tradeNameBean.getTradeNameId() == Integer.valueOf(trade_id_list.get(i))) {
                    // The list is created only on the first match, so a trade with no images keeps
                    // a null image list.
                    if (tradeNameBean.getImageList() == null) {
                        tradeNameBean.setImageList(new ArrayList<String>());
                    }
                    tradeNameBean.getImageList().add(trade_image_list.get(i));
                }
            }
        }

        tradeNameAdapter = new TradeNameAdapter(getActivity(), tradeNameList);
        // This gives a second selection path through the adapter; it stores the same fields as the
        // list view listener, but takes them from the bean instead of from a position.
        tradeNameAdapter.setOnItemClick(new TradeNameAdapter.onItemClick() {
            @Override
            public void onNameClick(TradeNameBean tradeNameBean) {
                NewApplicationActivity.formInstance.setTradeNameId(tradeNameBean.getTradeNameId());
                NewApplicationActivity.formInstance.setTradeName(tradeNameBean.getTradeName());
                fragmentTransaction(new FormListFragment(), null, true);
            }
        });
        tradeNameListView.setAdapter(tradeNameAdapter);
    }
}
