/*
 * Airport meeting options, each carrying a fixed code: 1, 2 or 3.
 */
package com.valmelia.booking.lib.model;

public enum AirportMeetingType {
    MEET_GREET(1), WILL_CALL(2), EMPTY(3);
    public final int code;

    AirportMeetingType(int code) {
        this.code = code;
    }

    public int code() {
        return this.code;
    }
}
