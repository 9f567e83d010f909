package org.brivarix.ttoa.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.GCMCIC;
import org.brivarix.ttoa.beans.FormInstance;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.fragment.InboxFragment;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;

/**
 * Shared helpers: time and checksums for requests, device and language ids, locale, analytics,
 * dialogs and toasts, permissions, the photo picker, saving a draft form and logging in again.
 */
public class MyUtil {

    private static final String RSTR_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The local time as "yyyy-MM-dd HH:mm:ss", always with ASCII digits whatever the app language.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * MD5 of input followed by key, as 32 lower-case hex characters. With an empty key it is the
     * plain MD5 of input, which is how passwords are sent.
     */
    public static String generateMD5(String input, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((input + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A random 20-character alphanumeric string, sent as a one-time value with some requests.
     */
    public static String genRStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            sb.append(RSTR_CHARS.charAt(RANDOM.nextInt(RSTR_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True when a network connection is up. It does not block, so it is safe on any thread.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The device's Android ID, or "" when the system has none.
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The language id "1" to "6" (en, zh, cn, hi, ur, ne) of the stored "lang" preference; an
     * empty or unknown code gives "1".
     */
    public static String getCurrentLanguageId(Context context) {
        return String.valueOf(PrefUtils.getLanguage(context).ordinal() + 1);
    }

    /**
     * Applies the stored "lang" preference to context's resources in place and returns a context
     * configured with it, for attachBaseContext. Before a language is stored (first run) the
     * system locale is left alone and context is returned as it is.
     */
    public static Context setLocale(Context context) {
        String lang = Pref.getStringPref(context, Pref.pref_lang);
        if (lang.equals("")) {
            return context;
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    /**
     * Logs one analytics event named after action. Safe on any thread; a null activity sends
     * nothing.
     */
    public static void sendGoogleAnalyticsEvent(Activity activity, String screenName, String category, String action, String label, String userId) {
        if (activity == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("category", category);
        params.putString("label", label);
        params.putString("user_id", userId);
        FirebaseAnalytics.getInstance(activity).logEvent(action, params);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An information dialog with a title and one OK button.
     */
    public static void myAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * An information dialog with one OK button and no title.
     */
    public static void myAlertDialogNoTitle(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for request.permission. After an earlier refusal the reason is explained first; once
     * the system no longer shows its prompt, the app's settings page is offered instead. Cancel
     * runs cancelRunnable, so every path ends in the caller's launchers or that runnable.
     */
    public static void requestPermission(final PermissionRequest request) {
        final String askedKey = "permission_asked_" + request.permission;
        final boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(request.activity, request.permission);
        // Asked before, refused, and no rationale to show: the system will not prompt again.
        final boolean blocked = !rationale && Pref.getStringPref(request.activity, askedKey).equals("1");
        if (!rationale && !blocked) {
            Pref.setPref(request.activity, askedKey, "1");
            request.permissionLauncher.launch(request.permission);
            return;
        }
        new AlertDialog.Builder(request.activity)
                .setMessage(R.string.permission_rationale)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (blocked) {
                        request.settingLauncher.launch(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", request.activity.getPackageName(), null)));
                    } else {
                        request.permissionLauncher.launch(request.permission);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> request.cancelRunnable.run())
                .show();
    }

    /**
     * Lets the user take a photo or pick one from the gallery for fragment. The camera writes
     * Setting.SD_FOLDER/myphoto.jpg and returns request code 120; the gallery returns 121 with the
     * picked image's Uri. A missing permission is requested first (101 camera, 102 storage); the
     * fragments call this again once it is granted.
     */
    public static void uploadPhotoPicker(final Context context, final Fragment fragment) {
        String[] items = {context.getString(R.string.take_photo), context.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        if (!checkPermission(context, Manifest.permission.CAMERA)) {
                            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                    Setting.PERMISSION_REQUEST_CODE_CAMERA);
                            return;
                        }
                        // The result handlers list this folder without a null check, so it must exist.
                        File folder = new File(Setting.SD_FOLDER);
                        folder.mkdirs();
                        File photo = new File(folder, Setting.CAMERA_PHOTO_FILE_NAME);
                        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo)
                                : Uri.fromFile(photo);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fragment.startActivityForResult(intent, Setting.CAMERA_REQUEST_CODE);
                    } else {
                        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                        if (!checkPermission(context, permission)) {
                            fragment.requestPermissions(new String[]{permission},
                                    Setting.PERMISSION_REQUEST_CODE_STORAGE);
                            return;
                        }
                        new File(Setting.SD_FOLDER).mkdirs();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        fragment.startActivityForResult(intent, Setting.GALLERY_REQUEST_CODE);
                    }
                })
                .show();
    }

    /**
     * "yyyy-MM-dd" with zero padding; month is 1-based.
     */
    public static String toValidDateFormat(int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
    }

    /**
     * "yyyy-MM" with zero padding; month is 1-based.
     */
    public static String toValidDateFormat(int year, int month) {
        return String.format(Locale.ENGLISH, "%04d-%02d", year, month);
    }

    /**
     * Age in whole years today of someone born on the given date (month 1-based), as text.
     */
    public static String ageCalculator(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * The YouTube thumbnail image URL of a video id.
     */
    public static String getYoutubeThumbnailUrlbyid(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /**
     * A duration as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String ConvertSecondToHHMMString(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    }

    /**
     * Saves form as a local draft, kept under the user's HKID when a user is logged in, then
     * closes activity with result Setting.SAVE_FORM.
     */
    public static void saveFormToDatabase(Activity activity, FormInstance form) {
        EncryptedDatabaseOperation.getDatabaseOperation().saveNewForm(form, form.hasUserLogin());
        activity.setResult(Setting.SAVE_FORM);
        activity.finish();
    }

    /**
     * Logs in again with the stored HKID and password when a session is no longer valid. On
     * success the list request that failed for callback (VolleyModule keeps it) is sent once more
     * with the new session, and callback gets its reply as usual; if no list is kept, callback
     * gets the tag it was waiting for (9 for the inbox, 4 for a form list) with status 1. A
     * failed login calls nothing back. Without a stored user only the dialog is closed.
     */
    public static void reloginUser(Activity activity, ProgressDialog progressDialog, APImoduleInterface callback) {
        UserModel user = activity == null ? null : EncryptedDatabaseOperation.getDatabaseOperation().getUser();
        if (user == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        int callBackTag = callback instanceof InboxFragment ? Setting.ObtainNoti_tag : Setting.ObtainFormList_tag;
        String time = getCurrentTime();
        try {
            String[] varLogin = {
                    "2",
                    AESHelper.encrypt(user.getHKID()),
                    getAndroidID(activity),
                    GCMCIC.getRegistrationId(activity),
                    "2",
                    generateMD5(user.getPassword(), ""),
                    time,
                    generateMD5(time, Setting.VarLogin_CC),
                    getCurrentLanguageId(activity)
            };
            VolleyModule.callAPIPost(((AnalyticsActivity) activity).getRequestQueue(), activity,
                    "https://portal.example/app/api/varLogin.php", Setting.VarLogin_key, varLogin,
                    callback, progressDialog, user.getPassword(), callBackTag + "");
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * True from 1 January 2020 on, when the form's questions 52, 57, 58, 61 and 63 apply.
     */
    public static boolean check2020() {
        return Calendar.getInstance().get(Calendar.YEAR) >= 2020;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
