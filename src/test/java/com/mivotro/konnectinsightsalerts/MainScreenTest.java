/*
 * Checks MainActivity after login: its five custom tab views with hidden badges, which fragment
 * the selected tab shows, logout from the user menu, and how each list reacts to an empty or
 * non-list reply. shown returns the first visible fragment that the support fragment manager
 * holds.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fragments.AlertsFragment;
import Fragments.ApprovalsFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppHarness {

    private static Fragment shown(MainActivity main) {
        // get() throws NoSuchElementException when no fragment is visible.
        return main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).findFirst().get();
    }

    @Test
    public void fiveTabsWithHiddenBadgesAndTheSelectedTabsListBelow() {
        MainActivity main = logInAsDemo();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] titles = {"Alerts", "Instagram", "Approvals", "Recent", "Rejected"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(tabs.getTabAt(i).getCustomView(), R.id.tab_title));
            // Every badge starts GONE right after login.
            assertEquals(View.GONE, badge(main, i).getVisibility());
        }
        assertTrue(shown(main) instanceof AlertsFragment);
        // Only the Alerts fragment exists before another tab is picked.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        selectTab(main, 2);
        assertTrue(shown(main) instanceof ApprovalsFragment);
        // With no push message opened, schedulePostId stays "0".
        assertEquals("0", main.schedulePostId);
    }

    @Test
    public void userMenuLogsOutToLoginWhichStillOffersTheUsername() {
        MainActivity main = logInAsDemo();
        shadowOf(main).clickMenuItem(R.id.user_menu);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(main);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK. Logout removes the access token but
        // keeps the username file, so the new Login still offers "demo".
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(main.getSharedPreferences("credentials", Context.MODE_PRIVATE).contains("accesstoken"));
        AutoCompleteTextView username = ((Login) start(login)).findViewById(R.id.username_login);
        assertEquals("demo", username.getAdapter().getItem(0));
    }

    @Test
    public void aDocThatIsNotAListLeavesEachListEmpty() throws Exception {
        MainActivity main = logInAsDemo();
        loaded(main, R.id.recycle_view_alerts_name, 4);
        // After the alerts list loads 4 items, every later reply has a null doc. Refreshing and
        // then visiting tabs 2 and 1 must show their empty layouts.
        replyToEveryRequest("{\"doc\":null}");
        pullToRefresh(main, R.id.alerts_name_swipe_refresh);
        waitForLoadingToEnd();
        selectTab(main, 2);
        waitUntil("no approvals", () -> main.findViewById(R.id.empty_pending_approvals).getVisibility() == View.VISIBLE);
        selectTab(main, 1);
        waitUntil("no Instagram posts", () -> main.findViewById(R.id.empty_instagram_post).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyListsShowTheirEmptyLayouts() {
        MainActivity main = logIn("empty", "empty123");
        waitUntil("the alerts", () -> backend.getRequests().stream().anyMatch(r -> r.startsWith("GET /v2.0/AlertsAll")));
        // An empty alerts reply leaves the alerts RecyclerView without an adapter.
        assertNull(((RecyclerView) main.findViewById(R.id.recycle_view_alerts_name)).getAdapter());
        // Each pair holds a tab index and the id of that tab's empty layout.
        int[][] tabAndEmpty = {{1, R.id.empty_instagram_post}, {2, R.id.empty_pending_approvals},
                {3, R.id.empty_recent}, {4, R.id.empty_rejected}};
        for (int[] pair : tabAndEmpty) {
            selectTab(main, pair[0]);
            waitUntil("empty layout of tab " + pair[0],
                    () -> main.findViewById(pair[1]).getVisibility() == View.VISIBLE);
        }
        TextView approvalsBadge = badge(main, 2);
        assertEquals(View.GONE, approvalsBadge.getVisibility());
        assertEquals(View.GONE, badge(main, 1).getVisibility());
        // empty_approved stays GONE even though every list is empty.
        assertEquals(View.GONE, main.findViewById(R.id.empty_approved).getVisibility());
    }
}
