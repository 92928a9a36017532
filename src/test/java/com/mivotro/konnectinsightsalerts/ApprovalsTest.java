/*
 * End-to-end tests of approving and rejecting scheduled posts, both on the cards of the Approvals
 * tab and from ApprovalDetails. They check the tab's badge, the empty text, the Rejected tab, the
 * requests that reach BackendStandIn, and what happens when the backend is gone or answers with
 * odd data.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Fragments.ApprovalsFragment;

import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class ApprovalsTest extends AppHarness {

    @Test
    public void cardDecisionsLeaveTheListUpdateTheBadgeAndRejectedJoinsItsTab() {
        MainActivity main = logInAsDemo();
        // Tab 2 is Approvals; selecting it makes the fragment, which loads the two pending posts.
        selectTab(main, 2);
        RecyclerView pending = loaded(main, R.id.approval_recycler_view, 2);
        assertEquals("2", badge(main, 2).getText().toString());
        assertEquals(View.VISIBLE, badge(main, 2).getVisibility());
        assertEquals("@acme", text(item(pending, 0), R.id.approve_screenname));

        item(pending, 0).findViewById(R.id.approve_btn_approve).performClick();
        waitForToast("Post approved");
        // An approved card leaves the list, and the badge counts one less.
        assertEquals("1", badge(main, 2).getText().toString());
        assertEquals("Acme Page", text(item(loaded(main, R.id.approval_recycler_view, 1), 0), R.id.approve_screenname));

        // After the removal, the remaining post is at position 0.
        item(pending, 0).findViewById(R.id.approve_btn_reject).performClick();
        waitForToast("Post rejected");
        assertEquals(0, pending.getAdapter().getItemCount());
        // At zero pending posts the badge hides and the empty text shows.
        assertEquals(View.GONE, badge(main, 2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_pending_approvals).getVisibility());

        selectTab(main, 4);
        // The rejected post joins the one the tab already held, giving two.
        RecyclerView rejected = loaded(main, R.id.approval_reject_recycler_view, 2);
        // Decided cards lose their buttons; the check covers the approve button of the first card
        // and the reject button of the second.
        assertEquals(View.GONE, item(rejected, 0).findViewById(R.id.approve_btn_approve).getVisibility());
        assertEquals(View.GONE, item(rejected, 1).findViewById(R.id.approve_btn_reject).getVisibility());
    }

    @Test
    public void aSecondTapOnARemovedCardSendsNothingMore() {
        MainActivity main = logInAsDemo();
        selectTab(main, 2);
        RecyclerView pending = loaded(main, R.id.approval_recycler_view, 2);
        // Both buttons are taken before any click, so the repeated clicks land on cards that have
        // already left the list.
        View reject = item(pending, 0).findViewById(R.id.approve_btn_reject);
        View approve = item(pending, 1).findViewById(R.id.approve_btn_approve);
        reject.performClick();
        reject.performClick();
        approve.performClick();
        approve.performClick();
        waitForToast("Post approved");
        // Four clicks are made, yet only one request per post reaches the backend.
        assertEquals(2, backend.getRequests().stream().filter(r -> r.startsWith("POST /v2.0/PublishApprovals")).count());
        assertEquals(0, pending.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_pending_approvals).getVisibility());
    }

    @Test
    public void withTheBackendDownADecisionIsReportedAndTheRejectedTabStopsLoading() {
        MainActivity main = logInAsDemo();
        selectTab(main, 2);
        RecyclerView pending = loaded(main, R.id.approval_recycler_view, 2);
        // From here, requests find no server.
        backend.stop();
        item(pending, 0).findViewById(R.id.approve_btn_approve).performClick();
        waitForToast("Please Check your Internet");
        selectTab(main, 4);
        // The Rejected tab's loading dialog must still close after its load fails.
        waitForLoadingToEnd();
    }

    @Test
    public void postsWithNullAttachmentsOpenWithAnEmptyGrid() throws Exception {
        MainActivity main = logInAsDemo();
        // The alert list loads from the usual data before every later request gets the odd body.
        loaded(main, R.id.recycle_view_alerts_name, 4);
        // Attachments is null rather than a list.
        replyToEveryRequest("{\"doc\":[{\"ScreenName\":\"@acme\",\"ProfileType\":\"Twitter\",\"Message\":\"No pictures\","
                + "\"Attachments\":null,\"ScheduledPostId\":\"105\",\"ScheduleDetailId\":\"305\"}]}");
        selectTab(main, 2);
        item(loaded(main, R.id.approval_recycler_view, 1), 0).performClick();
        ApprovalDetails details = start(nextStarted(main));
        // The grid gets an adapter with no images instead of failing.
        assertEquals(0, ((GridView) details.findViewById(R.id.usage_example_gridview)).getAdapter().getCount());

        // The Instagram tab and its details receive the same body and must cope in the same way.
        selectTab(main, 1);
        item(loaded(main, R.id.instagram_recycler_view, 1), 0).performClick();
        InstagramApprovalDetails post = start(nextStarted(main));
        assertEquals(0, ((GridView) post.findViewById(R.id.instagram_usage_example_gridview)).getAdapter().getCount());
    }

    @Test
    public void detailsDecisionIsSentOnReturnAndTheListReloads() {
        MainActivity main = logInAsDemo();
        selectTab(main, 2);
        item(loaded(main, R.id.approval_recycler_view, 2), 0).performClick();
        ApprovalDetails details = start(nextStarted(main));
        assertEquals("Our winter sale starts tomorrow", text(details, R.id.approval_message_d));
        // The post's two attachments fill the grid.
        assertEquals(2, ((GridView) details.findViewById(R.id.usage_example_gridview)).getAdapter().getCount());

        details.findViewById(R.id.approve_btn_approve_d).performClick();
        // Deciding closes the details at once; the decision waits until the main screen resumes.
        assertTrue(details.isFinishing());
        // Resuming the main screen sends the stored decision and reloads the list, which leaves
        // one post.
        comeBackTo(main);
        waitForToast("Post approved");
        assertEquals("Acme Page", text(item(loaded(main, R.id.approval_recycler_view, 1), 0), R.id.approve_screenname));
    }

    @Test
    public void decisionThatIsNotDoneIsToastedWithoutReloading() {
        MainActivity main = logInAsDemo();
        selectTab(main, 2);
        RecyclerView pending = loaded(main, R.id.approval_recycler_view, 2);
        item(pending, 0).performClick();
        ApprovalDetails details = start(nextStarted(main));
        // The reject is stored, to be sent on return.
        details.findViewById(R.id.approve_btn_reject_d).performClick();
        // The same post is decided on its card before the details' decision is sent.
        item(pending, 0).findViewById(R.id.approve_btn_approve).performClick();
        waitForToast("Post approved");

        comeBackTo(main);
        // The details' reject reaches a post that is already approved, and only a toast reports
        // it.
        waitForToast("This post is no longer waiting for approval");
        // showFeed, which reloads the list, would have cleared the decision.
        assertNotNull(ApprovalsFragment.params);
    }

    @Test
    public void decidedPostDetailsHaveNoButtons() {
        MainActivity main = logInAsDemo();
        selectTab(main, 4);
        // The Rejected tab holds one post at first.
        item(loaded(main, R.id.approval_reject_recycler_view, 1), 0).performClick();
        ApprovalDetails details = start(nextStarted(main));
        // Opened from that tab, the details carry "rejected" as reference and show neither button.
        assertEquals("rejected", details.getIntent().getStringExtra("reference"));
        assertEquals(View.GONE, details.findViewById(R.id.approve_btn_approve_d).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.approve_btn_reject_d).getVisibility());
    }
}
