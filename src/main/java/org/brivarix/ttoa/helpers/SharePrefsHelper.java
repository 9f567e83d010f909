/*
 * Keeps the notification on/off setting as a string in the app's private "cic_ttoa" preferences.
 */
package org.brivarix.ttoa.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefsHelper {
    private static final String KEY_NOTIFICATION = "NOTIFICATION";


    public static boolean isNotificationEnable(Context context) {
        String result =  getSharedPreferences(context).getString(KEY_NOTIFICATION, "1");
        // A missing key defaults to "1", so notifications count as enabled until set; any other
        // stored string, for example "0", gives false.
        return result.equals("1");
    }

    public static void setEnableNotification(String enable, Context context) {
        save(enable, context, KEY_NOTIFICATION);
    }



    /**
     * apply() writes asynchronously without returning a result.
     */
    private static void save(String string, Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, string);
        editor.apply();
    }

    private static void save(boolean bool, Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }


    private static SharedPreferences getSharedPreferences(Context context) {
        // A null context fails fast with IllegalArgumentException instead of a
        // NullPointerException further in.
        if (context == null) throw new IllegalArgumentException("Context is null");
        return context.getSharedPreferences("cic_ttoa", Context.MODE_PRIVATE);
    }
}
