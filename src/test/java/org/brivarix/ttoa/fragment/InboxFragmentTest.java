/*
 * Robolectric tests that drive the inbox through MainActivity. Each test opens drawer item 4,
 * lands on the login fragment, logs in, and then reads rows straight from the inbox list adapter.
 * inboxList polls until the inbox list has an adapter before any row is read. setUp resets the
 * AppRun server before every test, so both tests start from the same server state.
 */
package org.brivarix.ttoa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.brivarix.ttoa.AppRun;
import org.brivarix.ttoa.R;
import org.brivarix.ttoa.activity.CheckStatusActivity;
import org.brivarix.ttoa.activity.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Inbox (drawer 4): log in from it, the account's notifications newest first in the app's
 * language, a plain message's detail, and an application message opening that application.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppRun.resetServer();
    }

    @Test
    public void loginThenInboxNewestFirstAndPlainMessageDetail() {
        MainActivity main = AppRun.launch();
        AppRun.clickNavigationDrawerItem(main, 4);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof LoginFragment);
        // getInt returns 0 when the key is absent, so this check also proves that the argument was
        // set.
        assertEquals(12, AppRun.shownFragment(main).getArguments().getInt("CALL_BACK_TAG"));
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", InboxFragment.class);

        ListView list = inboxList(main);
        // Newest first; application messages show their message and trade, plain ones their title.
        String[][] rows = {
                {"Test centre closed on 1 July", "2024-05-20 08:30:00", null},
                {"The test for application 1007 is scheduled. Please see the details.", "2024-05-08 10:00:00", "Trade 31"},
                {"Application 1003 is approved. Please pay the test fee before 31 December 2030.", "2024-05-04 10:00:00", "Trade 70"},
                {"Welcome", "2024-04-01 10:00:00", null}};
        // The count must match exactly, so an extra or missing notification fails here before any
        // row is compared.
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // Passing a null convertView makes the adapter build a fresh row, so no recycled view
            // carries text or visibility from another row.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], AppRun.textOfTextView(row, R.id.message_title));
            assertEquals(rows[i][1], AppRun.textOfTextView(row, R.id.message_time));
            View trade = row.findViewById(R.id.trade_name);
            // The trade name must be visible exactly when a trade is expected, which means plain
            // messages must hide it.
            assertEquals(rows[i][2] != null, trade.getVisibility() == View.VISIBLE);
            if (rows[i][2] != null) assertEquals(rows[i][2], AppRun.textOfTextView(row, R.id.trade_name));
        }

        // Row 0 is the newest plain message, and its detail screen shows the full content, which
        // the list does not.
        AppRun.clickListRow(list, 0);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof InboxDetailFragment);
        View detail = AppRun.shownFragment(main).getView();
        assertEquals("Test centre closed on 1 July", AppRun.textOfTextView(detail, R.id.message_title));
        assertEquals("2024-05-20 08:30:00", AppRun.textOfTextView(detail, R.id.message_time));
        assertEquals("The test centre is closed on 1 July. Tests on that day are moved to 2 July.",
                AppRun.textOfTextView(detail, R.id.message_content));
    }

    /** In Hindi the application message shows its Hindi text (stored from MGHI) and opens its application. */
    @Test
    public void hindiApplicationMessageOpensItsApplication() {
        // commit writes synchronously, so the language is stored before launch reads it.
        ApplicationProvider.getApplicationContext().getSharedPreferences("cic_ttoa", Context.MODE_PRIVATE)
                .edit().putString("lang", "hi").commit();
        MainActivity main = AppRun.launch();
        AppRun.clickNavigationDrawerItem(main, 4);
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof LoginFragment);
        AppRun.logInThroughLoginFragment(main, "A1234563", "Test1234", InboxFragment.class);

        ListView list = inboxList(main);
        // The order matches the first test: index 1 is the application 1007 message and index 0 is
        // the plain notice.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("आवेदन 1007 की परीक्षा निर्धारित है। कृपया विवरण देखें।", AppRun.textOfTextView(row, R.id.message_title));
        assertEquals("Trade 31 (HI)", AppRun.textOfTextView(row, R.id.trade_name));
        View plain = list.getAdapter().getView(0, null, list);
        assertEquals("परीक्षा केंद्र 1 जुलाई को बंद", AppRun.textOfTextView(plain, R.id.message_title));

        AppRun.clickListRow(list, 1);
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below can
        // still read it.
        AppRun.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Opening CheckStatusActivity leaves MainActivity on MyApplicationFragment.
        assertTrue(AppRun.shownFragment(main) instanceof MyApplicationFragment);
        Intent status = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("1007", status.getStringExtra("APPID"));
        assertEquals(4, status.getIntExtra("STATUS", -1));
        // Building the activity from the captured intent checks that these extras make
        // CheckStatusActivity show ScheduledFragment.
        CheckStatusActivity screen = Robolectric.buildActivity(CheckStatusActivity.class, status).setup().get();
        AppRun.waitUntil(() -> AppRun.shownFragment(screen) instanceof ScheduledFragment);
    }

    /**
     * Waits for three conditions in turn: the inbox fragment is shown, its view exists, and its
     * list has an adapter. Only then does it return the list, so callers never read rows from a
     * list that is still empty.
     */
    private static ListView inboxList(MainActivity main) {
        AppRun.waitUntil(() -> AppRun.shownFragment(main) instanceof InboxFragment && AppRun.shownFragment(main).getView() != null
                && ((ListView) AppRun.shownFragment(main).getView().findViewById(R.id.inbox_message_list)).getAdapter() != null);
        return AppRun.shownFragment(main).getView().findViewById(R.id.inbox_message_list);
    }
}
