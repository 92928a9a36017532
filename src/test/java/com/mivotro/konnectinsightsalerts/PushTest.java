/*
 * Tests MyFirebaseMessagingService by handing it RemoteMessage objects directly, then checks the
 * notification it posts, the broadcast it sends and where a tap on the notification leads. deliver
 * returns the newest active notification with a given tag. deliverAndTap also checks title, body,
 * channel and broadcast, then starts the notification's saved intent as MainActivity, whose next
 * started activity shows where the tap goes. Topics 42A, 42MA and 42IA carry alert, approval and
 * Instagram messages.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppHarness {

    /** Delivers a message to the app's messaging service, as the device would, and returns its notification. */
    private static Notification deliver(String topic, Map<String, String> data, String tag) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The message comes from "/topics/" plus the topic, and its title and body carry the tag,
        // so each assertion can tell messages apart.
        service.onMessageReceived(new RemoteMessage("/topics/" + topic, data,
                new RemoteMessage.Notification("Title " + tag, "Body " + tag, tag)));
        // Objects.equals also matches a null tag, reduce keeps the last match, and get() throws if
        // no notification has that tag.
        return Arrays.stream(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getActiveNotifications()).filter(n -> Objects.equals(tag, n.getTag())).reduce((a, b) -> b).get()
                .getNotification();
    }

    private static Map<String, String> alert(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("AlertId", id);
        data.put("AlertName", "Alert " + id);
        return data;
    }

    /** Delivers a message and taps its notification. */
    private static MainActivity deliverAndTap(String topic, Map<String, String> data, String tag) {
        Notification notification = deliver(topic, data, tag);
        assertEquals("Title " + tag, shadowOf(notification).getContentTitle().toString());
        assertEquals("Body " + tag, shadowOf(notification).getContentText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id),
                notification.getChannelId());
        // A com.package.NOTIFICATION broadcast must carry the message's "/topics/…" origin as its
        // notificationType.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "com.package.NOTIFICATION".equals(i.getAction())
                        && ("/topics/" + topic).equals(i.getStringExtra("notificationType"))));
        // getSavedIntent unwraps the PendingIntent, and starting it stands for the user's tap.
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private static int selectedTab(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition();
    }

    @Test
    public void alertMessageNotifiesAndOpensTheAlertsFeed() {
        logInAsDemo();
        MainActivity main = deliverAndTap("42A", alert("7"), "alert");
        Intent feed = nextStarted(main);
        assertEquals(GenericFeedActivity.class.getName(), feed.getComponent().getClassName());
        // The alert's id "7" and name "Alert 7" are passed on to GenericFeedActivity.
        assertEquals("7", feed.getStringExtra("alertId"));
        assertEquals("Alert 7", feed.getStringExtra("alertName"));
    }

    @Test
    public void untaggedMessagesOfEachKindKeepTheirOwnNotification() {
        logInAsDemo();
        // Two untagged messages of different kinds, an alert and an approval, leave two active
        // notifications, so the second does not replace the first.
        deliver("42A", alert("7"), null);
        deliver("42MA", Collections.singletonMap("ScheduledPostId", "102"), null);
        assertEquals(2, RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getActiveNotifications().length);
    }

    @Test
    public void eachAlertsNotificationOpensItsOwnAlert() {
        logInAsDemo();
        Notification seven = deliver("42A", alert("7"), "seven");
        Notification nine = deliver("42A", alert("9"), "nine");
        // Each PendingIntent keeps its own alertsId, so delivering alert 9 does not change what
        // the notification for alert 7 opens.
        assertEquals("7", shadowOf(seven.contentIntent).getSavedIntent().getStringExtra("alertsId"));
        assertEquals("9", shadowOf(nine.contentIntent).getSavedIntent().getStringExtra("alertsId"));
    }

    @Test
    public void notificationTaskPostsForTheLoggedInUser() {
        logInAsDemo();
        // Runs notificationTask with the application context and two nulls, then waits for a POST
        // to /v2.0/Notify in the backend log.
        new GalsaTix.notificationTask(RuntimeEnvironment.getApplication(), null, null)
                .execute("http://api.alerts-backend.example/v2.0/Notify");
        waitUntil("the post", () -> backend.getRequests().stream().anyMatch(r -> r.startsWith("POST /v2.0/Notify")));
    }

    @Test
    public void approvalMessageOpensTheApprovalsTabAndThatPost() {
        logInAsDemo();
        MainActivity approvals = deliverAndTap("42MA", Collections.singletonMap("ScheduledPostId", "102"), "approval");
        // An approval message selects tab 2 and opens ApprovalDetails for post 102 with reference
        // "pending"; MainActivity's schedulePostId is "0" afterwards.
        assertEquals(2, selectedTab(approvals));
        Intent approval = nextStarted(approvals);
        assertEquals(ApprovalDetails.class.getName(), approval.getComponent().getClassName());
        assertEquals("102", approval.getStringExtra("schedulePostId"));
        assertEquals("pending", approval.getStringExtra("reference"));
        assertEquals("0", approvals.schedulePostId);
    }

    @Test
    public void instagramMessageOpensTheInstagramTabAndThatPost() {
        logInAsDemo();
        MainActivity instagram = deliverAndTap("42IA", Collections.singletonMap("ScheduledPostId", "202"), "instagram");
        assertEquals(1, selectedTab(instagram));
        Intent post = nextStarted(instagram);
        assertEquals(InstagramApprovalDetails.class.getName(), post.getComponent().getClassName());
        // The detail screen gets scheduleDetailId "302", not the message's "202", so this extra
        // does not come straight from the message data.
        assertEquals("302", post.getStringExtra("scheduleDetailId"));
        assertEquals("0", instagram.schedulePostId);
    }
}
