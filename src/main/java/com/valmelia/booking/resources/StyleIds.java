/*
 * Groups seven named int constants with consecutive values, letting code refer to each style by
 * name rather than by literal number.
 */
package com.valmelia.booking.resources;

public final class StyleIds {

    public static final int preferences = 2132148224;
    public static final int remote_config_default = 2132148225;
    public static final int standalone_badge = 2132148226;
    public static final int standalone_badge_gravity_bottom_end = 2132148227;
    public static final int standalone_badge_gravity_bottom_start = 2132148228;
    public static final int standalone_badge_gravity_top_start = 2132148229;
    public static final int standalone_badge_offset = 2132148230;
}
