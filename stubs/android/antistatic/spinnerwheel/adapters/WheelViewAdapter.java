/*
 * Lacks the library's getEmptyItem, so wheels fill gaps with blank views.
 */
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves: the items a wheel shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
