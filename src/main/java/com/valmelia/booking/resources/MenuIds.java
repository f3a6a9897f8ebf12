/*
 * Eight int constants rising by one, 2131558400 to 2131558407; as constant variables they are
 * inlined into callers and can serve as switch case labels.
 */
package com.valmelia.booking.resources;

public final class MenuIds {
    public static final int example_menu = 2131558400;
    public static final int example_menu2 = 2131558401;
    public static final int menu_address_select = 2131558402;
    public static final int menu_booking_details = 2131558403;
    public static final int menu_confirm = 2131558404;
    public static final int menu_notes = 2131558405;
    public static final int menu_pickup = 2131558406;
    public static final int menu_profile = 2131558407;
}
