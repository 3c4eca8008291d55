/*
 * Tests MainActivity's balance check end to end: a reply from 1299 is broadcast as a real SMS PDU,
 * and the test reads what MainActivity shows and what it saved in UserDataStore under fixed keys.
 * Permission requests go through Dexter, whose request runs in a separate DexterActivity that the
 * test builds and answers by hand. The main looper is idled for set durations because the reply
 * handling, the return to MainActivity and the closing of the progress dialog happen later than
 * the triggering call. Dexter's static instance is reset before each test so no request carries
 * over.
 */
package com.seltator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BalanceCheckTest {
    /**
     * These are the four permissions requested together; answerPrompt gives one result for each,
     * in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS};
    private final Application app = RuntimeEnvironment.getApplication();
    private UserDataStore prefs;

    @Before
    public void resetDexter() throws Exception {
        // Dexter keeps one static instance, whose ongoing request would leak into the next test.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The store is opened under the same name MainActivity writes to, as the assertions on it
        // require, so its getters read what the activity saved.
        prefs = new UserDataStore(app, "user_data");
    }

    /** A GSM 7-bit SMS-DELIVER PDU from 1299, with no SMSC, for text in the part of the alphabet that ASCII shares. */
    private static byte[] pdu(String text) {
        // The last header byte is the text length in characters (septets), which the byte cast
        // keeps only up to 255.
        byte[] head = {0, 4, 4, (byte) 0x81, 0x21, (byte) 0x99, 0, 0, 0x62, 0x21, 0x61, 0, 0, 0, 0, (byte) text.length()};
        // The packed size is length × 7 bits rounded up to whole bytes: for 5 characters, (35 + 7)
        // / 8 = 5 bytes.
        byte[] pdu = new byte[head.length + (text.length() * 7 + 7) / 8];
        System.arraycopy(head, 0, pdu, 0, head.length);
        // Output bit i is bit i mod 7 of character i / 7, so characters lie end to end, low bit
        // first. For example, "Rs" puts 'R' (0x52) in bits 0 to 6 of byte 0 and the low bit of 's'
        // (0x73) in bit 7, making 0xD2.
        for (int bit = 0; bit < text.length() * 7; bit++) {
            if ((text.charAt(bit / 7) >> (bit % 7) & 1) != 0) {
                pdu[head.length + bit / 8] |= 1 << (bit % 8);
            }
        }
        return pdu;
    }

    /**
     * Builds MainActivity first so it exists when the broadcast arrives, then sends SMS_RECEIVED
     * with the PDU under "pdus". It idles the main looper for three seconds so the broadcast, and
     * whatever MainActivity posts after it, have run.
     */
    private MainActivity receiveReply(String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu(text)});
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    @Test
    public void replyInGigabytesIsShownAndSaved() {
        MainActivity main = receiveReply("Rs. 399 plan: 1.5 GB out of 2 GB Data and 100 SMS. Plan expires on 31-Dec-2026. Jio Number 9876543210");
        assertEquals("1.5 GB", main.tvData.getText().toString());
        assertEquals("2 GB", main.tvDataTotal.getText().toString());
        assertEquals("100 Messages", main.tvSms.getText().toString());
        assertEquals("31-Dec-2026", main.tvCall.getText().toString());
        assertEquals("9876543210", main.tvNumber.getText().toString());
        assertEquals("Rs. 399 plan", main.tvPack.getText().toString());
        assertEquals("1.5 GB", main.donutProgress.getText());
        // The percentage is used over total: 1.5 / 2 × 100 = 75, the same value stored as the int
        // below.
        assertEquals(75f, main.donutProgress.getProgress(), 0f);
        assertEquals(View.VISIBLE, main.cvLastCheck.getVisibility());
        assertEquals(View.GONE, main.cvWaiting.getVisibility());
        assertEquals("1.5 GB", prefs.getString("DATA_USED"));
        assertEquals("2 GB", prefs.getString("DATA_TOTAL"));
        assertEquals("9876543210", prefs.getString("MOBILE"));
        assertEquals("100 Messages", prefs.getString("MESSAGES_LEFT"));
        assertEquals("31-Dec-2026", prefs.getString("EXPIRES_ON"));
        assertEquals("Rs. 399 plan", prefs.getString("PLAN"));
        assertEquals(75, prefs.getInt("PERCENTAGE_DATA_USED"));
        // This only checks that LAST_CHECK parses as a whole number; parseLong throws, and fails
        // the test, otherwise.
        Long.parseLong(prefs.getString("LAST_CHECK"));
    }

    @Test
    public void replyInMegabytesTruncatesThePercentage() {
        MainActivity main = receiveReply("Rs. 149 plan: 333 MB out of 1000 MB Data and 50 SMS. Plan expires on 01-Jan-2027. Jio Number 9876543210");
        assertEquals("333 MB", main.donutProgress.getText());
        // 333 of 1000 MB is 33.3 percent, stored as the int 33 and shown as 33.
        assertEquals(33f, main.donutProgress.getProgress(), 0f);
        assertEquals(33, prefs.getInt("PERCENTAGE_DATA_USED"));
    }

    @Test
    public void noActivePlanIsToldAndNothingIsSaved() {
        MainActivity main = receiveReply("You have no active plan on Jio Number 9876543210");
        // A reply without plan figures makes MainActivity toast and save nothing, so DATA_USED and
        // the percentage keep what a fresh store returns.
        assertEquals("No active plan", ShadowToast.getTextOfLatestToast());
        assertEquals("Not Available", main.tvData.getText().toString());
        assertEquals("Not Available", prefs.getString("DATA_USED"));
        assertEquals(-1, prefs.getInt("PERCENTAGE_DATA_USED"));
    }

    @Test
    public void unreadableAmountsSaveNoPercentage() {
        // "lots" and "plenty" are not numbers, so no percentage can be derived: the progress stays
        // 0 and the saved percentage stays -1.
        MainActivity main = receiveReply("Rs. 399 plan: lots out of plenty Data and 100 SMS. Plan expires on 31-Dec-2026.");
        // The views keep the saved values.
        assertEquals("Not Available", main.tvData.getText().toString());
        assertEquals(0f, main.donutProgress.getProgress(), 0f);
        assertEquals(-1, prefs.getInt("PERCENTAGE_DATA_USED"));
    }

    @Test
    public void grantedFabPlacesTheCall() {
        // Granting all four permissions up front lets the fab place the call with no
        // DexterActivity started first, which is why assertCallPlaced expects ACTION_CALL as the
        // next start.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.fab.performClick();
        assertCallPlaced(main);
    }

    /**
     * Checks the call sequence. An ACTION_CALL to tel:1299 starts with the progress dialog up and
     * cvWaiting shown. After 2 seconds, MainActivity is brought back with REORDER_TO_FRONT,
     * reusing the running instance, while the dialog stays. After 6 seconds in all, the dialog has
     * closed.
     */
    private void assertCallPlaced(MainActivity main) {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:1299"), call.getData());
        assertTrue(main.progressDialog.isShowing());
        assertEquals(View.VISIBLE, main.cvWaiting.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(main.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(main.progressDialog.isShowing());
    }

    /** Builds the DexterActivity that Dexter started, and answers its system prompt. */
    private void answerPrompt(int result) {
        // The next start must be Dexter's activity; building it from that Intent lets it receive
        // the request that Dexter made.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the system prompt
        // All four entries get the same result, so the permissions are granted or denied together.
        int[] results = {result, result, result, result};
        dexter.onRequestPermissionsResult(42, PERMISSIONS, results);
        // Idling runs whatever the result posts, such as MainActivity's dialog, before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog permissionDialog() {
        // getLatestDialog returns the most recently shown dialog, so this must run right after the
        // denial that raised it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is found by appcompat's alertTitle id because the dialog is the support
        // AlertDialog.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Need Permissions", title.getText().toString());
        return dialog;
    }

    @Test
    public void refusedPermissionsPointToSettingsUntilGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check made in onCreate: a permanent denial shows the dialog, and Cancel closes it.
        answerPrompt(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = permissionDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The denial does not ask again by itself.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The fab asks again; after another denial GOTO SETTINGS opens this app's details page.
        main.fab.performClick();
        answerPrompt(PackageManager.PERMISSION_DENIED);
        dialog = permissionDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The URI names this app's package, so settings open on its own details page.
        assertEquals(Uri.fromParts("package", "com.seltator.android", null), settings.getData());
        // Nothing else starts: pressing the button does not also prompt again.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once granted in settings, the fab places the call.
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.fab.performClick();
        assertCallPlaced(main);
    }
}
