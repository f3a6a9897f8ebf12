/*
 * Shows a list of passenger counts from 1 up to a limit, marks the selected one and returns the
 * chosen count through the presenter. A BehaviorSubject holds the selected count and is shared by
 * the fragment and its adapter. Row clicks push the row's number into it, its subscription redraws
 * the adapter with that number, and the select button reads its latest value. The presenter then
 * calls finishWithCount, which hands the count to PassengersEditorActivity.
 */
package com.valmelia.booking.lib.ui.activities.booking.passengers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import rx.subjects.BehaviorSubject;

public class PassengersFragment extends BaseFragment implements PassengersView {
    /**
     * Adapter with one row per possible count: the row at position p stands for p + 1 passengers.
     */
    static class PassengersAdapter extends RecyclerView.Adapter<PassengersAdapter.PassengerViewHolder> {

        private final BehaviorSubject<Integer> countSubject;
        /**
         * Number of rows, set to the limit; the list has no rows until updateCounts runs.
         */
        private int totalCount;
        private int selectedCount;

        public PassengersAdapter(BehaviorSubject<Integer> countSubject) {
            this.countSubject = countSubject;
        }

        @Override
        public int getItemCount() {
            return totalCount;
        }

        /**
         * Redraws every row, then publishes the selected count, which feeds back into the
         * fragment's subscription.
         */
        public void updateCounts(int totalCount, int selectedCount) {
            this.totalCount = totalCount;
            this.selectedCount = selectedCount;
            notifyDataSetChanged();

            countSubject.onNext(selectedCount);
        }

        @Override
        public void onBindViewHolder(PassengerViewHolder holder, int position) {
            int count = position + 1;
            // For example, with selectedCount 3 only the row at position 2 shows its icon.
            holder.bind(count, count == selectedCount);
            // handle clicks
            RxView.clicks(holder.itemView).subscribe(click -> countSubject.onNext(count));
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PassengerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v_additional_passenger, parent, false));
        }

        public static class PassengerViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;
            private final ImageView iconView;

            public PassengerViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(android.R.id.text1);
                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            }

            public void bind(int count, boolean selected) {
                // The count both picks the plural form and fills the format argument.
                textView.setText(itemView.getResources().getQuantityString(R.plurals.passengers, count, count));
                // INVISIBLE keeps the icon's space in the layout on unselected rows.
                iconView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private PassengersAdapter adapter;

    PassengersPresenter presenter;
    /**
     * Holds the latest selected count. It starts empty and receives its first value from
     * updateCounts in onViewCreated.
     */
    private final BehaviorSubject<Integer> countSubject = BehaviorSubject.create();

    public static PassengersFragment newInstance(int selected, int max) {

        Bundle args = new Bundle();
        args.putInt("arg_count", selected);
        args.putInt("arg_limit", max);
        PassengersFragment fragment = new PassengersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The select button sends the latest value of countSubject, which is the highlighted row's
     * count, to the presenter.
     */
    private void injectViews(View view) {
        // initialize views
        Button selectButton = (Button) view.findViewById(R.id.action_select);
        // set click listener
        RxView.clicks(selectButton).compose(ViewRxTransformers.throttleClicks())
          .subscribe(clicked -> presenter.selectCount(countSubject.getValue()));
        // initialize list view
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerGridLayoutManager(
          listView.getContext(), layoutManager.getOrientation(), R.drawable.divider));
        // The adapter shares countSubject with the fragment, so row clicks and the select button
        // see the same value.
        listView.setAdapter(adapter = new PassengersAdapter(countSubject));

        bottomView = listView;
    }

    // presenterView

    @Override
    public void finishWithCount(int count) {
        ((PassengersEditorActivity) getActivity()).returnCount(count);
    }

    // lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_passengers_editor, container, false);
        injectViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The limit and the initial count come from the newInstance arguments, and the limit sets
        // the number of rows.
        int limit = getArguments().getInt("arg_limit");
        int selected = getArguments().getInt("arg_count");
        adapter.updateCounts(limit, selected);

        // BehaviorSubject replays its last value to this new subscriber, so it first redraws once
        // more with the initial count. A click on row 3 emits 3, which passes distinctUntilChanged
        // and calls updateCounts, which emits 3 again. That repeat is dropped, which ends the
        // cycle; without distinctUntilChanged each update would feed into itself without end.
        countSubject.distinctUntilChanged().subscribe(count -> adapter.updateCounts(limit, count));
    }
}
