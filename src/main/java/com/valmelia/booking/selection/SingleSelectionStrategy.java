package com.valmelia.booking.selection;

import app.presenters.g_2;
import d.a.a.l.b_2;
import d.a.a.l.d.d_2;

import java.util.List;

/**
 * Keeps at most one selected item.
 */
public class SingleSelectionStrategy implements d_2 {

    @Override
    public <View extends g_2> void a(List<b_2<View>> selectedViews, b_2<View> view) {
        selectedViews.clear();
        selectedViews.add(view);
    }

    @Override
    public <View extends g_2> void b(List<b_2<View>> selectedViews, b_2<View> view) {
        selectedViews.clear();
    }
}
