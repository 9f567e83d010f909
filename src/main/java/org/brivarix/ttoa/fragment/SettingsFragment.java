/*
 * Settings screen for push notification opt-in, language choice, the disclaimer and the app
 * version. Checkbox changes and language changes both go through RegTokenTask, which reads the
 * stored user in the background and posts a RegToken request. APICallBack dismisses the shared
 * progress dialog and, on success, saves the notification choice. A language change sets
 * changeLanguage, so the restart into AppStartActivity waits until registration succeeds, fails or
 * is skipped because no user is stored; without network the restart happens at once.
 * JudgeLoginTask shows the notification row only for a logged-in user and records mobileUserId for
 * analytics events.
 */
package org.brivarix.ttoa.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.RequestQueue;

import java.util.Locale;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.AppStartActivity;
import org.brivarix.ttoa.activity.GCMCIC;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.helpers.SharePrefsHelper;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

public class SettingsFragment extends FontResizeFragment implements APImoduleInterface {

  @BindView(R.id.notification_layout)
  View notification;

  @BindView(R.id.notification_checkbox)
  CheckBox notificationCheckBox;

  @BindView(R.id.version_textview)
  TextView versionTextView;

  @BindView(R.id.notification_line)
  View notificationLine;

  /**
   * All RegTokenTask runs share this dialog, and APICallBack dismisses it. A task started before
   * the previous one finishes replaces the reference.
   */
  private ProgressDialog progressDialog;

  /**
   * initView replaces this with the lang_arr resource, and onLanguageClicked maps its positions
   * 0–5 to locale codes.
   */
  private String[] langitems = new String[6];

  private boolean changeLanguage = false;

  /**
   * Starts as Setting.VALUE_NONE and is filled in by JudgeLoginTask for a logged-in user.
   * Analytics events sent before then carry the default.
   */
  private String mobileUserId = Setting.VALUE_NONE;

  @Override
  public View onCreateResizeView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this, view);
    initView();
  }

  @OnCheckedChanged(R.id.notification_checkbox)
  public void onNotificationCheckedChange(CompoundButton button, boolean checked) {
    // isPressed separates a user tap from programmatic setChecked calls such as the one in
    // initView, so those calls start no request.
    if (button.isPressed()) {
      if (!MyUtil.checkNetwork(getActivity())) {
        MyUtil.myAlertDialogNoTitle(getActivity(), this.getString(R.string.no_network));
        // With no network, the tap is undone so the checkbox keeps showing the stored state.
        button.setChecked(!checked);
        return;
      } else {
        if (checked) {
          // "1" asks to receive push and "0" to stop. The stored preference is updated only later,
          // in onRegTokenSuccess, from the checkbox state.
          new RegTokenTask(getActivity(), "1").execute();
        } else {
          new RegTokenTask(getActivity(), "0").execute();
        }
      }
    }
  }

  @OnClick(R.id.language_layout)
  public void onLanguageClicked(View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(getString(R.string.language_title)).setItems(langitems, (dialog, which) -> {
              // Dialog positions 0–5 map to en, zh, cn, ur, hi and ne in that order. This order
              // must match lang_arr, and each choice logs an analytics event before switching.
              if (which == 0) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_Eng, mobileUserId);
                setLocale("en");
              } else if (which == 1) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_TChi, mobileUserId);
                setLocale("zh");
              } else if (which == 2) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_SChi, mobileUserId);
                setLocale("cn");
              } else if (which == 3) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_Urdu, mobileUserId);
                setLocale("ur");
              } else if (which == 4) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_Hindi, mobileUserId);
                setLocale("hi");
              } else if (which == 5) {
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_SETTING,
                        Setting.CATEGORY_Setting, Setting.ACTION_Setting_Lang, Setting.LABEL_Nepa, mobileUserId);
                setLocale("ne");
              }
            });
    builder.show();
  }

  @OnClick(R.id.disclaimer_layout)
  public void onDisclaimerClicked() {
    FragmentManager manager = this.getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // Uses the child fragment manager, so the disclaimer replaces R.id.container within this
    // fragment's own views.
    transaction.replace(R.id.container, new DisclaimerFragment());
    transaction.commit();
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // The login check runs in the background, and the notification row keeps its layout visibility
    // until onPostExecute.
    new JudgeLoginTask(getActivity()).execute();
  }

  private void initView() {
    langitems = getActivity().getResources().getStringArray(R.array.lang_arr);

    boolean enableNotification = SharePrefsHelper.isNotificationEnable(getActivity());
    notificationCheckBox.setChecked(enableNotification);

    String versionName = MyUtil.getVersionName(getActivity());
    versionTextView.setText(versionName);
  }

  public void setLocale(String language) {
    String pickedLanguage = language;
    // Compares the picked code with the current Locale's toString. When a country is set, "en"
    // differs from "en_US", so picking English still counts as a change.
    Locale originalLocale = getActivity().getResources().getConfiguration().locale;
    String localeString = originalLocale.toString();

    if (!pickedLanguage.equals(localeString)) {
      // The choice is saved under "lang" before MyUtil.setLocale is called with the activity.
      Pref.setPref(getActivity(), "lang", pickedLanguage);
      MyUtil.setLocale(getActivity());

      changeLanguage = true;

      FragmentActivity activity = getActivity();

      // With network, the token is registered again with the current notification choice, and the
      // restart waits for the callback. Otherwise the app restarts right away.
      if (activity != null && MyUtil.checkNetwork(getActivity())) {
        boolean notificationEnable = SharePrefsHelper.isNotificationEnable(activity);
        String regPush = notificationEnable ? "1" : "0";
        new RegTokenTask(getActivity(), regPush).execute();
      } else {
        // reload current language
        Intent intent = new Intent(getActivity(), AppStartActivity.class);
        intent.putExtra("CHANGE_LANGUAGE", true);
        SettingsFragment.this.startActivity(intent);
        getActivity().finish();
      }
    }
  }

  public class JudgeLoginTask extends AsyncTask<String, Void, Boolean> {
    EncryptedDatabaseOperation encryptedDatabaseOperation;
    Context context;

    public JudgeLoginTask(Context context) {
      this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
      encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
      boolean isLogin = encryptedDatabaseOperation.hasLoginUser();
      if (isLogin) {
        mobileUserId = encryptedDatabaseOperation.getMobileUserID();
        // The view event is sent only for a logged-in user, from the background thread, with the
        // id just read.
        MyUtil.sendGoogleAnalyticsEvent((Activity) context, Setting.SCREEN_SETTING, Setting.CATEGORY_Setting, Setting.ACTION_Setting_View, null, mobileUserId);
      }

      return isLogin;
    }

    @Override
    protected void onPostExecute(final Boolean isLogin) {
      if (isLogin) {
        notification.setVisibility(View.VISIBLE);
        notificationLine.setVisibility(View.VISIBLE);
      }
    }
  }

  public class RegTokenTask extends AsyncTask<String, Void, String[]> {

    Context context;
    EncryptedDatabaseOperation encryptedDatabaseOperation;
    String receivePush;

    public RegTokenTask(Context context, String receivePush) {
      this.context = context;
      this.receivePush = receivePush;
    }

    @Override
    protected void onPreExecute() {
      // Each task overwrites the shared progressDialog field, which APICallBack later dismisses.
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(context.getResources()
              .getString(R.string.api_Loading_dialog));
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
    }

    @Override
    protected String[] doInBackground(String... params) {
      UserModel userModel = EncryptedDatabaseOperation.getDatabaseOperation().getUser();
      String deviceTypeId = "2";
      String currentTime = MyUtil.getCurrentTime();

      // With no stored user, no request is built. onPostExecute then dismisses the dialog itself
      // and still finishes any pending language restart.
      if (userModel != null) {
        String mobileUserId = userModel.getMobileUserID();
        String deviceTokenAns = GCMCIC.getRegistrationId(context);
        String receiveAns = receivePush;
        String langId = MyUtil.getCurrentLanguageId(context);
        String deviceId = MyUtil.getAndroidID(context);
        // The checksum covers only the current time, which is also sent as its own field.
        String regToken_cc = currentTime;
        String checkSumRegToken = MyUtil.generateMD5(regToken_cc, Setting.RegToken_CC);
        // The values stay in a fixed positional order and are posted alongside
        // Setting.RegToken_key.
        String[] req = { deviceTypeId, mobileUserId, deviceTokenAns, receiveAns, langId, deviceTypeId,
                deviceId, regToken_cc, checkSumRegToken };
        return req;
      } else
        return null;

    }

    @Override
    protected void onPostExecute(String[] strings) {
      if (strings != null) {
        RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
        VolleyModule.callAPIPost(requestQueue, context,
                "https://cms.example/api/RegToken.php", Setting.RegToken_key, strings,
                SettingsFragment.this, progressDialog);
      } else {
        progressDialog.dismiss();

        if (changeLanguage) {
          changeLanguage = false;
          // reload current language
          Intent intent = new Intent(getActivity(), AppStartActivity.class);
          intent.putExtra("CHANGE_LANGUAGE", true);
          SettingsFragment.this.startActivity(intent);
          getActivity().finish();
        }
      }
    }

  }

  @Override
  public void APICallBack(int api_id, int pass_or_not) {
    // The dialog is dismissed on every callback, before the tag is checked.
    progressDialog.dismiss();

    switch (api_id) {
      case Setting.RegToken_tag:
        if (pass_or_not == Setting.ERROR)
          onRegTokenFailed();
        else
          onRegTokenSuccess();
        break;
    }
  }

  private void onRegTokenFailed() {
    // On failure, the app restarts whether or not the language changed, but only while the
    // fragment is still attached.
    if (isAdded()) {
      restart();
    }
  }

  private void onRegTokenSuccess() {
    if (isAdded()) {
      // Saves the checkbox state as "1" or "0". This covers both checkbox taps and
      // re-registrations after a language change.
      boolean isChecked = notificationCheckBox.isChecked();
      String regPush = (isChecked) ? "1" : "0";
      SharePrefsHelper.setEnableNotification(regPush, getActivity());
      if (changeLanguage) {
        changeLanguage = false;
        restart();
      }
    }
  }

  /**
   * Restarts at AppStartActivity with CHANGE_LANGUAGE true and finishes the current activity so
   * the new locale loads.
   */
  private void restart() {
    Intent intent = new Intent(getActivity(), AppStartActivity.class);
    intent.putExtra("CHANGE_LANGUAGE", true);
    startActivity(intent);
    getActivity().finish();
  }


}
