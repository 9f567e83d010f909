/*
 * Robolectric tests cover Settings, Contact us, Tutorial, Guidance notes and Trade-test tips,
 * starting from the fake server that is reset before each test. Language and notification choices
 * are set and checked directly in the app's "cic_ttoa" shared preferences. Push registrations and
 * the account's push flag are read back from the server. Settings tests first log account 101 in
 * through the inbox. The language tests write "lang" before launch so the app starts in that
 * language, and the video test drives the YouTube player through its JavaScript bridge.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.HashSet;
import java.util.Set;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.AppStartActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.brivarix.ttoa.activity.TutorialActivity;
import org.brivarix.ttoa.activity.trade_test_tips.VideoListActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Settings (drawer 7), Contact us (6), Tutorial (8), Guidance notes (9) and Trade-test tips (2).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoScreensTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * This is the same preferences file the app uses, so a value committed here before launch is
     * what the app reads at start-up.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("cic_ttoa", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        AppRun.resetServer();
    }

    @Test
    public void languageChangeRegistersAndRestartsOnSettingsInThatLanguage() throws Exception {
        MainActivity main = loggedIn();
        AppRun.clickNavigationDrawerItem(main, 7);
        // The language list offered must match the lang_arr resource entry for entry.
        AppRun.shownFragment(main).getView().findViewById(R.id.langsetting_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(app.getResources().getStringArray(R.array.lang_arr), shadowOf(dialog).getItems());
        // Item 4 stores "hi", and the push registration sent for account 101 carries LG "4".
        shadowOf(dialog).clickOnItem(4);
        assertEquals("hi", prefs.getString("lang", ""));
        // The registration is checked only after the restart intent exists, because both are
        // produced by the same language change.
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        JSONObject registration = AppRun.serverState().getJSONArray("pushRegistrations").getJSONObject(0);
        assertEquals("4", registration.getString("LG"));
        assertEquals("101", registration.getString("ID"));

        // The change relaunches through AppStartActivity with CHANGE_LANGUAGE set and finishes the
        // current MainActivity.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("CHANGE_LANGUAGE", false));
        assertTrue(main.isFinishing());
        // The registrations are emptied on the server so that the next check only sees the one the
        // relaunched app sends at start-up.
        AppRun.admin("POST", "state", "{\"pushRegistrations\":[]}");
        MainActivity again = AppRun.launch(restart);
        // The relaunched app opens straight on Settings, and its configuration uses the chosen
        // locale.
        assertTrue(AppRun.shownFragment(again) instanceof SettingsFragment);
        assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The start-up registration now carries the Hindi language id.
        AppRun.waitUntil(() -> AppRun.serverState().optJSONArray("pushRegistrations").length() > 0);
        assertEquals("4", AppRun.serverState().getJSONArray("pushRegistrations").getJSONObject(0).getString("LG"));
    }

    @Test
    public void pushBoxVersionAndDisclaimer() throws Exception {
        MainActivity main = loggedIn();
        AppRun.clickNavigationDrawerItem(main, 7);
        View settings = AppRun.shownFragment(main).getView();
        // The wait lasts until the notification row is visible, so the checkbox read next reflects
        // the stored choice.
        AppRun.waitUntil(() -> settings.findViewById(R.id.notification_layout).getVisibility() == View.VISIBLE);
        assertEquals("5.8", AppRun.textOfTextView(settings, R.id.version_textview));
        CheckBox push = settings.findViewById(R.id.notification_checkbox);
        assertTrue(push.isChecked());

        // Each tap must update both the local NOTIFICATION preference and the server's push flag,
        // first to "0" and then back to "1".
        tap(push);
        AppRun.waitUntil(() -> "0".equals(prefs.getString("NOTIFICATION", null)));
        assertEquals("0", AppRun.serverAccount(101).getString("push"));
        tap(push);
        AppRun.waitUntil(() -> "1".equals(prefs.getString("NOTIFICATION", null)));
        assertEquals("1", AppRun.serverAccount(101).getString("push"));

        settings.findViewById(R.id.disclaimer_layout).performClick();
        // The disclaimer opens as a child fragment inside Settings' own container, not as a new
        // screen in MainActivity.
        AppRun.waitUntil(() -> AppRun.shownFragment(main).getChildFragmentManager().findFragmentById(R.id.container) instanceof DisclaimerFragment);
        WebView page = AppRun.shownFragment(main).getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.mybrowser);
        assertEquals("http://portal.example/chi/index_noflash.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void contactUsLocationMapAndWebsite() {
        MainActivity main = AppRun.launch();
        AppRun.clickNavigationDrawerItem(main, 6);
        View about = AppRun.shownFragment(main).getView();
        assertEquals("1 Example Road, Kowloon", AppRun.textOfTextView(about, R.id.address_textview));
        about.findViewById(R.id.location_list_button).performClick();
        // The centre list is shown in a popup window, whose content view is the ListView, and row
        // 1 picks the second centre.
        ListView locations = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        AppRun.clickListRow(locations, 1);
        assertEquals("Trade Test Centre (New Territories)", AppRun.textOfTextView(about, R.id.location_name));
        assertEquals("2 Sample Street, New Territories", AppRun.textOfTextView(about, R.id.address_textview));
        assertEquals("2100 0002", AppRun.textOfTextView(about, R.id.tel_no_textview));
        assertEquals("2100 1002", AppRun.textOfTextView(about, R.id.fax_no_textview));

        // The map button opens a maps search for the selected centre's coordinates, and the next
        // button opens the homepage.
        about.findViewById(R.id.map_button).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(Uri.parse("https://www.google.com/maps/search/?api=1&query=22.3750,114.1150"), map.getData());
        about.findViewById(R.id.click_here_to_visit_btn).performClick();
        assertEquals(Uri.parse("http://www.homepage.example/eng/"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void tutorialPagesInTraditionalChinese() {
        // commit() writes synchronously, so the language is stored before the app launches and
        // reads it.
        prefs.edit().putString("lang", "zh").commit();
        MainActivity main = AppRun.launch();
        AppRun.clickNavigationDrawerItem(main, 8);
        AppRun.clickListRow(AppRun.shownFragment(main).getView().findViewById(R.id.tutorial_listview), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        // The tutorial has seven pages.
        assertEquals(7, pager.getAdapter().getCount());
        Set<Integer> seen = new HashSet<>();
        // The pager keeps only pages near the current one as children, so every page is visited
        // and each child's source drawable is gathered into a set; the seven Traditional Chinese
        // forms must all appear.
        for (int page = 0; page < 7; page++) {
            pager.setCurrentItem(page);
            AppRun.waitUntil(() -> true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                seen.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
        }
        assertEquals(Set.of(R.drawable.form1_zh, R.drawable.form2_zh, R.drawable.form3_zh, R.drawable.form4_zh,
                R.drawable.form5_zh, R.drawable.form6_zh, R.drawable.form7_zh), seen);
    }

    @Test
    public void guidanceNoteInSimplifiedChineseAndPdfLink() {
        prefs.edit().putString("lang", "cn").commit();
        MainActivity main = AppRun.launch();
        // The app waits for its start-up information before the guidance screen is opened.
        AppRun.waitForStartUpInfo();
        AppRun.clickNavigationDrawerItem(main, 9);
        WebView web = AppRun.shownFragment(main).getView().findViewById(R.id.wv);
        assertEquals("https://portal.example/cms/guidance/guidance_note_sc.html", shadowOf(web).getLastLoadedUrl());
        // A tapped link: a page stays in the web view, a PDF goes to the viewer.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/cms/guidance/part2.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/cms/guidance/guidance_note_tc.pdf"));
        // Overriding the PDF link starts a view intent carrying the link unchanged.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("https://portal.example/cms/guidance/guidance_note_tc.pdf"), viewer.getData());
    }

    @Test
    public void tradeTestTipsVideoAndMockPaper() {
        MainActivity main = AppRun.launch();
        AppRun.clickNavigationDrawerItem(main, 2);
        ListView trades = AppRun.shownFragment(main).getView().findViewById(R.id.trade_group_listview);
        // The adapter fills asynchronously, so the wait is for three trades; the first has id 31.
        AppRun.waitUntil(() -> trades.getAdapter() != null && trades.getAdapter().getCount() == 3);
        assertEquals(31, trades.getAdapter().getItemId(0));
        assertEquals("Trade 31", AppRun.textOfTextView(trades.getAdapter().getView(0, null, trades), R.id.trade_name_textview));
        AppRun.clickListRow(trades, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The trade id reaches the tips list through the "tradeid" extra.
        assertEquals(31, intent.getIntExtra("tradeid", 0));

        VideoListActivity tips = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView list = tips.findViewById(R.id.trade_group_listview);
        AppRun.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Tips by name, each listed once per language: the first two are "reading the staff" in English and Traditional Chinese.
        assertEquals(12, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Levelling: reading the staff", AppRun.textOfTextView(first, R.id.videodesc));
        assertEquals("水平測量：讀取標尺", AppRun.textOfTextView(list.findViewHolderForAdapterPosition(1).itemView, R.id.videodesc));
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_video_img).getVisibility());

        // The arrow opens the mock paper as a view intent typed application/pdf.
        first.findViewById(R.id.arrowIv).performClick();
        Intent paper = shadowOf(tips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, paper.getAction());
        assertEquals(Uri.parse("https://cms.example/mock/trade31_paper2_en.pdf"), paper.getData());
        assertEquals("application/pdf", paper.getType());

        first.findViewById(R.id.fl_video_img).performClick();
        // Tapping the video image replaces the list with the player fragment inside the tips
        // activity.
        AppRun.waitUntil(() -> AppRun.shownFragment(tips) instanceof VideoPlayerFragment);
        View player = AppRun.shownFragment(tips).getView().findViewById(R.id.youtube_player_view);
        // The player starts when the system reports the network; YouTube's page then answers "ready"
        // through the bridge, and the player is told to load the tip's video.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitUntil(() -> true);
        // The player creates its WebView inside its own layout, so it is found by searching the
        // tree.
        WebView playerPage = findWebView(player);
        // The bridge is the JavaScript interface the player registered under
        // "YouTubePlayerBridge", and calling it stands in for the page's callbacks.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(playerPage).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        AppRun.waitUntil(() -> shadowOf(playerPage).getLastLoadedUrl() != null);
        // The player loads the tip's video by running a javascript: URL that calls loadVideo with
        // the video id.
        assertTrue(shadowOf(playerPage).getLastLoadedUrl(), shadowOf(playerPage).getLastLoadedUrl().startsWith("javascript:loadVideo('tt031v02en'"));
    }

    /** Starts the app and logs account 101 in from the inbox's login screen. */
    private MainActivity loggedIn() {
        MainActivity main = AppRun.launch();
        // Drawer item 4 leads to the login screen, and after login the inbox is expected.
        AppRun.clickNavigationDrawerItem(main, 4);
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", InboxFragment.class);
        return main;
    }

    /** A finger on the box: it is pressed while the click toggles it. */
    private static void tap(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    private static WebView findWebView(View view) {
        // The search is depth-first and returns the first WebView it finds, or null when the tree
        // has none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
