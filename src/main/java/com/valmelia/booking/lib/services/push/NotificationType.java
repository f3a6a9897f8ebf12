/*
 * Lists the notification kinds a push message's data can name. fromString maps a raw value to a
 * constant by an exact, case-sensitive match on the constant's name.
 */
package com.valmelia.booking.lib.services.push;

public enum NotificationType {
    CANCELLED,
    COA,
    ALLOCATED_TO_DRIVER,
    ALLOCATED_TO_PARTNER,
    ACCEPTED_TO_DRIVER,
    ACCEPTED_TO_PARTNER,
    DRIVER_IS_ARRIVED,
    PARTNER_IS_ARRIVED,
    COMPLETED,
    FLIGHT_CHANGES,
    CHARGED,
    PRE_AUTHORIZED_DECLINED,
    DECLINED;

    public static NotificationType fromString(String type) {
        for (NotificationType notificationType : NotificationType.values()) {
            if (notificationType.toString().equals(type)) {
                return notificationType;
            }
        }
        // Unknown, differently cased or null input gives null, which the messaging service treats
        // as having no type.
        return null;
    }
}
