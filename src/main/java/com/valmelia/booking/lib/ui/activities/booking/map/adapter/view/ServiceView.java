/*
 * Base service page view that inflates a caller-chosen layout and shows the service's name,
 * description and vehicle-type icon. It also controls whether a response time or an error marker
 * is visible. The error flag set by setError gates later calls: while it is true, setResponseTime
 * leaves the time alone and setProgress shows the error marker once progress ends. The icon
 * holder's background follows the active or error state unless a subclass turns colouring off.
 */
package com.valmelia.booking.lib.ui.activities.booking.map.adapter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.VehicleTypeIcon;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.R;

public class ServiceView extends FrameLayout implements IServiceView {
    protected View errorView;
    /**
     * Subclasses clear this so setIconHolderActive stops changing the icon holder background.
     */
    protected boolean withColor = true;
    protected ImageView iconService;
    protected TextView responseTime;
    private ViewGroup iconHolder;
    private TextView serviceName;
    private TextView serviceDescription;
    private boolean error;

    /**
     * bind tolerates layouts without a name or description view; the other views are used without
     * null checks.
     */
    public ServiceView(final Context context, final int layoutId) {
        super(context);
        inflate(context, layoutId, this);
        serviceName = findViewById(R.id.name);
        serviceDescription = findViewById(R.id.description);
        responseTime = findViewById(R.id.time);
        iconHolder = findViewById(R.id.icon_holder);
        errorView = findViewById(R.id.unavailable);
        iconService = findViewById(R.id.icon_service);
    }

    private int getServiceIcon(final VehicleTypeIcon icon) {
        // A missing icon type falls back to the estate drawable, as does any value not listed
        // below.
        if (icon == null) {
            return R.drawable.ic_estate;
        }
        switch (icon) {
            case ECO:
                return R.drawable.ic_green_car;
            case EXECUTIVE:
                return R.drawable.ic_lux;
            case ESTATE:
                return R.drawable.ic_estate;
            case MPV:
                return R.drawable.ic_mpv;
            case SALOON:
                return R.drawable.ic_saloon;
            case VAN:
                return R.drawable.ic_van;
            case BIKE:
                return R.drawable.ic_bike;
            case PUSH_BIKE:
                return R.drawable.ic_push_bike;
            default:
                return R.drawable.ic_estate;
        }
    }

    @Override
    public void bind(final BookingService service, final boolean active) {
        if (serviceName != null)
            serviceName.setText(service.getFilteredServiceName());
        if (serviceDescription != null)
            serviceDescription.setText(service.getDescription());
        iconService.setImageResource(getServiceIcon(service.getVehicleTypeIcon()));
        setActive(active);
    }

    @Override
    public void setActive(final boolean active) {
        setIconHolderActive(active);

        // Becoming active does not reveal the time or the error marker; setResponseTime, setError
        // and setProgress handle that.
        if (!active) {
            responseTime.setVisibility(GONE);
            errorView.setVisibility(GONE);
        }
    }

    @Override
    public void setError(final boolean error) {
        this.error = error;
        responseTime.setVisibility(error ? GONE : VISIBLE);
        errorView.setVisibility(error ? VISIBLE : GONE);

        // An error switches the icon holder to its error colour, and clearing the error restores
        // the normal colour.
        setIconHolderActive(!error);
    }

    public void setIconHolderActive(final boolean active) {
        if (withColor) {
            iconHolder.setBackgroundColor(ContextCompat.getColor(getContext(),
                    active ? R.color.color_service_icon_holder : R.color.color_service_icon_holder_error));
        }
    }

    @Override
    public void setProgress(final boolean progress) {
        // Worked cases: with progress on, both views are hidden; with progress off and an error,
        // only the marker shows; with progress off and no error, only the time shows.
        errorView.setVisibility(progress || !error ? GONE : VISIBLE);
        responseTime.setVisibility(progress || error ? GONE : VISIBLE);
    }

    @Override
    public void setResponseTime(final String time) {
        if (!error) {
            responseTime.setText(time);
            responseTime.setVisibility(VISIBLE);
        }
    }
}
