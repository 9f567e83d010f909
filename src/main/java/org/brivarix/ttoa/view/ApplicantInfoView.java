/*
 * Fills a read-only panel from one applicant's saved form. setForm stores the form, reloads its
 * related data through FormDatabaseOperation and copies each value into its text view. The address
 * is built from six positional parts plus region and district names; each lookup opens the form
 * database and closes it once the text is set. applyShortAdd then swaps in a one-line address, so
 * it has an effect only after setForm has supplied a form. A later setForm with six or more
 * address parts writes the multi-line form again.
 */
package org.brivarix.ttoa.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.database.FormDatabaseOperation;
import org.brivarix.ttoa.providers.RegionProvider;
import org.brivarix.ttoa.util.FormInstanceUtils;

/**
 * Read-only panel showing one applicant's details. Every constructor inflates the layout and
 * looks up the text views.
 */
public class ApplicantInfoView extends LinearLayout {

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
	/**
	 * First and second emergency contacts, each formatted by
	 * FormInstanceUtils.displayEmergencyContact rather than set directly from the form.
	 */
	private TextView stEmergencyContact;
	private TextView ndEmergencyContact;
	
	/**
	 * Form last passed to setForm, replaced by the result of loadRelationShipToForm; applyShortAdd
	 * reads it again.
	 */
	private FormInstance mFormInstance;
	
	public ApplicantInfoView(Context context) {
		super(context);
		initView();
	}

	public ApplicantInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ApplicantInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ApplicantInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	
	private void initView(){
		// Inflating with this view as root attaches the layout's views as children, which
		// initViewAtLaunch needs because findViewById searches those children.
		inflate(getContext(), R.layout.application_info_view, this);
		initViewAtLaunch();
	}
	
	private void initViewAtLaunch(){
		surname_textview = findViewById(R.id.surname_textview);
		given_name_textview = findViewById(R.id.given_name_textview);
		chinese_name_textview = findViewById(R.id.chinese_name_textview);
		hkid_textview = findViewById(R.id.hkid_textview);
		birth_textview = findViewById(R.id.birth_textview);
		age_textview = findViewById(R.id.age_textview);
		home_number_textview = findViewById(R.id.home_number_textview);
		mobile_number_textview = findViewById(R.id.mobile_number_textview);
		email_textview = findViewById(R.id.email_textview);
		address_textview = findViewById(R.id.address_textview);
		stEmergencyContact = findViewById(R.id.stEmergencyContact);
		ndEmergencyContact = findViewById(R.id.ndEmergencyContact);
	}
	
	/**
	 * Passing null leaves the shown text as it was and makes applyShortAdd do nothing until a form
	 * is set again.
	 */
	public void setForm(FormInstance formInstance) {

		mFormInstance = formInstance;
		loadFormInstanceData();
	}

	private void loadFormInstanceData() {
		
		if (mFormInstance != null) {			
			FormDatabaseOperation formDatabaseOperation = FormDatabaseOperation.getInstance(getContext());
			// The reassigned form is the one every field below and later applyShortAdd calls read.
			mFormInstance = formDatabaseOperation.loadRelationShipToForm(mFormInstance);

			surname_textview.setText(mFormInstance.getSurname_txt());
			given_name_textview.setText(mFormInstance.getGivename_txt());
			chinese_name_textview.setText(mFormInstance.getChiname_txt());
			hkid_textview.setText(mFormInstance.getHkidno());
			birth_textview.setText(mFormInstance.getDob_txt());
			age_textview.setText(mFormInstance.getAge_txt());
			home_number_textview.setText(mFormInstance.getHmtel_txt());
			mobile_number_textview.setText(mFormInstance.getMobtel_txt());
			email_textview.setText(mFormInstance.getEmail_txt());
			stEmergencyContact.setText(FormInstanceUtils.displayEmergencyContact(mFormInstance.getStEmergencyContact(),
					getContext()));
			ndEmergencyContact.setText(FormInstanceUtils.displayEmergencyContact(mFormInstance.getNdEmergencyContact(),
					getContext()));

			// Passed to both RegionProvider lookups along with the open database.
			String languageId = mFormInstance.getLanguageId();

			ArrayList<String> addrArray = mFormInstance.getFinaladdrarray();
			// Entries are read by position: street, estate, building, block, floor, flat. With
			// fewer than six entries the address text is left unchanged.
			if(addrArray!=null && addrArray.size() >= 6) {
				String streetStr = addrArray.get(0);
				String estateStr = addrArray.get(1);
				String buildingStr = addrArray.get(2);
				String blockStr = addrArray.get(3);
				String floorStr = addrArray.get(4);
				String flatStr = addrArray.get(5);

				String finalAddrStr = "";

				// The first three parts each end their own line, and the last three share one line
				// joined by ", ". For example, street "12 Main Rd", building "Tower 1", floor "3/F"
				// and flat "A" give "12 Main Rd\nTower 1\n3/F, A".
				if (!TextUtils.isEmpty(streetStr)) finalAddrStr += streetStr + "\n";
				if (!TextUtils.isEmpty(estateStr)) finalAddrStr += estateStr + "\n";
				if (!TextUtils.isEmpty(buildingStr)) finalAddrStr += buildingStr + "\n";
				if (!TextUtils.isEmpty(blockStr)) finalAddrStr += blockStr + ", ";
				if (!TextUtils.isEmpty(floorStr)) finalAddrStr += floorStr + ", ";
				if (!TextUtils.isEmpty(flatStr)) finalAddrStr += flatStr + ", ";

				// drop the trailing separator
				int lastIndex = finalAddrStr.lastIndexOf(", ");
				// Only a ", " left after block, floor or flat is removed; for example block "B"
				// and floor "3/F" give "B, 3/F, ", lastIndex 6, and so "B, 3/F". With only street,
				// estate or building present there is no ", " and the final "\n" stays.
				if (!TextUtils.isEmpty(finalAddrStr) && lastIndex > 0) {
					finalAddrStr = finalAddrStr.substring(0, lastIndex);
				}

				Context context = getContext();
				FormDatabaseManager formDBManager = new FormDatabaseManager(context);
				SQLiteDatabase formDB = formDBManager.openDatabase();

				// Region, district and the built address each start a line, so region R and
				// district D give "R\nD\n12 Main Rd\n3/F, A".
				address_textview.setText(String.format("%s\n%s\n%s",
						RegionProvider.getRegion(getContext(), mFormInstance.getHkRegionId(), languageId, formDB),
						RegionProvider.getDistrict(mFormInstance.getHkDistrictId(), languageId, formDB),
						finalAddrStr));
				formDB.close();
			}
		}
	}

	/**
	 * Writes the non-empty address parts from last to first, flat before street, each followed by
	 * " , ", then the district and the region. Street "12 Main Rd", floor "3/F" and flat "A" with
	 * district D and region R give "A , 3/F , 12 Main Rd ,  D, R". Unlike loadFormInstanceData it
	 * needs no minimum number of parts.
	 */
	public void applyShortAdd() {
		if(mFormInstance!=null) {
			String completeAddr = "";
			for (int i = mFormInstance.getFinaladdrarray().size() - 1; i >= 0; --i) {
				if (!mFormInstance.getFinaladdrarray().get(i).isEmpty()) {
					completeAddr += mFormInstance.getFinaladdrarray().get(i) + " , ";
				}
			}
			Context context = getContext();
			String languageId = mFormInstance.getLanguageId();
			// Without a context the lookup is skipped and the address text is left as it was.
			if (context != null) {
				FormDatabaseManager formDBManager = new FormDatabaseManager(context);
				SQLiteDatabase formDB = formDBManager.openDatabase();
				address_textview.setText(String.format("%s %s, %s",
						completeAddr,
						RegionProvider.getDistrict(mFormInstance.getHkDistrictId(), languageId, formDB),
						RegionProvider.getRegion(context, mFormInstance.getHkRegionId(), languageId, formDB)));
				formDB.close();
			}
		}
	}
}
