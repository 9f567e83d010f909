/*
 * Stores small values in the private SharedPreferences file "cic_ttoa" through static setters and
 * getters keyed by string. Video-list data goes to a separate "saveVideoListDT" file. Each
 * main-file setter opens the file, writes one value and commits. Each getter returns a fixed
 * default when the key is absent. PrefUtils reads the language code through getStringPref with the
 * pref_lang key.
 */
package org.brivarix.ttoa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    private static final String PREF_NAME = "cic_ttoa";
    public static final String PROPERTY_FIREBASE_TOKEN = "FirebaseToken";

    public static final String pref_splash_ad = "splash_ad";
    public static final String pref_lang = "lang";
    public static final String pref_update_dt = "updateDT";

    // Set Firebase Token
    public static void setFirebaseToken(String token, Context context){
        setPref(context, PROPERTY_FIREBASE_TOKEN, token);
    }
    // Get Firebase Token
    public static String getFirebaseToken(Context context) {
        return getStringPref(context, PROPERTY_FIREBASE_TOKEN);
    }
    /**
     * commit() writes on the calling thread and returns a success flag that is ignored here. The
     * overloads differ only in their put method. Reading a key with a getter of another type
     * throws ClassCastException.
     */
    public static void setPref(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPref(Context ctx, String key, int value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPref(Context ctx, String key, long value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setPref(Context ctx, String key, boolean value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPref(Context ctx, String key, float value) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * A missing key yields an empty string, so PrefUtils passes "" to Language.find when no
     * language is stored.
     */
    public static String getStringPref(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * getIntPref and getLongPref both return 0 for a missing key.
     */
    public static int getIntPref(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public static long getLongPref(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    /**
     * Unlike the other getters, a missing boolean reads as true, so a flag that was never set
     * behaves as enabled.
     */
    public static boolean getBooleanPref(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(key, true);
    }

    public static void clearPref(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in "cic_ttoa", including the Firebase token and language. The separate
     * video file is left untouched.
     */
    public static void clearAllPref(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    private static SharedPreferences getVideoPref(Context context){
        return context.getSharedPreferences("saveVideoListDT", Context.MODE_PRIVATE);
    }
    public static void setVideoPref(String value, String key, Context mContext){
        SharedPreferences sharedPreferences = getVideoPref(mContext);
        if(sharedPreferences != null){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply() updates memory at once and writes to disk in the background, unlike the
            // commit() used for the main file.
            editor.apply();
        }
    }
    public static String getVideoPref(String key, String defultValue, Context mContext){
        SharedPreferences sharedPreferences = getVideoPref(mContext);
        if(sharedPreferences != null){
            return sharedPreferences.getString(key, defultValue);
        } else {
            return defultValue;
        }
    }

    public static void setVideoUpdateDateTime(String dataTime, Context context){
        setVideoPref(dataTime, pref_update_dt, context);
    }
    public static String getVideoUpdateDateTime(Context context){
        // With no stored update time, a fixed default timestamp string is returned, so callers get
        // a non-empty value the first time.
        return getVideoPref(pref_update_dt, "2015-01-01 00:00:00", context);
    }
}
