/*
 * Text and default styling follow the library, but item views are never reused and data changes
 * are never announced.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves: a wheel adapter whose items are texts, shown in a plain
 * TextView (item resource -1) or in the text view of an item layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Item resource meaning "a plain TextView made in code". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    /**
     * Nothing calls these observers; the library's adapter base offers notifyDataChangedEvent for
     * that.
     */
    private final List<DataSetObserver> observers = new LinkedList<>();
    protected final Context context;
    private int itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
    private int itemTextResourceId;
    private int textColor = 0xFF101010;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of the item at index, or null outside the list. */
    protected abstract CharSequence getItemText(int index);

    public int getItemResource() {
        return itemResourceId;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /** Styles a plain TextView item. */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view;
        TextView textView;
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            textView = new TextView(context);
            view = textView;
        } else {
            // convertView is ignored, so every call inflates anew where the library reuses the
            // view.
            view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            textView = itemTextResourceId == 0 && view instanceof TextView
                    ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                configureTextView(textView);
            }
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
