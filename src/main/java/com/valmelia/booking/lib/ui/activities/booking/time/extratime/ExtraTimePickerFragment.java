/*
 * Shows an ExtraTimePickerView set to the minutes stored in the fragment arguments. A click on the
 * accept button, after the throttleClicks transformer, reads the picker's current value and passes
 * it to the hosting ExtraTimePickerActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.time.extratime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.ui.dialogs.ExtraTimePickerView;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class ExtraTimePickerFragment extends BaseFragment {

    private ExtraTimePickerView countPicker;

    /**
     * The value is kept in the arguments Bundle rather than a field, so it survives when the
     * FragmentManager recreates the fragment through its no-argument constructor.
     */
    public static ExtraTimePickerFragment newInstance(int minutes) {
        Bundle args = new Bundle();
        args.putInt("arg_minutes", minutes);
        ExtraTimePickerFragment fragment = new ExtraTimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void injectViews(final View v) {
        countPicker = (ExtraTimePickerView) v.findViewById(R.id.count_picker);
        countPicker.setCurrentValue(getArguments().getInt("arg_minutes"));

        Button acceptButton = (Button) v.findViewById(R.id.action_set);
        RxView.clicks(acceptButton)
                .compose(ViewRxTransformers.<Void>throttleClicks())
                .subscribe(x -> {
                    int minutes = countPicker.getCurrentValue();
                    ((ExtraTimePickerActivity)getActivity()).returnSelectedMinutes(minutes);
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View v = inflater.inflate(LayoutIds.f_extra_time, container, false);
        injectViews(v);
        return v;
    }

}
