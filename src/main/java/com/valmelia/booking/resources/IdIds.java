/*
 * Four int constants rising by one, from 2131755008 to 2131755011, read as static fields.
 */
package com.valmelia.booking.resources;

public final class IdIds {
    public static final int hours = 2131755008;
    public static final int minutes = 2131755009;
    public static final int mtrl_badge_content_description = 2131755010;
    public static final int passengers = 2131755011;
}
