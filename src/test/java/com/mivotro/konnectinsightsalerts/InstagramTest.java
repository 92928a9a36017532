/*
 * Tests the Instagram approval screens under Robolectric against the harness backend. A test opens
 * a post from a MainActivity tab, taps an attachment in the post's grid and approves the share
 * dialog. It then checks the started activities, the clipboard, MediaStore inserts, the
 * RecentModal rows in Realm and the backend's request log. openPost and share are chained by
 * shareFirstPostAndOpenItFromRecent, so the Recent-tab tests start from one stored post.
 * installInstagram registers a launcher entry so that Instagram appears installed to the package
 * manager.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Modal.RecentModal;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InstagramTest extends AppHarness {

    /**
     * Selects the tab and clicks the item at position in list listId, passing count to loaded. It
     * then starts the intent that MainActivity fired and returns that screen.
     */
    private static InstagramApprovalDetails openPost(MainActivity main, int tab, int listId, int count, int position) {
        selectTab(main, tab);
        item(loaded(main, listId, count), position).performClick();
        return start(nextStarted(main));
    }

    /** Taps the attachment and presses the share dialog's button, with storage permission. */
    private static void share(InstagramApprovalDetails details, int attachment) {
        GridView grid = details.findViewById(R.id.instagram_usage_example_gridview);
        // performItemClick needs an item view, so the adapter builds one for that position; the
        // attachment index serves as both position and id.
        grid.performItemClick(grid.getAdapter().getView(attachment, null, grid), attachment, attachment);
        // The permission is granted before approving, so the share goes ahead; without it,
        // approving only requests the permission, as the image test's first attempt shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grid tap opened the share dialog, so it is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialogue_btn_approve).performClick();
    }

    /** Shares the first pending post's first attachment, then opens the post from the Recent tab. */
    private static InstagramApprovalDetails shareFirstPostAndOpenItFromRecent(MainActivity main) {
        InstagramApprovalDetails pending = openPost(main, 1, R.id.instagram_recycler_view, 2, 0);
        share(pending, 0);
        // Takes the store or Instagram activity that the share started, so it is not mistaken for
        // the detail screen that is opened next.
        nextStarted(pending);
        comeBackTo(main);
        // Recent is tab 3, and after one share it holds one item.
        return openPost(main, 3, R.id.instagram_recent_recycler_view, 1, 0);
    }

    private static List<RecentModal> recent(Activity activity) {
        // init must come first, because getDefaultInstance throws until a folder is set; rows are
        // kept per app data folder.
        Realm.init(activity);
        return Realm.getDefaultInstance().where(RecentModal.class).findAll();
    }

    private static void installInstagram() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"),
                info);
    }

    @Test
    public void postsShowOnTheirTabWithTheirCountAndOpenTheirDetails() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = openPost(main, 1, R.id.instagram_recycler_view, 2, 0);
        // The demo data has two pending posts, so the Instagram tab's badge reads "2", and the
        // first post shows two attachments.
        assertEquals("2", badge(main, 1).getText().toString());
        assertEquals("Two looks for the holidays #acme", text(details, R.id.instagram_message_d));
        assertEquals(2, ((GridView) details.findViewById(R.id.instagram_usage_example_gridview)).getAdapter().getCount());
    }

    @Test
    public void sharingAnImageAsksPermissionReportsItKeepsItInRecentAndOpensTheStore() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = openPost(main, 1, R.id.instagram_recycler_view, 2, 0);
        GridView grid = details.findViewById(R.id.instagram_usage_example_gridview);
        // First attempt, without storage permission: approving requests WRITE_EXTERNAL_STORAGE,
        // and no PublishUpdateStatus report is sent.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialogue_btn_approve).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(backend.getRequests().stream().noneMatch(r -> r.startsWith("POST /v2.0/PublishUpdateStatus")));
        // Drops whatever the first attempt started, so nextStarted below returns the share's
        // intent.
        shadowOf(details).getNextStartedActivity();

        share(details, 0);
        Intent store = nextStarted(details);
        // No Instagram launcher entry is registered here, so the share opens the store page for
        // its package.
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
        assertEquals("Two looks for the holidays #acme", details.getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(details.isFinishing());
        // The image is saved through a MediaStore insert, and a Recent row keeps the post's
        // caption.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(details.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(1, recent(details).size());
        assertEquals("Two looks for the holidays #acme", recent(details).get(0).getMessage());

        comeBackTo(main);
        // Back on main, the list reloads with one post and the badge drops from 2 to 1.
        loaded(main, R.id.instagram_recycler_view, 1);
        assertEquals("1", badge(main, 1).getText().toString());
    }

    @Test
    public void sharingAVideoSavesItAndSendsItToInstagram() throws Exception {
        installInstagram();
        MainActivity main = logInAsDemo();
        // Position 1 is the video post.
        InstagramApprovalDetails details = openPost(main, 1, R.id.instagram_recycler_view, 2, 1);
        share(details, 0);
        Intent send = nextStarted(details);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("video/*", send.getType());
        // The saved sample.mp4 in external storage must hold exactly these bytes.
        assertArrayEquals("not a real mp4, only its bytes".getBytes(),
                Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "sample.mp4").toPath()));
        Uri video = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, video.getScheme());
        try (InputStream shared = details.getContentResolver().openInputStream(video)) {
            assertArrayEquals("not a real mp4, only its bytes".getBytes(), shared.readAllBytes());
        }
    }

    @Test
    public void deleteReportsThePostAndALaterReportFails() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = openPost(main, 1, R.id.instagram_recycler_view, 2, 0);
        details.findViewById(R.id.delete_forever).performClick();
        // The report is sent asynchronously, so the test polls the request log.
        waitUntil("the post to be reported", () -> backend.getRequests().stream()
                .anyMatch(r -> r.startsWith("POST /v2.0/PublishUpdateStatus")));
        // The static fetchFeed flag on InstagramPostFragment tells the list to reload.
        waitUntil("the list to be marked for reload", () -> Fragments.InstagramPostFragment.fetchFeed);
        assertEquals(0, recent(details).size());

        // Sharing an already deleted post fails its report: a toast appears and no Recent row is
        // added.
        share(details, 0);
        waitForToast("Sorry some error occured please try later");
        assertEquals(0, recent(details).size());
        comeBackTo(main);
        loaded(main, R.id.instagram_recycler_view, 1);
    }

    @Test
    public void reportThatCannotReachTheBackendIsToasted() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = openPost(main, 1, R.id.instagram_recycler_view, 2, 0);
        // With the backend stopped, the share's report cannot be sent, so the error toast appears
        // and Recent stays empty.
        backend.stop();
        share(details, 0);
        waitForToast("Sorry some error occured please try later");
        assertEquals(0, recent(details).size());
    }

    @Test
    public void recentPostOpensFromItsTabAndCanBeDeleted() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = shareFirstPostAndOpenItFromRecent(main);
        assertEquals("recent", details.getIntent().getStringExtra("reference"));
        // Deleting from Recent finishes the screen and removes the Realm row, so the Recent tab
        // then shows its empty layout.
        details.findViewById(R.id.delete_forever).performClick();
        assertTrue(details.isFinishing());
        assertEquals(0, recent(details).size());
        comeBackTo(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_recent).getVisibility());
    }

    @Test
    public void recentPostSharesTheTappedAttachment() {
        MainActivity main = logInAsDemo();
        InstagramApprovalDetails details = shareFirstPostAndOpenItFromRecent(main);
        // Only requests made after this point, by this share, are examined.
        int before = backend.getRequests().size();
        share(details, 1);
        nextStarted(details);
        List<String> requests = backend.getRequests().subList(before, backend.getRequests().size());
        // Tapping attachment 1 downloads green.png and must not download red.png.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /media/green.png okhttp")));
        assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /media/red.png okhttp")));
    }
}
