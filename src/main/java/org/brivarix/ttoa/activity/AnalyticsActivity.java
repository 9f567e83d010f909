package org.brivarix.ttoa.activity;

import com.android.volley.RequestQueue;

import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.bases.BaseActivity;

/**
 * Base of the app's activities. Locale, right-to-left layout and reloadFragment come from
 * BaseActivity; the Volley queue is the one shared through the Application.
 */
public abstract class AnalyticsActivity extends BaseActivity {

    /**
     * Public, because fragments reach it through a cast of getActivity().
     */
    public RequestQueue getRequestQueue() {
        return ((TTOAApplication) getApplication()).getRequestQueue();
    }
}
