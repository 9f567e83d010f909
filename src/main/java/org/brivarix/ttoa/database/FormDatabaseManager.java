/*
 * Provides the app's SQLite database by copying a bundled raw resource into the app data
 * directory, then opening that copy. The public openDatabase reads a version number stored in
 * shared preferences and compares it with VERSION. When they differ, it deletes the file so the
 * private openDatabase copies it again; after a fresh copy, the private method records VERSION.
 * The class also copies the database file to external storage, maps the current language to a
 * trade-group name column, and has a static helper that inserts and renumbers rows for a
 * test-paper question.
 */
package org.brivarix.ttoa.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.data.Language;
import org.brivarix.ttoa.util.PrefUtils;

public class FormDatabaseManager {
	public static final String PACKAGE_NAME = "org.brivarix.ttoa";
	/**
	 * Typically resolves to "/data/data/org.brivarix.ttoa", because the data directory is "/data".
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	public static final String DB_NAME = "cic_ttoa_db_v4.db";
	private static String FORM_DB_VERSION = "FORM_DB_VERSION";
	/**
	 * Compared with the number stored under FORM_DB_VERSION; when this constant differs from the
	 * stored one, the next open discards the existing file and copies the bundled one again.
	 */
	private final int VERSION = 39;

	/**
	 * Chunk size in bytes for copying the raw resource to disk.
	 */
	private final int BUFFER_SIZE = 400000;
	private Context context;
	private SQLiteDatabase database;
	private SharedPreferences sharedPreferences;

	public FormDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * Must be called before the private overload, because that overload uses sharedPreferences,
	 * which is only assigned here. It returns null if the copy or open fails.
	 */
	public SQLiteDatabase openDatabase() {
		sharedPreferences = context.getSharedPreferences("CICTTOA", Context.MODE_PRIVATE);
		int oldVer = sharedPreferences.getInt(FORM_DB_VERSION, -1);
		// A stored version of -1 means nothing was ever recorded, so only a real mismatch deletes
		// the file before the first open.
		if (VERSION != oldVer && oldVer != -1) {
			File file = new File(DB_PATH + "/" + DB_NAME);
			file.delete();
		}

		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);

		// oldVer was read once at entry, so this block also runs when the open above has just
		// copied the file. For example, on first launch oldVer is -1: the file is copied, opened,
		// closed, deleted, and copied and opened once more.
		if (oldVer == -1 || VERSION != oldVer) {
			// The handle opened above is closed before its file is deleted and copied again.
			if (this.database != null)
				this.database.close();
			File file = new File(DB_PATH + "/" + DB_NAME);
			file.delete();

			this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
		}

		return this.database;
	}

	/**
	 * Copies the raw resource only when no file exists at dbfile. An existing file is opened as it
	 * is, whatever its contents.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getResources().openRawResource(
						R.raw.cic_ttoa_db_v4); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// The version is recorded only after the whole resource has been written. An
				// exception during the copy therefore skips this line.
				sharedPreferences.edit().putInt(FORM_DB_VERSION, VERSION).commit();
			}

			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached when the copy throws. The caller then gets null instead of a database.
		return null;
	}

	public void copyDatabaseToSD() {
		File sourceFile = new File(DB_PATH + "/" + DB_NAME);
		// The TTOADB directory is not created here. Any failure to open or copy is only printed,
		// and nothing is reported to the caller.
		File destinationFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTOADB/" + DB_NAME);
		Log.v("SDPATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTOADB/" + DB_NAME);

		try (InputStream src = new FileInputStream(sourceFile);
			 OutputStream dest = new FileOutputStream(destinationFile)) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = src.read(buffer)) > 0) {
				dest.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the handle kept by the last openDatabase call; before any open, database is null.
	 */
	public void closeDatabase() {
		this.database.close();
	}

	/**
	 * Adds session 9, question 51 and preset answers 44 and 45, then links them into form 1 on
	 * page 3 at seq 5 and 6. Only the last four inserts are wrapped; a failure in the first two
	 * propagates to the caller.
	 */
	private static void addQuestionPaperLevel(SQLiteDatabase lDb) {
		lDb.execSQL("INSERT OR REPLACE INTO session ( session_id, sess_name, sess_tcname, sess_scname, status, created_by, updated_by, updated_at, created_at)" +
				"VALUES ( 9,'Select Test Paper','選擇試卷','选择试卷',1,0,0,'2017-10-19 02:11:23','2017-10-19 02:11:23')");

		lDb.execSQL("INSERT OR REPLACE INTO question( question_id, name, tcname, scname, remark, status, created_by, updated_by, updated_at, created_at )" +
				"VALUES ( 51, 'Please select the test paper below. You may view the mockpaper in the Trade Test Tips*', '請選擇試卷，你可在「工藝測試小貼士」查看模擬試題*。', '请选择试卷，你可在「工艺测试小贴士」查看模拟试题*',"
				+ " '選擇試卷', 1, 0, 0, '2017-10-19 02:11:23', '2017-10-19 02:11:23' )");

		// Rows that may already exist are skipped on failure
		try {
			lDb.execSQL("INSERT OR REPLACE INTO preset_answer(preset_answer_id,content,tccontent,sccontent,exam_list_id,status,created_by,updated_by,update_at,created_at) " +
					"VALUES (44,'Paper A Building Levelling','卷A建築樓宇平水','卷A建筑楼宇平水',14,1,0,0,'2017-10-19 02:31:14','2017-10-19 02:31:14' )");
		} catch (Exception e) {

		}

		try {
			lDb.execSQL("INSERT OR REPLACE INTO preset_answer(preset_answer_id,content,tccontent,sccontent,exam_list_id,status,created_by,updated_by,update_at,created_at) " +
					"VALUES (45,'Paper B Site Surveying','卷B建造工地測量','卷B建造工地测量',15,1,0,0,'2017-10-19 02:31:14','2017-10-19 02:31:14' )");
		} catch (Exception e) {

		}

		try {
			lDb.execSQL("INSERT OR REPLACE INTO template_form_link( form_id, page_no, session_id, question_id, preset_answer_id, answer_type, seq, status, created_by, updated_by, updated_at, created_at ) " +
					"VALUES ( 1, 3, 9, 51, 44, 3, 5, 1, 0, 0, '2017-10-19 02:41:45', '2017-10-19 02:41:45' );");
		} catch (Exception e) {

		}

		try {
			lDb.execSQL("INSERT OR REPLACE INTO template_form_link( form_id, page_no, session_id, question_id, preset_answer_id, answer_type, seq, status, created_by, updated_by, updated_at, created_at ) " +
					"VALUES ( 1, 3, 9, 51, 45, 3, 6, 1, 0, 0, '2017-10-19 02:41:45', '2017-10-19 02:41:45' );");
		} catch (Exception e) {

		}

		// The updates run from the highest seq down so a row is never moved twice. If 5→7 ran
		// first, 7→9 would catch it again. Rows with seq 5 to 13 each gain 2, including the two
		// links just inserted at 5 and 6, which end at 7 and 8.
		lDb.execSQL("UPDATE template_form_link  SET seq = 15  WHERE form_id = 1 AND seq = 13");
		lDb.execSQL("UPDATE template_form_link  SET seq = 14  WHERE form_id = 1 AND seq = 12");
		lDb.execSQL("UPDATE template_form_link  SET seq = 13  WHERE form_id = 1 AND seq = 11");
		lDb.execSQL("UPDATE template_form_link  SET seq = 12  WHERE form_id = 1 AND seq = 10");
		lDb.execSQL("UPDATE template_form_link  SET seq = 11  WHERE form_id = 1 AND seq = 9");
		lDb.execSQL("UPDATE template_form_link  SET seq = 10  WHERE form_id = 1 AND seq = 8");
		lDb.execSQL("UPDATE template_form_link  SET seq = 9  WHERE form_id = 1 AND seq = 7");
		lDb.execSQL("UPDATE template_form_link  SET seq = 8  WHERE form_id = 1 AND seq = 6");
		lDb.execSQL("UPDATE template_form_link  SET seq = 7  WHERE form_id = 1 AND seq = 5");
	}

	/**
	 * Returns a column name, not a value; any language not listed falls back to tgroup_name.
	 */
	public String getTradeGroupNameColumn() {
		Language language = PrefUtils.getLanguage(context);
		switch (language) {
			case Simplify:
				return "tgroup_scname";
			case Traditional:
				return "tgroup_tcname";
			case Hindi:
				return "tgroup_hindiname";
			case Urdu:
				return "tgroup_urduname";
			case Napali:
				return "tgroup_nepaliname";
			default:
				return "tgroup_name";
		}
	}
}
