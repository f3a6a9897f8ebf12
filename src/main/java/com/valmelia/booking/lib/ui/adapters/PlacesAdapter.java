package com.valmelia.booking.lib.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.utils.reactive.SwipeLayoutObservables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Shows saved places in a RecyclerView in this order: favorites, rows that offer to add a missing
 * home or work place, an optional add-favorite button, then recent places. updatePlaces stores and
 * sorts the lists, finds the home and work favorites by comparing aliases with localized labels,
 * and refreshes the list. getItemCount, getItemViewType and onBindViewHolder all derive row
 * positions from the same counts, so they must stay in step. Clicks and swipes are published
 * through Rx subjects, which callers read through the observe methods.
 */
public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FAVORITE = 0;
    private static final int TYPE_RECENT = 1;
    private static final int TYPE_ADD_HOME = 4;
    private static final int TYPE_ADD_FAVORITE = 5;
    private static final int TYPE_ADD_WORK = 6;

    /**
     * One stream carries every row click; each observe method filters it by event class and type
     * code.
     */
    private PublishSubject<AdapterEvent> eventSubject = PublishSubject.create();
    /**
     * This is a BehaviorSubject, so a new subscriber at once gets the last swiped layout and its
     * delete view.
     */
    private BehaviorSubject<Pair<SwipeLayout, View>> swipeSubject = BehaviorSubject.create();
    private List<? extends Place> favoritePlaces = new ArrayList<>();
    private List<? extends Place> recentPlaces = new ArrayList<>();
    private LayoutInflater inflater;
    private Place homePlace;
    private Place workPlace;
    private String homeLabel;
    private String workLabel;
    private final int placeLayoutId;
    private final int addLayoutId;

    private boolean showAddFavorite;
    /**
     * When true, a missing work place adds an add-work row. When false, the work slot counts as
     * filled even when there is no work place.
     */
    private boolean workOptional;
    /**
     * When true, a favorite that also appears in the recent list gets no click handling.
     */
    private boolean dedupeRecents;
    private boolean swipeEnabled;

    public PlacesAdapter(Context context, int placeLayoutId, int addLayoutId, boolean dedupeRecents,
                         boolean workSlotOptional, boolean showAddFavorite, boolean swipeEnabled) {
        this.homeLabel = context.getString(R.string.home);
        this.workLabel = context.getString(R.string.work);
        this.placeLayoutId = placeLayoutId;
        this.addLayoutId = addLayoutId;
        this.dedupeRecents = dedupeRecents;
        this.workOptional = workSlotOptional;
        this.showAddFavorite = showAddFavorite;
        this.swipeEnabled = swipeEnabled;
        // Runs the same sort and home/work detection as updatePlaces, so homePlace and workPlace
        // start as null.
        assignPlaces(new ArrayList<>(), new ArrayList<>());
    }

    private void assignPlaces(List<? extends Place> favorites, List<? extends Place> recents) {
        // Both lists are kept by reference and the favorites list is sorted in place, which
        // reorders the caller's list.
        this.favoritePlaces = favorites;
        this.recentPlaces = recents;
        // Home first, then work, then the rest by alias
        Collections.sort(favoritePlaces, (lhs, rhs) -> {
            if (isHome(lhs)) {
                return isHome(rhs) ? 0 : -2;
            } else if (isHome(rhs)) {
                return 2;
            } else if (isWork(lhs)) {
                return isWork(rhs) ? 0 : -1;
            }
            else if (isWork(rhs)){
                return 1;
            }

            return  lhs.getAlias().compareTo(rhs.getAlias());
        });

        updateHomeAndWork(favoritePlaces);
    }

    private int countMissingSlots() {
        // Returns 0 to 2: one row for a missing home, and one for a missing work place when the
        // work slot is optional.
        return (hasHome() ? 0 : 1) + (hasWorkSlot() ? 0 : 1);
    }

    private void updateHomeAndWork(List<? extends Place> places) {
        boolean homeFound = false;
        boolean workFound = false;
        // If several favorites match a label, the last one in the list wins.
        for (Place place : places) {
            if (isHome(place)) {
                homeFound = true;
                homePlace = place;
            } else if (isWork(place)) {
                workFound = true;
                workPlace = place;
            }
        }

        // Clearing here keeps a home or work place that an update removed from lingering from the
        // previous list.
        if (!homeFound) {
            homePlace = null;
        }

        if (!workFound) {
            workPlace = null;
        }
    }

    private boolean hasHome() {
        return homePlace != null;
    }

    private boolean hasWorkSlot() {
        // True when a work place exists or when the work slot is not optional. Only an optional
        // work place that is absent counts as missing.
        return workPlace != null || !workOptional;
    }

    private boolean isHome(Place place) {
        // Compares case-insensitively with the localized home string; a null alias simply does not
        // match.
        return homeLabel.equalsIgnoreCase(place.getAlias());
    }

    private boolean isWork(Place place) {
        return workLabel.equalsIgnoreCase(place.getAlias());
    }

    /**
     * Replaces both lists, redraws every row and returns how many add-home or add-work rows are
     * now shown, from 0 to 2.
     */
    public int updatePlaces(List<? extends Place> favorites, List<? extends Place> recents) {
        assignPlaces(favorites, recents);
        notifyDataSetChanged();

        return countMissingSlots();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        switch (viewType) {
            case TYPE_FAVORITE:
            case TYPE_RECENT:
                // Favorite and recent rows share one layout, and all three add-button types share
                // the other.
                return new PlaceViewHolder(inflater.inflate(placeLayoutId, parent, false));
            case TYPE_ADD_HOME:
            case TYPE_ADD_FAVORITE:
            case TYPE_ADD_WORK:
                return new AddViewHolder(inflater.inflate(addLayoutId, parent, false));
            default:
                break;
        }

        // Any type that getItemViewType does not produce ends up here.
        throw new IllegalArgumentException("Incorrect item view type " + viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < favoritePlaces.size()) { // Favorites section
            return TYPE_FAVORITE;
        } else {
            // Example: 3 favorites including home, no work place with work optional, the
            // add-favorite button shown and 2 recents. Slots is 1, so positions 0 to 2 are
            // favorites, 3 is add-work, 4 is add-favorite, and 5 and 6 are recents.
            int slots = countMissingSlots();
            // This is checked before the home and work cases, so when no slot is missing the
            // position just after the favorites becomes the add-favorite button.
            if (position == favoritePlaces.size() + slots && showAddFavorite) { // Add favorite button
                return TYPE_ADD_FAVORITE;
            } else if (position == favoritePlaces.size()) { // Home section
                // With home present and work missing, the first slot row is add-work. If nothing
                // is missing and there is no add-favorite button, this position is already the
                // first recent.
                return hasHome() ? (hasWorkSlot() ? TYPE_RECENT : TYPE_ADD_WORK) : TYPE_ADD_HOME;
            } else if (position == favoritePlaces.size() + 1 && !hasHome()) { // Work section
                return hasWorkSlot() ? TYPE_RECENT : TYPE_ADD_WORK;
            } else { // Recent section
                return TYPE_RECENT;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (holder instanceof PlaceViewHolder) {
            Place place;
            if (type == TYPE_FAVORITE) {
                place = favoritePlaces.get(position);
            } else {
                // The recent index is the position minus every row placed before the recents. In
                // the example above the offset is 3 + 1 + 1 = 5, so positions 5 and 6 map to
                // recents 0 and 1.
                int offset = favoritePlaces.size() + countMissingSlots() + (showAddFavorite ? 1 : 0);
                place = recentPlaces.get(position - offset);
            }
            PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
            placeHolder.bind(place);

            // RxView.clicks installs the view's click listener, replacing one set by an earlier
            // bind of this recycled holder. The else branch clears any listener left over from a
            // previous bind.
            if (!recentPlaces.contains(place) || !dedupeRecents) {
                RxView.clicks(placeHolder.clickableView).subscribe(
                        (ignored) -> eventSubject.onNext(new PlaceEvent(place, AdapterEvent.EVENT_PLACE_CLICKED)));
            } else {
                placeHolder.clickableView.setOnClickListener(null);
            }
            // The delete button and swipe layout are optional in the place layout; findViewById
            // leaves them null when the layout lacks them.
            if (placeHolder.deleteButton != null) {
                RxView.clicks(placeHolder.deleteButton).subscribe(
                        (ignored) -> eventSubject.onNext(new PlaceEvent(place, AdapterEvent.EVENT_DELETE_CLICKED)));
            }
            if (placeHolder.swipeLayout != null) {
                // Closes a swipe left open by the row this holder showed before.
                placeHolder.swipeLayout.reset();
                // Swiping is allowed only when the adapter enables it and the place is not in the
                // recent list.
                placeHolder.swipeLayout.setSwipeEnabled(!recentPlaces.contains(place) && swipeEnabled);
                // Each swipe publishes the row's layout together with its delete view, so
                // observers know which row moved.
                SwipeLayoutObservables.swipeEvents(placeHolder.swipeLayout).subscribe((ignored) ->
                        swipeSubject.onNext(new Pair<>(placeHolder.swipeLayout, placeHolder.deleteButton))
                );
            }
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addHolder = (AddViewHolder) holder;
            switch(type) {
                case TYPE_ADD_HOME:
                    addHolder.setLabel(R.string.add_home);
                    break;
                case TYPE_ADD_WORK:
                    addHolder.setLabel(R.string.add_work);
                    break;
                case TYPE_ADD_FAVORITE:
                    addHolder.setLabel(R.string.add_new_favorite);
                    break;
                default:
                    break;
            }

            // The row type is captured at bind time, so a click reports the button this holder
            // showed when it was last bound.
            RxView.clicks(addHolder.getButton()).subscribe((ignored) -> {
                if (type == TYPE_ADD_HOME) {
                    eventSubject.onNext(new ButtonEvent(AdapterEvent.EVENT_ADD_HOME));
                } else if (type == TYPE_ADD_WORK) {
                    eventSubject.onNext(new ButtonEvent(AdapterEvent.EVENT_ADD_WORK));
                } else if (type == TYPE_ADD_FAVORITE) {
                    eventSubject.onNext(new ButtonEvent(AdapterEvent.EVENT_ADD_FAVORITE));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType: favorites, missing slots, the optional add-favorite
        // button, then recents.
        return favoritePlaces.size() + recentPlaces.size() + (showAddFavorite ? 1 : 0)
                + countMissingSlots();
    }

    public Observable<Void> observeAddHomeClicks() {
        // Button events and place events reuse the codes 1 and 2, so each filter checks the event
        // class before the code. The button streams emit null as their item.
        return eventSubject.filter(event -> event instanceof ButtonEvent &&
                ((ButtonEvent) event).type == AdapterEvent.EVENT_ADD_HOME)
                .map(event -> null);
    }

    public Observable<Void> observeAddWorkClicks() {
        return eventSubject.filter(event -> event instanceof ButtonEvent &&
                ((ButtonEvent) event).type == AdapterEvent.EVENT_ADD_WORK)
                .map(event -> null);
    }

    public Observable<Void> observeAddFavoriteClicks() {
        return eventSubject.filter(event -> event instanceof ButtonEvent &&
                ((ButtonEvent) event).type == AdapterEvent.EVENT_ADD_FAVORITE)
                .map(event -> null);
    }

    public Observable<Place> observePlaceClicks() {
        return eventSubject.filter(event -> event instanceof PlaceEvent &&
                event.type == AdapterEvent.EVENT_PLACE_CLICKED)
                .map(event -> ((PlaceEvent) event).place);
    }

    public Observable<Place> observeDeleteClicks() {
        return eventSubject.filter(event -> event instanceof PlaceEvent &&
                event.type == AdapterEvent.EVENT_DELETE_CLICKED)
                .map(event -> ((PlaceEvent) event).place);
    }

    /**
     * Callers get the subject itself, not a read-only observable.
     */
    public BehaviorSubject<Pair<SwipeLayout, View>> observeSwipes() {
        return swipeSubject;
    }

    /**
     * The place layout must contain the alias and address views, because bind uses them without a
     * null check.
     */
    private static class PlaceViewHolder extends RecyclerView.ViewHolder {
        TextView aliasView;
        TextView addressView;
        View deleteButton;
        View clickableView;
        SwipeLayout swipeLayout;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            aliasView = (TextView) itemView.findViewById(R.id.alias);
            addressView = (TextView) itemView.findViewById(R.id.address);
            deleteButton = itemView.findViewById(R.id.delete_button);
            clickableView = itemView.findViewById(R.id.clickable_view);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
        }

        public void bind(Place place) {
            aliasView.setText(place.getAlias());
            addressView.setText(place.getAddressReference().getAddress());
        }
    }

    private static class AddViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public AddViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.action);
        }

        public View getButton() {
            return button;
        }

        public void setLabel(int label) {
            button.setText(label);
        }
    }

    /**
     * Codes overlap between the two event kinds. For ButtonEvent, 1 and 2 mean add-home and
     * add-work; for PlaceEvent they mean place click and delete.
     */
    private static class AdapterEvent {
        static final int EVENT_ADD_HOME         = 1;
        static final int EVENT_ADD_WORK         = 2;
        static final int EVENT_ADD_FAVORITE     = 3;
        static final int EVENT_PLACE_CLICKED    = 1;
        static final int EVENT_DELETE_CLICKED   = 2;

        int type;
    }

    private static class ButtonEvent extends AdapterEvent {
        ButtonEvent(int type) {
            this.type = type;
        }
    }

    private static class PlaceEvent extends AdapterEvent {
        Place place;

        public PlaceEvent(Place place, int type) {
            this.place = place;
            this.type = type;
        }
    }
}
