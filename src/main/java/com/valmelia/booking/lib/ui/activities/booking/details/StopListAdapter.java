/*
 * Backs a RecyclerView of booking stops whose rows show an address, can be swiped open to reveal a
 * delete button and can be drawn as selected. Every click, long click, swipe and delete tap from
 * any row is pushed as a typed event carrying its view holder into one shared subject. The public
 * observe methods filter that stream by event type and emit holders only when the adapter was
 * built editable. setStops diffs new stops against the current ones by remote id, while
 * setSelectedStops and clearSelection rebind all rows. The adapter also tracks the one swiped-open
 * holder and republishes its row view through observeOpenedItems.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.ui.UiBookingStop;
import com.valmelia.booking.lib.network.http.response.AirportTripType;
import com.valmelia.booking.lib.utils.reactive.SwipeLayoutObservables;
import com.valmelia.booking.R;
import com.valmelia.booking.R;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.apache.commons.collections4.CollectionUtils;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class StopListAdapter extends RecyclerView.Adapter<StopListAdapter.StopViewHolder> {
    /**
     * Current rows in adapter order; setStops clears and refills this same list object rather than
     * replacing it.
     */
    private List<UiBookingStop> stops = new ArrayList<>();
    /**
     * Stops drawn as selected; onBindViewHolder tests membership with contains, so matching relies
     * on UiBookingStop equality and hashing.
     */
    private Set<UiBookingStop> selectedStops = new HashSet<>();
    public Booking booking;
    /**
     * Handed to every bind as the swipe-enabled switch; setStops stores it before the diff
     * dispatches any rebinds.
     */
    private boolean flagged;

    /**
     * Shared stream of row events; as a BehaviorSubject it gives each new subscriber its latest
     * event before later ones.
     */
    private BehaviorSubject<StopEvent> eventSubject = BehaviorSubject.create();
    /**
     * Row view of the currently swiped-open item, or null after closeOpenItem; a late subscriber
     * receives the current value first.
     */
    private BehaviorSubject<View> viewSubject = BehaviorSubject.create();
    private boolean editable;

    /**
     * Holder whose row is swiped open; replaced on each swipe, cleared by closeOpenItem and by
     * delete events passing through a subscribed observeDeleteClicks stream.
     */
    private StopViewHolder selectedHolder;

    public StopListAdapter(boolean editable) {
        this.editable = editable;
        // Only one row may stay swiped open at a time
        eventSubject.filter(c -> c instanceof SwipeEvent)
                .filter(c -> editable)
                .subscribe(c -> {
                    // Compared by reference: a repeat swipe on the same holder leaves it open,
                    // while a swipe on another row animates the old one closed first.
                    if (selectedHolder != null && selectedHolder != ((StopEvent) c).viewHolder) {
                        closeOpenItem();
                    }

                    selectedHolder = ((StopEvent) c).viewHolder;
                    viewSubject.onNext(((StopEvent) c).viewHolder.itemView);
                });
    }

    /**
     * Drops every event when editable is false, otherwise unwraps each event to its holder; shared
     * by the click, long-click and delete streams.
     */
    private static Observable.Transformer<StopEvent, RecyclerView.ViewHolder> holdersIfEditable(boolean editable) {
        return p -> p.filter(c -> editable)
                .map(c -> c.viewHolder);
    }

    private UiBookingStop getStop(int i) {
        return stops.get(i);
    }

    /**
     * Example: with two rows shown and three stops passed in, every matched row is reported
     * changed and rebinds with the new flagged value.
     */
    public void setStops(List<BookingStop> stops, boolean flagged) {
        this.flagged = flagged;

        List<UiBookingStop> oldStops = this.stops;
        List<UiBookingStop> newStops = CollectionsKt.map(stops, UiBookingStop.Companion::from);

        // The diff must run before the clear below, because oldStops is the same list object as
        // this.stops and clearing first would leave the old side empty.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new StopDiffCallback(oldStops, newStops));

        this.stops.clear();
        this.stops.addAll(newStops);

        // Sends inserts, removals, moves and changes instead of a full refresh, so unchanged rows
        // keep their views.
        result.dispatchUpdatesTo(this);
    }

    public void setSelectedStops(Set<BookingStop> stops) {
        selectedStops.clear();
        CollectionsKt.mapTo(stops, selectedStops, UiBookingStop.Companion::from);
        // Every row rebinds, since any row's selected look may change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StopViewHolder holder, int position) {
        UiBookingStop stop = getStop(position);
        // Rows are recycled, so bind must reset every visual state it touches; selection is looked
        // up again on each bind.
        holder.bind(stop, selectedStops.contains(stop), editable, flagged, booking);
    }

    @Override
    public StopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(LayoutIds.v_stop_item, parent, false);
        View addressContainer = v.findViewById(R.id.address_container);
        StopViewHolder holder = new StopViewHolder(v);

        // Listeners are installed once per created holder, not per bind, so each event carries the
        // holder that produced it.
        RxView.longClicks(addressContainer)
                .subscribe(c -> eventSubject.onNext(new LongClickEvent(holder)));
        RxView.clicks(addressContainer)
                .subscribe(c -> eventSubject.onNext(new ClickEvent(holder)));
        SwipeLayoutObservables.swipeEvents(holder.swipeLayout)
                .subscribe(c -> eventSubject.onNext(new SwipeEvent(holder)));

        RxView.clicks(holder.getDeleteButton())
                .subscribe(c -> eventSubject.onNext(new DeleteClickEvent(holder)));

        return holder;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(stops);
    }

    @Override
    public long getItemId(int position) {
        // Uses the same remote id that StopDiffCallback.areItemsTheSame compares.
        return getStop(position).getRemoteId();
    }

    public void clearSelection() {
        // Skips the full rebind when nothing is selected.
        if (CollectionUtils.isNotEmpty(selectedStops)) {
            selectedStops.clear();
            notifyDataSetChanged();
        }
    }

    public void closeOpenItem() {
        if (selectedHolder != null) {
            // Emits null first so observers of observeOpenedItems learn that no row is open, then
            // animates the row closed.
            viewSubject.onNext(null);
            selectedHolder.closeSwipe();

            selectedHolder = null;
        }
    }

    public Observable<RecyclerView.ViewHolder> observeClicks() {
        return eventSubject.filter(c -> c instanceof ClickEvent)
                .compose(holdersIfEditable(editable));
    }

    public Observable<View> observeOpenedItems() {
        return viewSubject;
    }

    public Observable<RecyclerView.ViewHolder> observeDeleteClicks() {
        return eventSubject.filter(c -> c instanceof DeleteClickEvent)
                .map(c -> {
                    // Runs for each delete event while this stream has a subscriber and before the
                    // editable filter; the open holder is forgotten without being animated closed.
                    selectedHolder = null;
                    return c;
                })
                .compose(holdersIfEditable(editable));
    }

    public Observable<RecyclerView.ViewHolder> observeLongClicks() {
        return eventSubject.filter(c -> c instanceof LongClickEvent)
                .compose(holdersIfEditable(editable));
    }

    /**
     * Only the subclass tells the event kind; the observe methods and the constructor test it with
     * instanceof.
     */
    private static class StopEvent {
        private StopViewHolder viewHolder;

        public StopEvent(StopViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

    private static class ClickEvent extends StopEvent {
        public ClickEvent(StopViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    private static class LongClickEvent extends StopEvent {
        public LongClickEvent(StopViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    private static class SwipeEvent extends StopEvent {
        public SwipeEvent(StopViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    private static class DeleteClickEvent extends StopEvent {
        public DeleteClickEvent(StopViewHolder viewHolder) {
            super(viewHolder);
        }
    }

    private static class StopDiffCallback extends DiffUtil.Callback {
        List<UiBookingStop> oldList;
        List<UiBookingStop> newList;
        /**
         * Example: old size 2 and new size 3 sets this true, so every matched item counts as
         * changed; 3 to 3, or 1 to 2, leaves it false.
         */
        boolean forceContentsDiff = false;

        public StopDiffCallback(List<UiBookingStop> stops, List<UiBookingStop> newStops) {
            this.oldList = stops;
            this.newList = newStops;
            // Rebind every row when the list grows from two stops or shrinks to two
            forceContentsDiff = (getOldListSize() == 2 && getNewListSize() > 2) ||
                    (getNewListSize() == 2 && getOldListSize() > 2);
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            UiBookingStop oldStop = oldList.get(oldItemPosition);
            UiBookingStop newStop = newList.get(newItemPosition);
            return oldStop.getRemoteId() == newStop.getRemoteId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            if (forceContentsDiff) {
                return false;
            }

            UiBookingStop oldStop = oldList.get(oldItemPosition);
            UiBookingStop newStop = newList.get(newItemPosition);
            return oldStop.equals(newStop);
        }
    }

    public static class StopViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private View deleteButton;
        private TextView addressView;
        private View optionsView;
        private ColorStateList defaultTextColors;
        private ViewGroup addressContainer;
        private ImageView errorIcon;

        public StopViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            deleteButton = itemView.findViewById(R.id.delete_button);
            addressView = (TextView) itemView.findViewById(R.id.address);
            optionsView = itemView.findViewById(R.id.options);
            errorIcon = (ImageView) itemView.findViewById(R.id.error);
            addressContainer = (ViewGroup) itemView.findViewById(R.id.address_container);

            // Taken from the layout before any bind tints the text, so an unselected row can be
            // restored after a selected one was drawn reddish.
            defaultTextColors = addressView.getTextColors();
        }

        private void closeSwipe() {
            swipeLayout.animateReset();
        }

        private View getDeleteButton() {
            return deleteButton;
        }

        private void updateSwipeEnabled(boolean flagged) {
            // reset closes the row without animation so a recycled holder never shows an earlier
            // row's swipe state; swiping is then enabled only when flagged is true.
            swipeLayout.reset();
            swipeLayout.setSwipeEnabled(flagged);
        }

        public void bind(UiBookingStop stop, boolean selected, boolean editable, boolean flagged, Booking booking) {
            addressView.setText(stop.getFormattedAddress());

            if (selected) {
                addressView.setTextColor(androidx.core.content.ContextCompat.getColor(addressView.getContext(), R.color.reddish));
            } else {
                addressView.setTextColor(defaultTextColors);
            }

            Drawable icon;
            // Editable rows use the alert icon when selected; read-only rows use the crossed or
            // plain circle by the stop's completion.
            if (editable) {
                icon = selected ? androidx.appcompat.content.res.AppCompatResources.getDrawable(errorIcon.getContext(), R.drawable.ic_alert) : androidx.appcompat.content.res.AppCompatResources.getDrawable(errorIcon.getContext(), R.drawable.ic_combined_shape);
            } else {
                icon = stop.isCompleted() ? androidx.appcompat.content.res.AppCompatResources.getDrawable(errorIcon.getContext(), R.drawable.ic_circle_crossed) : androidx.appcompat.content.res.AppCompatResources.getDrawable(errorIcon.getContext(), R.drawable.ic_circle);
            }

            errorIcon.setImageDrawable(icon);
            // Example: editable and unselected hides the icon and shows the options view; selected
            // or read-only shows the icon and hides the options view.
            errorIcon.setVisibility(!selected && editable ? View.GONE : View.VISIBLE);
            optionsView.setVisibility(!selected && editable ? View.VISIBLE : View.GONE);

            updateSwipeEnabled(flagged);

            // While booking is null the container keeps whatever enabled state an earlier bind
            // gave this holder.
            if (booking != null) {
                // The airport end of an airport trip cannot be edited
                if (booking.getTripType() == AirportTripType.ARRIVAL && stop.matchesStop(booking.getPickupStop())
                        || booking.getTripType() == AirportTripType.DEPARTURE && stop.matchesStop(booking.getLastDrop())) {
                    // A disabled container no longer delivers the clicks wired to it in
                    // onCreateViewHolder for this row.
                    addressContainer.setEnabled(false);
                } else {
                    addressContainer.setEnabled(true);
                }
            }
        }
    }
}
