/*
 * Hosts the navigation drawer and swaps one fragment at a time into the container, under a custom
 * action bar. The bar's left button acts as either a drawer toggle or back, and its font button
 * cycles three text sizes. On create the drawer is set up before the action bar, because the bar
 * reads the drawer's selected position for its title. When online, it then posts update,
 * app-version and push-token requests through VolleyModule. Replies come back through the
 * callbacks below, which share one progress dialog. The action bar widgets and the profile-editing
 * flag are public static fields.
 */
package org.brivarix.ttoa.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.database.FormDatabaseManager;
import org.brivarix.ttoa.fragment.AboutUsFragment;
import org.brivarix.ttoa.fragment.FontResizeFragment;
import org.brivarix.ttoa.fragment.GuidanceNoteFragment;
import org.brivarix.ttoa.fragment.InboxFragment;
import org.brivarix.ttoa.fragment.MyApplicationFragment;
import org.brivarix.ttoa.fragment.MyPaymentFragment;
import org.brivarix.ttoa.fragment.MyProfileFragment;
import org.brivarix.ttoa.fragment.NewApplicationFragment;
import org.brivarix.ttoa.fragment.SettingsFragment;
import org.brivarix.ttoa.fragment.TutorialFragment;
import org.brivarix.ttoa.fragment.VideoTradeListFragment;
import org.brivarix.ttoa.helpers.SharePrefsHelper;
import org.brivarix.ttoa.interfaces.APITradeNameInterface;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

public class MainActivity extends AnalyticsActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        APITradeNameInterface, APImoduleInterface {

    /**
     * Values for switchMenuAndBack: MENU shows the drawer label and icon, and BACK shows the back
     * label and icon.
     */
    public static final int MENU = 0;
    public static final int BACK = 1;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * The button's visible text doubles as its state, because its click listener and onBackPressed
     * both compare that text to tell menu from back.
     */
    public static Button actionBarMenuButton;
    /**
     * Titles are indexed by drawer position, the same index that getCurrentSelectedPosition and
     * Setting.SETTING_DRAWER use.
     */
    public static String[] actionBarTitle;
    public static TextView actionBarTitleTextView;
    private FormDatabaseManager formDatabaseManager;
    private SQLiteDatabase formDatabase;
    ImageView fontSizeButton;
    private ActionBar actionBar;
    /**
     * One dialog is shown before the update and version requests and handed to every request, so
     * whichever callback runs first dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * When true, a back press goes to MyProfileFragment.cancelEdit instead of leaving, and a font
     * change resets the button to menu.
     */
    public static boolean isEditingProfile;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        actionBarTitle = getResources().getStringArray(R.array.actionBarTitle);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer is set up here because setUpActionBar, called next, reads its current
        // position for the title.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));
        setUpActionBar();
        // This runs after setUpActionBar because actionBarTitleTextView is only assigned there.
        if (getIntent().getBooleanExtra("CHANGE_LANGUAGE", false)) {
            onNavigationDrawerItemSelected(Setting.SETTING_DRAWER);
            actionBarTitleTextView.setText(actionBarTitle[Setting.SETTING_DRAWER]);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        processAPI();
    }

    private void processAPI() {
        //Connect Server for check updateinfo
        String curTimeStamps = MyUtil.getCurrentTime();
        SharedPreferences sharedPreferences = getSharedPreferences(Setting.PreferenceTag,
                Context.MODE_PRIVATE);
        String updateTimestamps = null;
        // "DT" is the server date of the last UpdateInfo that was stored (VolleyModule writes it
        // only then), so a launch offline or a failed call leaves it and the next launch asks again
        // from there. Before the first stored reply it falls back to a fixed early timestamp, so
        // UpdateInfo returns everything.
        if (sharedPreferences.getString("DT", null) != null) {
            updateTimestamps = sharedPreferences.getString("DT", null);
        } else {
            updateTimestamps = Setting.DEFAULT_TIME;
        }
        Log.d("stauts", "updateInfoUT= " + updateTimestamps);
        if (MyUtil.checkNetwork(this)) {
            // The dialog is neither cancelable nor closed by an outside tap, so the screen stays
            // blocked until a callback dismisses it.
            progressDialog= new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.api_Loading_dialog));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Each request carries the current time plus a digest that MyUtil.generateMD5 makes
            // from it with a per-endpoint constant. The last field is the timestamp chosen above.
            String[] enInfo = {"2", curTimeStamps,
                    MyUtil.generateMD5(curTimeStamps, Setting.UpdateInfo_CC), updateTimestamps};
            VolleyModule.callAPIPost(this, "https://api.example/cms/api/" +
                    "UpdateInfo.php", Setting.UpdateInfo_key, enInfo, this, progressDialog);
            // The token request is built on a background thread, and the notification preference
            // picks which of the two receive values is sent.
            new RegTokenTask(this, SharePrefsHelper.isNotificationEnable(this) ? Setting.RECEIVE_PUSH_YES : Setting.RECEIVE_PUSH_NO, this).execute();

            PackageInfo pInfo;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Sends the installed versionName read from PackageManager together with the
                // device's Android ID.
                String[] CheckVersion={"2",MyUtil.getAndroidID(this),pInfo.versionName,"2"};
                VolleyModule.callAPIPost(this, "https://api.example/cms/" +
                        "api/CheckAppVersion.php",Setting.CheckVersion_key,CheckVersion,this, progressDialog);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Callback when UpdateInfo API completed
     *
     * @param requestTag
     * @param model
     */
    @Override
    public void APICallBack(int requestTag, UpdateInfoModel model) {
        // Clearing the shared field after dismissing means a later callback finds it null and
        // skips this step.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
        if (model != null) {
            for (UpdateInfoModel.TIRec rec : model.getTIRec()) {

            }
        }
    }

    @Override
    public void checkUpdateCallBack(int requestType,final CheckVersionResponse checkVersionResponse) {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
        // Only a result of "24" shows the prompt; any other result, or a null response, does
        // nothing.
        if(checkVersionResponse!=null && checkVersionResponse.getResult().equals("24")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(checkVersionResponse.getEMsg());
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok),null);
            final AlertDialog alertDialog = dialogBuilder.create();

            // The click listener is attached in onShow because the button exists only once the
            // dialog is shown. Replacing the default handler means tapping the button opens the
            // getUL link but leaves the dialog up.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(checkVersionResponse.getUL()));
                            startActivity(i);
                        }
                    });
                }
            });

            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A "sid" extra picks the screen to open: "1" opens the inbox, "2" opens my applications,
        // and any other value changes nothing.
        String sid = getIntent().getStringExtra("sid");
        if (sid != null) {
            //delete the value of sid
            getIntent().removeExtra("sid");
          Log.i("dev","sid(MainActivity):"+sid);
            if (sid.equals("1")) {
                onNavigationDrawerItemSelected(Setting.INBOX_DRAWER);
                setActionBarTitle(getResources().getString(R.string.inbox_title));
            } else if (sid.equals("2")) {
                onNavigationDrawerItemSelected(Setting.MY_APPLICATION_DRAWER);
                setActionBarTitle(getResources().getString(R.string.my_application));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the onResume that follows read that intent's sid instead of
        // the old one.
        setIntent(intent);
    }

    public void switchMenuAndBack(int type) {
        Drawable drawable_left;
        if (type == BACK) {
            actionBarMenuButton.setText(getString(R.string.back_txt));
            drawable_left = getResources().getDrawable(R.drawable.drawer_back);
        } else {
            actionBarMenuButton.setText(getString(R.string.menu_txt));
            drawable_left = getResources().getDrawable(R.drawable.drawer);
        }
        // setCompoundDrawablesRelative draws using the drawable's existing bounds, so the bounds
        // are first set to its intrinsic size.
        int imgHeight = drawable_left.getIntrinsicHeight();
        drawable_left.setBounds(0, 0, drawable_left.getIntrinsicWidth(), imgHeight);
        actionBarMenuButton.setCompoundDrawablesRelative(drawable_left, null, null, null);
    }

    public void setUpActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.main_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);
        View customNav = actionBar.getCustomView();
        ToolbarUtils.removeActionBarPadding(actionBar);
        actionBarTitleTextView = customNav.findViewById(R.id.title_tv);
        actionBarTitleTextView.setText(actionBarTitle[mNavigationDrawerFragment.getCurrentSelectedPosition()]);
        actionBarMenuButton = customNav.findViewById(R.id.menu_btn);

        // A label containing the menu text opens or closes the drawer; any other label acts as
        // back.
        actionBarMenuButton.setOnClickListener(v -> {
            if (((Button) v).getText().toString().trim().contains
                    (getString(R.string.menu_txt).trim())) {
                mNavigationDrawerFragment.moveDrawer();
            } else {
                onBackPressed();
            }
        });

        fontSizeButton = customNav.findViewById(R.id.font_size_btn);


        fontSizeButton.setOnClickListener(v -> {
            // Cycles Small to Medium to Large and back to Small; a value matching none of the
            // three is left unchanged.
            if (Setting.currentFont == R.style.Theme_Large) {
                Setting.currentFont = R.style.Theme_Small;
            } else if (Setting.currentFont == R.style.Theme_Medium) {
                Setting.currentFont = R.style.Theme_Large;
            } else if (Setting.currentFont == R.style.Theme_Small) {
                Setting.currentFont = R.style.Theme_Medium;
            }
            if (isEditingProfile) {
                switchMenuAndBack(MENU);
            }
            // Reloads the current fragment, the drawer and the action bar so every visible text
            // picks up the new size.
            reloadFragment();
            refreshDrawer();
            resetActionbar();
        });

        // set medium font size as default
        actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text_large);
        actionBarMenuButton.setTextAppearance(this, R.style.medium_actionbar_title);


        //if user select Chinese language, set Chinese font button.
        if (Pref.getStringPref(this, "lang").equals("zh")) {
            fontSizeButton.setImageResource(R.drawable.zh_font_size_btn);
        }
    }

    public void resetTitleFontSize() {
        // Uses the body styles, unlike resetActionbar, which uses the larger title styles. A font
        // value outside the three leaves the title as it is.
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                actionBarTitleTextView.setTextAppearance(this, R.style.large_body_text);
                break;
            case R.style.Theme_Medium:
                actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text);
                break;
            case R.style.Theme_Small:
                actionBarTitleTextView.setTextAppearance(this, R.style.small_body_text);
                break;
        }
        refreshDrawer();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The button is null before setUpActionBar has run. Otherwise it is shown again for every
        // screen except FAQ, which hides it below.
        if (fontSizeButton != null) {
            fontSizeButton.setVisibility(View.VISIBLE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FontResizeFragment newFrg = null;
        switch (position){
            case Setting.NEW_APPLICATION_DRAWER: newFrg=new NewApplicationFragment();
                break;
            case Setting.MY_APPLICATION_DRAWER: newFrg=new MyApplicationFragment();
                break;
            case Setting.TIPS_DRAWER: newFrg=new VideoTradeListFragment();
                break;
            case Setting.MY_PAYMENT_DRAWER: newFrg=new MyPaymentFragment();
                break;
            case Setting.INBOX_DRAWER: newFrg=new InboxFragment();
                break;
            case Setting.MY_PROFILE_DRAWER: newFrg=new MyProfileFragment();
                break;
            case Setting.CONTACT_US_DRAWER: newFrg=new AboutUsFragment();
                break;
            case Setting.SETTING_DRAWER: newFrg=new SettingsFragment();
                break;
            case Setting.TUTORIAL_DRAWER: newFrg=new TutorialFragment();
                break;
            case Setting.FAQ_DRAWER: fontSizeButton.setVisibility(View.GONE);
                newFrg=new GuidanceNoteFragment();
                break;
            // An unknown position falls back to the new application screen.
            default:newFrg=new NewApplicationFragment();
        }

        // Popping the whole back stack first gives every drawer choice a fresh stack, so a back
        // press from it reaches the quit prompt.
        while (fragmentManager.getBackStackEntryCount()>0){
            fragmentManager.popBackStackImmediate();
        }
        fragmentManager.beginTransaction()
                .replace(R.id.container, newFrg)
                .commit();

    }

    /**
     * Delegates to the inherited reloadFragment(int), passing the container as the view to reload.
     */
    public void reloadFragment() {
        reloadFragment(R.id.container);
    }

    public void refreshDrawer() {
        mNavigationDrawerFragment.refresh();
    }

    public void resetActionbar() {
        switch (Setting.currentFont) {
            case R.style.Theme_Large:
                actionBarTitleTextView.setTextAppearance(this, R.style.large_body_text_large);
                actionBarMenuButton.setTextAppearance(this, R.style.large_actionbar_title);
                break;
            case R.style.Theme_Medium:
                actionBarTitleTextView.setTextAppearance(this, R.style.medium_body_text_large);
                actionBarMenuButton.setTextAppearance(this, R.style.medium_actionbar_title);
                break;
            case R.style.Theme_Small:
                actionBarTitleTextView.setTextAppearance(this, R.style.small_body_text_large);
                actionBarMenuButton.setTextAppearance(this, R.style.small_actionbar_title);
                break;
        }
    }

    public String getActionBarTitle() {
        return actionBarTitleTextView.getText().toString();
    }

    public void setActionBarTitle(String title) {
        actionBarTitleTextView.setText(title);
    }

    @Override
    public void onBackPressed() {
        // The button is turned back to menu before anything else, so it is reset whether or not
        // the press then leaves the screen.
        if (actionBarMenuButton.getText().toString().contains(getString(R.string.back_txt))) {
            switchMenuAndBack(MENU);
        }
        // While editing, back only cancels the edit and never pops the stack or quits.
        if (isEditingProfile) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof MyProfileFragment) {
                ((MyProfileFragment) fragment).cancelEdit();
            }
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                // At the root the user must confirm before leaving, and the negative button only
                // closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.quit_content))
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            // Calls the parent's onBackPressed directly, which bypasses this
                            // override and its prompt.
                            super.onBackPressed();
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            return;
                        }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }
    }

    @Override
    public void APICallBack(int requestTag, int response) {
        // Unlike the other two callbacks, this one leaves the field set after dismissing.
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Builds the push-token request off the main thread, because it reads the stored user from the
     * encrypted database, and then posts it from onPostExecute on the main thread.
     */
    public class RegTokenTask extends AsyncTask<String, Void, String[]> {

        String receivePush;
        Context context;
        MainActivity activity;
        EncryptedDatabaseOperation encryptedDatabaseOperation;

        public RegTokenTask(Context context, String receivePush, MainActivity activity) {
            this.context = context;
            this.receivePush = receivePush;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] RegToken = null;
            UserModel userModel = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
            String currentTimes = MyUtil.getCurrentTime();
            // With no stored user the result stays null, and onPostExecute sends nothing.
            if (userModel != null) {
                RegToken = new String[]{"2", userModel.getMobileUserID(), GCMCIC.getRegistrationId(context),
                        receivePush, MyUtil.getCurrentLanguageId(context), "2",
                        MyUtil.getAndroidID(context), currentTimes, MyUtil.generateMD5(currentTimes, Setting.RegToken_CC)};
            }
            return RegToken;
        }

        @Override
        protected void onPostExecute(String[] result) {

            if (result != null) {
                // Posts through the activity's request queue, with the activity as the callback
                // target and the shared progress dialog.
                VolleyModule.callAPIPost(activity.getRequestQueue(), context, "https://api.example/cms/" +
                                "api/RegToken.php", Setting.RegToken_key, result,
                        activity, progressDialog);
            }

        }
    }
}
