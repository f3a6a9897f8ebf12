/*
 * Lists the booking extras for selection and forwards user choices to ExtrasPresenter, which
 * answers through the ExtrasView methods. The adapter pushes row and count clicks into
 * selectionSubject; these pass through throttleClicks and become presenter.selectExtra calls. The
 * select button calls completeSelection, and complete hands the final list to the hosting
 * BookingExtrasActivity. openCountDialog starts a picker with request code 1, and its result
 * returns through onActivityResult to presenter.refreshExtra. The presenter gets the database in
 * onCreate and the earlier choices in onViewCreated.
 */
package com.valmelia.booking.lib.ui.activities.booking.extras;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.resources.AnimationIds;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.R;
import com.valmelia.booking.base.BaseFragment;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingExtraValue;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.extras.countpicker.BookingExtrasCountPickerActivity;
import com.valmelia.booking.lib.ui.view.DividerGridLayoutManager;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class BookingExtrasFragment extends BaseFragment implements ExtrasView {

    /**
     * Package-private so BookingExtrasPresenterBinder can assign it.
     */
    ExtrasPresenter presenter;

    private BookingExtrasAdapter adapter;

    /**
     * Handed to the presenter in onCreate, so it has to be injected before then.
     */
    @javax.inject.Inject
    private BookingDatabaseHelper database;

    /**
     * Carries pairs of an extra and its wanted selection state from adapter clicks to the
     * presenter. This same subject is given to the adapter in onCreateView.
     */
    private BehaviorSubject<androidx.core.util.Pair<BookingExtra, Boolean>> selectionSubject = BehaviorSubject.create();

    public static BookingExtrasFragment newInstance(ArrayList<BookingExtraValue> selectedExtras) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("arg_booking_extras", selectedExtras);
        BookingExtrasFragment fragment = new BookingExtrasFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openCountDialog(BookingExtra extra) {
        // Request code 1 must match the case handled in onActivityResult.
        startActivityForResult(BookingExtrasCountPickerActivity.createIntent(getActivity(), extra), 1);
        getBaseActivity().overridePendingTransition(AnimationIds.slide_up, AnimationIds.not_move);
    }

    @Override
    public void showData(List<BookingExtra> extras, List<BookingExtra> selected) {
        adapter.updateExtras(extras, selected);

    }

    /**
     * Casts the host to BookingExtrasActivity, so this fragment only works inside that activity.
     */
    @Override
    public void complete(List<BookingExtra> selected) {
        ((BookingExtrasActivity) getActivity()).finishWithResult(selected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the edited extra under the "data" key.
                    BookingExtra extra = data.getParcelableExtra("data");
                    presenter.refreshExtra(extra);
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter is used right after super.onCreate, so it must already be bound by then.
        presenter.setDatabase(database);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(LayoutIds.f_booking_extras, container, false);

        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(rv.getContext());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new DividerGridLayoutManager(page.getContext(), llm.getOrientation(), R.drawable.divider));

        adapter = new BookingExtrasAdapter(selectionSubject);
        bottomView = rv;
        rv.setAdapter(adapter);

        // BooleanUtils.toBoolean turns a null second value into false before it reaches
        // selectExtra.
        selectionSubject.compose(ViewRxTransformers.throttleClicks()).subscribe(item -> {
            presenter.selectExtra(item.first, org.apache.commons.lang3.BooleanUtils.toBoolean(item.second));
        });

        com.jakewharton.rxbinding.view.RxView.clicks(page.findViewById(R.id.action_select)).compose(ViewRxTransformers.<Void>throttleClicks()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                presenter.completeSelection();
            }
        });

        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the same key that newInstance wrote. Because it runs on every view creation, the
        // selection is restored each time the view is rebuilt.
        presenter.restoreSelection(getArguments().<BookingExtraValue>getParcelableArrayList("arg_booking_extras"));
    }

    @Override
    public void update(BookingExtra model, boolean selected) {
        adapter.updateItem(model, selected);
    }

    /**
     * Keeps two lists that share positions: extras holds the models as given, and items pairs each
     * one with its displayed selection flag. Any change must update both at the same index.
     */
    public static class BookingExtrasAdapter extends RecyclerView.Adapter<BookingExtrasAdapter.ExtraViewHolder> {

        private BehaviorSubject<androidx.core.util.Pair<BookingExtra, Boolean>> selectionSubject;
        private List<BookingExtra> extras;

        private List<ExtraItem> items = new ArrayList<>();

        public BookingExtrasAdapter(BehaviorSubject<androidx.core.util.Pair<BookingExtra, Boolean>> selectionSubject) {
            this.selectionSubject = selectionSubject;
        }

        @Override
        public int getItemCount() {
            // CollectionUtils.size returns 0 for a null list.
            return CollectionUtils.size(items);
        }


        ExtraItem createItem(BookingExtra extra, boolean selected) {
            return new ExtraItem(extra, selected);
        }

        /**
         * Rebuilds every item. selected.contains uses BookingExtra equality, so an extra is marked
         * only if an equal object is in selected. It keeps the given list itself, not a copy, so
         * later updateItem calls write into the caller's list.
         */
        public void updateExtras(List<BookingExtra> all, List<BookingExtra> selected) {

            extras = all;
            items.clear();

            for (BookingExtra extra : all) {
                items.add(createItem(extra, selected.contains(extra)));
            }

            this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ExtraViewHolder holder, int position) {
            final ExtraItem item = items.get(position);
            holder.bind(item);

            // Click handlers read the extra at holder.getAdapterPosition() at click time rather
            // than using the bound position, so they stay correct after rows move.
            com.jakewharton.rxbinding.view.RxView.clicks(holder.itemView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // A mandatory extra is always requested as selected; others request the
                    // opposite of the flag captured at bind time. Example: an optional extra shown
                    // as selected sends false.
                    selectionSubject.onNext(new androidx.core.util.Pair<BookingExtra, Boolean>(extras.get(holder.getAdapterPosition()), item.extra.isMandatory() || !item.selected));
                }
            });

            com.jakewharton.rxbinding.view.RxView.clicks(holder.countContainer).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Tapping the count area always asks for the extra to be selected, whatever
                    // its current state.
                    selectionSubject.onNext(new androidx.core.util.Pair<BookingExtra, Boolean>(extras.get(holder.getAdapterPosition()), true));
                }
            });
        }

        @Override
        public ExtraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExtraViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.v_booking_extra, parent, false));
        }

        /**
         * Finds the row by equality in extras, then replaces both the item and the model at that
         * index. Mandatory extras are forced to show as selected even when selected is false.
         */
        public void updateItem(BookingExtra model, boolean selected) {
            int pos = extras.indexOf(model);
            ExtraItem item = createItem(model, model.isMandatory() || selected);
            items.set(pos, item);
            extras.set(pos, model);
            this.notifyItemChanged(pos);
        }


        static class ExtraItem {
            BookingExtra extra;
            boolean selected;

            public ExtraItem(BookingExtra extra, boolean selected) {
                this.extra = extra;
                this.selected = selected;
            }
        }

        static class ExtraViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;

            private TextView nameView;

            private TextView countView;

            private ViewGroup countContainer;

            public ExtraViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(android.R.id.icon);
                nameView = (TextView) itemView.findViewById(R.id.name);
                countView = (TextView) itemView.findViewById(R.id.count);
                countContainer = (ViewGroup) itemView.findViewById(R.id.count_container);

            }

            /**
             * Mandatory extras get a label from BookingFormatter. INVISIBLE keeps the icon's
             * space, so row layout does not shift when the selection changes. GONE removes the
             * count area when the extra does not allow a count.
             */
            public void bind(ExtraItem model) {
                BookingExtra extra = model.extra;
                nameView.setText(extra.isMandatory() ? BookingFormatter.buildMandatoryLabel(extra.getName(), false) : extra.getName());
                iconView.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);
                countView.setText(countView.getResources().getString(StringResources.booking_extra_non_zero, extra.getCount()));

                countContainer.setVisibility(extra.allowToShowCount() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
