/*
 * Table row showing one service parameter's name and value.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.widget.TableRow;
import android.widget.TextView;

import com.valmelia.booking.lib.model.ServiceParameter;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

public class ServiceParameterView extends TableRow {
    public ServiceParameterView(final Context context, ServiceParameter serviceParameter) {
        super(context);

        // Inflating with this row as root attaches the layout's children to it, so the lookups
        // below search the inflated views.
        inflate(context, LayoutIds.v_service_parameter, this);
        final TextView name = findViewById(R.id.name);
        final TextView value = findViewById(R.id.value);

        name.setText(serviceParameter.getName());
        value.setText(serviceParameter.getValue());
    }
}
