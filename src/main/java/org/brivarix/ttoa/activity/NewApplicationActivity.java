/*
 * Starts a new application form. onCreate places the trade groups fragment in the container and
 * builds a custom back action bar titled from the "actionBarTitle" extra. It then creates the
 * static FormInstance, tagged with the "TradeTypes" extra and a time-based id. Last, it starts a
 * background task that fills that form with preset data through EncryptedDatabaseOperation behind
 * a blocking progress dialog. The form, the action bar widgets and the isNewFormPage flag are
 * static, so other classes reach them without a reference to this activity. The font button cycles
 * the app-wide font size, records whether the container holds the new form page, reloads it and
 * restyles the bar.
 */
package org.brivarix.ttoa.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.NewFormFragment;
import org.brivarix.ttoa.fragment.TradeGroupsFragment;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

public class NewApplicationActivity extends AnalyticsActivity {

    /**
     * Replaced on each onCreate, so every new activity starts from a fresh form. The load task
     * keeps the reference it was given and fills that same object.
     */
    public static FormInstance formInstance;

    private String actionbartitle;

    private ActionBar actionBar;
    public static Button actionBarBackButton;
    public static Button actionBarMenuButton;
    public static TextView actionBarTitleTextView;

    /**
     * When true, back asks for confirmation before leaving. reloadFragment sets it from the
     * fragment in the container, and the dialog's OK clears it.
     */
    public static boolean isNewFormPage;

    /**
     * Kept so onDestroy can reach the task's progress dialog.
     */
    private LoadPresetDataTask loadPresetDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_application_activity);
        initView();

        actionbartitle = getIntent().getStringExtra("actionBarTitle");
        setUpActionBar(actionbartitle);

        formInstance = new FormInstance();

        // -1 when the launching intent has no TradeTypes extra.
        int typeId = getIntent().getIntExtra("TradeTypes", -1);
        formInstance.setTradeTypeId(typeId);
        // The current time in milliseconds, turned into a decimal string by concatenating it with
        // an empty string.
        formInstance.setAppId("" + System.currentTimeMillis());

        //execute an async task to load preset data from database
        (loadPresetDataTask = new LoadPresetDataTask(this, formInstance)).execute();

    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        // commit() only schedules the transaction, so the fragment is attached after onCreate
        // returns, by which time formInstance exists and the load has begun.
        fm.beginTransaction().replace(R.id.container, new TradeGroupsFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not just at creation.
        MyUtil.setLocale(this);
    }

    @Override
    protected void onDestroy() {
        // The load may still run (e.g. on rotation); its dialog goes with this activity's window.
        loadPresetDataTask.pDialog.dismiss();
        super.onDestroy();
    }

    private void reloadFragment() {
        // Records the page before reloading. The instanceof test is false for the trade groups
        // fragment, so only a NewFormFragment in the container turns the back confirmation on.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewFormFragment) isNewFormPage = true;
        else isNewFormPage = false;
        reloadFragment(R.id.container);
    }

    /**
     * Changes only the label; the click handler still pops the back stack or finishes as before.
     */
    public void setActionBarBackToExit() {
        actionBarBackButton.setText(getString(R.string.exit_txt));
    }

    @Override
    public void onBackPressed() {
        // On the new form page, back shows a quit dialog: OK clears the flag and finishes, and
        // Cancel just closes the dialog. On any other page, normal back handling applies.
        if (isNewFormPage) new AlertDialog.Builder(this).setMessage(R.string.quit_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNewFormPage = false;
                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        else super.onBackPressed();
    }

    public void setUpActionBar(String title) {
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.back_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        ToolbarUtils.removeActionBarPadding(actionBar);
        View mCustomView = actionBar.getCustomView();
        actionBarTitleTextView = mCustomView.findViewById(R.id.title_tv);
        actionBarTitleTextView.setText(title);
        actionBarBackButton = mCustomView.findViewById(R.id.back_btn);
        actionBarBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through onBackPressed when there are back stack entries, so the quit
                // confirmation applies there too. On the first screen it finishes with
                // RESULT_CANCELED and no prompt.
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
                // Cycles Small, Medium, Large, Small, e.g. Large becomes Small; any other value
                // stays unchanged.
                if (Setting.currentFont == R.style.Theme_Large) {
                    Setting.currentFont = R.style.Theme_Small;
                } else if (Setting.currentFont == R.style.Theme_Medium) {
                    Setting.currentFont = R.style.Theme_Large;
                } else if (Setting.currentFont == R.style.Theme_Small) {
                    Setting.currentFont = R.style.Theme_Medium;
                }
                reloadFragment();
                resetActionbar();

            }
        });

        // Styles the bar for the font in effect when the activity opens.
        resetActionbar();

        // For the Chinese language setting, the font button uses a dedicated image.
        if (Pref.getStringPref(this, "lang").equals("zh")) fontSizeButton.setImageResource(R.drawable.zh_font_size_btn);
    }

    private void resetActionbar() {
        // Uses the same theme-to-style table as the font button; an unknown theme leaves the bar
        // as it is.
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

    /**
     * this task load preset data from the local database and store them into the given FormInstance
     */
    public static class LoadPresetDataTask extends AsyncTask<String, String, String> {
        /**
         * The same FormInstance the activity holds statically; the task writes into it rather than
         * returning a new one.
         */
        FormInstance forminstance;
        /**
         * Created in onPreExecute, so it is null until the task has been executed.
         */
        ProgressDialog pDialog;
        Context context;

        public LoadPresetDataTask(Context con, FormInstance form) {
            context = con;
            forminstance = form;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the load. The dialog cannot be cancelled by back or by
            // an outside tap, so the user waits until onPostExecute dismisses it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getResources().getString(R.string.api_Loading_dialog));
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; the returned empty string is not used by onPostExecute.
            EncryptedDatabaseOperation.getDatabaseOperation().loadPresetDataToForm(forminstance);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the UI thread once the form holds its preset data.
            pDialog.dismiss();
        }
    }

}
