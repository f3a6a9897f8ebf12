/*
 * Keys of a push message's data map that the messaging service reads to pick the notification
 * target, the account to switch to and the delivery report id.
 */
package com.valmelia.booking.lib.services.push;

public class PushNotificationConstants {
    public static final String NOTIFICATION_TYPE = "notificationType";
    public static final String JOB_ID = "jobId";
    public static final String CONTACT_ID = "contactId";
    public static final String MESSAGE_ID = "message_id";
    public static final String CREDIT_CARD_ID = "creditCardId";
}
