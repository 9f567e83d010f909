/*
 * Keeps one encrypted SQLCipher database open behind a process-wide singleton and maps its tables
 * to and from the app's model objects. Sync methods take server response models and write them
 * into the user, submit_app_*, sub_price_info, inbox, video_list and update_info_table tables,
 * mostly in one transaction per call, using delete-then-insert or replace-on-conflict. Load
 * methods read those tables back into a FormInstance or into list beans. For form and trade names
 * they join against a second database opened through FormDatabaseManager, choosing columns by
 * language id. Every public method gets the shared instance through getDatabaseOperation, calls
 * openDatabase and ends with closeDatabase, whose body is empty, so one connection stays open
 * across calls.
 */
package org.brivarix.ttoa.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.InboxMessage;
import org.brivarix.ttoa.APImodel.ObtainFormDetail;
import org.brivarix.ttoa.APImodel.ObtainFormList;
import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.beans.AttachmentPhotoBean;
import org.brivarix.ttoa.beans.BarCodeBean;
import org.brivarix.ttoa.beans.EmergencyContact;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.beans.FormListBean;
import org.brivarix.ttoa.beans.InboxMessageBean;
import org.brivarix.ttoa.beans.SubPriceBean;
import org.brivarix.ttoa.beans.TradeNameBean;
import org.brivarix.ttoa.beans.VideoApiBean;
import org.brivarix.ttoa.beans.VideoMockBean;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PhotoUtil;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods reach the database only through getDatabaseOperation().openDatabase(), never through
 * this. Any call, on whatever instance it is made, therefore works on the connection held by the
 * singleton.
 */
public class EncryptedDatabaseOperation {  

    /**
     * Created together with the singleton in initializeInstance and used by openDatabase to open
     * the encrypted file. saveInfoUpdate replaces it with a helper built from its own context
     * argument.
     */
    private static EncryptedDatabaseHelper mEncryptedDatabaseHelper; // database helper object
    /**
     * Lazily created singleton. It stays null until initializeInstance or getDatabaseOperation
     * runs, and is never reset afterwards.
     */
    private static EncryptedDatabaseOperation mEncryptedDatabaseOperation; // database operation object
    /**
     * The one connection reused by every method. openDatabase fills it on first use and replaces
     * it once it is found closed.
     */
    private SQLiteDatabase mDatabase; // database object

    // method to initial the instance
    public synchronized static void initializeInstance(Context context) {
        if (mEncryptedDatabaseOperation == null) {
        	mEncryptedDatabaseOperation = new EncryptedDatabaseOperation();
            mEncryptedDatabaseHelper = new EncryptedDatabaseHelper(context);
        }
    }
    
    /**
     * Falls back to the application context when nothing has initialized the singleton, so callers
     * need not call initializeInstance first. Both methods lock the same class monitor, and the
     * nested call simply re-enters it.
     */
    public synchronized static EncryptedDatabaseOperation getDatabaseOperation(){  
        if (mEncryptedDatabaseOperation == null) {  
        	initializeInstance(TTOAApplication.getAppContext());
        }  
        return mEncryptedDatabaseOperation;  
    }  
    
    /**
     * Returns the cached connection, opening it writable through the helper on first use or after
     * it has been closed. Instance synchronization stops two concurrent first calls from opening
     * two connections.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if(mDatabase == null) {
            // getWritableDatabase takes the passphrase that keys the SQLCipher file. The reopen
            // below passes the same string, because the existing file opens only with the key it
            // was created with.
            mDatabase = mEncryptedDatabaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");
        }
        // Covers a connection closed elsewhere, for example by a caller closing the object it got
        // back. Without this check, later queries would run against a closed database.
        if(!mDatabase.isOpen())
        mDatabase = mEncryptedDatabaseHelper.getWritableDatabase("YOUR_DATABASE_PASSWORD");
        return mDatabase;
    }
    
    /**
     * Every method calls this at its end, but the body is empty, so the connection stays open for
     * the next openDatabase call. Nothing in this class releases the file.
     */
    public synchronized void closeDatabase() {
    }
    
    /**
     * True as soon as the user table holds at least one row. Only the row count is looked at,
     * never the contents.
     */
    public boolean hasLoginUser()
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.getCount() > 0)
		{
			cursor.close();
			getDatabaseOperation().closeDatabase();
			return true;
		}
		else
		{
			cursor.close();
			getDatabaseOperation().closeDatabase();		
			return false;
		}
    }
    
    /**
     * Builds a UserModel from the first user row only and ignores any further rows. Returns null
     * when the table is empty. Every column is read with getString, including numeric ones such as
     * area_id and dist_id.
     */
    public UserModel getUser()
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	UserModel user = null;
    	Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.moveToFirst())
		{
			user = new UserModel();
			
			user.setMobileUserID(cursor.getString(cursor.getColumnIndex("muser_id")));
			user.setSessionToken(cursor.getString(cursor.getColumnIndex("session_token")));
			user.setChineseName(cursor.getString(cursor.getColumnIndex("cn_name")));
			user.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
			user.setGivenName(cursor.getString(cursor.getColumnIndex("given_name")));
			user.setHKID(cursor.getString(cursor.getColumnIndex("hkid")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setContactNumber(cursor.getString(cursor.getColumnIndex("home_phone")));
            user.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobile_phone")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setAge(cursor.getString(cursor.getColumnIndex("age")));
            user.setBirth(cursor.getString(cursor.getColumnIndex("birth")));
            user.setSmsVerified(cursor.getString(cursor.getColumnIndex("sms_verified")));
            user.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
            user.setDistrictId(cursor.getString(cursor.getColumnIndex("dist_id")));
            user.setStreet(cursor.getString(cursor.getColumnIndex("street")));
            user.setEstate(cursor.getString(cursor.getColumnIndex("estate")));
            user.setBuilding(cursor.getString(cursor.getColumnIndex("building")));
            user.setBlock(cursor.getString(cursor.getColumnIndex("block")));
            user.setFloor(cursor.getString(cursor.getColumnIndex("floor")));
            user.setFlat(cursor.getString(cursor.getColumnIndex("flat")));
            user.setLastUpdateTime(cursor.getString(cursor.getColumnIndex("updated_at")));
		}
		cursor.close();  
		getDatabaseOperation().closeDatabase();
		return user;
    }
    
    /**
     * Reads muser_id as an int and prepends an empty string to turn it into text, so a stored 42
     * comes back as "42". The result is null only when the user table has no row.
     */
    public String getMobileUserID()
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	String mobileUserID = null;
    	Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.getCount() > 0 && cursor.moveToFirst())
		{
			mobileUserID = "" + cursor.getInt(cursor.getColumnIndex("muser_id"));
		}
		cursor.close();  
		getDatabaseOperation().closeDatabase();
		return mobileUserID;
    }
    
    /**
     * Returns the empty string, not null, when there is no user row. getMyApplicationFormList uses
     * this value directly as its created_by filter.
     */
    public String getUserHKID()
    {
    	String UserHKID = "";
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor cursor = database.rawQuery("select * from user", null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			UserHKID = cursor.getString(cursor.getColumnIndex("hkid"));
		}
		cursor.close(); 
		getDatabaseOperation().closeDatabase();
		return UserHKID;
    }
    
    /**
     * Logs every row of the user, submit_app_generalinfo, submit_app_work_exp, submit_app_exam,
     * submit_app_answer, submit_app_attm and inbox tables, one line per row as name:value pairs.
     * Each table uses a different log level. Only the user table masks columns.
     */
    public void printAllTable()   
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
        Cursor userCursor = database.rawQuery("select * from user", null);  
        // The column count is taken once per cursor, because every row of a query result has the
        // same columns.
        int userColumns = userCursor.getColumnCount(); 
        while(userCursor.moveToNext()) 
        {
        	StringBuilder userString = new StringBuilder();
		    for(int position = 0; position < userColumns; position ++)
		    {
		    	String columnName = userCursor.getColumnName(position);
		    	// credentials are masked in the log
		    	String columnValue = ("password".equals(columnName) || "session_token".equals(columnName)) ? "***" : userCursor.getString(position);
		    	userString.append(columnName + ":" + columnValue + "  ");
		    }
		    Log.i("Table","user:" + userString.toString());
		}  
        userCursor.close(); 
        
        Cursor generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo", null);  
        int generalInfoColumns = generalInfoCursor.getColumnCount(); 
        while(generalInfoCursor.moveToNext()) 
        {
        	StringBuilder generalInfoString = new StringBuilder();
		    for(int position = 0; position < generalInfoColumns; position ++)
		    	generalInfoString.append(generalInfoCursor.getColumnName(position) + ":" + generalInfoCursor.getString(position) + "  ");
		    Log.d("Table","submit_app_generalinfo:" + generalInfoString.toString());
		}  
        generalInfoCursor.close(); 
        
        Cursor workExpCursor = database.rawQuery("select * from submit_app_work_exp", null);  
        int workExpColumns = workExpCursor.getColumnCount(); 
        while(workExpCursor.moveToNext()) 
        {
        	StringBuilder workExpString = new StringBuilder();
		    for(int position = 0; position < workExpColumns; position ++)
		    	workExpString.append(workExpCursor.getColumnName(position) + ":" + workExpCursor.getString(position) + "  ");
		    Log.e("Table","submit_app_work_exp:" + workExpString.toString());
		}
        workExpCursor.close();
        
        Cursor examCursor = database.rawQuery("select * from submit_app_exam", null);  
        int examColumns = examCursor.getColumnCount(); 
        while(examCursor.moveToNext()) 
        {
        	StringBuilder examString = new StringBuilder();
		    for(int position = 0; position < examColumns; position ++)
		    	examString.append(examCursor.getColumnName(position) + ":" + examCursor.getString(position) + "  ");
		    Log.e("Table","submit_app_exam:" + examString.toString());
		}
        examCursor.close();
        
        Cursor answerCursor = database.rawQuery("select * from submit_app_answer", null);  
        int answerColumns = answerCursor.getColumnCount(); 
        while(answerCursor.moveToNext()) 
        {
        	StringBuilder answerString = new StringBuilder();
		    for(int position = 0; position < answerColumns; position ++)
		    	answerString.append(answerCursor.getColumnName(position) + ":" + answerCursor.getString(position) + "  ");
		    Log.v("Table","submit_app_answer:" + answerString.toString());
		}
        answerCursor.close(); 
        
        Cursor attmCursor = database.rawQuery("select * from submit_app_attm", null);  
        int attmColumns = attmCursor.getColumnCount(); 
        while(attmCursor.moveToNext()) 
        {
        	StringBuilder attmString = new StringBuilder();
		    for(int position = 0; position < attmColumns; position ++)
		    	attmString.append(attmCursor.getColumnName(position) + ":" + attmCursor.getString(position) + "  ");
		    Log.w("Table","submit_app_attm:" + attmString.toString());
		}
        attmCursor.close();
        
        Cursor inboxCursor = database.rawQuery("select * from inbox", null);  
        int inboxColumns = inboxCursor.getColumnCount(); 
        while(inboxCursor.moveToNext()) 
        {
        	StringBuilder inboxString = new StringBuilder();
		    for(int position = 0; position < inboxColumns; position ++)
		    	inboxString.append(inboxCursor.getColumnName(position) + ":" + inboxCursor.getString(position) + "  ");
		    Log.i("Table","inbox:" + inboxString.toString());
		}  
        inboxCursor.close(); 
        getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Replaces the local copy of each application in the server's form list. In one transaction it
     * stamps the user row with the list time. Then, for each record, it clears that application's
     * rows in six child tables, rewrites its general info row, and inserts its exam schedule and
     * sub price rows. Answers, work experience and attachments are only cleared here, and
     * obtainFormDetailToDB refills them. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls the whole sync back and the exception reaches the caller.
     */
    public void obtainFormListToDB(ObtainFormList obtainFormList, String mobileUserID, String hkid)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	database.beginTransaction();    
    	try 
    	{   
    		ContentValues values = new ContentValues();
    		values.clear();
    		values.put("updated_at", obtainFormList.getDT());
    		// Matches on hkid, so every user row with that value gets the list time. When no row
    		// matches, nothing changes and no error is raised.
    		database.update("user", values, "hkid = ?", new String[]{hkid});
    			
    		// All records of one list share this single app_ref_no, which is copied into each
    		// general info row below.
    		String app_ref_no = obtainFormList.getAPTNO();
    		int FNo = obtainFormList.getFNo();
    		// Loops on the count field FNo, not on the list size. A count larger than the list
    		// makes get(i) throw, which rolls back the whole sync.
    		for(int i=0; i<FNo; i++)
    		{
    			ObtainFormList.FRec fRec = obtainFormList.getFRec().get(i);
    			// Child rows are deleted before re-inserting, so exam or price rows the server no
    			// longer sends do not linger. The general info row is not deleted here; the
    			// replace-on-conflict insert below overwrites it.
    			database.delete("submit_app_answer", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
    			database.delete("submit_app_exam", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
    			database.delete("submit_app_work_exp", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
        		database.delete("submit_app_attm", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
    			database.delete("submit_app_attm1", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
    			database.delete("sub_price_info", "submit_app_id = ?", new String[]{ fRec.getAPPID()});
        		values.clear();
        		values.put("submit_app_id", fRec.getAPPID());
        		// Every synced application starts with no_of_time "1". getFormNoOfTime reads this
        		// value back.
        		values.put("no_of_time", "1");
        		values.put("muser_id", mobileUserID);
        		values.put("hkid", hkid);
        		values.put("form_id", fRec.getEX_INFO().getFID());
        		values.put("trades_id", fRec.getEX_INFO().getTID());
        		values.put("status", fRec.getSS());
        		values.put("reject_remark", fRec.getRMK());
        		values.put("app_ref_no", app_ref_no);
        		values.put("price", fRec.getPR());
        		values.put("expire_date", fRec.getFEXD());
        		// The stored barcode image is blanked on every sync. Only barcode_updated_at comes
        		// from the server, and savePaymentBarCode fills barcode_no later.
        		values.put("barcode_no", "");
        		values.put("barcode_updated_at", fRec.getBC_UT());
        		values.put("form_lang", fRec.getLID());
        		values.put("created_by", hkid);
        		values.put("updated_by", hkid);
        		// created_at takes the list time DT, while modified_date takes the record's own
        		// MD. getMyApplicationFormList sorts by modified_date.
        		values.put("created_at", obtainFormList.getDT());
        		values.put("modified_date", fRec.getMD());
        		// updated_at is set to a fixed early timestamp rather than the list time.
        		// getFormLastUpdateTime therefore returns this constant for the application until
        		// obtainFormDetailToDB overwrites it with the detail's DT.
        		values.put("updated_at", "2015-01-01 00:00:00");
        		
        		// CONFLICT_REPLACE deletes any row that clashes on a unique constraint and inserts
        		// this one, so a repeated sync overwrites the row instead of failing.
        		database.insertWithOnConflict("submit_app_generalinfo", 
		        			null, 
		        			values, 
		        			SQLiteDatabase.CONFLICT_REPLACE);
        		// One ContentValues is reused for all tables. Clearing here drops the general info
        		// keys, and because each exam row below sets the same keys again, no value carries
        		// over from the previous row.
        		values.clear();
        		ArrayList<ObtainFormList.E_SCH> eSCHArrayList = fRec.getE_SCH();
        		for(int j=0; j<eSCHArrayList.size(); j++)
        		{
        			ObtainFormList.E_SCH eSCH = eSCHArrayList.get(j);
        			values.put("submit_app_id", fRec.getAPPID());
        			values.put("kind", eSCH.getK());
        			values.put("exam_dt_fr", eSCH.getFDT());
        			values.put("exam_dt_to", eSCH.getTDT());
        			values.put("exam_location", eSCH.getV());
        			values.put("exam_ref_code", eSCH.getEC());
        			values.put("qr_code", eSCH.getQRC());
        			// A missing repeat count from the server falls back to "1", the same default
        			// the general info row gets.
        			if(eSCH.getNOT()!= null)
        				values.put("no_of_time", eSCH.getNOT());
        			else
        				values.put("no_of_time", "1");
        			values.put("status", eSCH.getSS());
        			// The three description columns are all stored. loadExamDataToForm later picks
        			// one of them by the application's form_lang.
        			values.put("description", eSCH.getD_EN());
        			values.put("description_tc", eSCH.getD_TC());
        			values.put("description_sc", eSCH.getD_SC());
        			values.put("created_by", hkid);
        			// Exam rows use the record's modified date MD for both created_at and
        			// updated_at, not the list time.
        			values.put("created_at", fRec.getMD());
        			values.put("updated_at", fRec.getMD());
        			database.insertWithOnConflict("submit_app_exam", 
        					null, 
        					values, 
        					SQLiteDatabase.CONFLICT_REPLACE);
        		}
        		// Clears the last exam row's keys so they cannot reach sub_price_info. Each price
        		// row sets the same four keys, so none leak between price rows.
        		values.clear();
        		ArrayList<ObtainFormList.SP> spArrayList = fRec.getSP();
        		for(ObtainFormList.SP subPriceItem : spArrayList)
        		{
        			values.put("submit_app_id", fRec.getAPPID());
        			values.put("fee_name", subPriceItem.getFN());
        			values.put("fee", subPriceItem.getF());
        			values.put("sequence", subPriceItem.getSEQ());
        			// getSubPriceArray returns these rows ordered by the sequence value stored
        			// here.
        			database.insertWithOnConflict("sub_price_info", 
        					null, 
        					values, 
        					SQLiteDatabase.CONFLICT_REPLACE);
        		}
    		}
    		// Reached only when every record was written. Until this runs, endTransaction discards
    		// all deletes, updates and inserts of the call.
    		database.setTransactionSuccessful();    	
    	}
    	finally 
    	{    
    	    // Ends the transaction on success and on failure alike. Without the success flag, the
    	    // changes are rolled back and the exception continues upward.
    	    database.endTransaction();   
    	    getDatabaseOperation().closeDatabase();
    	}
    }
    
    /**
     * Returns the fee lines stored for one application, ordered by sequence, where the argument is
     * matched against submit_app_id. An unknown id yields an empty list, never null.
     */
    public  ArrayList<SubPriceBean> getSubPriceArray(String appRefNo)
    {
    	ArrayList<SubPriceBean> feeInfoArray = new ArrayList<SubPriceBean>();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor cursor = database.rawQuery("SELECT * FROM sub_price_info where submit_app_id = ?  order by sequence ", new String[]{appRefNo});
    	while(cursor.moveToNext())
    	{ 
    		SubPriceBean feeBean = new SubPriceBean();
            feeBean.setF(cursor.getString(cursor.getColumnIndex("fee")));
            feeBean.setFN(cursor.getString(cursor.getColumnIndex("fee_name")));
            feeBean.setSEQ(cursor.getString(cursor.getColumnIndex("sequence")));
            
            feeInfoArray.add(feeBean);
    	}
    	cursor.close();
    	getDatabaseOperation().closeDatabase();
    	return feeInfoArray;
    }
    
    /**
     * Fills in one application's details from the server. Personal and address fields are written
     * into its existing general info row. Answers, work experience and selected attachment records
     * are inserted as new rows. It relies on obtainFormListToDB having created the general info
     * row and cleared the child tables: updating a missing row changes nothing. insertOrThrow
     * makes any row the schema rejects abort the whole call instead of being skipped.
     */
    public void obtainFormDetailToDB(ObtainFormDetail obtainFormDetail, String submitAppID, String hkid)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	database.beginTransaction();    
    	try {   
    	ContentValues values = new ContentValues();
			values.clear();
			
			values.put("cn_name", obtainFormDetail.getCNAME());
	        values.put("surname", obtainFormDetail.getSNAME());
	        values.put("given_name", obtainFormDetail.getGNAME());
	        values.put("home_phone", obtainFormDetail.getCNO());
	        values.put("mobile_phone", obtainFormDetail.getMno());
	        values.put("email", obtainFormDetail.getEM());
	        values.put("birth", obtainFormDetail.getBD());
	        // BD is split on hyphens into three integers, passed to MyUtil.ageCalculator in the
	        // order they appear. A value with fewer than three parts or a non-numeric part throws,
	        // and the catch below rolls back the call.
	        String[] stringArray = obtainFormDetail.getBD().split("-");
	        values.put("age", MyUtil.ageCalculator(Integer.parseInt(stringArray[0]), Integer.parseInt(stringArray[1]), Integer.parseInt(stringArray[2])));
	        values.put("total_work_exp", obtainFormDetail.getTE());
	        // no_of_time is updated from the detail's LTIME, replacing the "1" that
	        // obtainFormListToDB wrote.
	        values.put("no_of_time", obtainFormDetail.getLTIME());

			// ADD is parsed as a JSON object string. getInt and getString throw JSONException when
			// a key is missing or has the wrong type.
			JSONObject addressObject = new JSONObject(obtainFormDetail.getADD());
			values.put("area_id", addressObject.getInt("AREA"));
	        values.put("dist_id", addressObject.getInt("DIST"));
	        values.put("street", addressObject.getString("ST"));
	        values.put("estate", addressObject.getString("ES"));
	        values.put("building", addressObject.getString("BN"));
	        values.put("block", addressObject.getString("BK"));
	        values.put("floor", addressObject.getString("FR"));
	        values.put("flat", addressObject.getString("FT"));
	        values.put("emergency_contact", obtainFormDetail.getEmergencyContact());
	        
	        // This DT becomes the application's updated_at, which getFormLastUpdateTime returns
	        // from now on.
	        values.put("updated_at", obtainFormDetail.getDT());
	        
	        // The update targets submit_app_id only. If obtainFormListToDB never created the row,
	        // nothing is written and no error is raised.
	        database.update("submit_app_generalinfo", values, "submit_app_id = ?", new String[]{ submitAppID});
			
	        // Answers, jobs and attachments are each looped by their count field, not by the list
	        // size, as in obtainFormListToDB.
	        int answerNo = obtainFormDetail.getANNo();
			ArrayList<ObtainFormDetail.Answer> answerArrayList = obtainFormDetail.getANRec();
			for(int j=0; j<answerNo; j++)
			{
				ObtainFormDetail.Answer answer = answerArrayList.get(j);
				
				values.clear();
				values.put("submit_app_id", submitAppID);
				values.put("nooftime", answer.getTIME());
				values.put("session_id", answer.getSID());
				values.put("question_id", answer.getQID());
				values.put("answer_id", answer.getAID());
				values.put("answer_type", "");
				values.put("answer", answer.getAC());
				values.put("status", answer.getSS());
				values.put("created_by", hkid);
				values.put("updated_by", hkid);
				values.put("submitted_at", "");
				values.put("updated_at", obtainFormDetail.getDT());
				values.put("created_at", obtainFormDetail.getDT());
				
				database.insertOrThrow("submit_app_answer", 
      				null, 
      				values);
			}
			
			int jobNo = obtainFormDetail.getJOBNo();
			ArrayList<ObtainFormDetail.Job> jobArrayList = obtainFormDetail.getJOBRec();
			for(int j=0; j<jobNo; j++)
			{
				ObtainFormDetail.Job job = jobArrayList.get(j);
				
				values.clear();
				values.put("submit_app_id", submitAppID);
				// work_exp_id is the record's position in the server list. loadSavedDataToForm and
				// loadRejectDataToForm sort by it, so jobs come back in server order.
				values.put("work_exp_id", j);
				values.put("nooftime", 1);
				values.put("job_date_from", job.getFD());
				values.put("job_date_to", job.getED());
				values.put("job_location", job.getL());
				values.put("job_type_id", job.getJT());
				values.put("job_other", "");
				values.put("company_name", job.getCN());
				values.put("company_tel", job.getCT());
				values.put("status", job.getSS());
				values.put("created_by", hkid);
				values.put("updated_by", hkid);
				values.put("updated_at", obtainFormDetail.getDT());
				values.put("created_at", obtainFormDetail.getDT());
				
				database.insertOrThrow("submit_app_work_exp", 
      				null, 
      				values);
			}
			
			int attmNo = obtainFormDetail.getATTNo();
			ArrayList<ObtainFormDetail.Attachment> attachmentArrayList = obtainFormDetail.getATTRec();
			for(int j=0; j<attmNo; j++)
			{
				ObtainFormDetail.Attachment attachment = attachmentArrayList.get(j);
				
				String kind = attachment.getKD();
				// Only attachments whose kind is "2" or "4" get a row. The row is written without
				// attm_content, so the content stays at the column default until obtainAttachment
				// sets it. The getNoDownloadAttachementList methods look for rows whose content is
				// null.
				if(kind.equals("2") || kind.equals("4"))
				{
					values.clear();
					values.put("submit_app_id", submitAppID);
					values.put("nooftime", attachment.getTIME());
					values.put("attm_path", "");
					values.put("attm_desc", attachment.getAN());
					values.put("kind", attachment.getKD());
					values.put("status", attachment.getSS());
					// seq is stored as the server sends it. obtainAttachment later matches on
					// submit_app_id plus this seq to fill the content.
					values.put("seq", attachment.getSEQ());
					values.put("updated_by", hkid);
					values.put("updated_at", obtainFormDetail.getDT());
					values.put("created_by", hkid);
					values.put("created_at", obtainFormDetail.getDT());
					
					database.insertOrThrow("submit_app_attm", 
	      				null, 
	      				values);
				}
			}
        	database.setTransactionSuccessful();    	
        }
        catch (Exception e)
        {    
          // Every exception in the block lands here: a bad birth date, a missing address key, a
          // null attachment kind, a rejected insert or a short record list. It is printed and
          // passed on, so the caller reports the sync as failed. setTransactionSuccessful was
          // skipped, so endTransaction discards every update and insert made by this call.
          e.printStackTrace();
          throw new RuntimeException(e);
        }
        finally 
        {    
            database.endTransaction();   
            getDatabaseOperation().closeDatabase();
        }
    }
    
    /**
     * Upserts each notification into inbox in one transaction, looping by the count NNo. Every row
     * gets the batch time DT as modified_date, which getInboxLastUpdateTime reads back. update_at
     * holds the notification's own time, which getInboxMessageList sorts on. There is no catch, so
     * an exception rolls back the batch and propagates.
     */
    public void obtainInboxMessageToDB(InboxMessage inboxMessage)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	database.beginTransaction();    
    	try {   
    	ContentValues values = new ContentValues();
			values.clear();
			
			int inboxMessageNo = inboxMessage.getNNo();
			ArrayList<InboxMessage.Notification> notificationArrayList = inboxMessage.getNRec();
			// The ContentValues is not cleared between notifications. Every row sets the same
			// keys, so no value from the previous row survives.
			for(int i=0; i < inboxMessageNo; i ++)
			{
				InboxMessage.Notification notification = notificationArrayList.get(i);
				values.put("muser_id", notification.getUID());
				values.put("inbox_id", notification.getIBID());
				values.put("message_id", notification.getMID());
				values.put("title", notification.getT());
				values.put("title_tc", notification.getTT());
				values.put("title_sc", notification.getTS());
				values.put("title_hi", notification.getTHI());
				values.put("title_ne", notification.getTNE());
				values.put("title_ur", notification.getTUR());
				values.put("message", notification.getMG());
				values.put("message_tc", notification.getMGT());
				values.put("message_sc", notification.getMGS());
				values.put("message_hi", notification.getMGHI());
				values.put("message_ur", notification.getMGUR());
				values.put("message_ne", notification.getMGNE());
				values.put("session_id", notification.getSID());
				values.put("item_id", notification.getIID());
				values.put("status", notification.getSS());
				values.put("modified_date", inboxMessage.getDT());
				values.put("update_at", notification.getDT());
				values.put("form_id", notification.getFID());
				values.put("trades_id", notification.getTID());
				// CONFLICT_REPLACE lets a notification received again overwrite its earlier row
				// instead of failing the batch.
				database.insertWithOnConflict("inbox", 
      				null, 
      				values, 
      				SQLiteDatabase.CONFLICT_REPLACE);
			}
        	database.setTransactionSuccessful();    	
         }
         finally{    
        	database.endTransaction();    
        	getDatabaseOperation().closeDatabase();
         }
    }
    
    /**
     * Decrypts the downloaded attachment text with AESHelper and stores it as attm_content on the
     * submit_app_attm row matching both the application id and seq. No transaction is used. A
     * decrypt failure throws before the update, leaving the row as it was. When no row matches,
     * nothing is written and no error is raised.
     */
    public void obtainAttachment(String attachment, String submitAppID, String sequence) throws Exception
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
        ContentValues values = new ContentValues();   
        values.clear();
        values.put("attm_content", AESHelper.decrypt(attachment));
        database.update("submit_app_attm", values, "submit_app_id = ? and seq = ?", new String[]{ submitAppID,  sequence});
        getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Saves a form filled on the device as a local draft. For a non-empty app id it first deletes
     * that id's rows from five tables. It then inserts answers, work experience, a status 0
     * general info row and both attachment lists, all in one transaction. A JSONException in one
     * answer or job only skips that item; any other exception rolls back the whole save.
     * created_by gets the form's hkid only when isByHKID is true, and getMyApplicationFormList
     * filters on that column.
     */
    public void saveNewForm(FormInstance mForm, boolean isByHKID)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	String submitAppID = mForm.getAppId();
    	ContentValues values = new ContentValues();  
    	database.beginTransaction();
    	try
    	{
    		// With an empty id the deletes are skipped and the rows are inserted without clearing
    		// anything. submit_app_exam and sub_price_info are never touched here.
    		if(!submitAppID.equals(""))
    		{
    			database.delete("submit_app_generalinfo",
    					"submit_app_id = ?", new String[] { submitAppID });
    			database.delete("submit_app_work_exp",
    					"submit_app_id = ?", new String[] { submitAppID });
    			database.delete("submit_app_answer",
    					"submit_app_id = ?", new String[] { submitAppID });
    			database.delete("submit_app_attm",
    					"submit_app_id = ?", new String[] { submitAppID });
    			database.delete("submit_app_attm1",
    					"submit_app_id = ?", new String[] { submitAppID });
    		}
    		
    		//Answer
    		HashMap<Integer, JSONArray> AnswerHashMap = (HashMap<Integer, JSONArray>) mForm.getAnswerMap();
    		// Each key is a session id and each value an array of objects with QID, AID and AC.
    		// loadSavedDataToForm and loadRejectDataToForm rebuild this same shape.
    		if(AnswerHashMap != null)
    		{
    			Iterator<Map.Entry<Integer, JSONArray>> entries = AnswerHashMap.entrySet().iterator();
            
    			while (entries.hasNext()) 
    			{
    				Map.Entry<Integer, JSONArray> ANSWERENTRY = entries.next();
      
    				JSONArray ANSWERARRAY = ANSWERENTRY.getValue();
            
    				int SIDINT = ANSWERENTRY.getKey();
            
    				for (int i = 0; i <ANSWERARRAY.length(); i++) 
    				{
    					// The try sits inside the loop, so one malformed answer object is logged
    					// and skipped while the rest are still saved in the transaction.
    					try
    					{
    						JSONObject obj = ANSWERARRAY.getJSONObject(i);
                     
    						values.clear();
                     
    						values.put( "submit_app_id", submitAppID);
    						values.put( "nooftime", "1");
    						values.put( "session_id", SIDINT);
    						values.put( "question_id", obj.getInt("QID"));
    						values.put( "answer_id", obj.getInt("AID"));
    						values.put( "answer_type", "");
    						values.put( "answer", obj.getString("AC"));
    						values.put( "status", 1);
    						if(isByHKID)
    						{
    							values.put( "created_by", mForm.getHkidno());
    						}
    						else
    						{
    							values.put( "created_by", "");
    						}
    						values.put( "updated_by", "");
    						values.put( "submitted_at", MyUtil.getCurrentTime());
    						values.put( "updated_at", MyUtil.getCurrentTime());
    						values.put( "created_at", MyUtil.getCurrentTime());
                      
    						database.insert("submit_app_answer", null, values);
    					}
    					catch (JSONException e) 
    					{
    						e.printStackTrace();
    					}
    				}
    			}


    		}
    		
    		//working Experience
    		JSONArray WORKINGARRAY = mForm.getWorkingExperienceJSONArray();
    		if(WORKINGARRAY != null)
    		{
    			// Each work entry needs the keys FD, ED, L, JT, CN and CT. A missing key throws
    			// JSONException and drops only that entry.
    			for (int i = 0; i < WORKINGARRAY.length(); i++) 
    			{
    				try 
    				{
    					JSONObject obj = WORKINGARRAY.getJSONObject(i);
    					values.clear();
    					values.put( "submit_app_id", submitAppID);
    					// The array position becomes work_exp_id, which keeps the entries' order
    					// when the loaders sort by it.
    					values.put( "work_exp_id", i);
    					values.put( "nooftime", 1);
    					values.put( "job_date_from", obj.getString("FD"));
    					values.put( "job_date_to", obj.getString("ED"));
    					values.put( "job_location", obj.getString("L"));
    					values.put( "job_type_id", obj.getString("JT"));
    					values.put( "job_other", "");
    					values.put( "company_name", obj.getString("CN"));
    					values.put( "company_tel", obj.getString("CT"));
    					values.put( "status", 1);
    					if(isByHKID)
    					{
    						values.put( "created_by", mForm.getHkidno());
    					}
    					else
    					{
    						values.put( "created_by", "");
    					}
    					values.put( "updated_by", "");
    					values.put( "updated_at", MyUtil.getCurrentTime());
    					values.put( "created_at", MyUtil.getCurrentTime());
    					database.insert("submit_app_work_exp", null, values);
    				}
    				catch (JSONException e) 
    				{
    					e.printStackTrace();
    				}
               

    			}
    		}
	         	
    		//General
    		values.clear();
    		values.put( "submit_app_id", submitAppID);
    		// A draft has no repeat count or mobile user id. getFormNoOfTime returns the empty
    		// string for it, and getPaymentList, which filters on muser_id, never lists it.
    		values.put( "no_of_time", "");
    		values.put( "muser_id", "");
    		values.put( "surname", mForm.getSurname_txt());
    		values.put( "cn_name", mForm.getChiname_txt());
    		values.put( "given_name", mForm.getGivename_txt());

    		values.put( "hkid ", mForm.getHkidno());
    		values.put( "age ", mForm.getAge_txt());
    		values.put( "birth", mForm.getDob_txt());
    		values.put( "area_id" , mForm.getHkRegionId());
    		values.put( "dist_id" , mForm.getHkDistrictId());
    		// The address is read only when the list has more than five entries, that is, at least
    		// the six parts from street to flat at indexes 0 to 5. With five or fewer entries, all
    		// six address columns are stored empty.
    		if(mForm.getFinaladdrarray().size()>5)
    		{
	    		values.put( "street" , mForm.getFinaladdrarray().get(0));
	    		values.put( "estate" , mForm.getFinaladdrarray().get(1));
	    		values.put( "building" , mForm.getFinaladdrarray().get(2));
	    		values.put( "block" , mForm.getFinaladdrarray().get(3));
	    		values.put( "floor" , mForm.getFinaladdrarray().get(4));
	    		values.put( "flat" , mForm.getFinaladdrarray().get(5));
    		}
    		else
    		{
    			values.put( "street" , "");
	    		values.put( "estate" , "");
	    		values.put( "building" , "");
	    		values.put( "block" , "");
	    		values.put( "floor" , "");
	    		values.put( "flat" , "");
    		}
    		
    		values.put( "email", mForm.getEmail_txt());
    		values.put( "home_phone" , mForm.getHmtel_txt());
    		values.put( "mobile_phone", mForm.getMobtel_txt());
    		values.put( "form_id", mForm.getFormId());
    		values.put( "trades_id", mForm.getTradeNameId());
    		// form_lang comes from the app's current language at save time, not from the form. The
    		// list, exam and payment readers later choose column names by this value.
    		values.put( "form_lang", MyUtil.getCurrentLanguageId(TTOAApplication.getAppContext()));
    		values.put( "total_work_exp", mForm.getTotalExperience());
    		values.put( "app_ref_no", "");
    		values.put( "price", "");
    		values.put( "retr_str", "");
    		values.put( "barcode_no", "");
    		values.put( "barcode_path", "");
    		values.put( "exam_result", "");
    		values.put( "reject_remark", "");
    		values.put( "receadvpush", "");
    		// Status 0 is the value getMyApplicationFormList selects when draftOnly is true.
    		values.put( "status", 0);
    		if(isByHKID)
			{
				values.put( "created_by", mForm.getHkidno());
			}
			else
			{
				values.put( "created_by", "");
			}
    		values.put( "updated_by", "");
    		values.put( "modified_date", MyUtil.getCurrentTime());
    		values.put( "updated_at", MyUtil.getCurrentTime());
    		values.put( "created_at", MyUtil.getCurrentTime());
    		// Emergency contacts are stored as Gson JSON text. The loaders parse this column back
    		// as a List of EmergencyContact.
    		values.put( "emergency_contact", new Gson().toJson(mForm.getEmergencyContacts()));
    		
    		database.insert("submit_app_generalinfo", null, values);
    		
    		//Attachment
    		for( int i=0; i<mForm.getAttachmentphoto_item().size();i++)
    		{
    			values.clear();
    			values.put( "submit_app_id", submitAppID);
    			values.put( "nooftime", "1");
    			values.put( "attm_path", "");
    			values.put( "attm_desc", "");
    			// Each bitmap is encoded to text with PhotoUtil.bitmapToString. seq is the list
    			// position as text, and the loaders order by seq when they rebuild the list.
    			values.put( "attm_content", PhotoUtil.bitmapToString(mForm.getAttachmentphoto_item().get(i).getBitmapcontent()));
    			values.put( "kind",mForm.getAttachmentphoto_item().get(i).getId());
    			values.put( "status" , 1);
    			values.put( "seq", "" +i);
    			values.put( "updated_by", "");
    			values.put( "updated_at", MyUtil.getCurrentTime());
    			if(isByHKID)
    			{
    				values.put( "created_by", mForm.getHkidno());
    			}
    			else
    			{
    				values.put( "created_by", "");
    			}
    			values.put( "created_at", MyUtil.getCurrentTime());

    			database.insert("submit_app_attm", null, values);
    		} 
    		
    		//Attachment for working experience
    		for( int i=0; i<mForm.getAttachmentphoto_item1().size();i++)
    		{
    			values.clear();
    			values.put( "submit_app_id", submitAppID);
    			values.put( "nooftime", "1");
    			values.put( "attm_path", "");
    			values.put( "attm_desc", "");
    			values.put( "attm_content", PhotoUtil.bitmapToString(mForm.getAttachmentphoto_item1().get(i).getBitmapcontent()));
    			values.put( "kind" ,mForm.getAttachmentphoto_item1().get(i).getId());
    			values.put( "status" , 1);
    			values.put( "seq" , "" +i);
    			values.put( "updated_by" , "");
    			values.put( "updated_at", MyUtil.getCurrentTime());
    			if(isByHKID)
    			{
    				values.put( "created_by", mForm.getHkidno());
    			}
    			else
    			{
    				values.put( "created_by", "");
    			}
    			values.put( "created_at", MyUtil.getCurrentTime());

    			// The second list goes to submit_app_attm1. loadSavedDataToForm reads it back from
    			// there, whereas loadRejectDataToForm takes its second list from kind "4" rows of
    			// submit_app_attm.
    			database.insert("submit_app_attm1", null, values);
    		} 
    		database.setTransactionSuccessful();  
    	}
    	finally
    	{
    		database.endTransaction();    
        	getDatabaseOperation().closeDatabase();
    	}    
    }
    
    /**
     * Copies the user's profile from the first user row into a fresh form and marks the form as
     * logged in. With no user row, the form is left untouched and not marked.
     */
    public void loadPresetDataToForm(FormInstance mForm)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor userCursor = database.query("user", null, null, null, null, null, null);
		if (userCursor.getCount() > 0 && userCursor.moveToFirst())
		{
			
			mForm.setMobileUserId(userCursor.getString(userCursor.getColumnIndex("muser_id")));
			mForm.setSessionToken(userCursor.getString(userCursor.getColumnIndex("session_token")));
			mForm.setChiname_txt(userCursor.getString(userCursor.getColumnIndex("cn_name")));
			mForm.setSurname_txt(userCursor.getString(userCursor.getColumnIndex("surname")));
			mForm.setGivename_txt(userCursor.getString(userCursor.getColumnIndex("given_name")));
			mForm.setHkidno(userCursor.getString(userCursor.getColumnIndex("hkid")));
			mForm.setAge_txt(userCursor.getString(userCursor.getColumnIndex("age")));
			mForm.setDob_txt(userCursor.getString(userCursor.getColumnIndex("birth")));
			mForm.setEmail_txt(userCursor.getString(userCursor.getColumnIndex("email")));
			
			// Region and district are copied only when non-zero, so a stored 0 keeps whatever ids
			// the form already holds.
			if(userCursor.getInt(userCursor.getColumnIndex("area_id"))!=0)
			{
				mForm.setHkRegionId(userCursor.getInt(userCursor.getColumnIndex("area_id")));
			}
			
			if(userCursor.getInt(userCursor.getColumnIndex("dist_id"))!=0)
			{
				mForm.setHkDistrictId(userCursor.getInt(userCursor.getColumnIndex("dist_id")));
			}
			
			// The address list is rebuilt as exactly six entries, from street to flat. With six
			// entries, saveNewForm's more-than-five check passes and indexes 0 to 5 are read back
			// in this order.
			mForm.getFinaladdrarray().clear();
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("street")));
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("estate")));
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("building")));
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("block")));
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("floor")));
			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("flat")));
			
			mForm.setHmtel_txt(userCursor.getString(userCursor.getColumnIndex("home_phone")));
			mForm.setMobtel_txt(userCursor.getString(userCursor.getColumnIndex("mobile_phone")));
			// getColumnIndex returns -1 when the table has no emergency_contact column. Such a
			// table is simply skipped instead of failing on the read.
			int columnIndex = userCursor.getColumnIndex("emergency_contact");
			if (columnIndex >= 0) {
				String contactJsonStr = userCursor.getString(columnIndex);
				if (!TextUtils.isEmpty(contactJsonStr)) {
					try {
						List<EmergencyContact> contacts = new Gson().fromJson(
								contactJsonStr,
								new TypeToken<List<EmergencyContact>>() {
								}.getType());
						mForm.setEmergencyContacts(contacts);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			
			mForm.setHasUserLogin(true);
		}
		userCursor.close();
		getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Rebuilds a saved application into the form in this order: general info fields, then
     * optionally the user's profile over them, then answers, work experience and both attachment
     * lists. It returns false, loading nothing, only when a user is logged in and the stored row
     * has both surname and given name empty. Otherwise it returns true, even when no general info
     * row exists. hasLoginUser runs first because its result decides that early exit.
     */
    public boolean loadSavedDataToForm(FormInstance mForm, String submitAppID, boolean isExamSlipUserIdentification)
    {
    	if(hasLoginUser())
    	{
    		mForm.setHasUserLogin(true);
    	}
    	
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where submit_app_id = ?" , new String[]{ submitAppID});
    	
    	if (generalInfoCursor.moveToFirst())
		{
			String surname = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("surname"));
			String givenName = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("given_name"));
			// A logged-in user's application row with no name is treated as unusable, so the
			// caller gets false and the form keeps only the login flag.
			if(mForm.hasUserLogin() && StringUtils.isEmpty(surname) && StringUtils.isEmpty(givenName)) {
				generalInfoCursor.close();
				getDatabaseOperation().closeDatabase();
				return false;
			}
			mForm.setFormId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("form_id")));
			mForm.setTradeNameId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("trades_id")));
			mForm.setChiname_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("cn_name")));
			mForm.setSurname_txt(surname);
			mForm.setGivename_txt(givenName);
			mForm.setHkidno(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("hkid")));
			mForm.setAge_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("age")));
			mForm.setDob_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("birth")));
			mForm.setEmail_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("email")));
			// The stored form_lang is handed to the form. loadExamDataToForm uses the same value
			// to choose a description column.
			mForm.setLanguageId(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_lang")));
			if(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("area_id"))!=0)
			{
				mForm.setHkRegionId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("area_id")));
			}
			
			if(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("dist_id"))!=0)
			{
				mForm.setHkDistrictId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("dist_id")));
			}
			mForm.getFinaladdrarray().clear();
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("street")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("estate")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("building")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("block")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("floor")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("flat")));
			
			mForm.setTotalExperience(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("total_work_exp")));
			mForm.setHmtel_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("home_phone")));
			mForm.setMobtel_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("mobile_phone")));
			// Modified time, price, expiry and reject remark come straight from the row. A column
			// still empty or never set by the sync comes back as whatever is stored there.
			mForm.setModifiedTime(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("modified_date")));
			mForm.setTestFee(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("price")));
			mForm.setExpireDay(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("expire_date")));
			mForm.setRejectRemark(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("reject_remark")));
			int columnIndex = generalInfoCursor.getColumnIndex("emergency_contact");
			if (columnIndex >= 0) {
				try {
					String contactJsonStr = generalInfoCursor.getString(columnIndex);
					if (!TextUtils.isEmpty(contactJsonStr)) {
						List<EmergencyContact> contacts = new Gson().fromJson(
								contactJsonStr,
								new TypeToken<List<EmergencyContact>>() {
								}.getType());
						mForm.setEmergencyContacts(contacts);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
    	generalInfoCursor.close();
    	
    	// With a login and isExamSlipUserIdentification both set, the current user's profile
    	// overwrites the personal and address fields just loaded from the application row. Form
    	// id, trade and the other application fields stay as loaded.
    	if(mForm.hasUserLogin() && isExamSlipUserIdentification)
    	{
    		Cursor userCursor = database.rawQuery("select * from user", null);
    		if (userCursor.moveToFirst())
    		{
    			mForm.setMobileUserId(userCursor.getString(userCursor.getColumnIndex("muser_id")));
    			mForm.setSessionToken(userCursor.getString(userCursor.getColumnIndex("session_token")));
    			mForm.setChiname_txt(userCursor.getString(userCursor.getColumnIndex("cn_name")));
    			mForm.setSurname_txt(userCursor.getString(userCursor.getColumnIndex("surname")));
    			mForm.setGivename_txt(userCursor.getString(userCursor.getColumnIndex("given_name")));
    			mForm.setHkidno(userCursor.getString(userCursor.getColumnIndex("hkid")));
    			mForm.setAge_txt(userCursor.getString(userCursor.getColumnIndex("age")));
    			mForm.setDob_txt(userCursor.getString(userCursor.getColumnIndex("birth")));
    			mForm.setEmail_txt(userCursor.getString(userCursor.getColumnIndex("email")));
    			
    			if(userCursor.getInt(userCursor.getColumnIndex("area_id"))!=0)
    			{
    				mForm.setHkRegionId(userCursor.getInt(userCursor.getColumnIndex("area_id")));
    			}
    			
    			if(userCursor.getInt(userCursor.getColumnIndex("dist_id"))!=0)
    			{
    				mForm.setHkDistrictId(userCursor.getInt(userCursor.getColumnIndex("dist_id")));
    			}
    			
    			mForm.getFinaladdrarray().clear();
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("street")));
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("estate")));
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("building")));
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("block")));
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("floor")));
    			mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("flat")));
    			
    			mForm.setHmtel_txt(userCursor.getString(userCursor.getColumnIndex("home_phone")));
    			mForm.setMobtel_txt(userCursor.getString(userCursor.getColumnIndex("mobile_phone")));
    			mForm.setHasUserLogin(true);
    		}
    		userCursor.close();
    	}
    	
    	// Answer rows are grouped by session_id into one JSONArray per session. For rows (session
    	// 3, QID 10) and (session 3, QID 11), the map gets key 3 holding two objects in cursor
    	// order. A HashMap does not keep the query's session order.
    	Cursor answerCursor = database.rawQuery("select * from submit_app_answer where submit_app_id = ? order by session_id" ,new String[]{ submitAppID});

    	HashMap<Integer, JSONArray> answerAll = new HashMap<Integer, JSONArray>();

    	while(answerCursor.moveToNext())
    	{    		
    		int SID = answerCursor.getInt(answerCursor.getColumnIndex("session_id"));
    		int QID = answerCursor.getInt(answerCursor.getColumnIndex("question_id"));
    		int AID = answerCursor.getInt(answerCursor.getColumnIndex("answer_id"));
    		String answerValue = answerCursor.getString(answerCursor.getColumnIndex("answer"));
    		
    		JSONArray answerArray = null;
    		// The first row of a session creates its array; later rows fetch it again. Putting the
    		// array back is harmless, because it is the same object.
    		if (!answerAll.containsKey(SID)) 
            {
    			answerArray = new JSONArray();
            }
            else
            {
            	answerArray = answerAll.get(SID);
            }
    		
    		JSONObject answerValueObject = new JSONObject();
    		try
    		{
    			answerValueObject.put("QID", QID);
    			answerValueObject.put("AID", AID);
    			answerValueObject.put("AC", answerValue);
    		}
    		catch(JSONException e)
    		{
    			e.printStackTrace();
    		}
    		answerArray.put(answerValueObject);
    		answerAll.put(SID, answerArray);
    	}
    	
    	mForm.setAnswerMap(answerAll);
    	answerCursor.close();
    	
    	// The keys FD, ED, L, JT, CN and CT mirror what saveNewForm reads, so a saved form can be
    	// saved again unchanged.
    	JSONArray workingArray = new JSONArray();
    	Cursor workCursor = database.rawQuery("select * from submit_app_work_exp where submit_app_id = ? order by work_exp_id" , new String[]{ submitAppID});
    	while(workCursor.moveToNext())
    	{
    		JSONObject workObject = new JSONObject();
    		try {
				workObject.put("FD", workCursor.getString(workCursor.getColumnIndex("job_date_from")));
				workObject.put("ED", workCursor.getString(workCursor.getColumnIndex("job_date_to")));
				workObject.put("L", workCursor.getString(workCursor.getColumnIndex("job_location")));
	    		workObject.put("JT", workCursor.getString(workCursor.getColumnIndex("job_type_id")));
	    		workObject.put("CN", workCursor.getString(workCursor.getColumnIndex("company_name")));
	    		workObject.put("CT", workCursor.getString(workCursor.getColumnIndex("company_tel")));
	    		
			} catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
    		workingArray.put(workObject);
    	}
    	
    	mForm.setWorkingExperienceJSONArray(workingArray);
    	workCursor.close();
		
    	ArrayList<AttachmentPhotoBean> newArrayList = new ArrayList<AttachmentPhotoBean>();
    	Cursor attmCursor = database.rawQuery("select * from submit_app_attm where submit_app_id = ? order by seq" ,new String[]{ submitAppID});

    	while(attmCursor.moveToNext())
    	{    
    		// getColumnIndexOrThrow fails loudly if attm_content is absent, while the other
    		// lookups here use getColumnIndex.
    		String photoString = attmCursor.getString(attmCursor.getColumnIndexOrThrow("attm_content"));
    		// check null before process, do not add empty attachment
    		if (!StringUtils.isEmpty(photoString)) {
    		
    		AttachmentPhotoBean Attachmentphoto = new AttachmentPhotoBean();
    		Attachmentphoto.setId((attmCursor.getString(attmCursor.getColumnIndex("kind"))));
    		// Rows with empty content are left out, so the rebuilt list can be shorter than the
    		// stored rows. Stored kinds and order are kept for the rest.
    		Attachmentphoto.setBitmapcontent(PhotoUtil.stringToBitmap(photoString));
    		newArrayList.add(Attachmentphoto);
    		}
    	}
    	
    	mForm.setAttachmentphoto_item(newArrayList);
    	attmCursor.close();
    	
    	ArrayList<AttachmentPhotoBean> newArrayList1 = new ArrayList<AttachmentPhotoBean>();
    	
    	Cursor attm1Cursor = database.rawQuery("select * from submit_app_attm1 where submit_app_id = ? order by seq" ,new String[]{ submitAppID});

    	while(attm1Cursor.moveToNext())
    	{  
    		String photoString = attm1Cursor.getString(attm1Cursor.getColumnIndex("attm_content"));
    		
    		// check null before process, do not add empty attachment
    		if (!StringUtils.isEmpty(photoString)) {
    	
    		AttachmentPhotoBean Attachmentphoto1 = new AttachmentPhotoBean();
    		Attachmentphoto1.setId((attm1Cursor.getString(attm1Cursor.getColumnIndex("kind"))));
    		Attachmentphoto1.setBitmapcontent(PhotoUtil.stringToBitmap(photoString));
    		newArrayList1.add(Attachmentphoto1);
    		}
    	}
    	
    	mForm.setAttachmentphoto_item1(newArrayList1);
    	attm1Cursor.close();
    	
		getDatabaseOperation().closeDatabase();
		return true;
    }
    
    /**
     * Loads an application for resubmission. Personal and address data always come from the user
     * row, never from submit_app_generalinfo. Answers and work experience load as in
     * loadSavedDataToForm. The attachments are split by kind within submit_app_attm, the rows
     * obtainFormDetailToDB creates, instead of reading submit_app_attm1. Form id, trade and the
     * other general info fields are not set here.
     */
    public void loadRejectDataToForm(FormInstance mForm, String submitAppID)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor userCursor = database.rawQuery("select * from user", null);
    	if (userCursor.moveToFirst())
		{
    		mForm.setMobileUserId(userCursor.getString(userCursor.getColumnIndex("muser_id")));
    		mForm.setSessionToken(userCursor.getString(userCursor.getColumnIndex("session_token")));
    		mForm.setChiname_txt(userCursor.getString(userCursor.getColumnIndex("cn_name")));
    		mForm.setSurname_txt(userCursor.getString(userCursor.getColumnIndex("surname")));
    		mForm.setGivename_txt(userCursor.getString(userCursor.getColumnIndex("given_name")));
    		mForm.setHkidno(userCursor.getString(userCursor.getColumnIndex("hkid")));
    		mForm.setAge_txt(userCursor.getString(userCursor.getColumnIndex("age")));
    		mForm.setDob_txt(userCursor.getString(userCursor.getColumnIndex("birth")));
    		mForm.setEmail_txt(userCursor.getString(userCursor.getColumnIndex("email")));
    		
    		if(userCursor.getInt(userCursor.getColumnIndex("area_id"))!=0)
    		{
    			mForm.setHkRegionId(userCursor.getInt(userCursor.getColumnIndex("area_id")));
    		}
    		
    		if(userCursor.getInt(userCursor.getColumnIndex("dist_id"))!=0)
    		{
    			mForm.setHkDistrictId(userCursor.getInt(userCursor.getColumnIndex("dist_id")));
    		}
    		
    		mForm.getFinaladdrarray().clear();
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("street")));
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("estate")));
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("building")));
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("block")));
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("floor")));
    		mForm.getFinaladdrarray().add(userCursor.getString(userCursor.getColumnIndex("flat")));
    		
    		mForm.setHmtel_txt(userCursor.getString(userCursor.getColumnIndex("home_phone")));
    		mForm.setMobtel_txt(userCursor.getString(userCursor.getColumnIndex("mobile_phone")));
    		mForm.setHasUserLogin(true);
		}
    	userCursor.close();
    	
    	Cursor answerCursor = database.rawQuery("select * from submit_app_answer where submit_app_id = ? order by session_id" ,new String[]{ submitAppID});

    	HashMap<Integer, JSONArray> answerAll = new HashMap<Integer, JSONArray>();

    	while(answerCursor.moveToNext())
    	{    		
    		int SID = answerCursor.getInt(answerCursor.getColumnIndex("session_id"));
    		int QID = answerCursor.getInt(answerCursor.getColumnIndex("question_id"));
    		int AID = answerCursor.getInt(answerCursor.getColumnIndex("answer_id"));
    		String answerValue = answerCursor.getString(answerCursor.getColumnIndex("answer"));
    		
    		JSONArray answerArray = null;
    		if (!answerAll.containsKey(SID)) 
            {
    			answerArray = new JSONArray();
            }
            else
            {
            	answerArray = answerAll.get(SID);
            }
    		
    		JSONObject answerValueObject = new JSONObject();
    		try
    		{
    			answerValueObject.put("QID", QID);
    			answerValueObject.put("AID", AID);
    			answerValueObject.put("AC", answerValue);
    		}
    		catch(JSONException e)
    		{
    			e.printStackTrace();
    		}
    		answerArray.put(answerValueObject);
    		answerAll.put(SID, answerArray);
    	}
    	
    	mForm.setAnswerMap(answerAll);
    	answerCursor.close();
    	
    	JSONArray workingArray = new JSONArray();
    	Cursor workCursor = database.rawQuery("select * from submit_app_work_exp where submit_app_id = ? order by work_exp_id" , new String[]{ submitAppID});
    	while(workCursor.moveToNext())
    	{
    		JSONObject workObject = new JSONObject();
    		try {
				workObject.put("FD", workCursor.getString(workCursor.getColumnIndex("job_date_from")));
				workObject.put("ED", workCursor.getString(workCursor.getColumnIndex("job_date_to")));
				workObject.put("L", workCursor.getString(workCursor.getColumnIndex("job_location")));
	    		workObject.put("JT", workCursor.getString(workCursor.getColumnIndex("job_type_id")));
	    		workObject.put("CN", workCursor.getString(workCursor.getColumnIndex("company_name")));
	    		workObject.put("CT", workCursor.getString(workCursor.getColumnIndex("company_tel")));
	    		
			} catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
    		workingArray.put(workObject);
    	}
    	
    	mForm.setWorkingExperienceJSONArray(workingArray);
    	workCursor.close();
		
    	ArrayList<AttachmentPhotoBean> newArrayList = new ArrayList<AttachmentPhotoBean>();
    	// Rows whose kind is not "4" form the first list and kind "4" rows the second. A row with
    	// a null kind matches neither query, because SQL comparisons with NULL are never true.
    	Cursor attmCursor = database.rawQuery("select * from submit_app_attm where submit_app_id = ? and kind != '4' order by seq" ,new String[]{ submitAppID});

    	while(attmCursor.moveToNext())
    	{    	
    		String photoString = attmCursor.getString(attmCursor.getColumnIndex("attm_content"));
    		
    		// check null before process, do not add empty attachment
    		if (!StringUtils.isEmpty(photoString)) {
    	
    		AttachmentPhotoBean Attachmentphoto = new AttachmentPhotoBean();
    		Attachmentphoto.setId((attmCursor.getString(attmCursor.getColumnIndex("kind"))));
    		Attachmentphoto.setBitmapcontent(PhotoUtil.stringToBitmap(photoString));
    		newArrayList.add(Attachmentphoto);
    		}
    	}
    	
    	mForm.setAttachmentphoto_item(newArrayList);
    	attmCursor.close();
    	
    	ArrayList<AttachmentPhotoBean> newArrayList1 = new ArrayList<AttachmentPhotoBean>();
    	Cursor attm1Cursor = database.rawQuery("select * from submit_app_attm where submit_app_id = ? and kind = '4' order by seq" ,new String[]{ submitAppID});

    	while(attm1Cursor.moveToNext())
    	{    	
    		String photoString = attm1Cursor.getString(attm1Cursor.getColumnIndex("attm_content"));
    		
    		// check null before process, do not add empty attachment
    		if (!StringUtils.isEmpty(photoString)) {
    	
    		AttachmentPhotoBean Attachmentphoto1 = new AttachmentPhotoBean();
    		Attachmentphoto1.setId((attm1Cursor.getString(attm1Cursor.getColumnIndex("kind"))));
    		Attachmentphoto1.setBitmapcontent(PhotoUtil.stringToBitmap(photoString));
    		newArrayList1.add(Attachmentphoto1);	
    		}
    	}
    	
    	mForm.setAttachmentphoto_item1(newArrayList1);
    	attm1Cursor.close();
    	
		getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Loads the exam slip view. It reads general info and picks the description column for the
     * form's language, then appends one entry per exam row with status 1 to the form's parallel
     * exam lists. It returns false when both names in general info are empty, or when no status 1
     * exam row exists; in the second case the general info fields have already been set.
     */
    public boolean loadExamDataToForm(FormInstance mForm, String submitAppID)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where submit_app_id = ?" , new String[]{ submitAppID});
    	
    	String descriptions = null;
    	if (generalInfoCursor.moveToFirst())
		{
    		String surname = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("surname"));
			String givenName = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("given_name"));
			if(StringUtils.isEmpty(surname) && StringUtils.isEmpty(givenName)) {
				generalInfoCursor.close();
				getDatabaseOperation().closeDatabase();
				return false;
			}
    		mForm.setFormId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("form_id")));
    		mForm.setTradeNameId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("trades_id")));
			mForm.setChiname_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("cn_name")));
			mForm.setSurname_txt(surname);
			mForm.setGivename_txt(givenName);
			mForm.setHkidno(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("hkid")));
			mForm.setAge_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("age")));
			mForm.setDob_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("birth")));
			mForm.setEmail_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("email")));
			mForm.setLanguageId(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_lang")));
			
			// The application reference number comes from app_ref_no, which obtainFormListToDB
			// copies from the list's APTNO to every record.
			mForm.setApplicantNo(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("app_ref_no")));
			
			String lang = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_lang"));
			
			// descriptions choosing by different languages
			switch (lang) {
			case "1":
				descriptions = "description"; 		
				break;
			case "2":
				descriptions = "description_tc";
				break;
			case "3":
				descriptions = "description_sc";
				break;
			default:
				descriptions = "description";
				break;	
			}
			
			if(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("area_id"))!=0)
			{
				mForm.setHkRegionId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("area_id")));
			}
			
			if(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("dist_id"))!=0)
			{
				mForm.setHkDistrictId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("dist_id")));
			}
			mForm.getFinaladdrarray().clear();
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("street")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("estate")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("building")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("block")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("floor")));
			mForm.getFinaladdrarray().add(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("flat")));
			
			mForm.setTotalExperience(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("total_work_exp")));
			mForm.setHmtel_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("home_phone")));
			mForm.setMobtel_txt(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("mobile_phone")));
			mForm.setModifiedTime(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("modified_date")));
			mForm.setTestFee(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("price")));
			mForm.setExpireDay(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("expire_date")));
			mForm.setRejectRemark(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("reject_remark")));
		}
    	
    	generalInfoCursor.close();
    	
    	Cursor examCursor = database.rawQuery("select * from submit_app_exam where submit_app_id = ? and status = 1" , new String[]{ submitAppID});
    	
    	// Returns before the loop when there is no status 1 exam row for this application. The
    	// form then holds general info but no exam entries.
    	if(examCursor.getCount() == 0){
    		examCursor.close();
    		return false;
    	}
    	
    	while(examCursor.moveToNext())
    	{
			mForm.addExamReferenceCode(examCursor.getString(examCursor.getColumnIndex("exam_ref_code")));
			
			String startTime =examCursor.getString(examCursor.getColumnIndex("exam_dt_fr"));
			String endTime = examCursor.getString(examCursor.getColumnIndex("exam_dt_to"));
			// An empty or all-zero start or end time gives an empty time entry, so every exam row
			// still adds exactly one entry and the parallel lists stay aligned. Otherwise, form id
			// 13 shows only the start time. Every other form joins start, the schedule_time_to
			// string and end with spaces.
			if(StringUtils.isEmpty(startTime)){
				mForm.addExamTime(StringUtils.EMPTY);
			}else if(startTime.equals("0000-00-00 00:00:00") ){
				mForm.addExamTime(StringUtils.EMPTY);
			}else if(StringUtils.isEmpty(endTime)){
				mForm.addExamTime(StringUtils.EMPTY);
			} else if(endTime.equals("0000-00-00 00:00:00")) {
				mForm.addExamTime(StringUtils.EMPTY);
			}else if(mForm.getFormId() != 13){
				String examTime = examCursor.getString(examCursor.getColumnIndex("exam_dt_fr")) 
						+ " " 
						+ TTOAApplication.getAppContext().getString(R.string.schedule_time_to) 
						+ " " 
						+ examCursor.getString(examCursor.getColumnIndex("exam_dt_to"));
				
				mForm.addExamTime(examTime);
			}else{
				mForm.addExamTime(startTime);
			}
			
			// Location, remark, QR code and repeat count are appended in the same iteration, so
			// index i of every list describes the same exam row.
			mForm.addExamLocation(examCursor.getString(examCursor.getColumnIndex("exam_location")));
			mForm.addRemarkList(examCursor.getString(examCursor.getColumnIndex(descriptions))); 
			mForm.addQrCode(examCursor.getString(examCursor.getColumnIndex("qr_code")));
			mForm.addExamNoOfTime(examCursor.getString(examCursor.getColumnIndex("no_of_time")));	
    	}
    	examCursor.close();
    	getDatabaseOperation().closeDatabase();
    	return true;
    }
    
    /**
     * Inserts a user row from the model without deleting existing rows. The readers that take the
     * first user row would then see whichever row the query returns first. insert returns -1
     * instead of throwing on a constraint failure, and the result is not checked.
     */
    public void saveNewUser(UserModel user)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	ContentValues values = new ContentValues();  

        values.put("muser_id", user.getMobileUserID());
        values.put("session_token", user.getSessionToken());
        values.put("cn_name", user.getChineseName());
        values.put("surname", user.getSurname());
        values.put("given_name", user.getGivenName());
        values.put("hkid", user.getHKID());
        values.put("password", user.getPassword());
        values.put("age", user.getAge());
        values.put("birth", user.getBirth());
        values.put("area_id", user.getAreaId());
        values.put("dist_id", user.getDistrictId());
        values.put("street", user.getStreet());
        values.put("estate", user.getEstate());
        values.put("building", user.getBuilding());
        values.put("block", user.getBlock());
        values.put("floor", user.getFloor());
        values.put("flat", user.getFlat());
        values.put("email", user.getEmail());
        values.put("home_phone", user.getContactNumber());
        values.put("mobile_phone", user.getMobileNumber());
        // Emergency contacts are stored as Gson JSON. loadPresetDataToForm parses this column back
        // into the form.
        values.put("emergency_contact", new Gson().toJson(user.getEmergencyContacts()));
        values.put("sms_verified", user.getSmsVerified());
        
        values.put("last_login", MyUtil.getCurrentTime());
        // updated_at starts at the same fixed early timestamp that obtainFormListToDB uses. The
        // next form list sync overwrites it with the list time.
        values.put("updated_at", "2015-01-01 00:00:00");
        database.insert("user", null, values);
        
        getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Reads hkid, password and muser_id from the first user row, deletes every user row with that
     * hkid, and returns the three values so the caller still has them. Returns null when there was
     * no user. Applications, inbox and video rows stay in place.
     */
    public UserModel deleteUser()
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	UserModel user = null;
    	Cursor cursor = database.rawQuery("select * from user", null);
    	if(cursor.moveToFirst())
    	{	
    		user = new UserModel();
    		String userHkid = cursor.getString(cursor.getColumnIndex("hkid"));
    		user.setHKID(userHkid);
    		user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
    		user.setMobileUserID(cursor.getInt(cursor.getColumnIndex("muser_id"))+"");
    		database.delete("user",
					"hkid = ?", new String[] { userHkid });
    	}
    	cursor.close();
    	getDatabaseOperation().closeDatabase();
    	return user;
    }
    
    /**
     * Deletes one application's rows from five tables. Each delete runs on its own, outside any
     * transaction. An empty id deletes nothing, and submit_app_exam and sub_price_info are not
     * touched.
     */
    public void deleteSavedForm(String appID)
    {

    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
		if(!appID.equals(""))
		{
			database.delete("submit_app_generalinfo",
					"submit_app_id = ?", new String[] { appID });
			database.delete("submit_app_work_exp",
					"submit_app_id = ?", new String[] { appID });
			database.delete("submit_app_answer",
					"submit_app_id = ?", new String[] { appID });
			database.delete("submit_app_attm",
					"submit_app_id = ?", new String[] { appID });
			database.delete("submit_app_attm1",
					"submit_app_id = ?", new String[] { appID });
			
		}
		getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Appends to the given list one bean per application created by the current user's hkid,
     * newest modified_date first, or only status 0 drafts when draftOnly is set. Rows in the
     * STATUS_CANCEL, STATUS_EXPIRED or STATUS_PEND_FOR_RESULT states are skipped. So are
     * applications whose form or trade has no status 1 row in the form database. Codes, titles and
     * trade names follow the application's stored form_lang, and the same list object is returned.
     */
    public ArrayList<FormListBean> getMyApplicationFormList(ArrayList<FormListBean> formlist, boolean draftOnly)
    {
    	// With no user row this is the empty string. The query then matches only applications
    	// saved with an empty created_by, such as those saved by saveNewForm with isByHKID false.
    	String UserHKID = getUserHKID();
    	
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	
    	FormDatabaseManager formDatabaseOperation = new FormDatabaseManager(TTOAApplication.getAppContext());
        // A FormDatabaseManager connection is opened once for the whole loop and closed after it.
        // Each application runs two lookups on it.
        android.database.sqlite.SQLiteDatabase formDatabase = formDatabaseOperation.openDatabase();  
        
		Cursor generalInfoCursor;
		if(draftOnly)
		{
			generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where status = 0 and created_by = ? order by modified_date desc" , new String[]{ UserHKID});
		}
		else
		{
			generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where created_by = ? order by modified_date desc" , new String[]{ UserHKID});
		}
    	
    	while(generalInfoCursor.moveToNext())
    	{
    		int state = generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("status"));
    		if(state != Setting.STATUS_CANCEL && state != Setting.STATUS_EXPIRED && state != Setting.STATUS_PEND_FOR_RESULT)//filter state
    		{	
    			String formTitle = null;
    			String tradeName = null;
    			
    			String formLang = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_lang"));
    			
		    	FormListBean formListBean = new FormListBean();
		    	formListBean.setFormId(generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("form_id")));
		    	formListBean.setSubmitApplicationId(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("submit_app_id")));
		    	formListBean.setTrades_id(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("trades_id")));
		    	
		    	Cursor formCursor = formDatabase.rawQuery("select * from form where form_id = ? and status = 1" , new String[]{ formListBean.getFormId() + ""});
		    	// An application whose form or trade is no longer active in the form database is
		    	// left out, as the inbox leaves out messages of such trades.
		    	if(!formCursor.moveToFirst())
		    	{
		    		formCursor.close();
		    		continue;
		    	}
		    	
		    	// Language "1" takes form_code; every other value, unknown ones included, takes
		    	// c_form_code.
		    	if(formLang.equals("1") )
		    	{
		    		formListBean.setFormCode(formCursor.getString(formCursor.getColumnIndex("form_code")));
		    	}else
		    	{
		    		formListBean.setFormCode(formCursor.getString(formCursor.getColumnIndex("c_form_code")));
		    	}
		    	
		    	// Ids "1" to "6" each choose their own title column, and any other value falls
		    	// back to form_name. The trade switch below follows the same mapping.
		    	switch (formLang) 
				{
				case "1": formTitle = formCursor.getString(formCursor.getColumnIndex("form_name"));
					break;
				case "2": formTitle = formCursor.getString(formCursor.getColumnIndex("form_tcname"));
					break;
				case "3": formTitle = formCursor.getString(formCursor.getColumnIndex("form_scname"));
					break;
				case "4": formTitle = formCursor.getString(formCursor.getColumnIndex("form_hindiname"));
					break;
				case "5": formTitle = formCursor.getString(formCursor.getColumnIndex("form_urduname"));
					break;
				case "6": formTitle = formCursor.getString(formCursor.getColumnIndex("form_nepaliname"));
					break;
				default: formTitle = formCursor.getString(formCursor.getColumnIndex("form_name"));
					break;
				}
		    	formListBean.setFormTitle(formTitle);
		    	formListBean.setFormStatus(state);
		    	formListBean.setFormModifiedDate(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("modified_date")));
		    	
		    	// The trade id is read as an int and turned into text for the bound argument. A
		    	// null trades_id therefore queries for "0".
		    	Cursor tradeCursor = formDatabase.rawQuery("select * from trades where trades_id = ? and status = 1",new String[]{ generalInfoCursor.getInt(generalInfoCursor.getColumnIndex("trades_id")) + ""});
		    	if(!tradeCursor.moveToFirst())
		    	{
		    		tradeCursor.close();
		    		formCursor.close();
		    		continue;
		    	}
		    	
		    	switch (formLang) 
				{
				case "1": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_name"));
					break;
				case "2": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_tcname"));
					break;
				case "3": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_scname"));
					break;
				case "4": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_hindiname"));
					break;
				case "5": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_urduname"));
					break;
				case "6": tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_nepaliname"));
					break;
				default: tradeName = tradeCursor.getString(tradeCursor.getColumnIndex("trades_name"));
					break;
				}
		    	formListBean.setTradeName(tradeName);
		    	// The English trade name is stored as well, whatever the language, next to the
		    	// localized one.
		    	formListBean.setTradeNameEn(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
		    	tradeCursor.close();
		    	formCursor.close();
		    	formlist.add(formListBean);
    		}
		}
		generalInfoCursor.close();
		formDatabaseOperation.closeDatabase();
    	getDatabaseOperation().closeDatabase();
    	return formlist;
    }
    
    /**
     * Updates the password of every user row with this muser_id. With no matching row, nothing
     * changes and no error is raised.
     */
    public void changePassword(String muserId, String newPassword)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	ContentValues values = new ContentValues();
        values.put("password", newPassword);
    	String WHERE_CLAUSE = "muser_id = ?";
    	String[] whereArgs = { muserId };
    	database.update("user", values, WHERE_CLAUSE, whereArgs);
    	getDatabaseOperation().closeDatabase();
    }
    
    /**
     * Returns the application's updated_at, or the fixed early timestamp when the application has
     * no row. This is the constant that obtainFormListToDB writes, until obtainFormDetailToDB
     * replaces it with the detail's DT.
     */
    public String getFormLastUpdateTime(String submitAppID)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	String formUpdatedTime = "";
    	boolean formHasUpdateTime = false;
    	
    	Cursor formCursor = database.rawQuery("select * from submit_app_generalinfo where submit_app_id = ?" , new String[]{ submitAppID});
    	if (formCursor.moveToFirst())
		{
			formUpdatedTime = formCursor.getString(formCursor.getColumnIndex("updated_at"));
			formHasUpdateTime = true;
		}
    	if(!formHasUpdateTime)
    	{
    		formUpdatedTime = "2015-01-01 00:00:00";
    	}
    	formCursor.close();
    	getDatabaseOperation().closeDatabase();
		return formUpdatedTime;
    }
    
    /**
     * Returns modified_date from the first inbox row the query yields, or the fixed early
     * timestamp when the user has no inbox rows. obtainInboxMessageToDB gives every row of one
     * batch the same time, but the query has no ORDER BY.
     */
    public String getInboxLastUpdateTime(String muserId)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	String inboxModifiedTime = "";
    	boolean inboxHasModifiedTime = false;
    	
    	Cursor inboxCursor = database.rawQuery("select * from inbox where muser_id = ?" , new String[]{ muserId});
    	if (inboxCursor.moveToFirst())
		{
			inboxModifiedTime = inboxCursor.getString(inboxCursor.getColumnIndex("modified_date"));
			inboxHasModifiedTime = true;
		}
    	if(!inboxHasModifiedTime)
    	{
    		inboxModifiedTime = "2015-01-01 00:00:00";
    	}
    	inboxCursor.close();
    	getDatabaseOperation().closeDatabase();
		return inboxModifiedTime;
    }
    
    /**
     * Lists the user's status 6 applications for payment. Flag 1 takes all of them. Any other flag
     * keeps only rows whose barcode_updated_at is not the all-zero timestamp, the same filter
     * existPaymentBarCode counts; a null value fails that comparison too. Items whose form or
     * trade has no status 1 row are skipped.
     */
    public ArrayList<PaymentItemBean> getPaymentList(String muserId, int flag)
    {
    	ArrayList<PaymentItemBean> paymentItemArrayList = new ArrayList<PaymentItemBean>();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	
    	FormDatabaseManager formDatabaseOperation = new FormDatabaseManager(TTOAApplication.getAppContext());
        android.database.sqlite.SQLiteDatabase formDatabase = formDatabaseOperation.openDatabase();
        
    	Cursor generalInfoCursor;
    	
    	if(flag == 1)
    	{
    		generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where status = 6 and muser_id = ?" , new String[]{ muserId});
    	}
    	else
    	{
    		generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where status = 6 and barcode_updated_at != '0000-00-00 00:00:00' and muser_id = ? " , new String[]{ muserId});
    	}
    	
    	while(generalInfoCursor.moveToNext())
    	{
    		PaymentItemBean paymentItem = new PaymentItemBean();
    		paymentItem.setAppId(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("submit_app_id")));
    		Cursor formCursor = formDatabase.rawQuery("select * from form where form_id = ? and status = 1" , new String[]{ generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_id"))});
    		// The result of moveToFirst is not checked here; the count test below decides whether
    		// the row is used.
    		formCursor.moveToFirst();
    		Cursor tradeCursor = formDatabase.rawQuery("select * from trades where trades_id = ? and status = 1",new String[]{ generalInfoCursor.getString(generalInfoCursor.getColumnIndex("trades_id"))});
    		// As in getMyApplicationFormList, a form or trade no longer active leaves the item out.
    		if(formCursor.getCount() == 0 || !tradeCursor.moveToFirst())
    		{
    			tradeCursor.close();
    			formCursor.close();
    			continue;
    		}
    		String lang = generalInfoCursor.getString(generalInfoCursor.getColumnIndex("form_lang"));
    		// The exam code is form_code for language "1" and c_form_code otherwise. Titles and
    		// trade names use the matching columns for "1" to "3" and the English columns for
    		// every other id.
    		paymentItem.setExamCode(!"1".equals(lang) ? formCursor.getString(formCursor.getColumnIndex("c_form_code")) : formCursor.getString(formCursor.getColumnIndex("form_code")));
    		switch (lang){
			case "1":
				paymentItem.setExamTitle(formCursor.getString(formCursor.getColumnIndex("form_name")));
	    		paymentItem.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
				break;
			case "2":
				paymentItem.setExamTitle(formCursor.getString(formCursor.getColumnIndex("form_tcname")));
				paymentItem.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_tcname")));
				break;
			case "3":
				paymentItem.setExamTitle(formCursor.getString(formCursor.getColumnIndex("form_scname")));
				paymentItem.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_scname")));
				break;
			default:
				paymentItem.setExamTitle(formCursor.getString(formCursor.getColumnIndex("form_name")));
	    		paymentItem.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
				break;
			}
    		
    		// The fee comes from price on the general info row, which obtainFormListToDB takes
    		// from the record's PR.
    		paymentItem.setExamFee(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("price")));
    		paymentItemArrayList.add(paymentItem);
    		tradeCursor.close();
    		formCursor.close();
    	}
    	formDatabaseOperation.closeDatabase();
    	generalInfoCursor.close();
        getDatabaseOperation().closeDatabase();
        return paymentItemArrayList;
    }
    
    /**
     * Returns an empty bean, not null, when the application has no status 6 row. Otherwise the
     * bean carries barcode_no, the image string stored by savePaymentBarCode, and
     * barcode_updated_at.
     */
    public BarCodeBean getPaymentBarCode(String submitAppId)
    {
    	BarCodeBean barCodeBean = new BarCodeBean();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where status = 6 and submit_app_id = ?" , new String[]{ submitAppId});
    	if(generalInfoCursor.moveToFirst())
    	{
    		barCodeBean.setBarcodeImageString(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("barcode_no")));
    		barCodeBean.setBarcodeUpdateTime(generalInfoCursor.getString(generalInfoCursor.getColumnIndex("barcode_updated_at")));
    	}
    	generalInfoCursor.close();
        getDatabaseOperation().closeDatabase();
        return barCodeBean;
    }
    
    /**
     * Stores the barcode image string on the application's general info row whatever its status.
     * Returns true when at least one row was updated.
     */
    public boolean savePaymentBarCode(String submitAppId, String barcodeImageString)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	ContentValues values = new ContentValues();
    	
    	values.put("barcode_no", barcodeImageString);
    	
    	String WHERE_CLAUSE = "submit_app_id = ?";
    	int count = database.update("submit_app_generalinfo", values, WHERE_CLAUSE, new String[]{ submitAppId });
    	getDatabaseOperation().closeDatabase();
        return (count > 0);
    }
    
    /**
     * Counts the rows getPaymentList returns for a flag other than 1, without building the items
     * or checking the form database.
     */
    public boolean existPaymentBarCode(String muserId)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor generalInfoCursor = database.rawQuery("select * from submit_app_generalinfo where status = 6 and barcode_updated_at != '0000-00-00 00:00:00' and muser_id = ?" , new String[]{ muserId});
		int count = generalInfoCursor.getCount();
		generalInfoCursor.close();
		getDatabaseOperation().closeDatabase();
		//check if the user have payment barcode
		return count > 0;
    }
    
    /**
     * Returns the user's inbox, newest update_at first. Title and message columns follow the
     * language id "1" to "6", and any other value keeps the base title and message columns. A
     * message with session id 2 is kept only when its trades_id has a status 1 row in the form
     * database, and it gets the trade name in the same language. All other messages are kept as
     * they are.
     */
    public ArrayList<InboxMessageBean> getInboxMessageList(String muserId, String language)
    {
    	ArrayList<InboxMessageBean> inboxMessageBeanArrayList = new ArrayList<InboxMessageBean>();
    	FormDatabaseManager formDatabaseOperation = new FormDatabaseManager(TTOAApplication.getAppContext());
        android.database.sqlite.SQLiteDatabase formDatabase = formDatabaseOperation.openDatabase();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor inboxMessageCursor = database.rawQuery("select * from inbox where muser_id = ? order by update_at desc" , new String[]{ muserId});
    	
    	String title_language = "title";
        String message_language = "message";
        String trade_name = "trades_name";
        switch (language)
        {
	        case "1": 
	        	title_language = "title";
	        	message_language = "message";
	        	trade_name =  "trades_name";
	            break;
	        case "2": 
	        	title_language = "title_tc";
	        	message_language = "message_tc";
	        	trade_name =  "trades_tcname";
	            break;
	        case "3": 
	        	title_language = "title_sc";
	        	message_language = "message_sc";
	        	trade_name =  "trades_scname";
	            break;
	        case "4":
	        	title_language = "title_hi";
	        	message_language = "message_hi";
	        	trade_name =  "trades_hindiname";
	        	break;
	        case "5":
	        	title_language = "title_ur";
	        	message_language = "message_ur";
	        	trade_name =  "trades_urduname";
	        	break;
	        case "6":
	        	title_language = "title_ne";
	        	message_language = "message_ne";
	        	trade_name =  "trades_nepaliname";
	        	break;

        }
    	while(inboxMessageCursor.moveToNext())
    	{
    		
    		InboxMessageBean singelMessage = new InboxMessageBean();
    		singelMessage.setInboxId(inboxMessageCursor.getInt(inboxMessageCursor.getColumnIndex("inbox_id")));
    		singelMessage.setMessageId(inboxMessageCursor.getInt(inboxMessageCursor.getColumnIndex("message_id")));
    		singelMessage.setTitle(inboxMessageCursor.getString(inboxMessageCursor.getColumnIndex(title_language)));
    		singelMessage.setMessage(inboxMessageCursor.getString(inboxMessageCursor.getColumnIndex(message_language)));
    		singelMessage.setSessionId(inboxMessageCursor.getInt(inboxMessageCursor.getColumnIndex("session_id")));
    		singelMessage.setItemId(inboxMessageCursor.getInt(inboxMessageCursor.getColumnIndex("item_id")));
    		singelMessage.setStatus(inboxMessageCursor.getString(inboxMessageCursor.getColumnIndex("status")));
    		singelMessage.setTime(inboxMessageCursor.getString(inboxMessageCursor.getColumnIndex("update_at")));
    		if(singelMessage.getSessionId() == 2 )
    		{
    			String trades_id = inboxMessageCursor.getString(inboxMessageCursor.getColumnIndex("trades_id"));
    			// The column name concatenated here is always one of the fixed switch values,
    			// never the caller's string. The trade id is bound as an argument.
    			Cursor tradesCursor = formDatabase.rawQuery("select " + trade_name + " from trades where trades_id = ? and status = 1" ,
    				new String[]{ trades_id });
    			if (tradesCursor.moveToFirst())
    			{
    				singelMessage.setTradeId(trades_id);
    				singelMessage.setTradeName(tradesCursor.getString(tradesCursor.getColumnIndex(trade_name)));
    				inboxMessageBeanArrayList.add(singelMessage);
    			}
    			tradesCursor.close();
    		}
    		else
    		{
    			inboxMessageBeanArrayList.add(singelMessage);
    		}
    	}
    	
    	inboxMessageCursor.close();
    	formDatabaseOperation.closeDatabase();
        getDatabaseOperation().closeDatabase();
        return inboxMessageBeanArrayList;
    }
    
    /**
     * Returns the seq of each attachment row of the application, other than kind "4", whose
     * attm_content is still null. These are rows created by obtainFormDetailToDB and not yet
     * filled by obtainAttachment. The list is empty once every such row has content.
     */
    public ArrayList<String> getNoDownloadAttachementList(String submitAppId)
    {
    	ArrayList<String> seqArrayList = new ArrayList<String>();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor attmCursor = database.rawQuery("select * from submit_app_attm where submit_app_id = ? and kind != '4'", new String[]{ submitAppId});
    	
    	while(attmCursor.moveToNext())
    	{
    		String seq = attmCursor.getString(attmCursor.getColumnIndex("seq"));
    		if(attmCursor.getString(attmCursor.getColumnIndex("attm_content"))==null)
    		{
    			seqArrayList.add(seq);
    		}
    	}
    	
    	attmCursor.close();
        getDatabaseOperation().closeDatabase();
        return seqArrayList;
    }
    
    /**
     * Same check as the previous method, but for kind "4" rows only. Between them the two methods
     * cover every kind except null.
     */
    public ArrayList<String> getNoDownloadAttachementListworkingExperience(String submitAppId)
    {
    	ArrayList<String> seqArrayList = new ArrayList<String>();
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor attmCursor = database.rawQuery("select * from submit_app_attm where submit_app_id = ? and kind = '4'", new String[]{ submitAppId});
    	
    	while(attmCursor.moveToNext())
    	{
    		String seq = attmCursor.getString(attmCursor.getColumnIndex("seq"));
    		if(attmCursor.getString(attmCursor.getColumnIndex("attm_content"))==null)
    		{
    			seqArrayList.add(seq);
    		}
    	}
    	
    	attmCursor.close();
        getDatabaseOperation().closeDatabase();
        return seqArrayList;
    }
    
    /**
     * Returns no_of_time from the application's row with the highest value, or null when there is
     * none. obtainFormListToDB writes "1", obtainFormDetailToDB writes LTIME, and saveNewForm
     * writes an empty string.
     */
    public String getFormNoOfTime(String submitAppId)
    {
    	SQLiteDatabase database = getDatabaseOperation().openDatabase();
    	Cursor formCursor = database.rawQuery("select * from submit_app_generalinfo where submit_app_id = ? order by no_of_time desc", new String[]{ submitAppId});
    	String formNoOfTime = null;
    	if(formCursor.moveToFirst())
    	{
    		formNoOfTime = formCursor.getString(formCursor.getColumnIndex("no_of_time"));
    	}
    	formCursor.close();
    	getDatabaseOperation().closeDatabase();
    	return formNoOfTime;
    }
    
    /*
   	 * Saves all the info about videos and images 
   	 */

       public void saveInfoUpdate(UpdateInfoModel model, Context context) {
       	// Stores the three guidance note addresses in the GUIDANCE_NOTE_URL preferences and
       	// upserts each image record into update_info_table. It first builds a new
       	// EncryptedDatabaseHelper from the given context, stores it in the shared static field,
       	// and calls createTable on the already open connection before the transaction starts.
       	SQLiteDatabase db = getDatabaseOperation().openDatabase();
           mEncryptedDatabaseHelper = new EncryptedDatabaseHelper(context);
           mEncryptedDatabaseHelper.createTable(db);
           db.beginTransaction();  
           // The preferences are committed synchronously before any row is written, so they
           // persist even when the inserts below are rolled back.
           SharedPreferences.Editor editor = context.getSharedPreferences("GUIDANCE_NOTE_URL", Context.MODE_PRIVATE).edit();
           editor.putString("GUIDANCE_NOTE_URL",model.getGN());
           editor.putString("GUIDANCE_NOTE_URL_SC",model.getGN_SC());
           editor.putString("GUIDANCE_NOTE_URL_TC",model.getGN_TC());
           editor.commit();
           try {   
               ContentValues values = new ContentValues();
               values.clear();
               for (int i = 0; i < model.getTIRec().size(); i++) {
                  		
               		// The base address loses its /api/ segment, which leaves it with no trailing
               		// slash. The record's image path has the backslash resource string removed
               		// before the two are joined, so any separator must come from the image path.
               		String url = "https://app.example/cms/api/".replace("/api/","");
                   values.put(EncryptedDatabaseHelper.VIDEO_IMAGE, url+model.getTIRec().get(i).getIP().replace(context.getResources().getString(R.string.backslash),""));
                   values.put(EncryptedDatabaseHelper.VIDEO_IMAGE_TIREC, model.getTIRec().get(i).getTID());
                   values.put(EncryptedDatabaseHelper.VIDEO_IMAGE_ID, model.getTIRec().get(i).getTIID());
                   values.put(EncryptedDatabaseHelper.VIDEO_IMAGE_STATUS, model.getTIRec().get(i).getSS());
                   values.put(EncryptedDatabaseHelper.VIDEO_IMAGE_SEQ, model.getTIRec().get(i).getSEQ());
                   Log.d("stauts", "getSS = " + model.getTIRec().get(i).getSS());
                   // CONFLICT_REPLACE overwrites a record that clashes on a unique constraint, so
                   // repeated updates do not fail the batch.
                   db.insertWithOnConflict("update_info_table", 
                           null, 
                           values, 
                           SQLiteDatabase.CONFLICT_REPLACE);
               }

               db.setTransactionSuccessful();      
           }
            catch (Exception e) {
               e.printStackTrace();
           }
           finally {    
               db.endTransaction();    
               getDatabaseOperation().closeDatabase();
           }
       }
    
    
    /*
   	 * Saves all the info about videos 
   	 */
    
    public void obtainVideoDetailToDB(ArrayList<VideoApiBean> list){
    	
    	// The whole list is written in one transaction. Each row replaces any conflicting one, and
    	// an exception rolls the batch back and is passed on to the caller.
    	SQLiteDatabase db = getDatabaseOperation().openDatabase();
    	db.beginTransaction();    
    	try 
		{   
    		ContentValues values = new ContentValues();
			values.clear();
			// The ContentValues is reused without clearing. Every video row sets the same keys, so
			// nothing carries over from the previous bean.
			for(int i=0; i<list.size(); i++){	
				VideoApiBean bean = list.get(i);
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_ID, bean.getVid());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_TRADE_ID, bean.getTid());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_E_NAME, bean.getEName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_NAME, bean.getTcName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_NAME, bean.getScName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_NAME, bean.getNpName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_NAME, bean.getHdName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_U_NAME, bean.getuName());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_LINK_ID, bean.getEVideoLinkId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_LINK_ID, bean.getTcVideoId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_LINK_ID, bean.getScVideoId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_LINK_ID, bean.getNpVideoLinkId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_LINK_ID, bean.getHdVideoLinkId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_LINK_ID, bean.getUVideoLinkId());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_E_MOCK_PAPER_LINK, bean.getEMockPaperUrl());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_MOCK_PAPER_LINK, bean.getTcMockPaperUrl());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_MOCK_PAPER_LINK, bean.getSclMockPaperUrl());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_MOCK_PAPER_LINK, bean.getNpMockPaperLink());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_MOCK_PAPER_LINK, bean.getHdMockPaperLink());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_U_MOCK_PAPER_LINK, bean.getuMockPaperLink());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_DURATION, bean.getEVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_DURATION, bean.getTcVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_DURATION, bean.getScVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_DURATION, bean.getNpVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_DURATION, bean.getHdVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_DURATION, bean.getuVideoDuration());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_SEQUENCE, bean.getSeq());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_STATUS, bean.getStatus());
    			values.put(EncryptedDatabaseHelper.VIDEO_COLUMN_HV, bean.getHv());
    			db.insertWithOnConflict("video_list", 
    					null, 
    					values, 
    					SQLiteDatabase.CONFLICT_REPLACE);
			}
    		
    		db.setTransactionSuccessful();  
    	}catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally {    
            db.endTransaction();    
            getDatabaseOperation().closeDatabase();
        }
    }
    /*
	 * return videomocklist with the trade_id
	 */
    
    public List<VideoApiBean> getVideoMockListFromTrade(int tradeId) {
        // Returns every status 1 video_list row for the trade, ordered by hv and then name. Each
        // row is mapped by parseVideoApi into a full bean carrying all language columns.
        Cursor cursor = getDatabaseOperation().openDatabase().rawQuery(
        		"select * from video_list where t_id = ? and status = 1 order by hv, name",  
                new String[]{String.valueOf(tradeId)});
        List<VideoApiBean> videoList = new ArrayList<VideoApiBean>();

        while(cursor.moveToNext()) {
            videoList.add(parseVideoApi(cursor));
        }
        cursor.close();
        getDatabaseOperation().closeDatabase();
        return videoList;
    }
    
    /**
     * Parse data in Cursor to VideoApiBean
     */
    private VideoApiBean parseVideoApi(Cursor cursor){
    	
    	// Reads the row at the cursor's current position into a VideoApiBean through its builder
    	// and never moves the cursor. It uses the same EncryptedDatabaseHelper column constants
    	// that obtainVideoDetailToDB writes with, so the two stay in step through those constants.
    	return new VideoApiBean.Builder()
    	.setVid(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_ID)))
        .setTid( cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TRADE_ID)))
        .setE_name(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_NAME)))
        .setTcName(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_NAME)))
        .setScName(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_NAME)))
        .setNpName(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_NAME)))
        .setHdName(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_NAME)))
        .setuName(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_NAME)))
        .setEVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_LINK_ID)))
        .setTcVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_LINK_ID)))
        .setScVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_LINK_ID)))
        .setNpVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_LINK_ID)))
        .setHdVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_LINK_ID)))
        .setuVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_LINK_ID)))
        .seteMockPaperUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_MOCK_PAPER_LINK)))
        .setTcMockPaperUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_MOCK_PAPER_LINK)))
        .setScMockPaperUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_MOCK_PAPER_LINK)))
        .setNpMockPaperLink(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_MOCK_PAPER_LINK)))
        .setHdMockPaperLink(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_MOCK_PAPER_LINK)))
        .setuMockPaperLink(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_MOCK_PAPER_LINK)))
        .seteVideoDuration( cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_DURATION)))
        .setTcVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_DURATION)))
        .setScVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_DURATION)))
        .setNpVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_DURATION)))
        .setHdVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_DURATION)))
        .setuVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_DURATION)))
        .setSeq(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SEQUENCE)))
        .setStatus(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_STATUS)))
        .setHv(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HV))).build();
    }

 	public ArrayList<VideoMockBean> getVideoListFromTrade(int tradeId) {
    	// The language is fixed once for the whole list and passed to parseVideoMock for each row.
    	String lang = MyUtil.getCurrentLanguageId(TTOAApplication.getAppContext());
    	// Only status 1 rows with hv 1 are returned, so parseVideoMock always takes its video
    	// branch for this list. The query has no ORDER BY.
    	Cursor cursor= getDatabaseOperation().openDatabase().rawQuery(
    			"select * from video_list where t_id = ? and hv = 1 and status = 1  ",
                new String[]{String.valueOf(tradeId)});
        ArrayList<VideoMockBean> VideoMockArrayList = new ArrayList<VideoMockBean>();
        while(cursor.moveToNext()) {
        	VideoMockArrayList.add(parseVideoMock(lang,cursor));
        }
        cursor.close();
    	getDatabaseOperation().closeDatabase();
        return VideoMockArrayList;
    }
 	
    public ArrayList<TradeNameBean> getVideoTradeList() {
    	
    	// Collects the t_id of the video rows. Grouping by t_id and name yields an id once per
    	// distinct name, so a trade with two differently named videos appears twice, for example
    	// 5, 5.
    	ArrayList<Integer> FormTradeArray = new ArrayList<Integer>();
    	String lang = MyUtil.getCurrentLanguageId(TTOAApplication.getAppContext());
        android.database.sqlite.SQLiteDatabase formDatabase = new FormDatabaseManager(TTOAApplication.getAppContext()).openDatabase();  
        
    	Cursor cursor= getDatabaseOperation().openDatabase().rawQuery(
    			"select t_id,hv from video_list where status = 1 group by t_id , name ", new String[]{});
    	
        ArrayList<TradeNameBean> tradeNameBeanArrayList = new ArrayList<TradeNameBean>();
        while(cursor.moveToNext()) {
        	
        	FormTradeArray.add(cursor.getInt(cursor.getColumnIndex("t_id")));
			
        }
    	cursor.close();

        // Duplicate ids in the joined list are harmless, because an IN test matches each trade row
        // at most once.
        String wherecase = convertarrayList(FormTradeArray);
        Log.wtf("checkg wherecase ", wherecase);
        
        // The ids are joined straight into the SQL text as integers. With no active videos the
        // list is empty, and SQLite accepts the empty IN list and matches nothing.
        Cursor tradeCursor = formDatabase.rawQuery("select " 
                + "trades_id,trades_name,trades_tcname,trades_scname,trades_nepaliname,trades_urduname,trades_hindiname"
                + " from trades where trades_id in (" + wherecase + ") and status = 1 order by trades_name"
			,null);
        while(tradeCursor.moveToNext()) {
        	TradeNameBean tradeNameBean = new TradeNameBean();
        	tradeNameBean.setTradeNameId(tradeCursor.getInt(tradeCursor.getColumnIndex("trades_id")));
    		// Language ids "1" to "6" each take their own trade name column, and any other value
    		// falls back to trades_name, as in getMyApplicationFormList.
    		switch(lang){
    		case "1":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
    		break;
    		case "2":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_tcname")));
    		break;
    		case "3":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_scname")));
    		break;
    		case "6":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_nepaliname")));
    		break;
    		case "5":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_urduname")));
    		break;
    		case "4":
    			tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_hindiname")));
    		break;
				default:
		 		tradeNameBean.setTradeName(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
		 		break;
    		}
    		tradeNameBean.setTradeNameEn(tradeCursor.getString(tradeCursor.getColumnIndex("trades_name")));
    		Log.wtf("checking name", tradeNameBean.getTradeName());
    		tradeNameBeanArrayList.add(tradeNameBean);
        }
        tradeCursor.close();
        // The form database is closed directly on the connection object here, while the other
        // methods call FormDatabaseManager.closeDatabase.
        formDatabase.close();
		getDatabaseOperation().closeDatabase();
        return tradeNameBeanArrayList;
    }
    
    
  /**
   * Joins the elements with commas through StringUtils.join. For [3, 7, 12] it returns "3,7,12",
   * and an empty list gives the empty string.
   */
  public String convertarrayList(ArrayList arrayList){
    	
    	return StringUtils.join(arrayList, ",");
    }
    
    /**
     * Reads the current row's v_id and hv, then the name and mock paper link for language id "1"
     * to "6". With hv 1 it also fills the video link, the duration and a thumbnail URL built by
     * MyUtil from the link id. Other hv values set those three to empty or 0. An unknown language
     * id leaves the name, mock URL and video fields unset.
     */
    public VideoMockBean parseVideoMock (String lang,Cursor cursor){
    	VideoMockBean videoMockBeanData  = new VideoMockBean();
    	// hv decides in every language branch whether the video fields are filled or blanked, so
    	// it is read once before the switch.
    	int hv = cursor.getInt(cursor.getColumnIndex("hv"));
    	videoMockBeanData.setHv(hv);
    	videoMockBeanData.setVideoId(cursor.getInt(cursor.getColumnIndex("v_id")));
    	switch(lang){
    		case "1":
    		 	videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_NAME)));
    		 	videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_MOCK_PAPER_LINK)));
    		 	if(hv == 1){
    		 		videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_E_VIDEO_LINK_ID))));
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		 	
    		break;
    		case "2":
     			videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_NAME)));
    			videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_MOCK_PAPER_LINK)));
    			if(hv == 1){
    				videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_TC_VIDEO_LINK_ID))));
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		 	
    		break;
    		case "3":
     			videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_NAME)));
    			videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_MOCK_PAPER_LINK)));
    			if(hv ==1){
    				videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_SC_VIDEO_LINK_ID))));
    		 	
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		break;
    		case "4":
     			videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_NAME)));
    			videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_MOCK_PAPER_LINK)));
    			if(hv == 1){
    				videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_HD_VIDEO_LINK_ID))));
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		break;
    		case "5":
     			videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_NAME)));
    			videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_MOCK_PAPER_LINK)));
    			if(hv == 1){
    				videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_U_VIDEO_LINK_ID))));
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		break;
    		case "6":
     			videoMockBeanData.setName( cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_NAME)));
    			videoMockBeanData.setMockUrl(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_MOCK_PAPER_LINK)));
    			if(hv == 1){
    				videoMockBeanData.setVideoLinkId(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_LINK_ID)));
    		 		videoMockBeanData.setVideoDuration(cursor.getInt(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_DURATION)));
    		 		videoMockBeanData.setVideothumbnailURL(MyUtil.getYoutubeThumbnailUrlbyid(cursor.getString(cursor.getColumnIndex(EncryptedDatabaseHelper.VIDEO_COLUMN_NP_VIDEO_LINK_ID))));
    		 	}else{
    		 		videoMockBeanData.setVideoLinkId("");
    		 		videoMockBeanData.setVideoDuration(0);
    		 		videoMockBeanData.setVideothumbnailURL("");
    		 	}
    		break;
		}
    	return videoMockBeanData;
    }
    
}
