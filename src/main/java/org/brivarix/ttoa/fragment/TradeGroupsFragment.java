/*
 * Shows the trade groups that belong to the trade type already stored on the shared
 * NewApplicationActivity.formInstance, and on a tap stores the chosen group id there and opens
 * TradeNamesFragment. queryTradeGroups opens a database through FormDatabaseManager and reads the
 * groups with a name column chosen by the manager. For each group it calls isTradeGroupNOTEmpty on
 * the same open database to drop groups without an active trade, then sorts the rest by
 * tgroup_name and moves group 11 to the end. initData sets an adapter on the list that
 * onCreateResizeView looks up, so the view must be created first.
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
import org.brivarix.ttoa.adapter.TradeGroupAdapter;
import org.brivarix.ttoa.beans.TradeGroupBean;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.util.LanguageUtils;

public class TradeGroupsFragment extends FontResizeFragment {

    private int[] tradeIconImageResource = new int[]{
            R.drawable.cement_sand_mortar_worker, //1
            R.drawable.scaffolder, //2
            R.drawable.painter_and_decorator, //3
            R.drawable.woodworker, //4
            R.drawable.leveller, //5
            R.drawable.bar_bender_and_fixer, //6
            R.drawable.drain_and_pipe_layer, //7
            R.drawable.metal_steel_worker_and_welder, //8
            R.drawable.rigger_metal_formwork_erector, //9
            R.drawable.concrete_and_grouting_worker, //10
            R.drawable.other_building_and_civil_trades, //11
            R.drawable.e_m___fire_service_works, //12
            R.drawable.refrigeration_airconditioning_ventilation_mechanic, //13
            R.drawable.electrician, //14
            R.drawable.other_e_and_m_trades, //15
            R.drawable.gondola_and_builders_lift, //16
            R.drawable.crane_operator, //17
            R.drawable.loadshifting_machinery_operator, //18
            R.drawable.highway_infrastructure_works_19, //19
            R.drawable.scaffolder, //20
            R.drawable.bar_bender_and_fixer, //21
            R.drawable.cement_sand_mortar_worker, //22
            R.drawable.electrician, //23
            R.drawable.woodworker, //24
            R.drawable.plant_maintenance___operation_works_25, //25
            R.drawable.false_ceiling___partitioning_works_28, //26
            R.drawable.window__curtain_wall_and_glazing_installation_works_27, //27
            R.drawable.false_ceiling___partitioning_works_28, //28
            R.drawable.woodworker, //29
            R.drawable.foundation_and_piling_works_30, //30
            R.drawable.marble_works_31, //31
            R.drawable.marine_works_32, //32
            R.drawable.painter_and_decorator, //33
            R.drawable.tunnelling_works_34, //34
            R.drawable.refrigeration_airconditioning_ventilation_mechanic, //35
            R.drawable.waterproofing_works_36, //36
            R.drawable.demolition_works_37, //37
            R.drawable.e_m___cable_jointing_and_overehead_line_works_38, //38
            R.drawable.electrician, //39
            R.drawable.plant_maintenance___operation_works_25, //40
            R.drawable.grade_a_electrical_work //41
    };
    /**
     * Shared by queryTradeGroups and isTradeGroupNOTEmpty; the helper relies on queryTradeGroups
     * having opened it and not yet closed it.
     */
    private SQLiteDatabase database;
    private ListView trade_group_list;
    private TradeGroupAdapter tradeGroupAdapter;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_group, container, false);
        trade_group_list = view.findViewById(R.id.trade_group_listview);
        trade_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id reported by TradeGroupAdapter is stored as the trade group id,
                // narrowed from long to int, and TradeNamesFragment then reads it back from
                // formInstance.
                NewApplicationActivity.formInstance.setTradeGroupId((int) id);
                fragmentTransaction(new TradeNamesFragment(), null, true);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        List<TradeGroupBean> list = queryTradeGroups();
        tradeGroupAdapter = new TradeGroupAdapter(getActivity(), list);
        trade_group_list.setAdapter(tradeGroupAdapter);
    }

    private List<TradeGroupBean> queryTradeGroups() {
        FormDatabaseManager formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        // The returned column name is pasted into the SELECT as the second column, so cursor index
        // 1 holds the display name and index 2 always holds tgroup_name.
        String tradeGroupNameRes = formDatabaseManager.getTradeGroupNameColumn();

        List<TradeGroupBean> tradeGroupList = new ArrayList<>();
        TradeGroupBean tradeGroupBeanOther = new TradeGroupBean();
        // This flag affects both the query, which then leaves out tgroup_id 16, and the label,
        // which then gets tgroup_name added in brackets.
        boolean isEm = LanguageUtils.isEmLanguage(getActivity());

        String selectGroupSQL = "select trades_type_group.tgroup_id, " + tradeGroupNameRes + ", tgroup_name from trades_type_group , trades_group " +
                (isEm ? "where ttype_id = ? and " +
                        "trades_type_group.tgroup_id = trades_group.tgroup_id and " +
                        "trades_group.status = 1 and " +
                        "trades_type_group.status = 1 and " +
                        "trades_type_group.tgroup_id != 16"
                        : "where ttype_id = ? and " +
                        "trades_type_group.tgroup_id = trades_group.tgroup_id and " +
                        "trades_group.status = 1 and " +
                        "trades_type_group.status = 1"
                );
        // The trade type id is passed as a string bind argument rather than concatenated into the
        // SQL.
        Cursor cursor = database.rawQuery(selectGroupSQL, new String[]{"" + NewApplicationActivity.formInstance.getTradeTypeId()});
        while (cursor.moveToNext()) {
            TradeGroupBean tradeGroupBean = new TradeGroupBean();
            tradeGroupBean.setTradeGroupId(cursor.getInt(0));
            try {
                // For example, tgroup_id 5 gives index 4, which is the leveller icon.
                tradeGroupBean.setTradeIcon(tradeIconImageResource[cursor.getInt(0) - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String tradeGroupName = cursor.getString(1);
            if (isEm) {
                // For example, a display name "A" with tgroup_name "B" becomes "A [B]".
                tradeGroupName = tradeGroupName + " [" + cursor.getString(2) + "]";
            }
            tradeGroupBean.setTradeGroupName(tradeGroupName);
            // The sort key is always the tgroup_name column, so the order does not change with the
            // display language.
            tradeGroupBean.setNameCompare(cursor.getString(2));
            // Runs one extra query per group while the outer cursor is still open on the same
            // database.
            if (isTradeGroupNOTEmpty(tradeGroupBean.getTradeGroupId())) {
                //Add 'Other' to last
                if (tradeGroupBean.getTradeGroupId() == 11) {
                    // If more than one row with id 11 comes back, only the last one is kept.
                    tradeGroupBeanOther = tradeGroupBean;
                } else {
                    tradeGroupList.add(tradeGroupBean);
                }
            }
        }
        Collections.sort(tradeGroupList, (lhs, rhs) ->
                        lhs.getNameCompare().compareToIgnoreCase(rhs.getNameCompare())
        );
        // The appended group comes after the sort, so it always ends up in the last position.
        if (tradeGroupBeanOther.getTradeGroupName() != null) {
            tradeGroupList.add(tradeGroupBeanOther);
        }
        cursor.close();
        // The database is closed only after every isTradeGroupNOTEmpty call has finished, since
        // that helper uses the same connection.
        database.close();
        return tradeGroupList;
    }

    // Returns true if the trade group has at least one active trade
    private boolean isTradeGroupNOTEmpty(int tgId) {
        String sql = "select trades_group_tr.trades_id , seq ,trades_name from trades_group_tr ,trades where tg_id = ? and " +
                "trades_group_tr.trades_id = trades.trades_id and " +
                "trades.status = 1 and " +
                "trades_group_tr.status = 1 " +
                "order by seq";
        Cursor cursor = database.rawQuery(
                sql, new String[]{"" + tgId});
        List<TradeNameBean> mList = new ArrayList<>();
        // At most one row is read, so the result is simply whether the join returned any row; the
        // bean and the ORDER BY do not affect the answer.
        if (cursor.moveToNext()) {
            TradeNameBean tradeName = new TradeNameBean();
            tradeName.setTradeNameId(cursor.getInt(0));
            tradeName.setTradeName(cursor.getString(cursor.getColumnIndex("trades_name")));
            mList.add(tradeName);
        }
        cursor.close();
        return mList.size() > 0;
    }
}
