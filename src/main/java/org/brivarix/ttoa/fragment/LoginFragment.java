/*
 * Login screen that sends an ID card number and password to the login API and, on response, routes
 * to a screen chosen in APICallBack. The login button checks both fields are filled and the
 * network is up, shows a progress dialog, and builds a nine-field request. That request holds the
 * AES-encrypted ID, an MD5 of the password, and a timestamp with its keyed MD5. VolleyModule posts
 * it with this fragment as listener and the callBackTag argument as a string. APICallBack
 * dismisses the dialog and switches on callBy to open the profile, inbox, personal data collection
 * or payment screen. For case 3 it first runs ObtainFormListTask, whose response returns under
 * ObtainFormList_tag and opens payments only on success.
 */
package org.brivarix.ttoa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.StringUtils;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AnalyticsActivity;
import org.brivarix.ttoa.activity.GCMCIC;
import org.brivarix.ttoa.activity.NewApplicationActivity;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.networkutils.VolleyModule;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Setting;

public class LoginFragment extends FontResizeFragment implements APImoduleInterface {
    private EditText HKIDEditText;
    private EditText passwordEditText;
    private TextView forgotPasswordTextView;
    private Button loginButton;
    private ProgressDialog progressDialog;
    /**
     * Defaults to 1 but initData overwrites it with the CALL_BACK_TAG argument, which
     * Bundle.getInt returns as 0 when absent.
     */
    private int callBackTag = 1;

    @Nullable
    @Override
    public View onCreateResizeView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        HKIDEditText = view.findViewById(R.id.hkid_card_edittext);
        passwordEditText = view.findViewById(R.id.password_edittext);
        forgotPasswordTextView = view.findViewById(R.id.forgot_password_textview);

        String text = getString(R.string.forgot_password_text);
        SpannableString spanText = new SpannableString(text);
        // The underline covers the whole string, from index 0 to its length.
        spanText.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        forgotPasswordTextView.setText(spanText);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID typed so far is forwarded only when hosted by NewApplicationActivity;
                // otherwise ForgotPasswordFragment gets a null bundle.
                Bundle bundle = null;
                if (getActivity() instanceof NewApplicationActivity) {
                    bundle = new Bundle();
                    bundle.putString("HKID", HKIDEditText.getText().toString());
                }
                fragmentTransaction(new ForgotPasswordFragment(), bundle, true);
            }
        });

        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> {
            // StringUtils.isEmpty only rejects null or zero length, so whitespace-only input
            // passes this check.
            if (!StringUtils.isEmpty(HKIDEditText.getText().toString()) && !StringUtils.isEmpty(passwordEditText.getText().toString())) {
                // Network is checked before the dialog is created, so this early return leaves no
                // dialog showing.
                if (!MyUtil.checkNetwork(getActivity())) {
                    MyUtil.showToast(getString(R.string.no_network), getActivity());
                    return;
                }
                MyUtil.sendGoogleAnalyticsEvent(getActivity(), Setting.SCREEN_LOGIN, Setting.CATEGORY_General, Setting.ACTION_General_Login, null, Setting.VALUE_NONE);
                // Kept in a field so APICallBack and ObtainFormListTask can reuse or dismiss it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getActivity().getResources().getString(R.string.api_Loading_dialog));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                String enPassword;
                // Nine positions, 0 to 8, each filled below in a fixed order.
                String[] varLogin = new String[9];
                varLogin[0] = "2";
                String timestamp = MyUtil.getCurrentTime();
                try {
                    // The ID card number is encrypted with AESHelper, while the password at index
                    // 5 is sent as an MD5 with an empty key argument.
                    varLogin[1] = AESHelper.encrypt(HKIDEditText.getText().toString());
                    varLogin[2] = MyUtil.getAndroidID(getActivity());
                    varLogin[3] = GCMCIC.getRegistrationId(getActivity());
                    varLogin[4] = "2";
                    enPassword = MyUtil.generateMD5(passwordEditText.getText().toString(), "");
                    varLogin[5] = enPassword;
                    varLogin[6] = timestamp;
                    // Indexes 5 and 6 both derive from the one timestamp read above: the plain
                    // value and its MD5 keyed with VarLogin_CC.
                    varLogin[7] = MyUtil.generateMD5(timestamp, Setting.VarLogin_CC);
                    varLogin[8] = MyUtil.getCurrentLanguageId(getActivity());

                    RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
                    // The plain password and the callBackTag as a string are passed as extra
                    // arguments after the dialog.
                    VolleyModule.callAPIPost(requestQueue, getActivity(), "https://portal.example/app/api/varLogin.php", Setting.VarLogin_key,
                            varLogin, this, progressDialog, passwordEditText.getText().toString(), callBackTag + "");
                } catch (InvalidKeyException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
                    e.printStackTrace();
                }

            } else { // must not be empty
                MyUtil.showToast(getString(R.string.login_hint), getActivity());
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments is dereferenced directly, so this fragment must be created with an
        // arguments bundle.
        Bundle bundle = getArguments();
        callBackTag = bundle.getInt("CALL_BACK_TAG");
        String HKID = bundle.getString("HKID");
        // A supplied ID is prefilled and focus moves to the password field.
        if (HKID != null) {
            HKIDEditText.setText(HKID);
            passwordEditText.requestFocus();
        }
    }

    @Override
    public void APICallBack(int callBy, int status) {
        // The field is nulled after dismissing so ObtainFormListTask.onPreExecute creates a fresh
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Fragment fragment;
        switch (callBy) {
            case 1:
                fragment = new MyProfileFragment();
                fragmentTransaction(fragment, null, false);
                break;
            case 12:
                fragment = new InboxFragment();
                fragmentTransaction(fragment, null, false);
                break;
            case 14:
                // Preset data loading starts only under NewApplicationActivity, but the personal
                // data collection screen opens either way.
                if (getActivity() instanceof NewApplicationActivity) {
                    new NewApplicationActivity.LoadPresetDataTask(getActivity(), NewApplicationActivity.formInstance).execute();
                }
                fragment = new PersonalDataCollectionFragment();
                fragmentTransaction(fragment, null, false);
                break;
            // Case 3 does not navigate itself; it fetches the form list, whose response returns
            // here under ObtainFormList_tag.
            case 3:
                new ObtainFormListTask(getActivity()).execute();
                break;
            case Setting.ObtainFormList_tag:
                // On a failed form list response no fragment is shown and the login screen stays.
                if (status == Setting.SUCCESS) {
                    fragment = new MyPaymentFragment();
                    fragmentTransaction(fragment, null, false);
                }
                break;
            // Any unlisted tag opens the profile screen.
            default:
                fragment = new MyProfileFragment();
                fragmentTransaction(fragment, null, false);
                break;
        }

    }

    /**
     * Fetches the form list for the stored user and reports back to this fragment through
     * APICallBack.
     */
    private class ObtainFormListTask extends AsyncTask<String, String, Void> {
        Context mContext;

        public ObtainFormListTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Creates and shows a dialog only when none is held, which is the case after
            // APICallBack cleared it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mContext.getResources().getString(R.string.api_Loading_dialog));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            EncryptedDatabaseOperation encryptedDatabaseOperation = EncryptedDatabaseOperation.getDatabaseOperation();
            UserModel user = encryptedDatabaseOperation.getUser();
            // With no stored user nothing is posted and no callback follows.
            if (user != null) {
                try {
                    String input;
                    input = user.getSessionToken();
                    // A random string from genRStr becomes the last request field.
                    String rStr = MyUtil.genRStr();
                    String[] getFormList = {"2",
                            user.getMobileUserID(),
                            user.getSessionToken(),
                            "2",
                            MyUtil.getAndroidID(mContext),
                            user.getLastUpdateTime(),
                            MyUtil.generateMD5(input, Setting.ObtainFormList_CC),
                            rStr};
                    // Uses getActivity rather than mContext, so the host must be an
                    // AnalyticsActivity.
                    RequestQueue requestQueue = ((AnalyticsActivity) getActivity()).getRequestQueue();
                    // The user's HKID is passed as an extra argument, and results go to the outer
                    // fragment's APICallBack.
                    VolleyModule.callAPIPost(requestQueue, mContext, "https://portal.example/app/api/ObtainFormList.php", Setting.ObtainFormList_key, getFormList, LoginFragment.this,
                            progressDialog, user.getHKID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
