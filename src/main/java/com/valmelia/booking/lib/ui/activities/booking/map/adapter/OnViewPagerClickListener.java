/*
 * Callback reporting a tap on a pager page by its position.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter;

public interface OnViewPagerClickListener {
    void onPageClicked(int position);
}
