/*
 * An abstract BaseFragment that must also implement BackPressHandler; it adds no members.
 */
package com.valmelia.booking.base;

import com.valmelia.booking.lib.ui.activities.BackPressHandler;

public abstract class CallbackFragment extends BaseFragment implements BackPressHandler {


}
