/*
 * Opens a PDF whose path is built from two intent extras under Setting.SD_FOLDER and shows it in a
 * PDFView beneath a custom action bar whose title size the user can cycle. onCreate installs this
 * activity as the process-wide uncaught-exception handler before building any views, and onDestroy
 * puts the previous handler back. On a crash, a new looper thread shows a dialog that cannot be
 * cancelled. Its OK button deletes the file that deletePDFFile rebuilds from appId and noOfTime,
 * finishes the screen and then passes the error on.
 */
package org.brivarix.ttoa.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import org.brivarix.ttoa.R;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.brivarix.ttoa.util.ToolbarUtils;

/**
 * Shows a locally stored PDF. If any thread throws an uncaught exception while it is open, it offers
 * to delete that file and close the screen.
 */
public class PDFActivity extends AnalyticsActivity implements Thread.UncaughtExceptionHandler {
    private PDFView pdfView;
    /**
     * appId and noOfTime come from the "APPID" and "NOT" extras and are joined with no separator,
     * e.g. "A12" and "3" give SD_FOLDER/A123.pdf; deletePDFFile depends on both still holding
     * these values.
     */
    private String appId;
    private String noOfTime;
    private ActionBar actionBar;

    private TextView actionBarTitleTextView;
    private Button actionBarBackButton;
    /** The handler this screen replaced, put back when it is destroyed. */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pdf);
        // This replaces the default handler for every thread in the process, not only the UI
        // thread, until onDestroy.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Set before setUpActionBar and initData, so exceptions thrown during those calls, or on
        // threads they start, are routed here too.
        Thread.setDefaultUncaughtExceptionHandler(this);
        setUpActionBar();
        initView();
        initData();
    }

    private void initView() {
        pdfView = findViewById(R.id.pdfview);
    }

    private void initData() {
        MyUtil.sendGoogleAnalyticsEvent(this,
                Setting.SCREEN_MY_APPLICATION,
                Setting.CATEGORY_MyApp,
                Setting.ACTION_Inbox_PDF,
                null,
                Setting.VALUE_NONE);
        appId = getIntent().getStringExtra("APPID");
        noOfTime = getIntent().getStringExtra("NOT");
        // If either extra is missing, getStringExtra yields null and string concatenation puts the
        // text "null" into the path instead of failing.
        pdfView.fromFile(new File(Setting.SD_FOLDER + "/" + appId + noOfTime + ".pdf"))
                .defaultPage(0)
                .enableSwipe(true)
                .load();
    }

    public void setUpActionBar() {
        // Display a custom view with a "back" button and remove the action bar padding.
        actionBar = getSupportActionBar();
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, hiding
        // the default title and home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.back_action_bar);
        actionBar.setDisplayShowCustomEnabled(true);

        ToolbarUtils.removeActionBarPadding(actionBar);

        View actionBarView = actionBar.getCustomView();

        actionBarTitleTextView = actionBarView.findViewById(R.id.title_tv);
        actionBarTitleTextView.setText(R.string.pdf_title);

        actionBarBackButton = actionBarView.findViewById(R.id.back_btn);
        actionBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no fragment on the back stack the screen finishes with RESULT_CANCELED;
                // otherwise the press pops the fragment first.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        ImageView img = actionBarView.findViewById(R.id.font_size_btn);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles Small to Medium to Large and back to Small, e.g. Medium becomes Large;
                // any other value is left as it is. Setting.currentFont is static, so the new size
                // outlives this screen.
                if (Setting.currentFont == R.style.Theme_Large) {
                    Setting.currentFont = R.style.Theme_Small;
                } else if (Setting.currentFont == R.style.Theme_Medium) {
                    Setting.currentFont = R.style.Theme_Large;
                } else if (Setting.currentFont == R.style.Theme_Small) {
                    Setting.currentFont = R.style.Theme_Medium;
                }
                resetActionbar();
            }
        });

        resetActionbar();

        String lang = Pref.getStringPref(PDFActivity.this, "lang");
        // Only the exact value "zh" swaps in the alternate font-size icon; any other value keeps
        // the layout's image.
        if (lang.equals("zh"))
            img.setImageResource(R.drawable.zh_font_size_btn);
    }

    /**
     * Applies the title and back-button styles matching Setting.currentFont; a value outside the
     * three themes leaves both views unchanged.
     */
    private void resetActionbar() {
        switch (Setting.currentFont) {
            case R.style.Theme_Small:
                actionBarTitleTextView.setTextAppearance(PDFActivity.this, R.style.small_body_text_large);
                actionBarBackButton.setTextAppearance(PDFActivity.this, R.style.small_actionbar_title);
                break;
            case R.style.Theme_Medium:
                actionBarTitleTextView.setTextAppearance(PDFActivity.this, R.style.medium_body_text_large);
                actionBarBackButton.setTextAppearance(PDFActivity.this, R.style.medium_actionbar_title);
                break;
            case R.style.Theme_Large:
                actionBarTitleTextView.setTextAppearance(PDFActivity.this, R.style.large_body_text_large);
                actionBarBackButton.setTextAppearance(PDFActivity.this, R.style.large_actionbar_title);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the handler saved in onCreate, so later crashes no longer reach this finished
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        super.onDestroy();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        Log.e("PDFActivity", "uncaughtException", throwable);
        Thread handlerThread = new Thread() {

            public void run() {
                // Looper.prepare gives this new thread a message queue, which the dialog needs
                // before it is created and shown.
                Looper.prepare();
                // Show an error dialog; on OK the PDF file is deleted, the screen closed and the
                // exception handed to the handler this screen replaced
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PDFActivity.this);
                alertDialog.setTitle(R.string.error)
                        .setCancelable(false)
                        .setMessage(R.string.pdf_error)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Order matters: the file is deleted and the screen
                                        // finished before the looper quits, and the saved handler
                                        // is called last, so cleanup happens before the error is
                                        // handed on.
                                        deletePDFFile();
                                        finish();
                                        // Quitting ends the Looper.loop call below, which lets
                                        // this thread's run method return.
                                        Looper.myLooper().quit();
                                        if (defaultHandler != null)
                                            defaultHandler.uncaughtException(thread, throwable);
                                    }
                                });

                // create alert dialog
                AlertDialog alert = alertDialog.create();
                // show it
                alert.show();
                // loop() blocks this thread so that it keeps dispatching the dialog's events until
                // OK quits it.
                Looper.loop();
            }

        };
        handlerThread.start();
    }

    private void deletePDFFile() {
        // Rebuilds the same path as initData from appId and noOfTime; if the file is absent,
        // nothing happens.
        File f = new File(Setting.SD_FOLDER + "/" + appId + noOfTime + ".pdf");
        if (f.exists())
            f.delete();
    }

}
