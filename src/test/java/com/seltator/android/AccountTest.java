/*
 * Drives the account flows of MainActivity, LoginActivity and SplashActivity under Robolectric,
 * following each started Intent by building the activity it names. Sign-in state outlives a test
 * in FirebaseAuth's shared instance, so signOut after every test keeps one test's user out of the
 * next. Each test reads the visibility of cvSignIn and of the log-out menu item to tell which
 * signed-in state MainActivity chose in onCreate.
 */
package com.seltator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Takes the next activity start the application recorded and fails unless it targets the
     * expected class. The Intent is returned so the test can build that activity from it, as the
     * system would.
     */
    private static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds the options menu into a fresh RoboMenu and reports whether MainActivity left the
     * log-out item visible.
     */
    private static boolean logOutOffered(MainActivity main) {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_log_out).isVisible();
    }

    @Test
    public void signInReplacesMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.cvSignIn.getVisibility());
        assertFalse(logOutOffered(main));
        main.cvSignIn.performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();

        login.etEmail.setText("user@example.com");
        // Only the email is set, so the click must stop at the empty check: a toast, and no
        // finish.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals("Enter email and password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login.etPassword.setText("secret");
        login.findViewById(R.id.btn_sign_in).performClick();
        // The sign-in task's listener runs through the main looper, so the looper is idled before
        // looking for the started MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(MainActivity.class);
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set, while ignoring any other flags on
        // the Intent.
        assertEquals(clearTask, next.getFlags() & clearTask);
        assertTrue(login.isFinishing());
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.GONE, signedIn.cvSignIn.getVisibility());
        assertTrue(logOutOffered(signedIn));
    }

    @Test
    public void logOutGoesBackThroughSplash() {
        // Signing in before MainActivity is built makes its onCreate see a user, so the log-out
        // item is there to click.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("user@example.com", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_log_out);
        assertTrue(main.isFinishing());
        Robolectric.buildActivity(SplashActivity.class, nextStarted(SplashActivity.class)).setup();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, again.cvSignIn.getVisibility());
        assertFalse(logOutOffered(again));
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_share);
        // Read directly rather than through nextStarted, because a send intent need not name a
        // component.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.seltator.android"));
    }
}
