package org.brivarix.ttoa.networkutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.InboxMessage;
import org.brivarix.ttoa.APImodel.ObtainFormDetail;
import org.brivarix.ttoa.APImodel.ObtainFormList;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;
import org.brivarix.ttoa.APImodel.UserModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.beans.VideoApiBean;
import org.brivarix.ttoa.database.EncryptedDatabaseOperation;
import org.brivarix.ttoa.interfaces.APITradeNameInterface;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.util.AESHelper;
import org.brivarix.ttoa.util.MyUtil;
import org.brivarix.ttoa.util.Pref;
import org.brivarix.ttoa.util.Setting;
import org.json.JSONObject;

/**
 * Posts keys[i]=values[i] to an endpoint, stores the JSON reply and calls back with the tag and
 * status the caller switches on. The endpoint is the file name at the end of the URL.
 */
public class VolleyModule {

    /**
     * The list request (ObtainFormList or ObtainNoti) that last failed, and its callback. The
     * varLogin that MyUtil.reloginUser sends for that callback sends it once more.
     */
    private static APImoduleInterface resendFor;
    private static Runnable resend;

    /**
     * UpdateInfo and CheckAppVersion for MainActivity, which has no queue of its own here. Both
     * call back with null on failure.
     */
    public static void callAPIPost(final Context context, String url, String[] keys, String[] values,
                                   final APITradeNameInterface callBack, ProgressDialog progressDialog) {
        final boolean updateInfo = url.endsWith("UpdateInfo.php");
        post(((TTOAApplication) context.getApplicationContext()).getRequestQueue(), context, url, keys, values, progressDialog, new Reply() {
            @Override
            public Object store(JSONObject json, String reply) throws Exception {
                if (!updateInfo) {
                    // Result "24" (update required) is passed on for MainActivity to show.
                    return new Gson().fromJson(reply, CheckVersionResponse.class);
                }
                check(json);
                UpdateInfoModel model = new Gson().fromJson(reply, UpdateInfoModel.class);
                EncryptedDatabaseOperation.getDatabaseOperation().saveInfoUpdate(model, context);
                // FormPageThree compares this server date with its cut-off.
                Pref.setPref(context, "DT", model.getDT());
                return model;
            }

            @Override
            public void done(Object result) {
                if (updateInfo)
                    callBack.APICallBack(Setting.UpdateInfo_tag, (UpdateInfoModel) result);
                else
                    callBack.checkUpdateCallBack(Setting.CheckVersion_tag, (CheckVersionResponse) result);
            }
        });
    }

    /**
     * Every other endpoint. extras: varLogin (typed password, callback tag), ObtainFormList (HKID),
     * ObtainFormDtl (appId, HKID), SubFormInfo (HKID, local draft appId), Changepws (muserId, new
     * password). Calls back (tag, status) on success; on failure only the list calls below call
     * back (tag, ERROR), so their callers can relogin or fall back to the stored data.
     */
    public static void callAPIPost(RequestQueue queue, Context context, String url, String[] keys, final String[] values,
                                   final APImoduleInterface callBack, ProgressDialog progressDialog, final String... extras) {
        send(queue, context, url, keys, values, callBack, progressDialog, false, extras);
    }

    /**
     * resent: the list request goes again after a re-login; when it fails, it is not kept for another.
     */
    private static void send(final RequestQueue queue, final Context context, final String url, final String[] keys, final String[] values,
                             final APImoduleInterface callBack, ProgressDialog progressDialog, final boolean resent, final String... extras) {
        final String api = url.substring(url.lastIndexOf('/') + 1);
        final int failTag;
        switch (api) {
            case "ObtainFormList.php": failTag = Setting.ObtainFormList_tag; break;
            case "ObtainFormDtl.php": failTag = Setting.ObtainFormDetail_tag; break;
            case "ObtainNoti.php": failTag = Setting.ObtainNoti_tag; break;
            case "RegToken.php": failTag = Setting.RegToken_tag; break;
            case "ObtainAttachment.php": failTag = Setting.ObtainAttachment_tag; break;
            case "ObtainVideoList.php": failTag = Setting.ObtainVideoList_tag; break;
            default: failTag = -1;
        }
        post(queue, context, url, keys, values, progressDialog, new Reply() {
            @Override
            public Object store(JSONObject json, String reply) throws Exception {
                check(json);
                EncryptedDatabaseOperation db = EncryptedDatabaseOperation.getDatabaseOperation();
                Gson gson = new Gson();
                switch (api) {
                    case "varLogin.php": {
                        UserModel user = JSONUtil.parseUserModel(json, extras[0]);
                        // saveNewUser only inserts and readers take the first row, so the old one goes.
                        db.deleteUser();
                        db.saveNewUser(user);
                        return new int[]{Integer.parseInt(extras[1]), Setting.SUCCESS};
                    }
                    case "ObtainFormList.php":
                        db.obtainFormListToDB(gson.fromJson(reply, ObtainFormList.class), values[1], extras[0]);
                        return new int[]{Setting.ObtainFormList_tag, Setting.SUCCESS};
                    case "ObtainFormDtl.php":
                        // NOUPD: nothing changed since SFUT; the rows are kept, not inserted twice.
                        if (!json.has("NOUPD"))
                            db.obtainFormDetailToDB(gson.fromJson(reply, ObtainFormDetail.class), extras[0], extras[1]);
                        return new int[]{Setting.ObtainFormDetail_tag, Setting.SUCCESS};
                    case "ObtainAttachment.php":
                        db.obtainAttachment(json.getString("AF"), values[5], values[7]);
                        return new int[]{Setting.ObtainAttachment_tag, Setting.SUCCESS};
                    case "ObtainExamPdf.php": {
                        // PDFActivity opens SD_FOLDER/<APPID><NOT>.pdf.
                        File folder = new File(Setting.SD_FOLDER);
                        folder.mkdirs();
                        FileOutputStream out = new FileOutputStream(new File(folder, values[5] + values[7] + ".pdf"));
                        try {
                            out.write(Base64.decode(json.getString("PDF"), Base64.DEFAULT));
                        } finally {
                            out.close();
                        }
                        return new int[]{Setting.ObtainExamPdf_tag, Setting.SUCCESS};
                    }
                    case "ObtainBarCode.php":
                        db.savePaymentBarCode(values[5], json.getString("BCODE"));
                        return new int[]{Setting.ObtainBarCode_tag, Setting.SUCCESS};
                    case "ObtainNoti.php":
                        db.obtainInboxMessageToDB(gson.fromJson(reply, InboxMessage.class));
                        return new int[]{Setting.ObtainNoti_tag, Setting.SUCCESS};
                    case "ObtainVideoList.php": {
                        ArrayList<VideoApiBean> list = gson.fromJson(json.getJSONArray("VRec").toString(),
                                new TypeToken<ArrayList<VideoApiBean>>() {}.getType());
                        db.obtainVideoDetailToDB(list);
                        return new int[]{Setting.ObtainVideoList_tag, Setting.SUCCESS};
                    }
                    case "Changepws.php":
                        db.changePassword(extras[0], extras[1]);
                        return new int[]{Setting.ChangePassword_tag, Setting.SUCCESS};
                    case "VerUserExist.php":
                        // A registered HKID has to log in first.
                        return new int[]{"1".equals(json.getString("EXIST")) ? Setting.VERIFY_LOGIN : Setting.VerUserExist_tag, Setting.SUCCESS};
                    case "VerUserAccKind.php":
                        // The account kind goes as the status: 2 also unlocks name, HKID and birth date.
                        return new int[]{Setting.VerUserAccKind_tag, json.getInt("AK")};
                    case "EditUInfo.php": {
                        // The reply is the new user record; MyProfileFragment reloads it on tag 1.
                        UserModel user = JSONUtil.parseUserModel(json, db.getUser().getPassword());
                        db.deleteUser();
                        db.saveNewUser(user);
                        return new int[]{1, Setting.SUCCESS};
                    }
                    case "SubFormInfo.php":
                        db.deleteSavedForm(extras[1] == null ? "" : extras[1]);
                        if (json.has("PWD")) {
                            // A new account: FormPageFive shows its HKID and generated password on (1, not 1).
                            UserModel user = JSONUtil.parseUserModel(json, AESHelper.decrypt(json.getString("PWD")));
                            db.deleteUser();
                            db.saveNewUser(user);
                            return new int[]{1, Setting.ERROR};
                        }
                        return new int[]{Setting.SUBMIT_FORM, Setting.SUCCESS};
                    case "CancelForm.php":
                        return new int[]{Setting.CancelForm_tag, Setting.SUCCESS};
                    case "SubPayinfo.php":
                        return new int[]{Setting.SubPayinfo_tag, Setting.SUCCESS};
                    case "Forgotpws.php":
                        return new int[]{Setting.Forgotpws_tag, Setting.SUCCESS};
                    case "RegToken.php":
                        return new int[]{Setting.RegToken_tag, Setting.SUCCESS};
                    default:
                        throw new IllegalArgumentException(api);
                }
            }

            @Override
            public void done(Object result) {
                if (api.equals("varLogin.php")) {
                    // After a re-login, the list calls back with its own reply instead.
                    Runnable list = resendFor == callBack ? resend : null;
                    resendFor = null;
                    resend = null;
                    if (result != null && list != null) {
                        list.run();
                        return;
                    }
                }
                if (result != null)
                    callBack.APICallBack(((int[]) result)[0], ((int[]) result)[1]);
                else if (failTag != -1) {
                    if (!resent && (failTag == Setting.ObtainFormList_tag || failTag == Setting.ObtainNoti_tag)) {
                        resendFor = callBack;
                        resend = () -> {
                            // Both lists send the session token T third and its MD5 CC seventh.
                            String token = EncryptedDatabaseOperation.getDatabaseOperation().getUser().getSessionToken();
                            String[] renewed = values.clone();
                            renewed[2] = token;
                            renewed[6] = MyUtil.generateMD5(token, failTag == Setting.ObtainNoti_tag ? Setting.ObtainNoti_CC : Setting.ObtainFormList_CC);
                            send(queue, context, url, keys, renewed, callBack, null, true, extras);
                        };
                    }
                    callBack.APICallBack(failTag, Setting.ERROR);
                }
            }
        });
    }

    /**
     * store runs on Volley's network thread, so the data is written before done runs on the main
     * thread. done gets null when the request failed.
     */
    private interface Reply {
        Object store(JSONObject json, String reply) throws Exception;

        void done(Object result);
    }

    /**
     * A reply whose Result is not "1"; the message is the server's EMsg.
     */
    private static class ResultError extends VolleyError {
        ResultError(String message) {
            super(message);
        }
    }

    private static void check(JSONObject json) throws Exception {
        if (!"1".equals(json.getString("Result")))
            throw new ResultError(json.optString("EMsg"));
    }

    private static void post(RequestQueue queue, final Context context, String url, final String[] keys, final String[] values,
                             final ProgressDialog progressDialog, final Reply reply) {
        if (values == null) {
            // BarcodePaymentDetailFragment's second pass can send no values. A callback would
            // start that pass again, so the dialog is only closed.
            new Handler(Looper.getMainLooper()).post(() -> dismiss(progressDialog));
            return;
        }
        Request<Object> request = new Request<Object>(Request.Method.POST, url, error -> {
            MyUtil.showToast(error instanceof ResultError ? error.getMessage() : context.getString(R.string.no_network), context);
            try {
                reply.done(null);
            } finally {
                dismiss(progressDialog);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // ObtainFormList callers send one value more than there are keys; it is not posted.
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < keys.length; i++)
                    params.put(keys[i], values[i] == null ? "" : values[i]);
                return params;
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                try {
                    String text = new String(response.data, "UTF-8");
                    return Response.success(reply.store(new JSONObject(text), text), null);
                } catch (ResultError e) {
                    return Response.error(e);
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(Object result) {
                // The dialog is closed after the callback: some callers reuse it while it still shows.
                try {
                    reply.done(result);
                } finally {
                    dismiss(progressDialog);
                }
            }
        };
        request.setShouldCache(false);
        // Uploads can be slow, and a repeated SubFormInfo would create a second application.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    private static void dismiss(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            // The activity may be finishing.
            e.printStackTrace();
        }
    }
}
