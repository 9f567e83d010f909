/*
 * Shows and edits the applicant section of a multi-page form: personal details, a six-line address
 * with region and district pickers, an HKID photo and two emergency contacts. All values live on a
 * FormInstance taken from a static field of whichever activity hosts the fragment. loadData copies
 * those values into the widgets when the view is built, and saveData copies the widget values back
 * on pause and when the save button is tapped. Area, district and relationship lists are read from
 * the local form database at creation and feed the pick-list dialogs that onClick opens. Photo
 * results arrive through onActivityResult, which decodes the image, adds a watermark and stores
 * the bitmap on the form.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.beans.AreaModel;
import org.brivarix.ttoa.beans.DistrictModel;
import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.RelationShip;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.database.FormDatabaseOperation;
import org.brivarix.ttoa.providers.RegionProvider;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.TagUtils;
import org.brivarix.ttoa.util.date_picker.DatePicker;
import org.brivarix.ttoa.util.date_picker.SpinnerDatePickerDialogBuilder;

/**
 * Form second page for Applicant information.
 */
public class FormPageTwo extends FontResizeFragment implements View.OnClickListener  {
    /**
     * String resource ids for the region and district dialog titles, set in setLanguage and read
     * in onClick.
     */
    private int regionTitleResourceId;
    private int districtTitleResourceId;
    private TextView applicantInfoTitle;
    private TextView surnameHint;
    private EditText surname_txt;
    private TextView givenameHint;
    private EditText givename_txt;
    private TextView chineseNameHint;
    private EditText chiname_txt;
    private TextView hkidnoHint;
    private EditText hkidno;
    private Button uploadHKIDButton;
    private TextView birthdayHint;
    private EditText dob_txt;
    private TextView ageHint;
    private EditText age_txt;
    private TextView homeTelHint;
    private EditText hmtel_txt;
    private TextView mobileTelHint;
    private EditText mobtel_txt;
    private TextView emailHint;
    private EditText email_txt;
    private TextView addressHint;
    /**
     * addrarray holds addr1 to addr6 in that order, so address lines can be read and written by
     * index. hkRegion and hkDistrict open pickers when tapped.
     */
    private EditText addr1, addr2, addr3, addr4, addr5, addr6, addrarray[], hkRegion, hkDistrict;
    private LinearLayout linearLayout;
    private FormInstance formInstance;
    /**
     * Ids of the chosen area and district. The value -1 means nothing is chosen; it keeps the
     * district dialog from opening and is what saveData hands to the form in that case.
     */
    private int mSelectRegionId = -1, mSelectDistrictId = -1;
    /**
     * areaModels and areaList are filled in the same loop, so the label at an index in areaList
     * belongs to the model at the same index in areaModels.
     */
    private List<AreaModel> areaModels;
    private SQLiteDatabase database;
    private FormDatabaseManager formDatabaseManager;
    /**
     * Active districts grouped by area id, each list in query order. It is filled by
     * getDistrictFromDatabase through handleDataFromDatabase.
     */
    private Map<Integer, List<DistrictModel>> districtMap = new HashMap<>();
    private List<String> areaList;
    private List<RelationShip> relationShips;
    private ImageView idcard_img;
    /**
     * Maps short keys to localized texts resolved in setLanguage. initData and uploadedhkid look
     * these texts up by key.
     */
    private ContentValues stringValues;
    private TextView stEmergencyContact;
    private TextView ndEmergencyContact;
    private TextView stFullNameTv;
    private EditText ndFullNameEd;
    private TextView ndFullNameTv;
    private EditText stFullNameEd;
    private TextView stRelationshipTv;
    private EditText stRelationshipEd;
    private TextView ndRelationshipTv;
    private EditText ndRelationshipEd;
    private TextView stContactNoTv;
    private EditText stContactNoEd;
    private TextView ndContactNoTv;
    private EditText ndContactNoEd;
    private Button nextButton;
    private Button saveButton;

    @Override
    public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The form comes from the new-application activity when that activity hosts the fragment,
        // and from the status activity otherwise, so edits made here land on that activity's
        // shared instance.
        View view = inflater.inflate(R.layout.fragment_form_page_two, container, false);
        if (getActivity() instanceof NewApplicationActivity) {
            formInstance = NewApplicationActivity.formInstance;
        } else {
            formInstance = CheckStatusActivity.formInstance;
        }
        // The widgets must exist before anything else runs. setLanguage must run before
        // uploadedhkid because the upload button text comes from stringValues. loadData runs last
        // so the stored form values replace the blank widgets.
        initView(view);
        setLanguage();
        uploadedhkid();
        init();
        loadData();
        return view;
    }

    private void setLanguage() {
        stringValues = new ContentValues();
        stringValues.put("applicant_info", getString(R.string.applicant_info));
        // The region dialog passes this resource id straight to setTitle, while the district
        // dialog resolves it to text first.
        regionTitleResourceId = R.string.select_region_txt;
        districtTitleResourceId = R.string.select_district_txt;
        stringValues.put("applicant_info", getString(R.string.applicant_info));
        stringValues.put("surname", getString(R.string.surname));
        stringValues.put("givename", getString(R.string.given_name));
        stringValues.put("chinese_name", getString(R.string.chinese_name));
        // The HKID label reuses the login username string.
        stringValues.put("hkid", getString(R.string.login_username));
        stringValues.put("upload_hkid", getString(R.string.upload_hkid_btn));
        stringValues.put("delete_photo", getString(R.string.delete_photo));
        stringValues.put("birthday", getString(R.string.date_of_birth));
        stringValues.put("age", getString(R.string.age));
        stringValues.put("home_tel", getString(R.string.day_time_tel));
        stringValues.put("mobile_tel", getString(R.string.mobile_tel));
        stringValues.put("email", getString(R.string.email));
        stringValues.put("address", getString(R.string.address));
        stringValues.put("region", getString(R.string.area));
        stringValues.put("district", getString(R.string.district));
        stringValues.put("street", getString(R.string.street));
        stringValues.put("estate", getString(R.string.estate));
        stringValues.put("block", getString(R.string.block));
        stringValues.put("floor", getString(R.string.floor));
        stringValues.put("flat", getString(R.string.flat));

        stringValues.put("stFullName", getString(R.string.st_full_name));
        stringValues.put("ndFullName", getString(R.string.nd_full_name));
        stringValues.put("stRelationship", getString(R.string.relationship));
        stringValues.put("stContactNo", getString(R.string.contact_number));
        stringValues.put("stEmergencyContact", getString(R.string.st_emergency_contact));
        stringValues.put("ndEmergencyContact", getString(R.string.nd_emergency_contact));
    }

    private void getDistrictFromDatabase() {
        // The map is cleared first so that a repeated call does not append the same districts to
        // the lists a second time.
        districtMap.clear();
        formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        // Only districts with status 1 are loaded, so inactive districts never appear in the
        // picker.
        String sql = "select * from district where status = 1";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DistrictModel model = new DistrictModel(cursor.getInt(cursor.getColumnIndex("DISTRICT_ID")),
                    cursor.getInt(cursor.getColumnIndex("AREA_ID")),
                    cursor.getString(cursor.getColumnIndex("DESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("CDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("SCDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("HINDIDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("URDUDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("NEPALIDESCRIPT")),
                    cursor.getInt(cursor.getColumnIndex("STATUS")),
                    cursor.getString(cursor.getColumnIndex("MODIFYTIME"))
            );
            // Groups each district by its area id. For example, districts 7 and 9 that are both in
            // area 2 end up as districtMap {2: [7, 9]}, in cursor order.
            handleDataFromDatabase(model, model.getArea_ID());
        }
        cursor.close();
        database.close();
    }

    private void getAreaFromDatabase() {
        areaModels = new ArrayList<>();
        areaList = new ArrayList<>();
        formDatabaseManager = new FormDatabaseManager(getActivity());
        database = formDatabaseManager.openDatabase();
        // All areas are read here, with no status filter, unlike the district query.
        String sql = "select * from area";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            AreaModel model = new AreaModel(cursor.getInt(cursor.getColumnIndex("AREA_ID")),
                    cursor.getString(cursor.getColumnIndex("DESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("CDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("SCDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("HINDIDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("URDUDESCRIPT")),
                    cursor.getString(cursor.getColumnIndex("NEPALIDESCRIPT"))
            );
            areaModels.add(model);
            // Picks the label column that matches the form's language id, "1" to "6". For each of
            // these ids one label is added per model, which keeps areaList index-aligned with
            // areaModels.
            switch (formInstance.getLanguageId()) {
                case "1":
                    areaList.add(model.getDes());
                    break;
                case "2":
                    areaList.add(model.getcDes());
                    break;
                case "3":
                    areaList.add(model.getsDes());
                    break;
                case "4":
                    areaList.add(model.getHindiDes());
                    break;
                case "5":
                    areaList.add(model.getUrduDes());
                    break;
                case "6":
                    areaList.add(model.getNepaliDes());
                    break;
            }
        }
        cursor.close();
        database.close();
    }

    private void handleDataFromDatabase(DistrictModel districtModel, int areaID) {
        // Appends to the area's list when one already exists, and otherwise starts a new one-item
        // list under that key.
        List<DistrictModel> targetModels = districtMap.get(areaID);
        if (targetModels != null) {
            targetModels.add(districtModel);
        } else {
            List<DistrictModel> districtModels = new ArrayList<>();
            districtModels.add(districtModel);
            districtMap.put(areaID, districtModels);
        }
    }

    private void init() {
        // Runs after formInstance is set, because area labels and relationship entries are chosen
        // by the form's language id.
        getAreaFromDatabase();
        getDistrictFromDatabase();
        getRelationShips();
    }

    private void getRelationShips() {
        // Relationship entries are fetched for the form's language, and their order becomes the
        // order of the picker items.
        relationShips = FormDatabaseOperation.getInstance(getActivity()).queryRelationShips(formInstance.getLanguageId());
    }

    private void initView(View view) {
        applicantInfoTitle = view.findViewById(R.id.applicant_info_title);
        surnameHint = view.findViewById(R.id.surname_hint);
        givenameHint = view.findViewById(R.id.givename_hint);
        chineseNameHint = view.findViewById(R.id.chiname_hint);
        hkidnoHint = view.findViewById(R.id.hkidno_hint);
        birthdayHint = view.findViewById(R.id.dob_hint);
        ageHint = view.findViewById(R.id.age_hint);
        homeTelHint = view.findViewById(R.id.hmtel_hint);
        mobileTelHint = view.findViewById(R.id.mobtel_hint);
        emailHint = view.findViewById(R.id.email_hint);
        addressHint = view.findViewById(R.id.address_hint);

        hkRegion = view.findViewById(R.id.hkregion);
        hkDistrict = view.findViewById(R.id.hkdistrict);
        // Both address selectors open dialogs on tap, handled in onClick.
        hkRegion.setOnClickListener(this);
        hkDistrict.setOnClickListener(this);

        linearLayout = view.findViewById(R.id.form_page_two_layout);
        // A tap on the page background hides the keyboard.
        linearLayout.setOnClickListener(this);

        uploadHKIDButton = view.findViewById(R.id.upload_hkid_btn);
        uploadHKIDButton.setOnClickListener(this);

        surname_txt = view.findViewById(R.id.surname_txt);
        givename_txt = view.findViewById(R.id.givename_txt);
        chiname_txt = view.findViewById(R.id.chiname_txt);
        hkidno = view.findViewById(R.id.hkidno);
        dob_txt = view.findViewById(R.id.dob_txt);
        dob_txt.setOnClickListener(this);
        age_txt = view.findViewById(R.id.age_txt);
        hmtel_txt = view.findViewById(R.id.hmtel_txt);
        mobtel_txt = view.findViewById(R.id.mobtel_txt);
        email_txt = view.findViewById(R.id.email_txt);

        idcard_img = view.findViewById(R.id.idcard_img);

        addr1 = view.findViewById(R.id.addr1);
        addr2 = view.findViewById(R.id.addr2);
        addr3 = view.findViewById(R.id.addr3);
        addr4 = view.findViewById(R.id.addr4);
        addr5 = view.findViewById(R.id.addr5);
        addr6 = view.findViewById(R.id.addr6);
        // The array order defines the index mapping that loadData and saveData use, so reordering
        // it would move address text into other fields.
        addrarray = new EditText[]{addr1, addr2, addr3, addr4, addr5, addr6};

        stEmergencyContact = view.findViewById(R.id.stEmergencyContact);
        stFullNameTv = view.findViewById(R.id.stFullNameTitle);
        stRelationshipTv = view.findViewById(R.id.stRelationshipTitle);
        stContactNoTv = view.findViewById(R.id.stContactNoTitle);
        ndEmergencyContact = view.findViewById(R.id.ndEmergencyContact);
        ndFullNameTv = view.findViewById(R.id.ndFullNameTitle);
        ndRelationshipTv = view.findViewById(R.id.ndRelationshipTitle);
        ndContactNoTv = view.findViewById(R.id.ndContactNoTitle);
        stFullNameEd = view.findViewById(R.id.stFullNameEd);
        stRelationshipEd = view.findViewById(R.id.stRelationshipEd);
        // The relationship fields open a picker instead of taking typed text.
        stRelationshipEd.setOnClickListener(this);
        stContactNoEd = view.findViewById(R.id.stContactNoEd);
        ndFullNameEd = view.findViewById(R.id.ndFullNameEd);
        ndRelationshipEd = view.findViewById(R.id.ndRelationshipEd);
        ndRelationshipEd.setOnClickListener(this);
        ndContactNoEd = view.findViewById(R.id.ndContactNoEd);

        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Every label comes from stringValues, so this depends on setLanguage having already run.
        applicantInfoTitle.setText(stringValues.getAsString("applicant_info"));
        surnameHint.setText(stringValues.getAsString("surname"));
        givenameHint.setText(stringValues.getAsString("givename"));
        chineseNameHint.setText(stringValues.getAsString("chinese_name"));
        hkidnoHint.setText(stringValues.getAsString("hkid"));
        birthdayHint.setText(stringValues.getAsString("birthday"));
        ageHint.setText(stringValues.getAsString("age"));
        homeTelHint.setText(stringValues.getAsString("home_tel"));
        mobileTelHint.setText(stringValues.getAsString("mobile_tel"));
        emailHint.setText(stringValues.getAsString("email"));
        addressHint.setText(stringValues.getAsString("address"));

        uploadHKIDButton.setText(stringValues.getAsString("upload_hkid"));

        String stFullName = stringValues.getAsString("stFullName");
        String ndFullName = stringValues.getAsString("ndFullName");
        String stContactNo = stringValues.getAsString("stContactNo");
        String stRelationship = stringValues.getAsString("stRelationship");
        String stEmergencyContactTitle = stringValues.getAsString("stEmergencyContact");
        String ndEmergencyContactTitle = stringValues.getAsString("ndEmergencyContact");
        stFullNameTv.setText(stFullName);
        stEmergencyContact.setText(stEmergencyContactTitle);
        ndEmergencyContact.setText(ndEmergencyContactTitle);
        ndFullNameTv.setText(ndFullName);
        stRelationshipTv.setText(stRelationship);
        // Both contacts share the first contact's relationship and contact-number labels.
        ndRelationshipTv.setText(stRelationship);
        // The hint is the relationship label with every colon removed, e.g. "Relationship:"
        // becomes "Relationship". The same hint later becomes the picker dialog title.
        stRelationshipEd.setHint(getString(R.string.relationship).replace(":", ""));
        ndRelationshipEd.setHint(getString(R.string.relationship).replace(":", ""));
        stContactNoTv.setText(stContactNo);
        ndContactNoTv.setText(stContactNo);
    }


	@Override
	public void onPause() {
		super.onPause();
		// Writes the widget values back to the shared form each time the fragment pauses, so edits
		// survive leaving this page.
		saveData();
	}


	private void loadData() {
        if (formInstance != null) {
            // Relationship data is loaded into the form first, so the contacts read further down
            // carry their relationship ids and texts.
            FormDatabaseOperation.getInstance(getActivity()).loadRelationShipToForm(formInstance);
            surname_txt.setText(formInstance.getSurname_txt());
            givename_txt.setText(formInstance.getGivename_txt());
            chiname_txt.setText(formInstance.getChiname_txt());
            hkidno.setText(formInstance.getHkidno());
            dob_txt.setText(formInstance.getDob_txt());
            age_txt.setText(formInstance.getAge_txt());
            hmtel_txt.setText(formInstance.getHmtel_txt());
            mobtel_txt.setText(formInstance.getMobtel_txt());
            // Restores the stored ids so the pickers behave as if they had been chosen in this
            // session. For example, a stored region lets the district dialog open without picking
            // the region again.
            mSelectRegionId = formInstance.getHkRegionId();
            mSelectDistrictId = formInstance.getHkDistrictId();
			FragmentActivity activity = getActivity();
			if (activity != null) {
				// A database connection is opened only to turn the two ids into text in the form's
				// language, and it is closed right after.
				formDatabaseManager = new FormDatabaseManager(getActivity());
				database = formDatabaseManager.openDatabase();
				hkRegion.setText(RegionProvider.getRegion(activity,
						mSelectRegionId, formInstance.getLanguageId(), database));
				hkDistrict.setText(RegionProvider.getDistrict(mSelectDistrictId,
						formInstance.getLanguageId(), database));
				database.close();
			}
            email_txt.setText(formInstance.getEmail_txt());
            if (formInstance.getFinaladdrarray() != null) {
                // Entry i goes to address field i, and null entries clear the field.
                for (int i = 0; i < formInstance.getFinaladdrarray().size(); i++) {
                    if (formInstance.getFinaladdrarray().get(i) != null) {
                        addrarray[i].setText(formInstance.getFinaladdrarray().get(i));
                    } else {
                        addrarray[i].setText("");
                    }
                }
            }
        }
        // When a user is logged in, the name, birth date, mobile and email fields are locked. The
        // HKID, age, home phone, address and contact fields stay editable.
        if (formInstance.hasUserLogin()) {
            surname_txt.setEnabled(false);
            givename_txt.setEnabled(false);
            chiname_txt.setEnabled(false);
            dob_txt.setEnabled(false);
            mobtel_txt.setEnabled(false);
            email_txt.setEnabled(false);
        }
        EmergencyContact stContact = formInstance.getStEmergencyContact();
        if (stContact != null) {
            stFullNameEd.setText(stContact.getFullName());
            stContactNoEd.setText(stContact.getContactNumber());

            stRelationshipEd.setText(stContact.getRelationShipStr());
            // The relationship id is kept as a Long view tag under R.id.tag_id, separate from the
            // displayed text. saveData reads the id back from this tag.
            stRelationshipEd.setTag(R.id.tag_id, Long.valueOf(stContact.getRelationShip()));
        }

        EmergencyContact ndContact = formInstance.getNdEmergencyContact();
        if (ndContact != null) {
            ndFullNameEd.setText(ndContact.getFullName());
            ndContactNoEd.setText(ndContact.getContactNumber());

            ndRelationshipEd.setText(ndContact.getRelationShipStr());
            ndRelationshipEd.setTag(R.id.tag_id, Long.valueOf(ndContact.getRelationShip()));
        }
    }

    public void saveData() {
        ArrayList<String> addrs = new ArrayList<String>();
        // Address lines are collected in addrarray order, and empty fields give empty strings.
        for (int i = 0; i < addrarray.length; i++) {
            addrs.add(addrarray[i].getText().toString());
        }
        List<EmergencyContact> emergencyContacts = new ArrayList<>();
        // Both contacts are always built, first contact then second, even when they are blank. The
        // relationship id comes from the view tag set on load or by the picker.
        EmergencyContact stContact = new EmergencyContact(stFullNameEd.getText().toString(), TagUtils.getTagId(R.id.tag_id, stRelationshipEd), stContactNoEd.getText().toString());
        emergencyContacts.add(stContact);
        EmergencyContact ndContact = new EmergencyContact(ndFullNameEd.getText().toString(), TagUtils.getTagId(R.id.tag_id, ndRelationshipEd), ndContactNoEd.getText().toString());
        emergencyContacts.add(ndContact);
        // Region and district ids are passed as they are held, which is -1 when none was chosen.
        formInstance.updatepage2FormInstance(surname_txt.getText().toString(),
                givename_txt.getText().toString(),
                chiname_txt.getText().toString(),
                hkidno.getText().toString(),
                dob_txt.getText().toString(),
                age_txt.getText().toString(),
                hmtel_txt.getText().toString(),
                mobtel_txt.getText().toString(),
                email_txt.getText().toString(), mSelectRegionId, mSelectDistrictId, addrs, emergencyContacts);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dob_txt:
                // The picker opens at today's date unless the field already holds a date.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                // The existing text is split on '-' as year, month and day. The month is reduced
                // by one because Calendar months count from zero. For example, "1950-03-07" opens
                // the picker at year 1950, month index 2, day 7.
                if (!dob_txt.getText().toString().equals("")) {
                    String dateStr = dob_txt.getText().toString();
                    String[] dataArray = dateStr.split("-");
                    year = Integer.parseInt(dataArray[0]);
                    month = Integer.parseInt(dataArray[1]) - 1;
                    dayOfMonth = Integer.parseInt(dataArray[2]);
                }

                new SpinnerDatePickerDialogBuilder()
                        .context(getActivity())
                        .callback((DatePicker picker, int selectedYear, int monthOfYear, int selectedDay) -> {
                            // The callback month counts from zero, so one is added back before
                            // formatting. The age field is recalculated from the same date.
                            dob_txt.setText(MyUtil.toValidDateFormat(selectedYear, monthOfYear + 1, selectedDay));
                            age_txt.setText(MyUtil.ageCalculator(selectedYear, monthOfYear + 1, selectedDay));
                        })
                        .showTitle(false)
                        .showDaySpinner(true)
                        .dialogTheme(R.style.myDialogV2)
                        .spinnerTheme(R.style.DatePickerSpinner)
                        .defaultDate(year, month, dayOfMonth)
                        .build()
                        .show();
                break;
            case R.id.hkregion:
                // Labels are listed in areaList order, so the chosen index also indexes areaModels
                // to find the area id.
                final CharSequence[] regions = areaList.toArray(new CharSequence[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(regionTitleResourceId);
                builder.setItems(regions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position of the selected item
                        mSelectRegionId = areaModels.get(which).getAreaId();
                        hkRegion.setText(regions[which]);
                        // A newly chosen region clears the district, since the old district
                        // belonged to the previous region.
                        hkDistrict.setText("");
                        mSelectDistrictId = -1;
                    }
                });
                builder.show();
                break;
            case R.id.hkdistrict:
                // The district list depends on a chosen region, so a tap does nothing until one
                // with active districts is picked.
                if (mSelectRegionId != -1 && districtMap.get(mSelectRegionId) != null) {
                    AlertDialog.Builder districtBuilder = new AlertDialog.Builder(getActivity());
                    // The title resource id is resolved to text here.
                    districtBuilder.setTitle(getResources().getString(districtTitleResourceId));

                    final List<DistrictModel> districtModels = districtMap.get(mSelectRegionId);
                    // The labels follow the order of districtModels, so the chosen index maps
                    // straight back to its model.
                    CharSequence[] districts = convertDistrictModelsToCharSequence(districtModels);

                    districtBuilder.setItems(districts, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DistrictModel model = districtModels.get(which);
                            mSelectDistrictId = model.getDistrict_ID();
                            // Shows the district label in the form's language.
                            hkDistrict.setText(model.getFinalDes(formInstance.getLanguageId()));
                        }
                    });
                    districtBuilder.show();
                }
                break;
            case R.id.form_page_two_layout:
                MyUtil.hideKeyboard(getActivity());
                break;
            case R.id.upload_hkid_btn:
                // This same picker call is also made from onRequestPermissionsResult once a
                // permission request is granted.
                MyUtil.uploadPhotoPicker(getActivity(), this);
                break;
            case R.id.stRelationshipEd:
                showRelationShipDropDown(stRelationshipEd);
                break;

            case R.id.ndRelationshipEd:
                showRelationShipDropDown(ndRelationshipEd);
                break;
            case R.id.next_button:
                // Asks the NewFormFragment held in the activity's container to switch to page
                // index 2.
                NewFormFragment newFormFragment = (NewFormFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                newFormFragment.changePage(2);
                break;
            case R.id.save_button:
                // saveData runs first so the widget values are on the form before it is written to
                // the database. The new-form flag is cleared between the two steps.
                saveData();
                NewApplicationActivity.isNewFormPage = false;
                MyUtil.saveFormToDatabase(getActivity(), formInstance);
                break;
            default:
                break;
        }
    }

    private void showRelationShipDropDown(final EditText relationshipEd) {
        // Names are copied in list order, so the index chosen in the dialog also indexes
        // relationShips.
        final String[] lists = new String[relationShips.size()];
        for (int k = 0; k < relationShips.size(); k++) {
            RelationShip relationShip = relationShips.get(k);
            lists[k] = relationShip.getDisplayName();
        }
        AlertDialog.Builder relationshipBuilder = new AlertDialog.Builder(getActivity());
        relationshipBuilder.setTitle(relationshipEd.getHint());
        relationshipBuilder.setItems(lists, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the chosen id under the tag that saveData reads, then shows the name.
                relationshipEd.setTag(R.id.tag_id, Long.valueOf(relationShips.get(which).getId()));
                relationshipEd.setText(lists[which]);
            }
        });
        relationshipBuilder.show();
    }

    private CharSequence[] convertDistrictModelsToCharSequence(List<DistrictModel> districtModels) {
        // One label per model, in the same order as the list, in the form's language.
        CharSequence[] districts = new CharSequence[districtModels.size()];
        for (int j = 0; j < districtModels.size(); j++) {
            DistrictModel districtModel = districtModels.get(j);
            districts[j] = districtModel.getFinalDes(formInstance.getLanguageId());
        }
        return districts;
    }


    private void uploadedhkid() {
        // When the form holds an image, the button shows the delete-photo text and the preview
        // shows a thumbnail. Otherwise it shows the upload text and an empty placeholder image.
        if (formInstance.getHKIDimg() != null) {
            uploadHKIDButton.setText(stringValues.getAsString("delete_photo"));
            idcard_img.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(), formInstance.getHKIDimg(), 91, 60));
        } else {
            uploadHKIDButton.setText(stringValues.getAsString("upload_hkid"));
            idcard_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.attachment_empty_image));
        }
    }


    // Handles the HKID photo taken with the camera (120) or picked from the gallery (121)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onresult", requestCode + "," + resultCode + "," + data + "," + Activity.RESULT_OK);
        // A camera result is read from myphoto.jpg in Setting.SD_FOLDER.
        File f = new File(Setting.SD_FOLDER, "myphoto.jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size above one makes BitmapFactory decode a reduced image; for example, 4 keeps
        // one pixel in four along each side.
        options.inSampleSize = Setting.PICTURE_RESIZE_RATIO;
        Bitmap bmp = null;

        switch (requestCode) {

            case Setting.CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The image is decoded before the temporary file is removed.
                    bmp = PhotoUtil.decodeFile(f.getAbsolutePath(), options, getActivity());
                    File folder = new File(Setting.SD_FOLDER);
                    File[] files = folder.listFiles();
                    // The temporary photo file is deleted after decoding, whether or not the
                    // decode succeeded.
                    for (File file : files) {
                        if (file.getName().equals("myphoto.jpg")) {
                            file.delete();
                            break;
                        }
                    }
                    if (bmp != null) {
                        // addWatermark
                        bmp = PhotoUtil.addWatermark(bmp, BitmapFactory.decodeResource(this.getResources(), R.drawable.watermark));

                        formInstance.setHKIDimg(bmp);
                        idcard_img.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(), bmp, 91, 60));
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A cancelled or failed camera result also removes the temporary file.
                    File folder = new File(Setting.SD_FOLDER);
                    File[] files = folder.listFiles();
                    for (File file : files) {
                        if (file.getName().equals("myphoto.jpg")) {
                            file.delete();
                            break;
                        }
                    }
                }
                break;
            case Setting.GALLERY_REQUEST_CODE:
                // A gallery result needs data, because the picked image is found through its URI.
                // That URI is resolved to a file path before decoding.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Log.d("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT + "!");
                    bmp = PhotoUtil.decodeFile(PhotoUtil.getPath(getActivity(), data.getData()), options, getActivity());
                    // addWatermark
                    bmp = PhotoUtil.addWatermark(bmp, BitmapFactory.decodeResource(this.getResources(), R.drawable.watermark));
                    // When there is no bitmap, a failure toast is shown and the form keeps its
                    // previous image.
                    if (bmp == null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.phototakenfail), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        formInstance.setHKIDimg(bmp);
                        idcard_img.setImageBitmap(PhotoUtil.newgetImageThumbnail(getActivity(), bmp, 91, 60));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Setting.PERMISSION_REQUEST_CODE_CAMERA:
            case Setting.PERMISSION_REQUEST_CODE_STORAGE:
                // The camera and storage permission codes share this path, and only the first
                // grant result is checked. A grant reopens the photo picker, and a refusal shows a
                // toast.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    MyUtil.uploadPhotoPicker(getActivity(), this);
                } else {
                    MyUtil.showToast(this.getString(R.string.permission_deny), getActivity());
                }
                break;
            default:
                break;
        }
	}
}
