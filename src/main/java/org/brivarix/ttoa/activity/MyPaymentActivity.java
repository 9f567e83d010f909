/*
 * Shows a payment screen under a custom back action bar. onCreate inflates the layout, builds the
 * action bar and places a barcode fragment when the "Method" extra is "Barcode", or a transfer
 * fragment for any other value. It then stores the intent's payment list in the static field. The
 * font button cycles the shared Setting.currentFont, reloads the container and restyles the bar,
 * so the title and back button follow the new font size.
 */
package org.brivarix.ttoa.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import org.brivarix.ttoa.APImodel.PaymentItemBean;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.fragment.BarcodePaymentFragment;
import org.brivarix.ttoa.fragment.TransferPaymentFragment;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

/**
 * Hosts either the barcode or the transfer payment screen, picked from the "Method" intent extra.
 * The attachment photo and the payment list are static, so they are shared across instances and
 * outlive this activity.
 */
public class MyPaymentActivity extends AnalyticsActivity {

    private ActionBar actionBar;
    public Button actionBarBackButton;
    public TextView actionBarTitleTextView;
    /**
     * Static, so other classes can read it without a reference to this activity; no method of this
     * class assigns it.
     */
    public static Bitmap attachmentBitmap;
    public static ArrayList<PaymentItemBean> paymentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_application_activity);
        setUpActionBar();
        initView(getIntent().getStringExtra("Method"));
        // Null when the intent carries no PAYMENT_LIST extra. The fragment transaction above is
        // only scheduled by commit(), so it runs after this assignment.
        paymentList = (ArrayList<PaymentItemBean>) getIntent().getSerializableExtra("PAYMENT_LIST");

    }


    /**
     * method must be non-null. The match is exact and case-sensitive, so "barcode" or "Transfer"
     * both yield the transfer fragment.
     */
    private void initView(String method) {
        FragmentManager fm = getSupportFragmentManager();
        if (method.equals("Barcode")) {
            fm.beginTransaction().replace(R.id.container, new BarcodePaymentFragment()).commit();
        } else {
            fm.beginTransaction().replace(R.id.container, new TransferPaymentFragment()).commit();
        }
    }

    /**
     * Hands the container id to the inherited overload; the font button calls this after
     * Setting.currentFont changes.
     */
    private void reloadFragment() {
        reloadFragment(R.id.container);
    }

    public void setUpActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.back_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        View mCustomView = actionBar.getCustomView();
        ToolbarUtils.removeActionBarPadding(actionBar);
        actionBarTitleTextView = mCustomView.findViewById(R.id.title_tv);
        actionBarTitleTextView.setText(getResources().getString(R.string.my_payment));
        actionBarBackButton = mCustomView.findViewById(R.id.back_btn);
        actionBarBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With entries on the back stack, normal back handling pops one; on the first
                // screen the activity ends with RESULT_CANCELED instead.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) onBackPressed();
                else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        ImageView fontSizeButton = mCustomView.findViewById(R.id.font_size_btn);
        fontSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles Small to Medium to Large and back to Small, e.g. Medium becomes Large. A
                // value that is none of the three is left as it is.
                if (Setting.currentFont == R.style.Theme_Large) {
                    Setting.currentFont = R.style.Theme_Small;
                } else if (Setting.currentFont == R.style.Theme_Medium) {
                    Setting.currentFont = R.style.Theme_Large;
                } else if (Setting.currentFont == R.style.Theme_Small) {
                    Setting.currentFont = R.style.Theme_Medium;
                }
                // The reload comes before restyling the bar, and both read the new
                // Setting.currentFont.
                reloadFragment();
                resetActionbar();

            }
        });
        // Applies the current font to the bar once at setup, before any click.
        resetActionbar();

        // For the Chinese language setting, the font button gets a dedicated image.
        if (Pref.getStringPref(this, "lang").equals("zh")) fontSizeButton.setImageResource(R.drawable.zh_font_size_btn);
    }

    private void resetActionbar() {
        // Each font theme maps to a pair of styles, one for the title and one for the back button;
        // any other value leaves the bar's current appearance untouched.
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                actionBarTitleTextView.setTextAppearance(this, R.style.large_body_text_large);
                actionBarBackButton.setTextAppearance(this, R.style.large_actionbar_title);
                break;
            case R.style.Theme_Medium:
                actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text_large);
                actionBarBackButton.setTextAppearance(this, R.style.medium_actionbar_title);
                break;
            case R.style.Theme_Small:
                actionBarTitleTextView.setTextAppearance(this, R.style.small_body_text_large);
                actionBarBackButton.setTextAppearance(this, R.style.small_actionbar_title);
                break;
            default:
                break;
        }
    }

}
