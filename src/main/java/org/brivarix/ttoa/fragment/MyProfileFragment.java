/*
 * Shows the signed-in user's profile and lets the user edit it or log out. initData starts
 * JudgePageTask, which loads the stored user into a FormInstance off the main thread. loadData
 * then fills both the read-only views and the hidden edit fields, and initAddress loads the area,
 * district and relationship lists from the form database. The edit button posts an account-kind
 * check, and APICallBack answers it by swapping the read-only layouts for edit layouts and
 * relabelling the logout button as confirm. Confirm validates the fields, skips the request when
 * nothing differs from the FormInstance, and otherwise posts AES-encrypted fields; any other tap
 * on that button runs LogoutTask.
 */
package org.brivarix.ttoa.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.beans.AreaModel;
import org.brivarix.ttoa.beans.DistrictModel;
import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.RelationShip;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.database.FormDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.providers.RegionProvider;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.FormInstanceUtils;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.TagUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in initView, and as the APImoduleInterface
 * receiver for both network requests. Both requests report back through APICallBack.
 */
public class MyProfileFragment extends FontResizeFragment implements View.OnClickListener, APImoduleInterface {
    /**
     * Read-only views filled by loadData; cancelEdit makes them visible and APICallBack hides them
     * in edit mode.
     */
    private TextView surname_textview;
    private TextView given_name_textview;
    private TextView chinese_name_textview;
    private TextView hkid_textview;
    private TextView birth_textview;
    private TextView age_textview;
    private TextView home_number_textview;
    private TextView mobile_number_textview;
    private TextView email_textview;
    private TextView address_textview;

    private Button edit_personal_info_btn;

    /**
     * Each read-only layout here has an edit twin; cancelEdit shows the first of each pair and
     * APICallBack shows the second.
     */
    private ViewGroup surname_given_name_layout;
    private ViewGroup surname_given_name_edit_layout;

    private ViewGroup chinese_name_hkid_layout;
    private ViewGroup chinese_name_hkid_edit_layout;

    private ViewGroup birth_age_layout;
    private ViewGroup birth_age_edit_layout;

    private ViewGroup home_office_mobile_layout;
    private ViewGroup home_office_mobile_edit_layout;

    private ViewGroup address_edit_layout;

    /**
     * Containers for the two emergency-contact edit forms, toggled together with the
     * stEmergencyContact and ndEmergencyContact summaries.
     */
    private ViewGroup stEmergencyEditRootV;
    private ViewGroup ndEmergencyEditRootV;

    private EditText surname_editText;
    private EditText given_name_editText;
    private EditText chinese_name_editText;
    /**
     * Declared as a TextView, so the code only ever calls setText on it and it is not part of the
     * save request.
     */
    private TextView hkid_editText;
    /**
     * Holds the birth date as text; onClick parses that text back into year, month and day to seed
     * the picker, so its format must stay year-month-day separated by "-".
     */
    private Button birth_button;
    private TextView age_editText;

    private EditText home_number_edittext;
    private EditText mobile_number_edittext;
    private EditText email_edittext;

    private Button region_button;
    private Button district_button;
    private EditText street_edittext;
    private EditText estate_edittext;
    private EditText block_edittext;
    private EditText floor_edittext;
    private EditText flat_edittext;
    private EditText building_edittext;

    private EditText stFullNameEd;
    private Button stRelationBtn;
    private EditText stContactNoEd;

    private EditText ndFullNameEd;
    private Button ndRelationBtn;
    private EditText ndContactNoEd;

    private Button change_password_btn;

    private Button logout_button;

    /**
     * Built by getAreaFromDatabase; a dialog index into areaList is used as the same index into
     * areaModels to get the area id, and an entry is added to areaList only for language ids 1 to
     * 6.
     */
    private List<AreaModel> areaModels;

    private List<String> areaList;
    /**
     * Maps an area id to its active districts. getDistrictFromDatabase rebuilds it and the
     * district dialog reads it.
     */
    private Map<Integer, List<DistrictModel>> districtMap = new HashMap<Integer, List<DistrictModel>>();
    /**
     * Reassigned by every method that opens the form database; each such method closes it again
     * after its queries.
     */
    private SQLiteDatabase database;
    private FormDatabaseManager formDatabaseManager;

    /**
     * Replaced with a fresh instance in initData, filled and possibly swapped in
     * JudgePageTask.doInBackground, then read by loadData, the dialogs and the save logic.
     */
    private FormInstance formInstance;

    private TextView stEmergencyContact;
    private TextView ndEmergencyContact;
    private List<RelationShip> relationShips;

    /**
     * Seeded from the stored ids in loadData, changed by the region and district dialogs, and sent
     * as AREA and DIST. The district dialog treats -1 as "no region chosen".
     */
    private int mSelectedRegion, mSelectDistrictId;
    /**
     * Shared by VerifyUserAccountKindTask and the save request so APICallBack can dismiss
     * whichever is showing. JudgePageTask and LogoutTask declare their own fields with this name,
     * so their dialogs are separate.
     */
    private ProgressDialog progressDialog;

    public MyProfileFragment() {
        super();
    }

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching because the fragment framework adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        // Looks up every view once, wires the clickable ones to this fragment and clears the edit
        // fields; it must run before loadData, which writes into these fields.
        surname_textview = view.findViewById(R.id.surname_textview);
        given_name_textview = view.findViewById(R.id.given_name_textview);

        chinese_name_textview = view.findViewById(R.id.chinese_name_textview);

        hkid_textview = view.findViewById(R.id.hkid_textview);

        birth_textview = view.findViewById(R.id.birth_textview);

        age_textview = view.findViewById(R.id.age_textview);

        home_number_textview = view.findViewById(R.id.home_number_textview);

        mobile_number_textview = view.findViewById(R.id.mobile_number_textview);

        email_textview = view.findViewById(R.id.email_textview);

        address_textview = view.findViewById(R.id.address_textview);

        stEmergencyContact = view.findViewById(R.id.stEmergencyContact);
        ndEmergencyContact = view.findViewById(R.id.ndEmergencyContact);

        edit_personal_info_btn = view.findViewById(R.id.editPersonalBtn);

        change_password_btn = view.findViewById(R.id.change_password_btn);

        // Only the buttons given this listener reach onClick: edit, change password, birth date,
        // region, district, both relationship buttons and logout.
        edit_personal_info_btn.setOnClickListener(this);
        change_password_btn.setOnClickListener(this);

        surname_given_name_layout = view.findViewById(R.id.surname_given_name_layout);
        surname_given_name_edit_layout = view.findViewById(R.id.surname_given_name_edit_layout);

        chinese_name_hkid_layout = view.findViewById(R.id.chinese_name_hkid_layout);
        chinese_name_hkid_edit_layout = view.findViewById(R.id.chinese_name_hkid_edit_layout);

        birth_age_layout = view.findViewById(R.id.birth_age_layout);
        birth_age_edit_layout = view.findViewById(R.id.birth_age_edit_layout);

        home_office_mobile_layout = view.findViewById(R.id.home_office_mobile_layout);
        home_office_mobile_edit_layout = view.findViewById(R.id.home_office_mobile_edit_layout);

        address_edit_layout = view.findViewById(R.id.address_edit_layout);

        surname_editText = view.findViewById(R.id.surname_editText);
        given_name_editText = view.findViewById(R.id.given_name_editText);

        chinese_name_editText = view.findViewById(R.id.chinese_name_editText);

        hkid_editText = view.findViewById(R.id.hkid_editText);

        // Edit fields start empty; loadData overwrites them once JudgePageTask has loaded the
        // user, and fields whose stored value is null stay empty.
        surname_editText.setText("");
        given_name_editText.setText("");
        chinese_name_editText.setText("");

        birth_button = view.findViewById(R.id.birth_button);

        age_editText = view.findViewById(R.id.age_editText);

        birth_button.setOnClickListener(this);

        home_number_edittext = view.findViewById(R.id.home_number_editText);

        mobile_number_edittext = view.findViewById(R.id.mobile_number_editText);

        home_number_edittext.setText("");
        mobile_number_edittext.setText("");

        email_edittext = view.findViewById(R.id.email_edittext);

        email_edittext.setText("");

        region_button = view.findViewById(R.id.region_button);
        district_button = view.findViewById(R.id.district_button);
        street_edittext = view.findViewById(R.id.street_edittext);
        estate_edittext = view.findViewById(R.id.estate_edittext);
        block_edittext = view.findViewById(R.id.block_origin_edittext);
        floor_edittext = view.findViewById(R.id.floor_ori_edittext);
        flat_edittext = view.findViewById(R.id.flat_edittext);
        building_edittext = view.findViewById(R.id.building_edittext);

        street_edittext.setText("");
        estate_edittext.setText("");
        block_edittext.setText("");
        floor_edittext.setText("");
        flat_edittext.setText("");
        building_edittext.setText("");

        region_button.setOnClickListener(this);
        district_button.setOnClickListener(this);

        stEmergencyEditRootV = view.findViewById(R.id.stEmergencyContactEditRoot);
        ndEmergencyEditRootV = view.findViewById(R.id.ndEmergencyContactEditRoot);
        stFullNameEd = view.findViewById(R.id.stFullNameEd);
        stRelationBtn = view.findViewById(R.id.stRelationshipBtn);
        stRelationBtn.setOnClickListener(this);
        stContactNoEd = view.findViewById(R.id.stContactNoEd);

        ndFullNameEd = view.findViewById(R.id.ndFullNameEd);
        ndRelationBtn = view.findViewById(R.id.ndRelationshipBtn);
        ndRelationBtn.setOnClickListener(this);
        ndContactNoEd = view.findViewById(R.id.ndContactNoEd);

        // The label with its colons removed becomes the hint, for example "Relationship:" becomes
        // "Relationship". showRelationShipsPopup uses that hint as the dialog title.
        stRelationBtn.setHint(getString(R.string.relationship).replace(":", ""));
        ndRelationBtn.setHint(getString(R.string.relationship).replace(":", ""));

        logout_button = view.findViewById(R.id.logout_button);
        logout_button.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While this view exists, the window resizes for the soft keyboard so the lower edit
        // fields can scroll into view. onDestroyView switches it back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores pan mode for whatever screen the activity shows next.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initData(Bundle bundle) {
        // A new FormInstance must exist before the task starts, because doInBackground loads the
        // stored user into this object rather than creating one.
        formInstance = new FormInstance();
        new JudgePageTask(getActivity()).execute();
    }

    /**
     * Loads only districts whose status is 1 and groups them by area id. Rebuilding the map first
     * means a second call does not append duplicate districts.
     */
    private void getDistrictFromDatabase() {
        districtMap = new HashMap<Integer, List<DistrictModel>>();
        DistrictModel district = null;
        // Opens its own connection and closes the cursor before the database at the end. The
        // database field is shared, so no other query may be using it during this method.
        formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        String sql = "select * from district where status = 1";
        Cursor cursorDistrict = database.rawQuery(sql, null);
        while (cursorDistrict.moveToNext()) {
            district = new DistrictModel(
                    cursorDistrict.getInt(cursorDistrict.getColumnIndex("DISTRICT_ID")),
                    cursorDistrict.getInt(cursorDistrict.getColumnIndex("AREA_ID")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("DESCRIPT")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("CDESCRIPT")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("SCDESCRIPT")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("HINDIDESCRIPT")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("URDUDESCRIPT")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("NEPALIDESCRIPT")),
                    cursorDistrict.getInt(cursorDistrict.getColumnIndex("STATUS")),
                    cursorDistrict.getString(cursorDistrict.getColumnIndex("MODIFYTIME")));

            // Groups each row under its own area id; see handleDataFromDatabase.
            handleDataFromDatabase(district, district.getArea_ID());
        }
        cursorDistrict.close();
        database.close();
    }

    /**
     * Loads every area with no status filter. The model list and the display-name list are filled
     * in the same loop so their indexes line up.
     */
    private void getAreaFromDatabase() {
        areaModels = new ArrayList<AreaModel>();
        areaList = new ArrayList<String>();
        AreaModel areaModel;
        formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        String sql = "select * from area";
        Cursor cursorArea = database.rawQuery(sql, null);
        while (cursorArea.moveToNext()) {
            areaModel = new AreaModel(cursorArea.getInt(cursorArea.getColumnIndex("AREA_ID")),
                    cursorArea.getString(cursorArea.getColumnIndex("DESCRIPT")),
                    cursorArea.getString(cursorArea.getColumnIndex("CDESCRIPT")),
                    cursorArea.getString(cursorArea.getColumnIndex("SCDESCRIPT")),
                    cursorArea.getString(cursorArea.getColumnIndex("HINDIDESCRIPT")),
                    cursorArea.getString(cursorArea.getColumnIndex("URDUDESCRIPT")),
                    cursorArea.getString(cursorArea.getColumnIndex("NEPALIDESCRIPT")));

            // The model is always added, but the localized name is added only when the switch
            // below matches the language id.
            areaModels.add(areaModel);
            // language ids: 1 English, 2 Traditional Chinese, 3 Simplified Chinese, 4 Hindi, 5 Urdu, 6 Nepali
            switch (formInstance.getLanguageId()) {
                case "1":
                    areaList.add(areaModel.getDes());
                    break;
                case "2":
                    areaList.add(areaModel.getcDes());
                    break;
                case "3":
                    areaList.add(areaModel.getsDes());
                    break;
                case "4":
                    areaList.add(areaModel.getHindiDes());
                    break;
                case "5":
                    areaList.add(areaModel.getUrduDes());
                    break;
                case "6":
                    areaList.add(areaModel.getNepaliDes());
                    break;
            }
        }
        cursorArea.close();
        database.close();
    }

    /**
     * Appends the district to its area's list, or creates and stores the list the first time that
     * area id appears. For example, districts with area ids 1, 1 and 2 end up as {1: [d1, d2], 2:
     * [d3]}, in cursor order.
     */
    private void handleDataFromDatabase(DistrictModel currentDistrict, int areaId) {
        List<DistrictModel> districtList = districtMap.get(areaId);
        if (districtList != null) {
            districtList.add(currentDistrict);
        } else {
            districtList = new ArrayList<DistrictModel>();
            districtList.add(currentDistrict);
            districtMap.put(areaId, districtList);
        }
    }

    /**
     * All three lookups read formInstance's language id. They therefore run from
     * JudgePageTask.onPostExecute, after doInBackground has set that id.
     */
    private void initAddress() {
        getAreaFromDatabase();
        getDistrictFromDatabase();
        getRelationShips();
    }

    /**
     * The empty list is replaced at once by the query result for the current language;
     * showRelationShipsPopup uses this list.
     */
    private void getRelationShips() {
        relationShips = new ArrayList<RelationShip>();

        relationShips = FormDatabaseOperation.getInstance(getActivity())
                .queryRelationShips(formInstance.getLanguageId());
    }

    /**
     * Copies formInstance into the read-only views, builds the multi-line address text, then
     * copies the same values into the edit controls. It returns at once when there is no form.
     */
    private void loadData() {

        if (formInstance == null) {
            return;
        }

        // Read-Only value area
        surname_textview.setText(formInstance.getSurname_txt());
        given_name_textview.setText(formInstance.getGivename_txt());
        chinese_name_textview.setText(formInstance.getChiname_txt());
        hkid_textview.setText(formInstance.getHkidno());
        birth_textview.setText(formInstance.getDob_txt());
        age_textview.setText(formInstance.getAge_txt());
        home_number_textview.setText(formInstance.getHmtel_txt());
        mobile_number_textview.setText(formInstance.getMobtel_txt());
        email_textview.setText(formInstance.getEmail_txt());

        // FormInstanceUtils formats each stored emergency contact into its single summary line.
        stEmergencyContact
                .setText(FormInstanceUtils.displayEmergencyContact(formInstance.getStEmergencyContact(),
                        stEmergencyContact.getContext()));
        ndEmergencyContact
                .setText(FormInstanceUtils.displayEmergencyContact(formInstance.getNdEmergencyContact(),
                        ndEmergencyContact.getContext()));

        // address
        mSelectedRegion = formInstance.getHkRegionId();
        mSelectDistrictId = formInstance.getHkDistrictId();
        // The address array is positional: 0 street, 1 estate, 2 building name, 3 block, 4 floor,
        // 5 flat. It is used only when it has at least six entries, and null entries become empty
        // strings.
        ArrayList<String> finaladdrarray = formInstance.getFinaladdrarray();
        String street = "", estate = "", buildingName = "", blockNo = "", floor = "", flat = "";
        String address = "";
        if (finaladdrarray != null && finaladdrarray.size() >= 6) {
            street = finaladdrarray.get(0) != null ? finaladdrarray.get(0) : "";

            estate = finaladdrarray.get(1) != null ? finaladdrarray.get(1) : "";

            buildingName = finaladdrarray.get(2) != null ? finaladdrarray.get(2) : "";

            blockNo = finaladdrarray.get(3) != null ? finaladdrarray.get(3) : "";

            floor = finaladdrarray.get(4) != null ? finaladdrarray.get(4) : "";

            flat = finaladdrarray.get(5) != null ? finaladdrarray.get(5) : "";

            address = "";

            // Street, estate and building each take their own line; block, floor and flat share
            // the last line joined by ", ". Empty parts are skipped.
            if (!TextUtils.isEmpty(street)) {
                address += street + "\n";
            }
            if (!TextUtils.isEmpty(estate)) {
                address += estate + "\n";
            }
            if (!TextUtils.isEmpty(buildingName)) {
                address += buildingName + "\n";
            }
            if (!TextUtils.isEmpty(blockNo)) {
                address += blockNo + ", ";
            }
            if (!TextUtils.isEmpty(floor)) {
                address += floor + ", ";
            }
            if (!TextUtils.isEmpty(flat)) {
                address += flat + ", ";
            }

            // Cuts the text at its last ", ". For example, street "1 Main Rd", building "Tower",
            // block "A", floor "3" and an empty flat give "1 Main Rd\nTower\nA, 3, ", which this
            // cut turns into "1 Main Rd\nTower\nA, 3".
            int lastIndexOfSepp = address.lastIndexOf(", ");

            if (!TextUtils.isEmpty(address) && lastIndexOfSepp > 0) {
                address = address.substring(0, lastIndexOfSepp);
            }
        }
        // The region and district names are looked up by the stored ids in the current language.
        // Without an activity they stay empty strings, which also end up on region_button and
        // district_button.
        FragmentActivity context = getActivity();
        String languageId = formInstance.getLanguageId();
        String region = "", district = "";
        formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        if (context != null) {
            region = RegionProvider.getRegion(context, formInstance.getHkRegionId(), languageId, database);

            district = RegionProvider.getDistrict(formInstance.getHkDistrictId(), languageId, database);

            database.close();
            // Produces three sections: the region, the district, then the street-level address
            // built above.
            String provideStr = String.format("%s\n%s\n%s", region, district, address);
            address_textview.setText(provideStr);
        }

        // Edits
        surname_editText.setText(formInstance.getSurname_txt());
        given_name_editText.setText(formInstance.getGivename_txt());
        chinese_name_editText.setText(formInstance.getChiname_txt());
        hkid_editText.setText(formInstance.getHkidno());
        birth_button.setText(formInstance.getDob_txt());
        age_editText.setText(formInstance.getAge_txt());

        home_number_edittext.setText(formInstance.getHmtel_txt());
        mobile_number_edittext.setText(formInstance.getMobtel_txt());
        email_edittext.setText(formInstance.getEmail_txt());

        // The same six-entry rule applies here; a null entry leaves that field as initView cleared
        // it.
        if (formInstance.getFinaladdrarray() != null && formInstance.getFinaladdrarray().size() >= 6) {

            if (formInstance.getFinaladdrarray().get(0) != null) {
                street_edittext.setText(formInstance.getFinaladdrarray().get(0));
            }

            if (formInstance.getFinaladdrarray().get(1) != null) {
                estate_edittext.setText(formInstance.getFinaladdrarray().get(1));
            }

            if (formInstance.getFinaladdrarray().get(2) != null) {
                building_edittext.setText(formInstance.getFinaladdrarray().get(2));
            }

            if (formInstance.getFinaladdrarray().get(3) != null) {
                block_edittext.setText(formInstance.getFinaladdrarray().get(3));
            }

            if (formInstance.getFinaladdrarray().get(4) != null) {
                floor_edittext.setText(formInstance.getFinaladdrarray().get(4));
            }

            if (formInstance.getFinaladdrarray().get(5) != null) {
                flat_edittext.setText(formInstance.getFinaladdrarray().get(5));
            }
        }

        // The buttons show the same localized names as the read-only address. The save check
        // compares these texts against fresh lookups to detect a change.
        region_button.setText(region);
        district_button.setText(district);

        // Each relationship id is stored as a Long tag under R.id.tag_id; the save and change
        // checks read it back with TagUtils.getTagId.
        EmergencyContact em = formInstance.getStEmergencyContact();
        if (em != null) {
            stFullNameEd.setText(em.getFullName());
            stRelationBtn.setText(em.getRelationShipStr());
            stRelationBtn.setTag(R.id.tag_id, Long.valueOf(em.getRelationShip()));
            stContactNoEd.setText(em.getContactNumber());
        }
        em = formInstance.getNdEmergencyContact();
        if (em != null) {
            ndFullNameEd.setText(em.getFullName());
            ndRelationBtn.setText(em.getRelationShipStr());
            ndRelationBtn.setTag(R.id.tag_id, Long.valueOf(em.getRelationShip()));
            ndContactNoEd.setText(em.getContactNumber());
        }
    }

    /**
     * Shows every read-only layout, hides every edit layout and restores the logout label and the
     * two hidden buttons. It also clears the shared editing flag. Typed values are not reset, so
     * they remain until loadData runs again.
     */
    public void cancelEdit() {
        MainActivity.isEditingProfile = false;

        surname_given_name_layout.setVisibility(View.VISIBLE);
        surname_given_name_edit_layout.setVisibility(View.GONE);

        chinese_name_hkid_layout.setVisibility(View.VISIBLE);
        chinese_name_hkid_edit_layout.setVisibility(View.GONE);

        birth_age_layout.setVisibility(View.VISIBLE);
        birth_age_edit_layout.setVisibility(View.GONE);

        home_office_mobile_layout.setVisibility(View.VISIBLE);
        home_office_mobile_edit_layout.setVisibility(View.GONE);

        email_textview.setVisibility(View.VISIBLE);
        email_edittext.setVisibility(View.GONE);

        address_textview.setVisibility(View.VISIBLE);
        address_edit_layout.setVisibility(View.GONE);

        stEmergencyContact.setVisibility(View.VISIBLE);
        stEmergencyEditRootV.setVisibility(View.GONE);
        ndEmergencyContact.setVisibility(View.VISIBLE);
        ndEmergencyEditRootV.setVisibility(View.GONE);

        logout_button.setText(R.string.logout_btn);
        edit_personal_info_btn.setVisibility(View.VISIBLE);
        change_password_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case handles one of the buttons wired in
        // initView.
        switch (v.getId()) {
            case R.id.birth_button:
                // With no date yet the picker opens on today; otherwise it opens on the current
                // text. The picker's month is 0-based, so 1 is added when writing and subtracted
                // when reading. For example, "1980-05-17" opens at (1980, 4, 17).
                Calendar c = Calendar.getInstance();
                if (birth_button.getText().toString().equals("")) {
                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Writes the chosen date and the age derived from it together, so the
                            // two displayed values stay consistent.
                            birth_button.setText(MyUtil.toValidDateFormat(year, monthOfYear + 1, dayOfMonth));
                            age_editText.setText(MyUtil.ageCalculator(year, monthOfYear + 1, dayOfMonth));
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    // Integer.parseInt throws on any part that is not a number, so the text must
                    // hold at least three numeric parts.
                    String[] temp = birth_button.getText().toString().split("-");

                    new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            birth_button.setText(MyUtil.toValidDateFormat(year, monthOfYear + 1, dayOfMonth));
                            age_editText.setText(MyUtil.ageCalculator(year, monthOfYear + 1, dayOfMonth));
                        }
                    }, Integer.parseInt(temp[0]), Integer.parseInt(temp[1]) - 1, Integer.parseInt(temp[2])).show();
                }
                break;
            case R.id.editPersonalBtn:
                // Edit mode needs the server's answer. Without a network an alert is shown;
                // otherwise the check task runs and APICallBack switches the layouts when the
                // reply arrives.
                if (!MyUtil.checkNetwork(getActivity())) {
                    MyUtil.myAlertDialogNoTitle(getActivity(), getResources().getString(R.string.no_network));
                } else {
                    new VerifyUserAccountKindTask(getActivity(), this).execute();
                }
                break;
            case R.id.change_password_btn:
                fragmentTransaction(new ChangePasswordFragment(), null, true);
                break;
            case R.id.region_button: {
                // The dialog lists the localized area names, and the chosen index selects the
                // matching AreaModel for its id. Clearing the district text makes the confirm
                // check demand a new district for the new region.
                final CharSequence[] mString = areaList.toArray(new CharSequence[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.select_region_txt));
                builder.setItems(mString, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedRegion = areaModels.get(which).getAreaId();
                        region_button.setText(mString[which]);
                        district_button.setText("");
                    }
                });
                builder.show();
                break;
            }
            case R.id.district_button:
                // Districts come from districtMap for the chosen area, and the tapped index picks
                // from that same list, so labels and ids stay aligned.
                if (mSelectedRegion != -1) {
                    int area_id = mSelectedRegion;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.select_district_txt));
                    final List<DistrictModel> districtModels = districtMap.get(area_id);
                    builder.setItems(convertDistrictModelsToCharSequence(districtModels),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DistrictModel selectDistrict = districtModels.get(which);
                                    mSelectDistrictId = selectDistrict.getDistrict_ID();
                                    district_button.setText(selectDistrict.getFinalDes(formInstance.getLanguageId()));
                                }
                            });
                    builder.show();
                }
                break;
            // Both relationship buttons share one popup, which writes the chosen name and id back
            // onto the button passed in.
            case R.id.stRelationshipBtn:
                showRelationShipsPopup(stRelationBtn);
                break;
            case R.id.ndRelationshipBtn:
                showRelationShipsPopup(ndRelationBtn);
                break;
            case R.id.logout_button:
                // The same button means confirm while in edit mode and logout otherwise. The
                // choice is made by comparing its label with the confirm string, which APICallBack
                // sets and cancelEdit replaces.
                if (logout_button.getText().toString().equals(
                        getResources().getString(R.string.confirm))) {
                    // do edit

                    try {

                        // Checks run in order and stop at the first failure with its own alert.
                        // Required fields are network access, home phone, surname, given name,
                        // mobile, email, region, district and street. Chinese name, estate, block,
                        // floor, flat, building and the emergency contacts may be empty.
                        if (!MyUtil.checkNetwork(getActivity())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.no_network));
                            return;
                        }
                        if (StringUtils.isEmpty(home_number_edittext.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.day_tel_error));
                            return;
                        }
                        if (StringUtils.isEmpty(surname_editText.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.surname_error));
                            return;
                        }
                        if (StringUtils.isEmpty(given_name_editText.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.given_name_error));
                            return;
                        }
                        if (StringUtils.isEmpty(given_name_editText.getText().toString())) {
                            MyUtil
                                    .myAlertDialogNoTitle(getActivity(), getResources().getString(
                                            R.string.given_name_error)
                                    );
                            return;
                        }
                        if (StringUtils.isEmpty(mobile_number_edittext.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.mobile_num_error));
                            return;
                        }
                        if (StringUtils.isEmpty(email_edittext.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.email_error));
                            return;
                        }
                        if (StringUtils.isEmpty(region_button.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.region_error));
                            return;
                        }
                        if (StringUtils.isEmpty(district_button.getText().toString())) {
                            MyUtil
                                    .myAlertDialogNoTitle(
                                            getActivity(),
                                            getResources().getString(R.string.district_error));
                            return;
                        }
                        if (StringUtils.isEmpty(street_edittext.getText().toString())) {
                            MyUtil.myAlertDialogNoTitle(
                                    getActivity(),
                                    getResources().getString(R.string.street_error));
                            return;
                        }

                        FragmentActivity context = getActivity();
                        String languageId = formInstance.getLanguageId();
                        // Opened for the RegionProvider lookups in the comparison below, and
                        // closed on both the unchanged and the changed path.
                        formDatabaseManager = new FormDatabaseManager(getActivity());
                        database = formDatabaseManager.openDatabase();
                        // Builds both contacts from the edit fields, taking the relationship id
                        // from each button's tag. The same objects are serialized into the request
                        // later.
                        EmergencyContact modifyEm = new EmergencyContact(
                                stFullNameEd.getText().toString(),
                                TagUtils.getTagId(R.id.tag_id, stRelationBtn),
                                stContactNoEd.getText().toString());

                        EmergencyContact modifyNdEm = new EmergencyContact(
                                ndFullNameEd.getText().toString(),
                                TagUtils.getTagId(R.id.tag_id, ndRelationBtn),
                                ndContactNoEd.getText().toString());

                        // The form counts as unchanged only when every edited value equals its
                        // stored value. Region and district are compared by their localized names
                        // for the stored ids, and the contacts through isEmergencyContactsChanged.
                        // The && chain stops at the first difference.
                        if (context != null &&
                                home_number_edittext.getText().toString().equals(formInstance.getHmtel_txt()) &&
                                surname_editText.getText().toString().equals(formInstance.getSurname_txt()) &&
                                given_name_editText.getText().toString().equals(formInstance.getGivename_txt()) &&
                                chinese_name_editText.getText().toString().equals(formInstance.getChiname_txt()) &&
                                birth_button.getText().toString().equals(formInstance.getDob_txt()) &&
                                age_editText.getText().toString().equals(formInstance.getAge_txt()) &&
                                home_number_edittext.getText().toString().equals(formInstance.getHmtel_txt()) &&
                                mobile_number_edittext.getText().toString().equals(formInstance.getMobtel_txt()) &&
                                email_edittext.getText().toString().equals(formInstance.getEmail_txt()) &&
                                region_button.getText().toString()
                                        .equals(RegionProvider
                                                .getRegion(
                                                        context,
                                                        formInstance.getHkRegionId(),
                                                        languageId,
                                                        database))
                                &&
                                district_button
                                        .getText()
                                        .toString()
                                        .equals(RegionProvider
                                                .getDistrict(
                                                        formInstance.getHkDistrictId(),
                                                        languageId,
                                                        database))
                                &&
                                formInstance.getFinaladdrarray().size() >= 6 &&
                                street_edittext.getText().toString()
                                        .equals(formInstance.getFinaladdrarray().get(0))
                                &&
                                estate_edittext
                                        .getText()
                                        .toString()
                                        .equals(
                                                formInstance.getFinaladdrarray()
                                                        .get(1))
                                &&
                                block_edittext.getText().toString()
                                        .equals(formInstance.getFinaladdrarray().get(3))
                                &&
                                floor_edittext.getText().toString()
                                        .equals(formInstance.getFinaladdrarray().get(4))
                                &&
                                flat_edittext.getText().toString()
                                        .equals(formInstance.getFinaladdrarray().get(5))
                                &&
                                building_edittext.getText().toString()
                                        .equals(
                                                formInstance.getFinaladdrarray()
                                                        .get(2)) &&
                                !isEmergencyContactsChanged()
                                ) {

                            // Nothing to send: the screen leaves edit mode, shows a toast and
                            // makes no request.
                            cancelEdit();

                            MyUtil.showToast(
                                    getResources().getString(R.string.no_change),
                                    getActivity());
                            database.close();
                            return;
                        }
                        database.close();

                        // The request is a positional array of 17 strings. Slot 0 holds the
                        // function id, slots 1 to 14 hold encrypted values, slot 15 the timestamp
                        // and slot 16 the check code.
                        String functionID = "2";
                        String[] input = new String[17];
                        input[0] = functionID;

                        // address
                        JSONObject address = new JSONObject();
                        address.put("AREA", mSelectedRegion);
                        address.put("DIST", mSelectDistrictId);
                        address.put("ST", street_edittext.getText().toString().trim());
                        address.put("ES", estate_edittext.getText().toString().trim());
                        address.put("BK", block_edittext.getText().toString().trim());
                        address.put("FR", floor_edittext.getText().toString().trim());
                        address.put("FT", flat_edittext.getText().toString().trim());
                        address.put("BN", building_edittext.getText().toString().trim());

                        String timestamp = MyUtil.getCurrentTime();
                        Gson gson = new Gson();

                        // Every value from slot 1 to slot 14 passes through AESHelper.encrypt, and
                        // the two contacts are first turned into JSON with Gson. Any encryption
                        // exception jumps to the catch below before the dialog appears.
                        input[1] = AESHelper.encrypt(formInstance.getMobileUserId()); // mobileUserID
                        input[2] = AESHelper.encrypt(formInstance.getSessionToken()); // sessionToken
                        input[3] = AESHelper.encrypt("2");
                        input[4] = AESHelper.encrypt(MyUtil.getAndroidID(getActivity())); // DeviceID
                        input[5] = AESHelper.encrypt(chinese_name_editText.getText().toString().trim()); // ChineseFullName
                        input[6] = AESHelper.encrypt(surname_editText.getText().toString().trim());
                        input[7] = AESHelper
                                .encrypt(given_name_editText.getText().toString().trim());
                        input[8] = AESHelper.encrypt(home_number_edittext.getText().toString().trim());
                        input[9] = AESHelper.encrypt(mobile_number_edittext.getText().toString().trim());
                        input[10] = AESHelper.encrypt(email_edittext.getText().toString().trim()); // EmailAddress
                        input[11] = AESHelper.encrypt(gson.toJson(modifyEm).trim());
                        input[12] = AESHelper.encrypt(gson.toJson(modifyNdEm).trim());
                        input[13] = AESHelper.encrypt(birth_button.getText().toString().trim()); // DOB
                        input[14] = AESHelper.encrypt(address.toString());
                        // The timestamp stays plain so it can pair with the code in slot 16, which
                        // generateMD5 derives from this same timestamp and
                        // Setting.EditUserInfo_CC.
                        input[15] = timestamp; // timestamp
                        input[16] = MyUtil.generateMD5(timestamp, Setting.EditUserInfo_CC); // CC

                        // Stored in the shared field and made non-cancellable, so it stays up
                        // until APICallBack dismisses it.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                        // The host activity is cast to AnalyticsActivity to reach its request
                        // queue. The reply is delivered to this fragment's APICallBack along with
                        // the dialog.
                        VolleyModule.callAPIPost(((AnalyticsActivity) getActivity())
                                        .getRequestQueue(), getActivity(),
                                "https://app-backend.example/cms_p2/api/EditUInfo.php", Setting.EditUserInfo_key, input, this,
                                progressDialog);
                    } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | JSONException e) {
                        // A crypto or JSON failure here happens before the dialog or the request.
                        // The screen stays in edit mode and only a stack trace is printed.
                        e.printStackTrace();
                    }

                } else {
                    // Outside edit mode the button logs out at once, with no confirmation dialog.
                    new LogoutTask(getActivity()).execute();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Lists the relationship names in query order. The chosen index sets both the button text and
     * its R.id.tag_id tag, which the save reads as the relationship id.
     */
    private void showRelationShipsPopup(final Button anchor) {
        final String[] displays = new String[relationShips.size()];
        for (int i = 0; i < relationShips.size(); i++) {
            displays[i] = relationShips.get(i).getDisplayName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(anchor.getHint());
        builder.setItems(displays, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                anchor.setText(displays[which]);
                anchor.setTag(R.id.tag_id, Long.valueOf(relationShips.get(which).getId()));
            }
        });
        builder.show();
    }

    /**
     * Returns one label per district in the current language, in list order, so a dialog index
     * maps back to the same DistrictModel.
     */
    private CharSequence[] convertDistrictModelsToCharSequence(
            List<DistrictModel> districtModels) {
        DistrictModel district;
        CharSequence[] des = new CharSequence[districtModels.size()];

        for (int i = 0; i < districtModels.size(); i++) {
            district = districtModels.get(i);

            des[i] = district.getFinalDes(formInstance.getLanguageId());
        }
        return des;
    }

    /**
     * Rebuilds both contacts from the edit fields the same way the save does and relies on
     * EmergencyContact.equals. It returns true when either contact differs from the stored one.
     */
    private boolean isEmergencyContactsChanged() {
        EmergencyContact modifyEm = new EmergencyContact(
                stFullNameEd.getText().toString(),
                TagUtils.getTagId(R.id.tag_id, stRelationBtn),
                stContactNoEd.getText().toString());

        EmergencyContact modifyNdEm = new EmergencyContact(
                ndFullNameEd.getText().toString(),
                TagUtils.getTagId(R.id.tag_id, ndRelationBtn),
                ndContactNoEd.getText().toString());

        if (!modifyEm.equals(formInstance.getStEmergencyContact())
                || !modifyNdEm.equals(formInstance.getNdEmergencyContact())) {
            return true;
        }

        return false;
    }

    /**
     * Decides whether the profile can be shown. With a stored login it loads the form and fills
     * the screen; without one it opens the login screen.
     */
    public class JudgePageTask extends AsyncTask<String, Void, Boolean> {
        Context context;
        EncryptedDatabaseOperation encryptedDatabaseOperation;
        String mobileUserId;
        ProgressDialog progressDialog;

        public JudgePageTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // This dialog belongs to the task's own field, so APICallBack never dismisses it;
            // onPostExecute does.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(
                    R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the main thread and mutates the shared formInstance. The UI does not read
            // it until onPostExecute.
            encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            if (encryptedDatabaseOperation.hasLoginUser()) {
                encryptedDatabaseOperation.loadPresetDataToForm(formInstance);
                // The language id comes from the current app setting; the area, district and
                // relationship lookups in initAddress depend on it.
                formInstance.setLanguageId(MyUtil.getCurrentLanguageId(context));

                // The returned instance replaces the field, so loadData reads whatever
                // loadRelationShipToForm produced.
                formInstance = FormDatabaseOperation.getInstance(context).loadRelationShipToForm(formInstance);

                mobileUserId = encryptedDatabaseOperation.getMobileUserID();
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the editing flag is cleared, views are filled and lookup lists loaded,
            // then a profile-view analytics event is sent with the user's id.
            if (result) {
                MainActivity.isEditingProfile = false;

                loadData();
                initAddress();

                MyUtil.sendGoogleAnalyticsEvent(getActivity(),
                        Setting.SCREEN_MY_PROFILE,
                        Setting.CATEGORY_Profile,
                        Setting.ACTION_Profile_View,
                        null,
                        mobileUserId
                );
            } else {
                // Without a logged-in user the login screen replaces this one, given CALL_BACK_TAG
                // 1.
                Bundle b = new Bundle();
                b.putInt("CALL_BACK_TAG", 1);
                fragmentTransaction(new LoginFragment(), b, false);
            }
            // Dismissed on both branches, after the navigation or data load has started.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Leaving the screen always drops edit mode and clears the shared editing flag; typed values
     * stay in the fields.
     */
    @Override
    public void onPause() {
        super.onPause();

        cancelEdit();
    }

    /**
     * Builds the account-kind request in the background from the stored user, then posts it on the
     * main thread with the fragment as callback.
     */
    public class VerifyUserAccountKindTask extends
            AsyncTask<Void, Void, String[]> {
        Context context;
        APImoduleInterface apiM;

        public VerifyUserAccountKindTask(Context context,
                                         APImoduleInterface apiM) {
            super();
            this.context = context;
            this.apiM = apiM;
        }

        @Override
        protected void onPreExecute() {
            // Writes the fragment's shared progressDialog rather than a field of this task, so
            // APICallBack can dismiss it when the reply arrives.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Request layout: 0 and 3 hold "2", 1 the user id, 2 the session token, 4 the device
            // id, 5 the check code and 6 the timestamp. These values are not encrypted, and code
            // and timestamp sit in the opposite order from the edit request.
            String[] inputData = new String[7];

            inputData[0] = "2";

            UserModel user = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
            String timestamp = MyUtil.getCurrentTime();

            inputData[1] = user.getMobileUserID();
            inputData[2] = user.getSessionToken();

            inputData[3] = "2";
            inputData[4] = MyUtil.getAndroidID(context);

            inputData[5] = MyUtil.generateMD5(timestamp, Setting.VerUserAccKind_CC);
            inputData[6] = timestamp;

            return inputData;
        }

        @Override
        protected void onPostExecute(String[] inputA) {
            // Posts the prepared array; the network was already checked in onClick before this
            // task started.
            VolleyModule.callAPIPost(((AnalyticsActivity) getActivity())
                            .getRequestQueue(), context,
                    "https://app-backend.example/cms_p2/api/VerUserAccKind.php", Setting.VerUserAccKind_key, inputA,
                    apiM, progressDialog);
        }
    }


    /**
     * This method handles the replies to both the edit request and the account check. It always
     * dismisses and clears the shared progressDialog first. Tag 1 reloads the screen, 17
     * switches into edit mode, and any other code leaves the screen as it is.
     */
    @Override
    public void APICallBack(int requestTag, int result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Reloading puts the fragment back in its read-only state with data fetched again through
        // the host activity.
        if (requestTag == 1) {
            reloadScreen();
        } else if (requestTag == Setting.VerUserAccKind_tag) {
            // This is paired with switchMenuAndBack(MENU) in reloadScreen, so the menu state follows
            // the editing flag.
            MainActivity.isEditingProfile = true;
            ((MainActivity)getActivity()).switchMenuAndBack(MainActivity.BACK);
            // These four groups become editable whatever the result is; cancelEdit restores each
            // of them.
            home_office_mobile_layout.setVisibility(View.GONE);
            home_office_mobile_edit_layout.setVisibility(View.VISIBLE);

            email_textview.setVisibility(View.GONE);
            email_edittext.setVisibility(View.VISIBLE);

            address_textview.setVisibility(View.GONE);
            address_edit_layout.setVisibility(View.VISIBLE);

            stEmergencyContact.setVisibility(View.GONE);
            stEmergencyEditRootV.setVisibility(View.VISIBLE);
            ndEmergencyContact.setVisibility(View.GONE);
            ndEmergencyEditRootV.setVisibility(View.VISIBLE);

            // Relabelling the button as confirm is what makes its next tap save instead of log
            // out.
            logout_button.setText(R.string.confirm);
            edit_personal_info_btn.setVisibility(View.GONE);
            change_password_btn.setVisibility(View.GONE);

            // Name, Chinese name/HKID and birth date become editable only when result is 2. In
            // every edit mode, phone, email, address and emergency contacts are editable.
            if (result == 2) {
                surname_given_name_layout.setVisibility(View.GONE);
                surname_given_name_edit_layout.setVisibility(View.VISIBLE);

                chinese_name_hkid_layout.setVisibility(View.GONE);
                chinese_name_hkid_edit_layout.setVisibility(View.VISIBLE);

                birth_age_layout.setVisibility(View.GONE);
                birth_age_edit_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works only when hosted by MainActivity: the menu button comes back and the activity reloads
     * its fragment. With any other host it does nothing.
     */
    private void reloadScreen() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.switchMenuAndBack(MainActivity.MENU);
            mainActivity.reloadFragment();
        }
    }

    /**
     * Removes the stored user off the main thread, logs a logout analytics event, then opens the
     * new-application screen.
     */
    public class LogoutTask extends AsyncTask<String, String, String> {

        Context mContext;

        ProgressDialog progressDialog;

        public LogoutTask(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Uses its own dialog field, separate from the shared one that APICallBack manages.
            progressDialog = new ProgressDialog(this.mContext);
            progressDialog.setMessage(this.mContext.getResources().getString(
                    R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // deleteUser returns the removed user, so its id can still go into the analytics event
            // after the record is gone.
            UserModel userModel = EncryptedDatabaseOperation.getDatabaseOperation().deleteUser();
            MyUtil.sendGoogleAnalyticsEvent(
                    getActivity(),
                    Setting.SCREEN_MY_PROFILE,
                    Setting.CATEGORY_General,
                    Setting.ACTION_General_Logout,
                    null,
                    userModel.getMobileUserID()
            );
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before the navigation replaces this fragment.
            progressDialog.dismiss();
            fragmentTransaction(new NewApplicationFragment(),
                    null,
                    false
            );
        }

    }
}
