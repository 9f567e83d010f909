/*
 * Opens the app's local database through SQLCipher, so the file on disk is encrypted, and keeps
 * its schema in step with DATABASE_VERSION. On first open, onCreate runs the table-creation
 * strings and then createTable for two tables that are built separately. On an older file,
 * onUpgrade runs, in ascending order, every migration block whose threshold is above the stored
 * version. Several paths call setUpdateTime, which resets the stored video update time in Pref and
 * the updated_at column of the user rows. A key hook runs cipher_migrate each time the key is
 * applied, and copyDatabaseToSD copies the raw encrypted file into the app's external files
 * folder.
 */
package org.brivarix.ttoa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.util.Pref;

/**
 * The base class compares the version stored in the file with DATABASE_VERSION, then calls
 * onCreate for a new file or onUpgrade for an older one.
 */
public class EncryptedDatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = "EncryptedDatabaseHelper";
	public static final String DATABASE_PASSWORD = "cic_password";
	private static final String DATABASE_NAME = "cic_ttoa.db";
	/**
	 * Raising this number makes the base class call onUpgrade on existing files. Each schema
	 * change needs a matching oldVersion threshold block there, or existing installs keep the old
	 * schema while new installs get the new one.
	 */
	private static final int DATABASE_VERSION = 22;

	public static final String USER_TABLE = "user";//sql 語句->"CREATE TABLE IF NOT EXISTS user ( 
	public final static String GENERAL_INFO_TABLE = "submit_app_generalinfo";
	public final static String ATTACHMENT_TABLE = "submit_app_attm";
	/**
	 * Second attachment table with exactly the same columns as submit_app_attm; its statement runs
	 * in createTable, not in the onCreate list.
	 */
	public final static String ATTACHMENT_TABLE1 = "submit_app_attm1";
	public final static String ANSWER_TABLE = "submit_app_answer";
	public final static String WORK_EXP_TABLE = "submit_app_work_exp";
	public final static String EXAM_TABLE = "submit_app_exam";
	public static final String INBOX_TABLE = "inbox";//sql 語句->"CREATE TABLE IF NOT EXISTS inbox (
	public final static String SUB_PRICE_TABLE = "sub_price_info";
	/**
	 * Its columns are not written out as a fixed string; createTable assembles them at run time
	 * from the VIDEO_IMAGE_* names below.
	 */
	public final static String UPDATE_INFO_TABLE = "update_info_table";
	public static final String VIDEO_LIST_TABLE = "video_list";
	
	//GENERAL_INFO_TABLE
	public static final String GENERAL_EMERGENCY_CONTACT_COL = "emergency_contact";
	
	/************* Video ***************/
	public static String VIDEO_COLUMN_ID = "v_id";
	/**
	 * Each video field exists in six variants with the suffix letters E, TC, SC, NP, HD and U.
	 * Files created before version 9 gain the NP, HD and U columns only through
	 * updateVideoMoreLanguage.
	 */
	public static String VIDEO_COLUMN_TRADE_ID = "t_id";
								
	public static String VIDEO_COLUMN_E_NAME = "name";					   
	public static String VIDEO_COLUMN_TC_NAME = "t_cn";
	public static String VIDEO_COLUMN_SC_NAME = "s_cn";
	public static String VIDEO_COLUMN_NP_NAME = "np_name";

	public static String VIDEO_COLUMN_HD_NAME = "hd_name";
	public static String VIDEO_COLUMN_U_NAME = "u_name";

	public static String VIDEO_COLUMN_E_VIDEO_LINK_ID = "vl_id";
	public static String VIDEO_COLUMN_TC_VIDEO_LINK_ID = "vtcl_id";
	public static String VIDEO_COLUMN_SC_VIDEO_LINK_ID = "vscl_id";

	public static String VIDEO_COLUMN_NP_VIDEO_LINK_ID = "vnpl_id";
	public static String VIDEO_COLUMN_HD_VIDEO_LINK_ID = "vhdl_id";
	public static String VIDEO_COLUMN_U_VIDEO_LINK_ID = "vul_id";

	public static String VIDEO_COLUMN_E_MOCK_PAPER_LINK = "mpl";
	public static String VIDEO_COLUMN_TC_MOCK_PAPER_LINK = "mptcl";
	public static String VIDEO_COLUMN_SC_MOCK_PAPER_LINK = "mpscl";

	public static String VIDEO_COLUMN_NP_MOCK_PAPER_LINK = "mpnpl";
	public static String VIDEO_COLUMN_HD_MOCK_PAPER_LINK = "mphdl";
	public static String VIDEO_COLUMN_U_MOCK_PAPER_LINK = "mpul";


	public static String VIDEO_COLUMN_E_VIDEO_DURATION = "vd";
	public static String VIDEO_COLUMN_TC_VIDEO_DURATION = "vdtc";
	public static String VIDEO_COLUMN_SC_VIDEO_DURATION = "vdsc";

	public static String VIDEO_COLUMN_NP_VIDEO_DURATION = "vdnp";
	public static String VIDEO_COLUMN_HD_VIDEO_DURATION = "vdhd";
	public static String VIDEO_COLUMN_U_VIDEO_DURATION = "vdu";
	
	/**
	 * Besides v_id, t_id and the E name, hv is the only NOT NULL column in video_list, so every
	 * insert must supply these four values.
	 */
	public static String VIDEO_COLUMN_SEQUENCE = "seq";
	public static String VIDEO_COLUMN_STATUS = "status";
	public static String VIDEO_COLUMN_HV = "hv";
	
	
	/**
	 * Column names for update_info_table, not for video_list. VIDEO_IMAGE_ID becomes its text
	 * primary key, and createTable adds the other four; status here and VIDEO_COLUMN_STATUS share
	 * the same string.
	 */
	public static String VIDEO_IMAGE = "image";
	public static String VIDEO_IMAGE_ID = "id";
	public static String VIDEO_IMAGE_TIREC = "TIRec";
	public static String VIDEO_IMAGE_STATUS = "status";
	public static String VIDEO_IMAGE_SEQ = "seq";
	/***************************************/
	
	private static String user_table_sql =
            "CREATE TABLE IF NOT EXISTS user ( "
            + "id integer primary key autoincrement,"
            + "muser_id integer,"
            + "session_token,"
            
            + "cn_name text,"
            + "surname text,"
			+ "given_name text, "
            
            + "hkid text, "
            + "password text, "
            + "age integer, "
            + "birth numeric, "
            + "area_id integer, "
            + "dist_id integer, "
            + "street text, "
            + "estate text,"
            + "block text,"
            + "building text,"
            + "floor text, "
            + "flat text, "
            + "email text, "
            + "home_phone text, "
            + "mobile_phone text, "
            + "emergency_contact text, "
            + "sms_verified integer, "
            + "last_login numeric, "
            + "updated_at numeric);";
    
    //電子登記所進度中 
    private static String submit_app_generalinfo_TABLE_sql = "CREATE TABLE IF NOT EXISTS submit_app_generalinfo ( "
    		+ "submit_app_id bigint(20) PRIMARY KEY NOT NULL,"
			+ "no_of_time tinyint(4) NOT NULL,"					  
			+ "muser_id bigint(20) NOT NULL,"
			//個人資料（ｉｎｄｅｘ）
			+ "cn_name varchar(1000),"
			+ "surname varchar(1000),"
			+ "given_name varchar(1000),"
			+ "hkid varchar(100),"
			+ "age varchar(100),"
			+ "birth varchar(100),"
            + "area_id tinyint(4),"
            + "dist_id int(11),"
            + "street varchar(300),"
            + "estate varchar(300),"
            + "block varchar(100),"
			+ "floor varchar(100),"
            + "flat varchar(100),"
			+ "building varchar(100),"
            + "emergency_contact TEXT, "
            + "email varchar(300),"
            + "home_phone varchar(1000),"
            + "mobile_phone varchar(1000),"
            //其他
            + "form_id int(11) NOT NULL,"
            + "trades_id int(11) NOT NULL,"
            + "form_lang tinyint(4) NOT NULL,"
            + "total_work_exp int(11),"
            + "app_ref_no varchar(100),"
            + "price double NOT NULL,"
            + "retr_str varchar(30),"
            + "expire_date text,"
            + "barcode_no text,"
            + "barcode_updated_at datetime,"
            + "barcode_path varchar(300),"
            + "exam_result bigint(10),"
            + "reject_remark varchar(300) NOT NULL,"
            + "receadvpush tinyint(4),"
            + "status tinyint(10) NOT NULL,"
			+ "created_by text NOT NULL,"
			+ "updated_by text NOT NULL,"
			+ "modified_date datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP"
			+ ") ";
    
   //電子登記所進度中 -   附加文件
    
    private static String submit_app_attm_TABLE_sql = "CREATE TABLE IF NOT EXISTS submit_app_attm ( "
    		+ "submit_app_id bigint(20) NOT NULL,"
    		+ "nooftime int(11) NOT NULL,"
    		+ "attm_path varchar(300) NOT NULL,"
    		+ "attm_desc varchar(100) NOT NULL,"
    		+ "attm_content text,"
    		+ "kind int(11) NOT NULL,"
    		+ "status tinyint(4) NOT NULL,"
    		+ "seq int(11) NOT NULL,"
			+ "updated_by text NOT NULL,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "created_by text NOT NULL,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP"
			+ ") ";
    
    //電子登記所進度中 -   附加文件
    
    private static String submit_app_attm_TABLE_sql1 = "CREATE TABLE IF NOT EXISTS submit_app_attm1 ( "
    		+ "submit_app_id bigint(20) NOT NULL,"
    		+ "nooftime int(11) NOT NULL,"
    		+ "attm_path varchar(300) NOT NULL,"
    		+ "attm_desc varchar(100) NOT NULL,"
    		+ "attm_content text,"
    		+ "kind int(11) NOT NULL,"
    		+ "status tinyint(4) NOT NULL,"
    		+ "seq int(11) NOT NULL,"
			+ "updated_by text NOT NULL,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "created_by text NOT NULL,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP"
			+ ") ";
    
    //電子登記所進度中 - 答案
    private static String submit_app_answer_table_sql = "CREATE TABLE IF NOT EXISTS submit_app_answer ("
    		+ "submit_app_id bigint(20) NOT NULL,"
    		+ "nooftime int(11) NOT NULL,"
    		+ "session_id bigint(20) NOT NULL,"
    		+ "question_id bigint(20) NOT NULL,"
    		+ "answer_id bigint(20) NOT NULL,"
    		+ "answer_type int(10) NOT NULL ,"
    		+ "answer text NOT NULL,"
    		+ "status tinyint(10) NOT NULL ,"
			+ "created_by text NOT NULL,"
			+ "updated_by text NOT NULL,"
			+ "submitted_at datetime NOT NULL,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP)";
    
    //電子登記所進度中 - 工作經驗
    private static String submit_app_work_exp_sql = "CREATE TABLE IF NOT EXISTS submit_app_work_exp ("
    		+ "submit_app_id bigint(20) NOT NULL,"
    		+ "work_exp_id int(11) NOT NULL,"
    		+ "nooftime int(11) NOT NULL,"
    		+ "job_date_from date NOT NULL,"
    		+ "job_date_to date NOT NULL,"
    		+ "job_location varchar(500) DEFAULT NULL,"
    		+ "job_type_id int(10) NOT NULL,"
    		+ "job_other varchar(500) DEFAULT NULL,"
    		+ "company_name varchar(1000) NOT NULL,"
    		+ "company_tel varchar(20) NOT NULL,"
    		+ "status tinyint(4) NOT NULL ,"
			+ "created_by text NOT NULL,"
			+ "updated_by text NOT NULL,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP)";
    
    //電子登記所進度中 - 考試資料
    private static String submit_app_exam_sql = "CREATE TABLE IF NOT EXISTS submit_app_exam ("
    		+ "submit_app_id bigint(20) NOT NULL,"
    		+ "kind varchar(30) NOT NULL,"
    		+ "exam_dt_fr datetime NOT NULL,"
    		+ "exam_dt_to datetime NOT NULL,"
    		+ "exam_location varchar(1000) NOT NULL,"
    		+ "exam_ref_code varchar(100) NOT NULL,"
    		+ "qr_code varchar(30),"
    		+ "qr_code_path varchar(300),"
    		+ "pdf_path varchar(300),"
    		+ "no_of_time tinyint(10) NOT NULL,"
    		+ "status tinyint(10) NOT NULL,"
    		+ "description text,"
    		+ "description_tc text,"
    		+ "description_sc text,"
			+ "created_by text NOT NULL,"
			+ "created_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "updated_at timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
			+ "PRIMARY KEY ( submit_app_id , no_of_time)  )";
    
    //inbox
    private static String inbox_table_sql = "CREATE TABLE IF NOT EXISTS inbox ("
    		+ "muser_id bigint(20) NOT NULL,"
    		+ "inbox_id bigint(20) NOT NULL,"
    		+ "message_id bigint(20) NOT NULL,"
    		+ "title text,"
    		+ "title_tc text,"
    		+ "title_sc text,"
			+ "title_hi text,"
			+ "title_ur text,"
			+ "title_ne text,"
    		+ "message text NOT NULL,"
    		+ "message_tc text NOT NULL,"
    		+ "message_sc text NOT NULL,"
			+ "message_hi,"
			+ "message_ur text,"
			+ "message_ne text,"
    		+ "session_id bigint(20) NOT NULL,"
    		+ "item_id bigint(20) NOT NULL,"
    		+ "status tinyint(4) NOT NULL,"
    		+ "modified_date datetime NOT NULL DEFAULT CURRENT_TIMESTAMP, form_id integer, trades_id integer, update_at datetime NOT NULL DEFAULT CURRENT_TIMESTAMP,"
    		+ "PRIMARY KEY ( muser_id , inbox_id)  )";
    
    //SQL video_list table
	public static String video_list_sql = "CREATE TABLE IF NOT EXISTS " + VIDEO_LIST_TABLE + " ("+
			VIDEO_COLUMN_ID + " bigint(20) NOT NULL,"+//video item id
			VIDEO_COLUMN_TRADE_ID + " bigint(20) NOT NULL,"+//video trader item id

			VIDEO_COLUMN_E_NAME + " text NOT NULL,"+//video name
			VIDEO_COLUMN_TC_NAME + " text,"+
			VIDEO_COLUMN_SC_NAME + " text,"+
			VIDEO_COLUMN_NP_NAME + " text,"+
			VIDEO_COLUMN_HD_NAME + " text,"+
			VIDEO_COLUMN_U_NAME + " text,"+

			VIDEO_COLUMN_E_VIDEO_LINK_ID + " text,"+//video url and link
			VIDEO_COLUMN_TC_VIDEO_LINK_ID + " text,"+
			VIDEO_COLUMN_SC_VIDEO_LINK_ID + " text,"+
			VIDEO_COLUMN_NP_VIDEO_LINK_ID + " text,"+
			VIDEO_COLUMN_HD_VIDEO_LINK_ID + " text,"+
			VIDEO_COLUMN_U_VIDEO_LINK_ID + " text,"+

			VIDEO_COLUMN_E_MOCK_PAPER_LINK + " text,"+//video mock paper image link
			VIDEO_COLUMN_TC_MOCK_PAPER_LINK + " text,"+
			VIDEO_COLUMN_SC_MOCK_PAPER_LINK + " text,"+
			VIDEO_COLUMN_NP_MOCK_PAPER_LINK + " text,"+
			VIDEO_COLUMN_HD_MOCK_PAPER_LINK + " text,"+
			VIDEO_COLUMN_U_MOCK_PAPER_LINK + " text,"+

			VIDEO_COLUMN_E_VIDEO_DURATION + " int(11)," + //video duration
			VIDEO_COLUMN_TC_VIDEO_DURATION + " int(11)," +
			VIDEO_COLUMN_SC_VIDEO_DURATION + " int(11)," +
			VIDEO_COLUMN_NP_VIDEO_DURATION + " int(11)," +
			VIDEO_COLUMN_HD_VIDEO_DURATION + " int(11)," +
			VIDEO_COLUMN_U_VIDEO_DURATION + " int(11)," +

			VIDEO_COLUMN_SEQUENCE + " int(4)," +//the order of order of trader item id
			VIDEO_COLUMN_STATUS + " int(4)," +
			VIDEO_COLUMN_HV + " int(1) NOT NULL" +
			",PRIMARY KEY ( " + VIDEO_COLUMN_ID + ")  )";


	/**
	 * Has no primary key, so inserting the same fee twice stores two rows. The fee and sequence
	 * columns have text affinity and compare as strings, so ordering by sequence puts "10" before
	 * "2".
	 */
	private static String sub_price_table_sql = "CREATE TABLE IF NOT EXISTS " + SUB_PRICE_TABLE + " ( "
			+ "submit_app_id bigint(20) NOT NULL, "
			+ "fee_name text, "
			+ "fee text, "
			+ "sequence text ) ";
		
	//alter table
	private static String sub_add_building_to_user_sql = "ALTER TABLE \'user\'  " +
			"ADD COLUMN \'building\' TEXT";
	/**
	 * Used only by the version-11 migration; fresh installs already get building from the CREATE
	 * statements.
	 */
	private static String sub_add_building_to_generalinfo_sql = "ALTER TABLE \'submit_app_generalinfo\'  " +
			"ADD COLUMN \'building\' TEXT";

	/**
	 * These six statements add the title and message columns ending in hi, ur and ne to inbox for
	 * files older than version 14. inbox_table_sql already declares them for new files.
	 */
	private static String add_inbox_title_hi = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'title_hi\' TEXT";
	private static String add_inbox_title_ur = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'title_ne\' TEXT";
	private static String add_inbox_title_ne = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'title_ur\' TEXT";
	private static String add_inbox_message_hi = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'message_hi\' TEXT";
	private static String add_inbox_message_ur = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'message_ne\' TEXT";
	private static String add_inbox_message_ne = "ALTER TABLE \'inbox\'  " +
			"ADD COLUMN \'message_ur\' TEXT";
	
	/**
	 * Passes no cursor factory, only a hook whose preKey does nothing.
	 */
	public EncryptedDatabaseHelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION, new SQLiteDatabaseHook() {

			public void preKey(SQLiteDatabase database) {
			}

			public void postKey(SQLiteDatabase database) {
				// Runs after the key is applied: SQLCipher's cipher_migrate upgrades a file
				// written in an older SQLCipher format to the current settings and leaves a
				// current file as it is.
				database.rawExecSQL("PRAGMA cipher_migrate");
			}
		});
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement is CREATE TABLE IF NOT EXISTS, so any of these tables already present in
		// the file is left unchanged.
		db.execSQL(user_table_sql);	
		db.execSQL(submit_app_generalinfo_TABLE_sql);
		db.execSQL(submit_app_attm_TABLE_sql);
		db.execSQL(submit_app_answer_table_sql);
		db.execSQL(submit_app_work_exp_sql);
		db.execSQL(submit_app_exam_sql);
		db.execSQL(inbox_table_sql);
		db.execSQL(video_list_sql);
		db.execSQL(sub_price_table_sql);
		// The user table has just been created and is empty, so the update changes no rows; here
		// the call only resets the video update time in Pref.
		setUpdateTime("2015-01-01 00:00:00", db);
		// onUpgrade never calls createTable, so a file upgraded from an older version gets neither
		// submit_app_attm1 nor update_info_table from this class.
		createTable(db);
	}
	
	public void createTable(SQLiteDatabase db) {

		db.execSQL(submit_app_attm_TABLE_sql1);


		// HashMap iteration order is undefined, so the four columns may appear in any order in the
		// created table; lookups by column name are unaffected, but anything that relies on column
		// position is not.
		HashMap<String, String> frames = new HashMap<String, String>();
		frames.put(VIDEO_IMAGE, "text");
		frames.put(VIDEO_IMAGE_TIREC, "text");
		frames.put(VIDEO_IMAGE_STATUS, "int(4)");
		frames.put(VIDEO_IMAGE_SEQ, "text");

		// Yields a statement like: create table IF NOT EXISTS update_info_table ( id text, image
		// text, status int(4), ..., PRIMARY KEY (id) ), with the four map columns in iteration
		// order.
		String CREATE_TABLE = "create table IF NOT EXISTS " + UPDATE_INFO_TABLE + " ( " +
				VIDEO_IMAGE_ID + " text";
		for (Map.Entry<String, String> element : frames.entrySet()) {
			String columnName = element.getKey();
			String columnType = element.getValue();
			CREATE_TABLE += ", " + columnName + " " + columnType ;
		}
		CREATE_TABLE += ", PRIMARY KEY (" + VIDEO_IMAGE_ID + ")";
		CREATE_TABLE += " )";
		db.execSQL(CREATE_TABLE);
		
	}

	private void deleteUser(SQLiteDatabase db){
		if (db != null) {
			Cursor mCursor = db.rawQuery("select * from " + USER_TABLE, null);
			// An empty table skips the delete. Only the first row's hkid is read, and the delete
			// then removes every row that carries that same hkid.
			if (mCursor.moveToFirst()) {
				db.delete(USER_TABLE, "hkid = ?", new String[]{mCursor.getString(mCursor.getColumnIndex("hkid"))});
			}
			mCursor.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Nothing runs unless the stored version is lower than the new one.
		if (oldVersion < newVersion) {
			
			Log.i("sean", "onUpgrade  oldVersion:" + oldVersion + "  newVersion:" + newVersion);

			// The blocks add up rather than exclude each other. For example, a file at version 10
			// skips the 7, 8 and 9 blocks and then runs the 11, 14 and 22 blocks in that order,
			// while a file at version 6 runs all seven.
			if (oldVersion < 7) {
				db.execSQL(video_list_sql);
			}
			
			if (oldVersion < 8) {
				db.execSQL(sub_price_table_sql);
				setUpdateTime("2015-01-01 00:00:00", db);
			}

			// Clears the stored user row and resets the video update time in Pref, then adds the
			// extra-language video columns.
			if (oldVersion < 9){
				Log.d(TAG, "migrate delete User to sync FCM token");
				deleteUser(db);

				Context context = TTOAApplication.getAppContext();
				// Pref is written here only when the application context exists, whereas
				// setUpdateTime passes getAppContext() on without this check.
				if (context != null){
					Pref.setVideoUpdateDateTime("2015-01-01 00:00:00",context);
				}
				//add video more language
				updateVideoMoreLanguage(db);
			}
			
			if (oldVersion < 11){
				
				// Not wrapped in try, so if building already exists in either table, the ALTER
				// throws and the exception leaves onUpgrade.
				db.execSQL(sub_add_building_to_user_sql);
				db.execSQL(sub_add_building_to_generalinfo_sql);
				setUpdateTime("2015-01-01 00:00:00", db);
			}
			if (oldVersion < 14){
				// Each statement runs on its own; none is guarded, so a column that already exists
				// makes its ALTER throw out of onUpgrade.
				db.execSQL(add_inbox_title_hi);
				db.execSQL(add_inbox_title_ur);
				db.execSQL(add_inbox_title_ne);
				db.execSQL(add_inbox_message_hi);
				db.execSQL(add_inbox_message_ur);
				db.execSQL(add_inbox_message_ne);
				setUpdateTime("2015-01-01 00:00:00", db);
			}
			if (oldVersion < 22) {
				// add emergency_contact, drop office_phone
				db.execSQL("ALTER TABLE \'user\' DROP COLUMN \'office_phone\'");
				db.execSQL("ALTER TABLE \'user\' ADD COLUMN \'emergency_contact\' TEXT");
				db.execSQL("ALTER TABLE \'submit_app_generalinfo\' DROP COLUMN \'office_phone\'");
				db.execSQL("ALTER TABLE \'submit_app_generalinfo\' ADD COLUMN \'emergency_contact\' TEXT");
			}
		}
	}

	private void updateVideoMoreLanguage(SQLiteDatabase db){
		if (db != null){

			// A file from below version 7 had video_list created at once from video_list_sql,
			// which already has the NP, HD and U columns. Then the first ALTER fails as a
			// duplicate column, the catch prints it, and the remaining ALTERs are skipped.
			try {
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_NP_NAME + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_HD_NAME + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_U_NAME + " TEXT");

				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_NP_VIDEO_LINK_ID + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_HD_VIDEO_LINK_ID + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_U_VIDEO_LINK_ID + " TEXT");

				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_NP_MOCK_PAPER_LINK + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_HD_MOCK_PAPER_LINK + " TEXT");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_U_MOCK_PAPER_LINK + " TEXT");

				// DEFAULT 0 gives existing rows a duration of 0 instead of null.
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_NP_VIDEO_DURATION + " INTEGER(11) DEFAULT 0");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_HD_VIDEO_DURATION + " INTEGER(11) DEFAULT 0");
				db.execSQL("ALTER TABLE " + VIDEO_LIST_TABLE + " ADD COLUMN " + VIDEO_COLUMN_U_VIDEO_DURATION + " INTEGER(11) DEFAULT 0");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Pref always receives the fixed timestamp, while the user rows receive date. Every caller
	 * shown passes that same value, so the two match.
	 */
	private void setUpdateTime(String date, SQLiteDatabase db) {
		Pref.setVideoUpdateDateTime("2015-01-01 00:00:00", TTOAApplication.getAppContext());
		ContentValues args = new ContentValues();
		args.put("updated_at", date);
		// A null where clause updates every row of the user table; with an empty table it changes
		// nothing.
		db.update(USER_TABLE, args, null, null);
	}

	/**
	 * Copies the database file exactly as stored on disk, so the copy stays encrypted with the
	 * same key. It goes to TTOADB under the app's own external files folder, which other apps
	 * cannot read, and replaces any earlier copy there. Failures are only printed.
	 */
	public static void copyDatabaseToSD(Context context) {
		// Full path of the live database file that getDatabasePath resolves for this name.
		String DB_PATH = context.getDatabasePath(DATABASE_NAME).toString();
		// Folder named TTOADB inside the app's external files directory; the copy keeps the
		// database's file name.
		String outFileName = context.getExternalFilesDir(null) + "/TTOADB";
    	File newfile = new File(outFileName);
    	File db = new File(context.getExternalFilesDir(null) + "/TTOADB/" + DATABASE_NAME);
    	// Creates the folder and any missing parents before the output stream opens, since
    	// FileOutputStream cannot create directories.
    	if(!newfile.exists()) {
    		newfile.mkdirs();
    	}
    	// try-with-resources closes both streams, even when a read or write throws.
    	try (InputStream is = new FileInputStream(DB_PATH);
    		 OutputStream os = new FileOutputStream(db)) {
    		// Copies in 1024-byte chunks. A 2500-byte file is written as 1024, 1024 and 452 bytes,
    		// and then read returns -1 and the loop stops.
    		byte[] buffer = new byte[1024];
    		int length;
    		while ((length = is.read(buffer)) > 0){
    			os.write(buffer, 0, length);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
