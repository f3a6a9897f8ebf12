/*
 * Shows a count picker for a BookingExtra taken from its arguments. onViewCreated hands the extra
 * to the presenter, which sets the picker's value and range through initializeCounter. The set
 * button sends the picked count to the presenter, and showComplete passes the updated extra to the
 * host activity.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras.countpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.ui.dialogs.CountPickerView;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class CountPickerFragment extends BaseFragment implements CountPickerMvpView {
    /**
     * Package-private so CountPickerPresenterBinder can assign it.
     */
    CountPickerPresenter presenter;

    private CountPickerView countPicker;

    public static CountPickerFragment newInstance(BookingExtra extra) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_value", extra);

        CountPickerFragment fragment = new CountPickerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void injectViews(View view) {
        countPicker = (CountPickerView) view.findViewById(R.id.count_picker);

        // Each click that passes throttleClicks reads the picker's current count and hands it to
        // the presenter.
        RxView.clicks((Button) view.findViewById(R.id.action_set))
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> presenter.setCount(countPicker.getCount()));
    }

    @Override
    public void initializeCounter(int value, int minValue, int maxValue) {
        countPicker.setValue(value);
        countPicker.setMinValue(minValue);
        countPicker.setMaxValue(maxValue);
        countPicker.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.f_booking_extra_value, container, false);

        injectViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for each new view, so the presenter reloads the extra and reinitialises the counter
        // from the arguments.
        BookingExtra extra = getArguments().getParcelable("arg_value");

        presenter.loadExtra(extra);
    }

    /**
     * Requires the host to be BookingExtrasCountPickerActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void showComplete(BookingExtra extra) {
        ((BookingExtrasCountPickerActivity) getActivity()).returnResult(extra);
    }
}
