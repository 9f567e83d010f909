/*
 * Tests VolleyModule.callAPIPost on its failure paths in two forms: the list form reports (tag,
 * status) to an APImoduleInterface, and the form that takes no request queue reports a tag and a
 * model to an APITradeNameInterface. Each test shows a ProgressDialog before the call and waits
 * for it to close, which marks that the reply or failure has been handled. Only then does it check
 * the recorded callbacks and the latest toast. The shared callbacks list keeps what each callback
 * received, in call order.
 */
package org.brivarix.ttoa.networkutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.ProgressDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;
import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.interfaces.APITradeNameInterface;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.util.Setting;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * VolleyModule's failure paths that the jobs rest on: a server error reply, and no server at all,
 * reach the caller as the failure it handles, with the dialog closed and a message shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyModuleTest {

    /**
     * List-form calls add one int[]{tag, status}. Trade-name calls add two entries, the tag and
     * then the model or response, so each read has to cast by position.
     */
    private final List<Object> callbacks = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        // Runs before the activity is built, so each test's application starts against a freshly
        // reset server.
        AppRun.resetServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The dialog is handed to callAPIPost, and the tests wait for it to close as the sign that the
     * call has finished.
     */
    private ProgressDialog shownDialog() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    /** The server's own host on a port where nothing listens. */
    private static String noServer(String api) throws Exception {
        // Port 0 takes any free port from the system, and try-with-resources closes the socket
        // before the URL is used, so no server listens on that port when the request goes out.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "https://api.example:" + socket.getLocalPort() + "/cms/api/" + api;
        }
    }

    /** An invalid session: the inbox gets (tag, ERROR) to relogin on, and the user the server's message. */
    @Test
    public void serverErrorReplyReachesAListCallerAsError() {
        ProgressDialog dialog = shownDialog();
        APImoduleInterface inbox = (tag, status) -> callbacks.add(new int[]{tag, status});
        VolleyModule.callAPIPost(((TTOAApplication) activity.getApplication()).getRequestQueue(), activity,
                "https://ttoa.example/cms/api/ObtainNoti.php", Setting.ObtainNoti_key,
                new String[]{"2", "101", "no-such-session", "2", "aid", Setting.DEFAULT_TIME, "cc"}, inbox, dialog);
        // Waiting here makes sure the callback and the toast exist before they are checked.
        AppRun.waitUntil(() -> !dialog.isShowing());
        // Exactly one callback: an error reply must not also be reported a second time as some
        // other outcome.
        assertEquals(1, callbacks.size());
        assertArrayEquals(new int[]{Setting.ObtainNoti_tag, Setting.ERROR}, (int[]) callbacks.get(0));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
    }

    /** Both forms: a list caller gets (tag, ERROR) and falls back to its stored rows; MainActivity gets null. */
    @Test
    public void noServerReachesBothFormsAsTheirFailure() throws Exception {
        ProgressDialog dialog = shownDialog();
        APImoduleInterface list = (tag, status) -> callbacks.add(new int[]{tag, status});
        VolleyModule.callAPIPost(((TTOAApplication) activity.getApplication()).getRequestQueue(), activity,
                noServer("ObtainFormList.php"), Setting.ObtainFormList_key,
                new String[]{"2", "101", "tok", "2", "aid", Setting.DEFAULT_TIME, "cc", "nonce"}, list, dialog, "A1234563");
        AppRun.waitUntil(() -> !dialog.isShowing());
        assertArrayEquals(new int[]{Setting.ObtainFormList_tag, Setting.ERROR}, (int[]) callbacks.get(0));
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        // Cleared so that indexes 0 and 1 below refer only to the trade-name call.
        callbacks.clear();
        ProgressDialog mainDialog = shownDialog();
        APITradeNameInterface main = new APITradeNameInterface() {
            public void APICallBack(int tag, UpdateInfoModel model) {
                callbacks.add(tag);
                callbacks.add(model);
            }

            public void checkUpdateCallBack(int tag, CheckVersionResponse response) {
                callbacks.add(tag);
                callbacks.add(response);
            }
        };
        // This overload takes no request queue and answers through APICallBack.
        VolleyModule.callAPIPost(activity, noServer("UpdateInfo.php"), Setting.UpdateInfo_key,
                new String[]{"2", "t", "cc", Setting.DEFAULT_TIME}, main, mainDialog);
        AppRun.waitUntil(() -> !mainDialog.isShowing());
        assertEquals(Setting.UpdateInfo_tag, callbacks.get(0));
        // A null model after the update tag is how this form reports the failure.
        assertNull(callbacks.get(1));
    }
}
