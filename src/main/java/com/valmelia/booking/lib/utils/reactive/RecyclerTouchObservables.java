/*
 * Turns drag-and-drop of RecyclerView items into an observable of touch events. Subscribing builds
 * an ItemTouchHelper that allows vertical drags only and attaches it to the recycler. It then
 * starts a drag for every view holder the supplied observable emits. The helper's callbacks emit a
 * MoveEvent each time the dragged item passes over another and a DropEvent when the interaction
 * ends, as long as the subscriber is still subscribed.
 */
package com.valmelia.booking.lib.utils.reactive;

import android.graphics.Canvas;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import rx.Observable;

public class RecyclerTouchObservables {
    /**
     * Returns touch events when user performs move of the recycler's items.
     * @param observable emits view holders that are handed to the item touch helper
     */
    public static Observable<ItemTouchEvent> itemMoves(RecyclerView recyclerView, final Observable<? extends RecyclerView.ViewHolder> observable) {
        return Observable.<ItemTouchEvent>create(subscriber -> {
            // Drag directions are UP and DOWN and the swipe flags are 0, so swiping is disabled
            // and onSwiped has nothing to do.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0) {
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new MoveEvent(viewHolder, target));
                    }
                    // Returning true reports the move as accepted; reordering the adapter's data
                    // is left to whoever handles the MoveEvent.
                    return true;
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // clearView runs when the drag or animation finishes; super restores the
                    // view's default state before the DropEvent goes out.
                    super.clearView(recyclerView, viewHolder);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new DropEvent(viewHolder));
                    }
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                        float dX, float dY, int actionState, boolean isCurrentlyActive) {

                    // Clamps the drag to the list bounds. Example: an item with top 40 and height
                    // 100 in a 500-high recycler. With dY -60, newTop is -20, so dY becomes -40
                    // and the item stops at 0. With dY 400, newBottom is 540, so dY becomes
                    // 500-100-40=360 and the bottom stops at 500.
                    float newTop = viewHolder.itemView.getTop() + dY;
                    float newBottom = newTop + viewHolder.itemView.getHeight();

                    if(newTop < 0) { // Keep the item from being dragged above the list
                        dY = 0 - viewHolder.itemView.getTop();
                    } else if (newBottom > recyclerView.getHeight()) { // Keep the item from being dragged below the list
                        dY = recyclerView.getHeight() - viewHolder.itemView.getHeight() - viewHolder.itemView.getTop();
                    }

                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                        boolean isCurrentlyActive) {

                    super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    // Elevation is 8 while the finger is down and 0 otherwise, so the dragged item
                    // looks raised only during the active drag.
                    ViewCompat.setElevation(viewHolder.itemView, isCurrentlyActive ? 8f : 0f);
                }
            });

            itemTouchHelper.attachToRecyclerView(recyclerView);

            // Each emitted holder starts a drag on this helper, so it should belong to the same
            // recycler.
            observable.subscribe(itemTouchHelper::startDrag);
        });
    }

    /**
     * Base type for MoveEvent and DropEvent.
     */
    static public class ItemTouchEvent {
    }

    /**
     * from is the holder being dragged and to is the holder it was moved over.
     */
    static public class MoveEvent extends ItemTouchEvent {
        private final RecyclerView.ViewHolder from;
        private final RecyclerView.ViewHolder to;

        public MoveEvent(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            this.from = from;
            this.to = to;
        }

        public RecyclerView.ViewHolder getSource() {
            return from;
        }

        public RecyclerView.ViewHolder getTarget() {
            return to;
        }
    }

    static public class DropEvent extends ItemTouchEvent {
        /**
         * The holder is not kept, so a DropEvent tells subscribers only that a drag ended.
         */
        public DropEvent(RecyclerView.ViewHolder viewHolder) {

        }
    }
}
