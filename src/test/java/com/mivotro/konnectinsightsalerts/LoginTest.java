/*
 * Tests the Login activity: typing credentials and logging in against the harness backend, then
 * checking the started activity, the "credentials" and "username" SharedPreferences, the
 * notification channel and the subscribed topics that FirebaseMessaging records. Each failure path
 * checks that no activity starts: backend stopped, wrong password, account without a token, and no
 * active network, which must not reach the backend at all.
 */
package com.mivotro.konnectinsightsalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.widget.AutoCompleteTextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LoginTest extends AppHarness {

    @Test
    public void logsInStoresCredentialsSubscribesAndOpensMain() {
        Login login = launch();
        typeAndLogin(login, "demo", "demo123");
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        SharedPreferences credentials = login.getSharedPreferences("credentials", Context.MODE_PRIVATE);
        assertEquals("42", credentials.getString("userId", null));
        assertEquals("b7e1c9d2", credentials.getString("accesstoken", null));
        assertEquals("demo", login.getSharedPreferences("username", Context.MODE_PRIVATE).getString("username", null));
        assertNotNull(login.getSystemService(NotificationManager.class)
                .getNotificationChannel(login.getString(R.string.default_notification_channel_id)));
        // Topics are the user id 42 with the suffixes A, MA and IA. They are compared as sets, so
        // their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("42A", "42MA", "42IA")),
                FirebaseMessaging.getInstance().getSubscribedTopics());
        // The username field offers the remembered name on the next start.
        AutoCompleteTextView username = launch().findViewById(R.id.username_login);
        assertEquals("demo", username.getAdapter().getItem(0));
    }

    @Test
    public void loginBeforeAndroidOreoAlsoRemembersTheUserAndOpensMain() {
        Login login = launch();
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT to N_MR1 (25), so code that checks it takes its pre-Oreo path. The finally
        // block restores it, because the static field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            typeAndLogin(login, "demo", "demo123");
            assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("demo", login.getSharedPreferences("username", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void unreachableBackendClosesTheLoadingDialog() {
        Login login = launch();
        backend.stop();
        typeAndLogin(login, "demo", "demo123");
        // When the backend can't be reached, the loading dialog still closes and MainActivity is
        // not started.
        waitForLoadingToEnd();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheBackendStatusAndStaysOnLogin() {
        Login login = launch();
        typeAndLogin(login, "demo", "wrong");
        waitForToast("Invalid username or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected login stores no userId.
        assertFalse(login.getSharedPreferences("credentials", Context.MODE_PRIVATE).contains("userId"));
    }

    @Test
    public void accountWithoutTokenIsToldToContactUs() {
        Login login = launch();
        typeAndLogin(login, "nouse", "nouse123");
        waitForToast("Please contact Acme Alerts");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineAsksForInternetWithoutCallingTheBackend() {
        Login login = launch();
        // A null active network makes the device look offline. The toast is read at once rather
        // than waited for, and the request log stays empty.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        typeAndLogin(login, "demo", "demo123");
        assertEquals("Please Connect to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.getRequests().size());
    }
}
