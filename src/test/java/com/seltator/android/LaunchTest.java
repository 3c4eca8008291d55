/*
 * Tests what MainActivity shows right after a launch, starting it the way the launcher does:
 * SplashActivity first, then the MainActivity built from the Intent that Splash started. One test
 * begins with an empty store and expects every field to read "Not Available". The other fills the
 * store under MainActivity's keys first and expects each value back in its view. The store name
 * and keys must match what MainActivity reads, so renaming one in either place breaks the restore
 * test.
 */
package com.seltator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the app from its launcher, as the system does, and returns the MainActivity it opens. */
    static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three seconds of idling let anything MainActivity posted at start run before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void firstLaunchShowsNotAvailable() {
        MainActivity main = launch();
        for (String shown : new String[]{main.tvData.getText().toString(), main.tvDataTotal.getText().toString(),
                main.tvSms.getText().toString(), main.tvCall.getText().toString(), main.tvPack.getText().toString(),
                main.tvNumber.getText().toString(), main.donutProgress.getText()}) {
            assertEquals("Not Available", shown);
        }
        // With no LAST_CHECK saved, the last-check card stays hidden.
        assertEquals(View.GONE, main.cvLastCheck.getVisibility());
        // With no percentage saved, the ring stays at 0.
        assertEquals(0f, main.donutProgress.getProgress(), 0f);
    }

    @Test
    public void launchRestoresSavedValues() {
        UserDataStore store = new UserDataStore(RuntimeEnvironment.getApplication(), "user_data");
        store.putString("DATA_USED", "1.5 GB");
        store.putString("DATA_TOTAL", "2 GB");
        store.putString("MOBILE", "9876543210");
        store.putString("MESSAGES_LEFT", "100 Messages");
        store.putString("EXPIRES_ON", "31-Dec-2026");
        store.putString("PLAN", "Rs. 399 plan");
        // The current time gives LAST_CHECK a parsable value for tvLastCheck to show; only that
        // some text appears is asserted.
        store.putString("LAST_CHECK", String.valueOf(System.currentTimeMillis()));
        store.putInt("PERCENTAGE_DATA_USED", 75);

        MainActivity main = launch();
        assertEquals("1.5 GB", main.tvData.getText().toString());
        assertEquals("2 GB", main.tvDataTotal.getText().toString());
        assertEquals("9876543210", main.tvNumber.getText().toString());
        assertEquals("100 Messages", main.tvSms.getText().toString());
        assertEquals("31-Dec-2026", main.tvCall.getText().toString());
        assertEquals("Rs. 399 plan", main.tvPack.getText().toString());
        assertEquals("1.5 GB", main.donutProgress.getText());
        assertEquals(View.VISIBLE, main.cvLastCheck.getVisibility());
        assertTrue(main.tvLastCheck.getText().length() > 0);
        assertEquals(75f, main.donutProgress.getProgress(), 0f);
    }
}
