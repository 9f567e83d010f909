package org.brivarix.ttoa.networkutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.brivarix.ttoa.APImodel.CheckVersionResponse;
import org.brivarix.ttoa.APImodel.UpdateInfoModel;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.TTOAApplication;
import org.brivarix.ttoa.interfaces.APITradeNameInterface;
import org.brivarix.ttoa.interfaces.APImoduleInterface;
import org.brivarix.ttoa.util.Setting;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * VolleyModule's failure paths: a server error reply and no server at all reach the caller as the
 * failure it handles, with the dialog closed and a message shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyModuleTest {

    private HttpServer server;
    private final List<int[]> callbacks = new ArrayList<>();
    private final APImoduleInterface callBack = (tag, status) -> callbacks.add(new int[]{tag, status});

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Serves one fixed JSON reply on every path and returns the base URL. */
    private String serve(String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/cms/api/";
    }

    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/cms/api/";
        }
    }

    /** Runs the main looper until the dialog is closed (VolleyModule closes it last). */
    private static void waitFor(ProgressDialog dialog) throws InterruptedException {
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    private static ProgressDialog dialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    private TTOAApplication app() {
        return (TTOAApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void serverErrorReachesListCallerAsError() throws Exception {
        String url = serve("{\"Result\":\"21\",\"EMsg\":\"Session expired\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = dialog(activity);
        VolleyModule.callAPIPost(app().getRequestQueue(), activity, url + "ObtainNoti.php", Setting.ObtainNoti_key,
                new String[]{"2", "42", "tok", "2", "aid", null, "cc"}, callBack, dialog);
        waitFor(dialog);
        assertEquals(1, callbacks.size());
        assertEquals(Setting.ObtainNoti_tag, callbacks.get(0)[0]);
        assertEquals(Setting.ERROR, callbacks.get(0)[1]);
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerReachesListCallerAsError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = dialog(activity);
        VolleyModule.callAPIPost(app().getRequestQueue(), activity, deadUrl() + "ObtainFormList.php", Setting.ObtainFormList_key,
                new String[]{"2", "42", "tok", "2", "aid", Setting.DEFAULT_TIME, "cc", "nonce"}, callBack, dialog, "A1234563");
        waitFor(dialog);
        assertEquals(1, callbacks.size());
        assertEquals(Setting.ObtainFormList_tag, callbacks.get(0)[0]);
        assertEquals(Setting.ERROR, callbacks.get(0)[1]);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoginDoesNotCallBack() throws Exception {
        String url = serve("{\"Result\":\"22\",\"EMsg\":\"Wrong HKID or password\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = dialog(activity);
        VolleyModule.callAPIPost(app().getRequestQueue(), activity, url + "varLogin.php", Setting.VarLogin_key,
                new String[]{"2", "x", "aid", null, "2", "pw", "t", "cc", "1"}, callBack, dialog, "secret", "3");
        waitFor(dialog);
        assertTrue(callbacks.isEmpty());
        assertEquals("Wrong HKID or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateRequiredAndNoServerReachMainActivity() throws Exception {
        String url = serve("{\"Result\":\"24\",\"EMsg\":\"Please update\",\"UL\":\"https://app.example/\",\"UV\":\"6.0\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> replies = new ArrayList<>();
        APITradeNameInterface main = new APITradeNameInterface() {
            public void APICallBack(int tag, UpdateInfoModel model) {
                replies.add(tag);
                replies.add(model);
            }

            public void checkUpdateCallBack(int tag, CheckVersionResponse response) {
                replies.add(tag);
                replies.add(response);
            }
        };
        ProgressDialog dialog = dialog(activity);
        VolleyModule.callAPIPost(activity, url + "CheckAppVersion.php", Setting.CheckVersion_key,
                new String[]{"2", "aid", "5.8", "2"}, main, dialog);
        waitFor(dialog);
        assertEquals(Setting.CheckVersion_tag, replies.get(0));
        assertEquals("24", ((CheckVersionResponse) replies.get(1)).getResult());
        assertEquals("Please update", ((CheckVersionResponse) replies.get(1)).getEMsg());

        replies.clear();
        dialog = dialog(activity);
        VolleyModule.callAPIPost(activity, deadUrl() + "UpdateInfo.php", Setting.UpdateInfo_key,
                new String[]{"2", "t", "cc", Setting.DEFAULT_TIME}, main, dialog);
        waitFor(dialog);
        assertEquals(Setting.UpdateInfo_tag, replies.get(0));
        assertNull(replies.get(1));
    }
}
