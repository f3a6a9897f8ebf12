/*
 * Five int constants, 2132082688 through 2132082692, each exactly one above the last.
 */
package com.valmelia.booking.resources;

public final class AnimationIds {
    public static final int not_move = 2132082688;
    public static final int slide_down = 2132082689;
    public static final int slide_left = 2132082690;
    public static final int slide_right = 2132082691;
    public static final int slide_up = 2132082692;
}
