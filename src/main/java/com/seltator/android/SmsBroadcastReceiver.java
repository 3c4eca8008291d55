/*
 * Turns each incoming SMS into a local "otp" broadcast for MainActivity, rebuilding the text from
 * the PDUs in the intent extras.
 */
package com.seltator.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // One PDU per SMS part; each part's text is appended after a "Message:" header.
            final Object[] pdusObj = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdusObj.length];
            String body = "";
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                body += "\r\nMessage: ";
                body += msgs[i].getMessageBody().toString();
                body += "\r\n";


                // The broadcast sits inside the loop: a three-part SMS sends three broadcasts, the
                // k-th carrying parts 1 to k.
                Intent in = new Intent("otp");
                in.putExtra("message", body);
                LocalBroadcastManager.getInstance(context).sendBroadcast(in);

            }

        }
    }
}
