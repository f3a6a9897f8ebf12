package com.valmelia.booking.lib.ui.activities.account.registration.stub;

import app.presenters.g_2;
import d.a.a.l.a;

/**
 * View state for the stub step.
 */
public class StubViewState extends a<Object> implements g_2 {
}
