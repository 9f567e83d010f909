/*
 * Reads relationship rows from the form database through a single shared FormDatabaseManager and
 * fills in the display name for a numeric language id. Each query opens the database through the
 * manager, which may first recopy the file. It reads the cursor and closes both the cursor and the
 * database before returning. loadRelationShipToForm uses the single-row query to attach a
 * relationship to each emergency contact of a form.
 */
package org.brivarix.ttoa.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.RelationShip;

public class FormDatabaseOperation {

	/**
	 * Built from the application context, so the shared instance keeps no reference to the Context
	 * passed in.
	 */
	private final FormDatabaseManager sManager;

	private static FormDatabaseOperation sInstance;

	private FormDatabaseOperation(Context context) {
		sManager = new FormDatabaseManager(context.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; the context is used only on
	 * the first call and ignored afterwards.
	 */
	public static synchronized FormDatabaseOperation getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new FormDatabaseOperation(ctx);
		}
		return sInstance;
	}

	public RelationShip queryRelationShip(long relationId, String languageId) {
		RelationShip relationShip = null;
		SQLiteDatabase db = sManager.openDatabase();
		Cursor cursor = db.rawQuery("select * from " + FormDatabaseHelper.RELATION_TABLE
				+ " where " + FormDatabaseHelper.RELATION_ID_COL + " =" + relationId, null);

		// If no row matches, the method returns null. If several rows match, each one overwrites
		// relationShip, so the last row wins.
		while (cursor.moveToNext()) {
			int idIndex = cursor.getColumnIndex(FormDatabaseHelper.RELATION_ID_COL);
			int enNameIndex = cursor.getColumnIndex(FormDatabaseHelper.EN_NAME_COL);
			int cnNameIndex = cursor.getColumnIndex(FormDatabaseHelper.CN_NAME_COL);
			int scNameIndex = cursor.getColumnIndex(FormDatabaseHelper.SC_NAME_COL);
			int hiNameIndex = cursor.getColumnIndex(FormDatabaseHelper.HI_NAME_COL);
			int urNameIndex = cursor.getColumnIndex(FormDatabaseHelper.UR_NAME_COL);
			int neNameIndex = cursor.getColumnIndex(FormDatabaseHelper.NE_NAME_COL);
			relationShip = new RelationShip(cursor.getLong(idIndex), cursor.getString(
					enNameIndex), cursor.getString(cnNameIndex), cursor.getString(scNameIndex),
					cursor.getString(hiNameIndex), cursor.getString(urNameIndex),
					cursor.getString(neNameIndex));
			String displayName = null;
			// Language ids "1" to "6" select English, the two Chinese forms, Hindi, Urdu and
			// Nepali. Any other id leaves the display name null, and a null languageId throws a
			// NullPointerException.
			switch (languageId) {
				case "1":
					displayName = relationShip.getEnName();
					break;
				case "2":
					displayName = relationShip.getCnName();
					break;
				case "3":
					displayName = relationShip.getScName();
					break;
				case "4":
					displayName = relationShip.getHiName();
					break;
				case "5":
					displayName = relationShip.getUrName();
					break;
				case "6":
					displayName = relationShip.getNeName();
					break;
				default:
					break;
			}
			relationShip.setDisplayName(displayName);
		}

		cursor.close();
		// The handle is closed on every call, so each query opens the database again and repeats
		// the version check.
		db.close();
		return relationShip;
	}

	/**
	 * Returns every row in cursor order, with display names picked the same way as in
	 * queryRelationShip. An empty table gives an empty list, never null.
	 */
	public List<RelationShip> queryRelationShips(String languageId) {
		final List<RelationShip> relationShips = new ArrayList<>();
		SQLiteDatabase db = sManager.openDatabase();
		Cursor cursor = db.rawQuery("select * from " + FormDatabaseHelper.RELATION_TABLE, null);

		while (cursor.moveToNext()) {
			int idIndex = cursor.getColumnIndex(FormDatabaseHelper.RELATION_ID_COL);
			int enNameIndex = cursor.getColumnIndex(FormDatabaseHelper.EN_NAME_COL);
			int cnNameIndex = cursor.getColumnIndex(FormDatabaseHelper.CN_NAME_COL);
			int scNameIndex = cursor.getColumnIndex(FormDatabaseHelper.SC_NAME_COL);
			int hiNameIndex = cursor.getColumnIndex(FormDatabaseHelper.HI_NAME_COL);
			int urNameIndex = cursor.getColumnIndex(FormDatabaseHelper.UR_NAME_COL);
			int neNameIndex = cursor.getColumnIndex(FormDatabaseHelper.NE_NAME_COL);
			RelationShip relationShip = new RelationShip(cursor.getLong(idIndex),
					cursor.getString(enNameIndex), cursor.getString(cnNameIndex),
					cursor.getString(scNameIndex), cursor.getString(hiNameIndex),
					cursor.getString(urNameIndex), cursor.getString(neNameIndex));
			String displayName = null;
			switch (languageId) {
				case "1":
					displayName = relationShip.getEnName();
					break;
				case "2":
					displayName = relationShip.getCnName();
					break;
				case "3":
					displayName = relationShip.getScName();
					break;
				case "4":
					displayName = relationShip.getHiName();
					break;
				case "5":
					displayName = relationShip.getUrName();
					break;
				case "6":
					displayName = relationShip.getNeName();
					break;
				default:
					break;
			}
			relationShip.setDisplayName(displayName);
			relationShips.add(relationShip);
		}

		cursor.close();
		db.close();

		return relationShips;
	}


	/**
	 * The first and second contacts are looked up separately, so the database is opened twice. A
	 * null form comes back as null, and a contact whose relationship id has no row gets a null
	 * relationship object.
	 */
	public FormInstance loadRelationShipToForm(FormInstance form) {
		if (form != null) {
			EmergencyContact stContact = form.getStEmergencyContact();
			if (stContact != null) {
				RelationShip relationShip = queryRelationShip(stContact.getRelationShip(),
						form.getLanguageId());
				stContact.setRelationShipObj(relationShip);
			}
			EmergencyContact ndContact = form.getNdEmergencyContact();
			if (ndContact != null) {
				RelationShip relationShip = queryRelationShip(ndContact.getRelationShip(),
						form.getLanguageId());
				ndContact.setRelationShipObj(relationShip);
			}
		}
		return form;
	}


}
