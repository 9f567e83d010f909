/*
 * Looks up the localized name of an area or a district by its numeric id in a caller-supplied
 * SQLite database. Each method runs one parameterized query and reads the first matching row into
 * a model that holds one description column per language. It then closes the cursor and picks one
 * description by a language code string. A null database or no matching row gives an empty string
 * rather than null, and so does a district row whose status is not 1.
 */
package org.brivarix.ttoa.providers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.brivarix.ttoa.beans.AreaModel;
import org.brivarix.ttoa.beans.DistrictModel;

public class RegionProvider {

    /**
     * Example: regionId 7 with language "4" reads the AREA_ID 7 row and returns its HINDIDESCRIPT
     * value. The same id with a null or empty language is treated as "1" and returns DESCRIPT.
     */
    public static String getRegion(final Context context, final int regionId, String language, SQLiteDatabase database) {
        if(database == null) return "";

        AreaModel model = null;
        // The id is bound as a query argument rather than concatenated into the SQL, and only the
        // first row is read if several rows share the id.
        Cursor cursor = database.rawQuery("select * from area where AREA_ID = ?", new String[]{String.valueOf(regionId)});
        if(cursor.moveToFirst()) {
            model = new AreaModel(cursor.getInt(cursor.getColumnIndex("AREA_ID")), cursor.getString(cursor.getColumnIndex("DESCRIPT")),
                                  cursor.getString(cursor.getColumnIndex("CDESCRIPT")), cursor.getString(cursor.getColumnIndex("SCDESCRIPT")),
                                  cursor.getString(cursor.getColumnIndex("HINDIDESCRIPT")), cursor.getString(cursor.getColumnIndex("URDUDESCRIPT")),
                                  cursor.getString(cursor.getColumnIndex("NEPALIDESCRIPT")));
        }
        cursor.close();

        // There is no case for "1": it and any unrecognised code fall to the default branch and
        // yield the English DESCRIPT column.
        if(TextUtils.isEmpty(language)) language = "1";
        if(model == null) {
            return "";
        } else {
            switch(language) {
                case "2":  // Chinese
                    return model.getcDes();
                case "3":  // Simplified Chinese
                    return model.getsDes();
                case "4":  // Hindi
                    return model.getHindiDes();
                case "5":  // Urdu
                    return model.getUrduDes();
                case "6": // Nepali
                    return model.getNepaliDes();
                default: // English
                    return model.getDes();
            }
        }
    }

    public static String getDistrict(int distructId, String language, SQLiteDatabase database){
        if(database == null) return "";

        DistrictModel model = null;
        // Rows whose status is other than 1 are excluded, so a known but inactive district id
        // returns an empty string just like an unknown one.
        Cursor cursor = database.rawQuery("select * from district where status = 1 and DISTRICT_ID = ?", new String[]{String.valueOf(distructId)});
        if(cursor.moveToFirst()){
            model = new DistrictModel(cursor.getInt(cursor.getColumnIndex("DISTRICT_ID")),
                                      cursor.getInt(cursor.getColumnIndex("AREA_ID")),
                                      cursor.getString(cursor.getColumnIndex("DESCRIPT")),
                                      cursor.getString(cursor.getColumnIndex("CDESCRIPT")),
                                      cursor.getString(cursor.getColumnIndex("SCDESCRIPT")),
                                      cursor.getString(cursor.getColumnIndex("HINDIDESCRIPT")),
                                      cursor.getString(cursor.getColumnIndex("URDUDESCRIPT")),
                                      cursor.getString(cursor.getColumnIndex("NEPALIDESCRIPT")),
                                      cursor.getInt(cursor.getColumnIndex("STATUS")),
                                      cursor.getString(cursor.getColumnIndex("MODIFYTIME")));
        }
        cursor.close();

        // Uses the same code-to-column mapping as getRegion, applied to the district's description
        // columns.
        if(TextUtils.isEmpty(language)) language = "1";
        if(model == null) {
            return "";
        } else {
            switch(language) {
                case "2":  // Chinese
                    return model.getcDescript();
                case "3":  // Simplified Chinese
                    return model.getScDescript();
                case "4":  // Hindi
                    return model.getHindiDescript();
                case "5":  // Urdu
                    return model.getUrduDescript();
                case "6": // Nepali
                    return model.getNepalDescript();
                default: // English
                    return model.getDescript();
            }
        }
    }
}
