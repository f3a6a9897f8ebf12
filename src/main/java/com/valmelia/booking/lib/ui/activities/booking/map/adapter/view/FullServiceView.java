/*
 * Service page view that adds to the basic one a table of the service's parameters and a progress
 * indicator. Binding empties the table first, because a view can be reused for another service,
 * then adds one row per parameter. Progress toggles the indicator on top of the base class hiding
 * the time and error views.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.ServiceParameter;
import com.valmelia.booking.R;

public class FullServiceView extends ServiceView {
    private final View progressView;
    private TableLayout parametersContainer;

    public FullServiceView(final Context context, final int layoutId) {
        super(context, layoutId);
        progressView = findViewById(R.id.progress_view);
        parametersContainer = findViewById(R.id.layout_parameters);
    }

    @Override
    public void bind(BookingService bookingService, boolean active) {
        super.bind(bookingService, active);

        parametersContainer.removeAllViews();
        for (ServiceParameter serviceParameter : bookingService.getServiceParameters()) {
            final TableRow row = new ServiceParameterView(getContext(), serviceParameter);
            parametersContainer.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setProgress(boolean visible) {
        super.setProgress(visible);
        progressView.setVisibility(visible ? VISIBLE : GONE);
    }
}
