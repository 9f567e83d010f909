/*
 * Splash screen that logs a launch event and, on Android 13 and later, asks for notification
 * permission when it is missing. After a 1.5-second pause on a worker thread, it settles the app
 * language and opens MainActivity. The permission callback and the activity-result callback both
 * lead back to startApp, so the launch goes on whether or not the permission is granted. When the
 * splash_ad preference is true, navigation waits for a tap on the ad button instead. The
 * CHANGE_LANGUAGE flag and sid extra received here are passed on to MainActivity.
 */
package org.brivarix.ttoa.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Locale;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.PermissionRequest;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;

public class AppStartActivity extends GCMCIC {
    private FrameLayout frameLayout;
    private RelativeLayout splashAdLayout;
    private ImageView splashAdButton;

    /**
     * Registered in a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; the grant result is ignored and startApp runs either way.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher
            = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        startApp();
    });
    /**
     * Continues the launch once the started activity returns, whatever its result code.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    startApp();
                }
            });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtil.sendGoogleAnalyticsEvent(this, Setting.SCREEN_SPLASH, Setting.CATEGORY_General, Setting.ACTION_General_Launch, null, Setting.VALUE_NONE);
        setContentView(R.layout.activity_app_start);
        frameLayout = findViewById(R.id.root);
        splashAdLayout = findViewById(R.id.splash_ad);
        splashAdButton = findViewById(R.id.splash_ad_button);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions go straight to startApp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!MyUtil.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
                // PermissionRequest receives both launchers and startApp as the continuation, so
                // it can resume the launch by whichever route it takes.
                MyUtil.requestPermission(new PermissionRequest(this, Manifest.permission.POST_NOTIFICATIONS, requestPermissionLauncher, this::startApp, resultLauncher));
            } else {
                startApp();
            }
        } else {
            startApp();
        }
    }

    private void startApp() {
        // The delay runs on a new thread so the UI thread is not blocked, which means doNeedFul
        // also runs off the UI thread and posts its view changes with runOnUiThread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(1500L);
                    doNeedFul();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void doNeedFul() {
        // When the inherited isGCMError flag is set, the method returns early and the splash stays
        // on screen without navigating.
        if (isGCMError) return;
        initlang();
        // A true splash_ad preference means the ad layout is shown and navigation waits for the
        // user's tap.
        boolean splashAd = Pref.getBooleanPref(this, "splash_ad");
        if (splashAd) {
            runOnUiThread(()->{
                frameLayout.setBackgroundResource(android.R.color.white);
                splashAdLayout.setVisibility(View.VISIBLE);
            });
            splashAdButton.setOnClickListener(view->{
                // The preference is cleared before leaving, so the ad appears only until it is
                // dismissed once.
                Pref.setPref(this, "splash_ad", false);
                Intent intent = new Intent(this, MainActivity.class);
                if (getIntent().getBooleanExtra("CHANGE_LANGUAGE", false)) {
                    intent.putExtra("CHANGE_LANGUAGE", true);
                }
                // sid is copied as received, which is null when the launching intent had none.
                intent.putExtra("sid", getIntent().getStringExtra("sid"));
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getBooleanExtra("CHANGE_LANGUAGE", false)) {
                intent.putExtra("CHANGE_LANGUAGE", true);
            }
            intent.putExtra("sid", getIntent().getStringExtra("sid"));
            startActivity(intent);
            finish();
        }
    }

    // On first launch, derives the stored app language from the system locale.
    private void initlang() {
        String strLan = Pref.getStringPref(this, "lang");
        // An empty stored value marks a first run; once a language is stored, only setLocale below
        // runs.
        if (strLan.equals("")) {
            Locale currentLan = getResources().getConfiguration().locale;

            // Only exact matches after lowercasing are kept. For example, en_US (en_us), hi_IN
            // (hi_in) and fr_FR all fall back to en, while zh_TW matches and is mapped to zh
            // below.
            if (currentLan.toString().toLowerCase(Locale.ENGLISH).equals("en") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_hk") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_tw") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("cn") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_cn") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("ur") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("hi") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("ne") == true){
            } else {
                currentLan = new Locale("en");
            }


            // Traditional Chinese variants collapse to zh and simplified ones to cn, leaving one
            // of en, zh, cn, ur, hi or ne.
            if (currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_hk") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_hk") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_tw") == true) {
                currentLan = new Locale("zh");
            }

            if (currentLan.toString().toLowerCase(Locale.ENGLISH).equals("cn") == true ||
                    currentLan.toString().toLowerCase(Locale.ENGLISH).equals("zh_cn") == true) {
                currentLan = new Locale("cn");
            }

            // At this point currentLan is already one of those six bare codes, so each contains
            // check matches only its own code.
            if(currentLan.toString().toLowerCase(Locale.ENGLISH).contains("ur") == true){
                currentLan = new Locale("ur");
            }

            if(currentLan.toString().toLowerCase(Locale.ENGLISH).contains("hi") == true){
                currentLan = new Locale("hi");
            }

            if(currentLan.toString().toLowerCase(Locale.ENGLISH).contains("ne") == true){
                currentLan = new Locale("ne");
            }

            Pref.setPref(this, "lang", currentLan.toString());
        }
        // Runs on every launch, not only the first, so the stored language is applied each time.
        MyUtil.setLocale(this);
    }
}
