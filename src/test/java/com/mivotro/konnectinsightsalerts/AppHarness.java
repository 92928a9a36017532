/*
 * Base of the app tests. Before each test it starts BackendStandIn on a free port and routes HTTP
 * through it; after each test it stops every server and resets static state, so no test sees
 * another's leftovers. Helpers drive the app as a user would: logging in from the launcher,
 * starting the activities that others start, selecting tabs and pulling to refresh. Each waiting
 * helper idles the main looper until the background work it needs has finished.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import Fragments.ApprovalsFragment;
import Fragments.InstagramPostFragment;
import Fragments.InstagramRecentFragment;

import backend.BackendStandIn;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free port for each
 * test, with the JVM's HTTP proxy pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Protected so tests can stop it or inspect the requests it received.
     */
    protected BackendStandIn backend;
    /**
     * Set only by replyToEveryRequest and null otherwise.
     */
    private HttpServer oddBackend;
    /**
     * Static so the static helpers can find an activity's controller; comeBackTo works only for
     * activities made by start.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port; the data file supplies every answer.
        backend = new BackendStandIn(0, "stubs/backend/data.json");
        // Through the JVM's proxy settings, the app's HTTP requests reach the local server
        // whatever host their URLs name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @After
    public void stopBackend() {
        // Glide is torn down so that no image load or cache carries into the next test.
        Glide.tearDown();
        backend.stop();
        if (oddBackend != null) {
            oddBackend.stop(0);
        }
        controllers.clear();
        // These static fields outlive a test, so they go back to null and false.
        ApprovalsFragment.params = null;
        InstagramPostFragment.fetchFeed = false;
        InstagramRecentFragment.fetchFeed = false;
    }

    /** Stops the stand-in and answers every later request with this body, as a backend that replies oddly. */
    protected void replyToEveryRequest(String body) throws IOException {
        // The old server is stopped so that no request can still reach it.
        backend.stop();
        oddBackend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        oddBackend.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters, since the body goes out as UTF-8.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        oddBackend.start();
        // Only the proxy port changes, sending later requests to the new server.
        System.setProperty("http.proxyPort", String.valueOf(oddBackend.getAddress().getPort()));
    }

    /** Waits until the latest dialog, the loading one, is closed. */
    protected static void waitForLoadingToEnd() {
        waitUntil("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs tasks posted to the main thread, such as the results of background work, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                // The short sleep gives background threads time to progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a toast replaced by a later one before the check is
        // missed.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts, resumes and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The activity class comes from the intent's component, so the intent must name one.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses and resumes the activity, as when the user comes back to it from another. */
    protected static void comeBackTo(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Pulls the list to refresh. */
    protected static void pullToRefresh(Activity activity, int swipeRefreshId) {
        try {
            // SwipeRefreshLayout keeps its listener in this private field; calling onRefresh
            // directly skips the gesture and its spinner.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(swipeRefreshId))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity that the given one starts, once it has started one. */
    protected static Intent nextStarted(Activity activity) {
        // A one-cell array lets the lambda hand out the intent; getNextStartedActivity removes
        // each intent it returns, so repeated calls give the following one.
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Login, the launcher activity of the manifest. */
    protected static Login launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Fails if the manifest declares no launcher.
        assertNotNull(launch);
        return start(launch);
    }

    protected static void typeAndLogin(Login login, String username, String password) {
        ((TextView) login.findViewById(R.id.username_login)).setText(username);
        ((TextView) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from the launcher and returns the MainActivity that the login opens. */
    protected static MainActivity logIn(String username, String password) {
        Login login = launch();
        typeAndLogin(login, username, password);
        Intent main = nextStarted(login);
        // The login must have started MainActivity before it is set up.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return start(main);
    }

    protected static MainActivity logInAsDemo() {
        return logIn("demo", "demo123");
    }

    protected static void selectTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling commits the tab's fragment transaction, so its list starts loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static TextView badge(Activity main, int tab) {
        return ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).getCustomView().findViewById(R.id.newCount);
    }

    /** Waits until the list has an adapter with the given number of items, and lays them out. */
    protected static RecyclerView loaded(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        waitUntil("list of " + count, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Measuring 1080 wide and up to 10000 tall, then laying out, creates a view holder for
        // each row that fits, which item needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    protected static View item(RecyclerView list, int position) {
        // Only rows that loaded has laid out have a holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
