/*
 * Adds position-aware click handling to the item views of a RecyclerView. attachTo keeps one
 * instance per RecyclerView by storing it as a view tag, creating and registering it on first use.
 * Once a listener is set, each child view attached to the window afterwards gets a shared handler.
 * That handler looks up the view's holder and reports its adapter position to the listener.
 */
package com.valmelia.booking.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmelia.booking.R;

public class ItemClickSupport {

    public interface OnItemClickListener {

        void onItemClick(RecyclerView recyclerView, int position, View view);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(RecyclerView recyclerView, int position, View view);
    }

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    private final RecyclerView recyclerView;

    private RecyclerView.OnChildAttachStateChangeListener scrollListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        super();
        clickListener = new View.OnClickListener() {
            public void onClick(View view) {

                if (itemClickListener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    // getAdapterPosition can be RecyclerView.NO_POSITION while adapter changes are
                    // pending, so the listener may receive -1.
                    itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), view);
                }
            }
        };
        longClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(final View view) {
                if (itemLongClickListener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    // The listener's result tells the view whether the long click was consumed;
                    // with no listener it is not.
                    return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
                }

                return false;
            }
        };
        scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {

            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Handlers are set only as children attach, so views already on screen when a
                // listener is first set get no handler until they attach again.
                if (itemClickListener != null) {
                    view.setOnClickListener(clickListener);
                }

                if (itemLongClickListener != null) {
                    view.setOnLongClickListener(longClickListener);
                }
            }
        };
        this.recyclerView = recyclerView;
        // Storing the instance under item_click_support lets later attachTo calls find it instead
        // of registering a second attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(scrollListener);
    }

    public static ItemClickSupport attachTo(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);

        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }

        return support;
    }

    /**
     * Returns this so calls can be chained after attachTo. Passing null keeps newly attached views
     * from getting the handler, and makes existing handlers ignore clicks.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
