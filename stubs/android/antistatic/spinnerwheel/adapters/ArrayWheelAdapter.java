/*
 * Behaves as the library's array adapter does.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves: a wheel over an array, each item shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            return item instanceof CharSequence ? (CharSequence) item : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
