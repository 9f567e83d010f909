package org.brivarix.ttoa.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;

import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;

/**
 * Base screen that checks for Play Services on create and stores a push token if none is saved
 * yet.
 */
public abstract class GCMCIC extends AnalyticsActivity {
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    private String regid;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static boolean isGCMError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check device for Play Services APK. If check succeeds, fetch the
        // push token when none is stored yet.
        gcmImplementation();
    }


    private void gcmImplementation() {
        if (checkPlayServices()) {

            regid = getRegistrationId(this);

            // A token is requested only when none is stored, and only a successful, non-null token
            // is saved. A failure leaves the store empty, so the next onCreate asks again.
            if (TextUtils.isEmpty(regid)) {
                // Get the token
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                String token = task.getResult();
                                if (token != null) {
                                    // Save the token
                                    Pref.setFirebaseToken(token, this);
                                }
                            }
                        });
            }

        } else {
            MyUtil.showToast("No valid Google Play Services found.",this);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it's not present and the user can resolve it, show an error dialog.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, even when a resolution dialog is shown.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog errorDialog = googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                // isGCMError stays true from show until the dialog is dismissed.
                errorDialog.setOnDismissListener(dialog -> isGCMError = false);
                errorDialog.show();
                isGCMError = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Gets the stored Firebase token.
     *
     * @return token, or empty string if none is stored.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = Pref.getFirebaseToken(context);
        // A null from the preference store is not handled here.
        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }



    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The name is the app's own package, so a lookup failure is treated as unrecoverable.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
