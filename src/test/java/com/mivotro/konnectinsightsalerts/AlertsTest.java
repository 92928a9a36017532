/*
 * End-to-end tests of the Alerts tab and the feed it opens, run as the demo user against the
 * BackendStandIn data. They cover an alert row's count and read state, the split of a feed into
 * unseen and seen entries, an entry's links and "more" control, and how opening a feed marks the
 * alert seen on the backend, so that reloads of both the feed and the alert list show it read.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AlertsTest extends AppHarness {

    /**
     * Reads back the resource id that the balloon drawable was made from, so rows can be compared
     * with R.drawable ids.
     */
    private static int balloon(View alert) {
        return shadowOf(((ImageView) alert.findViewById(R.id.img_view_chat_baloon)).getDrawable()).getCreatedFromResId();
    }

    /** Presses the view with a finger until the long press is due, then lifts it and lets a click follow. */
    private static void pressLong(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Runs the main looper past the long-press timeout, so the pending long-press callback
        // fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets any click posted on lift run, so a test can check that none followed the long
        // press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GenericFeedActivity openFeed(MainActivity main, int position) {
        // The list must hold its four alerts before a row can be clicked; the row's click starts
        // the feed, which is then set up.
        item(loaded(main, R.id.recycle_view_alerts_name, 4), position).performClick();
        return start(nextStarted(main));
    }

    @Test
    public void alertsShowNameShortCountAndBalloonAndOpenTheirFeed() {
        MainActivity main = logInAsDemo();
        RecyclerView alerts = loaded(main, R.id.recycle_view_alerts_name, 4);
        View first = item(alerts, 0);
        assertEquals("Brand mentions", text(first, R.id.txt_alerts_name));
        assertEquals("1.5k", text(first, R.id.txt_alerts_count));
        // The first alert has unseen entries and the second has none, so their balloons differ.
        assertEquals(R.drawable.gid_chat_new, balloon(first));
        assertEquals(R.drawable.gid_chat_read, balloon(item(alerts, 1)));

        first.performClick();
        Intent feed = nextStarted(main);
        assertEquals(GenericFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("7", feed.getStringExtra("alertId"));
        assertEquals("Brand mentions", feed.getStringExtra("alertName"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedSplitsUnseenFromSeenAndIsAllSeenAfterwards() {
        MainActivity main = logInAsDemo();
        GenericFeedActivity feed = openFeed(main, 0);
        assertEquals("Brand mentions", feed.getSupportActionBar().getTitle());
        // Two unseen entries go in the upper list and one seen entry in the lower; the label
        // between them shows because both lists are filled.
        RecyclerView unseen = loaded(feed, R.id.recycler_view_new_alerts, 2);
        loaded(feed, R.id.recycler_view_generic_feed, 1);
        assertEquals(View.VISIBLE, feed.findViewById(R.id.alerts_seen_tv).getVisibility());

        View tweet = item(unseen, 0);
        assertEquals("Ann", text(tweet, R.id.alert_title));
        // The name is cut to its first 20 characters followed by "...".
        assertEquals("Loving the new relea...", text(tweet, R.id.user_name));
        assertEquals("Tweets(Acme brand)", text(tweet, R.id.alert_name));
        assertEquals(R.drawable.twitter_gid,
                shadowOf(((ImageView) tweet.findViewById(R.id.alerts_platform_image)).getDrawable()).getCreatedFromResId());
        tweet.findViewById(R.id.alert_time).performClick();
        // Tapping the time opens the post's link and tapping the picture opens the author's; both
        // leave as intents carrying the link as data.
        assertEquals("http://api.alerts-backend.example/post/1", nextStarted(feed).getDataString());
        tweet.findViewById(R.id.user_image).performClick();
        assertEquals("http://api.alerts-backend.example/user/ann", nextStarted(feed).getDataString());
        // A long press shows a dialog and, unlike a tap, starts nothing.
        pressLong(tweet.findViewById(R.id.alert_time));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(feed).getNextStartedActivity());

        View longPost = item(unseen, 1);
        // The long message stays cut short until "more" is tapped, which shows it whole.
        assertEquals("I have waited three days for an answer from support and nobody has called",
                text(longPost, R.id.alerts_content));
        longPost.findViewById(R.id.alerts_more).performClick();
        assertEquals("I have waited three days for an answer from support and nobody has called back yet, "
                + "which is disappointing", text(longPost, R.id.alerts_content));
        // The short message's row, bound again to the long message as when it is recycled, offers "more".
        RecyclerView.ViewHolder row = unseen.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) unseen.getAdapter()).bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.alerts_more).getVisibility());

        // The feed told the backend the alert was seen: a reload shows every entry as seen.
        pullToRefresh(feed, R.id.generic_feed_swipe_refresh);
        // The lower list now holds all three entries and the upper list none.
        loaded(feed, R.id.recycler_view_generic_feed, 3);
        assertEquals(0, unseen.getAdapter().getItemCount());
        assertEquals(View.GONE, feed.findViewById(R.id.alerts_seen_tv).getVisibility());

        pullToRefresh(main, R.id.alerts_name_swipe_refresh);
        // The alert list's own reload changes the first balloon to the read one.
        waitUntil("the alert to be read", () -> balloon(item(loaded(main, R.id.recycle_view_alerts_name, 4), 0))
                == R.drawable.gid_chat_read);
    }

    @Test
    public void labelShowsOnlyWithBothGroupsAndAnEmptyFeedShowsTheEmptyText() {
        MainActivity main = logInAsDemo();
        // Alert 1 has only seen entries, alert 2 only unseen ones and alert 3 none, so each feed
        // hides the label.
        GenericFeedActivity onlySeen = openFeed(main, 1);
        loaded(onlySeen, R.id.recycler_view_generic_feed, 1);
        // With no unseen entries the upper list never gets an adapter.
        assertNull(((RecyclerView) onlySeen.findViewById(R.id.recycler_view_new_alerts)).getAdapter());
        assertEquals(View.GONE, onlySeen.findViewById(R.id.alerts_seen_tv).getVisibility());

        GenericFeedActivity onlyUnseen = openFeed(main, 2);
        loaded(onlyUnseen, R.id.recycler_view_new_alerts, 1);
        assertNull(((RecyclerView) onlyUnseen.findViewById(R.id.recycler_view_generic_feed)).getAdapter());
        assertEquals(View.GONE, onlyUnseen.findViewById(R.id.alerts_seen_tv).getVisibility());

        GenericFeedActivity empty = openFeed(main, 3);
        // The empty text takes the place of the scroll view that holds both lists.
        waitUntil("the empty text", () -> empty.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.scroll_view).getVisibility());
    }
}
