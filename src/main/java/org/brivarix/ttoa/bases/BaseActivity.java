/*
 * Abstract base for the app's activities. attachBaseContext passes the incoming context through
 * MyUtil.setLocale first. onCreate then sets the window's layout and text direction from the
 * stored "lang" preference before calling the superclass. reloadFragment lets subclasses rebuild
 * the fragment in a given container.
 */
package org.brivarix.ttoa.bases;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Urdu is laid out right-to-left
        if (Pref.getStringPref(this, "lang").equals("ur")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            // Any stored value other than "ur" lands here, so another right-to-left language would
            // need its own check above.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_LTR);

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the activity is built on the context that MyUtil.setLocale
        // returns.
        super.attachBaseContext(MyUtil.setLocale(newBase));
    }

    /**
     * Detaches and then reattaches the fragment in container res with immediate commits, which
     * makes it rebuild its view; an empty container does nothing.
     */
    protected void reloadFragment(int res) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(res);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragmentTransaction.setReorderingAllowed(false);
        }
        if (fragment != null) {
            // Separate transactions: within one, the fragment library keeps the old view.
            fragmentTransaction.detach(fragment).commitNow();
            fragmentManager.beginTransaction().attach(fragment).commitNow();
        }
    }
}
