/*
 * Turns an SMS_RECEIVED broadcast into one plain string for subclasses, so they never deal with
 * SmsMessage parts.
 */
package com.valmelia.booking.lib.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives the SMS_RECEIVED broadcast and hands the text of each received SMS to onSmsReceived; the
 * parts of a multi-part message are joined into one text.
 */
public abstract class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getMessagesFromIntent decodes the PDUs that the broadcast carries into one SmsMessage
        // per part.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // An intent that yields no messages is dropped before onSmsReceived is called.
        if (messages == null || messages.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            // Parts are joined in array order with no separator, so the parts "Your code " and
            // "1234" arrive as "Your code 1234".
            body.append(message.getMessageBody());
        }
        onSmsReceived(body.toString());
    }

    public abstract void onSmsReceived(String message);
}
