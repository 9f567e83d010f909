/*
 * Sets up process-wide services: onCreate loads the SQLCipher native libraries and keeps the
 * application context in a static field, and a Volley request queue is created lazily on first
 * use.
 */
package org.brivarix.ttoa;

import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import net.sqlcipher.database.SQLiteDatabase;

import org.brivarix.ttoa.util.MyUtil;

public class TTOAApplication extends MultiDexApplication {

    private RequestQueue mRequestQueue;

    /**
     * Creates the queue on the first call and returns that same queue afterwards; it is bound to
     * the application context, not an activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SQLiteDatabase.loadLibs(this);
        setAppContext(getApplicationContext());
    }

    public void setAppContext(Context mAppContext) {
        this.mAppContext = mAppContext;
    }


    private static Context mAppContext;

    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyUtil.setLocale(base));
    }

    /**
     * Reads the static context, so it only works after onCreate has run; before that, mAppContext
     * is null.
     */
    public static String getPublishDirPath() {
        return mAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

}
