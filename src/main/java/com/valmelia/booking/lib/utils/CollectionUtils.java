/*
 * Gathers static helpers used across screens: recursive enabling or clickability of view trees,
 * control of the soft keyboard and of password fields, intents for dialing, sharing and opening
 * links, bitmap conversion, and null-tolerant collection, equality and enum lookups. Many public
 * methods are thin aliases that forward to a single implementation. A change in safeEnumValueOf,
 * findEnumByField, objectsEqual or setEnabledRecursive therefore reaches every alias that calls
 * it.
 */
package com.valmelia.booking.lib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.formatting.FormatterProvider;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;
import com.valmelia.booking.resources.StringResources;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;

public class CollectionUtils {

    /**
     * Log tag for the errors caught in findEnumByField.
     */
    private static final String TAG = StringHelper.classNameOf(CollectionUtils.class);

    /**
     * Walks the tree depth-first and sets clickability on every descendant; the root group passed
     * in is left unchanged.
     */
    public static void setChildrenClickable(ViewGroup vg, boolean b) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setClickable(b);
            if (child instanceof ViewGroup) {
                setChildrenClickable((ViewGroup) child, b);
            }
        }
    }

    /**
     * Same depth-first walk as setChildrenClickable, but for the enabled state; the root keeps its
     * own state, so setViewsEnabled and setContainerEnabled also leave it as is.
     */
    public static void setEnabledRecursive(ViewGroup vg, boolean b) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(b);
            if (child instanceof ViewGroup) {
                setEnabledRecursive((ViewGroup) child, b);
            }
        }
    }

    public static void bindPasswordToggle(final EditText editText, final ImageButton passwordToggle) {
        // Each throttled click flips the field through togglePasswordVisibility; the returned
        // subscription is not kept, so nothing here unsubscribes.
        RxView.clicks(passwordToggle)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> togglePasswordVisibility(editText, passwordToggle));
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With a focused view, the request is posted to that view 100 ms later and refocuses it
        // first; with no focus, the keyboard is toggled at once in forced mode.
        if (view != null) {
            view.postDelayed(() -> {
                view.requestFocus();
                imm.showSoftInput(view, 0);
            } ,100);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Focuses the given view and shows the keyboard for it after the same 100 ms delay.
     */
    public static void showKeyboard(final View view) {
        view.postDelayed(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }, 100);
    }

    @Deprecated
    public static int size(Collection collection) {
        return org.apache.commons.collections4.CollectionUtils.size(collection);
    }

    public static <T> java.util.List<T> mergeSorted(Collection<T> list1, Collection<T> list2, Comparator<T> comparator) {
        // The TreeSet keeps one element for each group the comparator treats as equal, and list2
        // is added first, so its element wins: ordering by id, list1 [a(1)] and list2 [b(1), c(2)]
        // give [b, c].
        Set<T> set = new TreeSet<T>(comparator);
        set.addAll(list2);
        set.addAll(list1);
        return new ArrayList<T>(set);
    }

    public static void togglePasswordVisibility(EditText editText, ImageButton eye) {
        // A present transformation method means the text is currently masked; the branch below
        // then removes it to show plain text and activates the eye, otherwise it masks the text
        // again and clears the activated state.
        boolean isPasswordVisible = editText.getTransformationMethod() != null;
        editText.setTransformationMethod(isPasswordVisible ? null : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation changes.
        moveCursorToEnd(editText);
        eye.setActivated(isPasswordVisible);
    }

    public static <T> List<T> asList(T... items) {
        // Arrays.asList gives a fixed-size list backed by the argument array, so add or remove
        // throws UnsupportedOperationException; listOf and toList share this.
        return Arrays.asList(items);
    }

    public static boolean dial(Context context, String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call; the number is appended to the tel: scheme as given.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

            context.startActivity(intent);
            return true;

        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles dialing.
            return false;
        }
    }

    public static long getMillisBetween(Date date1, Date date2) {
        // The order of arguments doesn't matter: 10:00 and 09:59 give 60000 either way.
        long differenceMs = Math.abs(date1.getTime() - date2.getTime());
        return differenceMs;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density and truncates, so 10.5 dp at density 2.0 gives 21, and 1
        // dp at 1.5 gives 1.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap loadBitmap(Context context, int drawableId) {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableId);
        // A BitmapDrawable hands back its own bitmap rather than a copy; any other drawable is
        // drawn into a new bitmap by toBitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();

        } else {
            return toBitmap(drawable);
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so both must be positive; createBitmap
        // rejects zero or negative sizes, such as the -1 reported by drawables that have none.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As a side effect, this also sets the drawable's bounds to fill the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static <T> T firstOrNull(List<T> list) {
        // A null or empty list gives null.
        return isEmpty(list) ? null : list.get(0);
    }

    /**
     * Searches every descendant of root, but not root itself, matching tags by equals against the
     * string; a child's nested matches are added before the child itself.
     */
    public static List<View> findViewsWithTag(ViewGroup root, String tag) {
        List<View> views = new ArrayList<>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(findViewsWithTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tag.equals(tagObj)) {
                views.add(child);
            }

        }
        return views;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing for a null activity or when no view has focus, since the window token comes
        // from the focused view.
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static <T> boolean contains(T item, T... items) {
        // Matches with equals, so a null item finds a null element; a null array gives false.
        return ArrayUtils.contains(items, item);
    }

    public static <T> int indexOf(Collection<T> collection, Predicate<T> matcher) {
        // Counts positions in the collection's iteration order and returns -1 when nothing
        // matches.
        int i = 0;
        for (T object : collection) {
            if (matcher.evaluate(object)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    @Deprecated
    public static boolean isEmpty(Collection collection) {
        return org.apache.commons.collections4.CollectionUtils.isEmpty(collection);
    }

    @Deprecated
    public static boolean isEmpty(Object[] arr) {
        return ArrayUtils.isEmpty(arr);
    }

    public static boolean isGranted(int[] grantResults) {
        // Only the first result is checked; an empty array, as after a cancelled request, counts
        // as not granted.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean makeCall(Context context, String uri) {
        try {
            // The uri must carry its own scheme, e.g. "tel:" followed by the number; like dial, it
            // opens the dialer rather than calling.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            context.startActivity(intent);
            return true;

        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void shareText(Context context, String text) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The initial ACTION_VIEW is replaced here, making this a plain-text send; unlike dial and
        // makeCall, startActivity is not wrapped, so an ActivityNotFoundException reaches the
        // caller.
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        context.startActivity(i);
    }

    public static void openUrl(Context context, String url) {
        Intent navigation = new Intent(Intent.ACTION_VIEW);
        navigation.setData(Uri.parse(url));
        // As in shareText, a missing handler makes startActivity throw to the caller.
        context.startActivity(navigation);
    }

    public static void linkClickCatcher(final View source, final View target) {
        // The source's size is only known after layout, so the copy waits for the first global
        // layout.
        source.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once; the requestLayout below would otherwise
                // fire this listener again.
                source.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                target.getLayoutParams().height = source.getHeight();
                target.getLayoutParams().width = source.getWidth();
                target.requestLayout();
            }
        });
    }

    @Deprecated
    public static <T extends Enum> T findEnumByField(Class<T> type, String fieldName, Object fieldValue) {
        try {
            // getDeclaredField finds only fields declared on the enum itself, not inherited ones;
            // setAccessible lets private values be read.
            Field f = type.getDeclaredField(fieldName);
            f.setAccessible(true);
            for (T item : type.getEnumConstants()) {
                Object value = f.get(item);
                // Returns the first constant whose field equals fieldValue, null-tolerant on both
                // sides: with fieldValue 2, the constant whose field holds 2.
                if (objectsEqual(fieldValue, value)) {
                    return item;
                }
            }
        } catch (NoSuchFieldException e) {
            AppLog.logTraceException(TAG, "error", e);
        } catch (IllegalAccessException e) {
            AppLog.logTraceException(TAG, "error", e);
        }
        // Reached when no constant matches, or when the field is missing or unreadable.
        return null;
    }

    @Deprecated
    public static <T extends Enum> T safeEnumValueOf(Class<T> enumType, String enumName) {
        // Blank names return null before valueOf is reached.
        if (StringHelper.isBlank(enumName)) {
            return null;
        }

        try {
            // Exact, case-sensitive match on the constant name: "PAID" finds PAID, while "paid"
            // gives null.
            return (T) Enum.valueOf(enumType, enumName);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public static boolean callSupport(Context ctx) {
        // The formatted string is passed unchanged to makeCall as the whole dial uri.
        String call = FormatterProvider.getInstance().getFormatter().getString(StringResources.not_localize_info_phone_raw);
        return makeCall(ctx, call);
    }

    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    @Deprecated
    public static boolean objectsEqual(Object a, Object b) {
        return ObjectUtils.equals(a, b);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces every existing input filter with just the length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Alias of setEnabledRecursive, as is setContainerEnabled.
     */
    public static void setViewsEnabled(ViewGroup vg, boolean b) {
        setEnabledRecursive(vg, b);
    }

    public static void setContainerEnabled(ViewGroup vg, boolean b) {
        setEnabledRecursive(vg, b);
    }

    /**
     * Aliases of objectsEqual: null equals null, and null never equals a non-null value.
     */
    public static boolean areEqual(Object a, Object b) {
        return objectsEqual(a, b);
    }

    public static boolean isEqual(Object a, Object b) {
        return objectsEqual(a, b);
    }

    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    public static <T> List<T> listOf(T... items) {
        return asList(items);
    }

    public static <T> List<T> toList(T... items) {
        return asList(items);
    }

    public static <T> T first(List<T> list) {
        return firstOrNull(list);
    }

    public static Bitmap getBitmap(Context context, int drawableId) {
        return loadBitmap(context, drawableId);
    }

    /**
     * Gives the first element that matches, or null when none does or the collection is null.
     */
    public static <T> T find(Iterable<T> collection, Predicate<? super T> predicate) {
        return IterableUtils.find(collection, predicate);
    }

    /**
     * Adds the matching elements to outputCollection and returns it.
     */
    public static <T, C extends Collection<? super T>> C select(Iterable<? extends T> collection, Predicate<? super T> predicate, C outputCollection) {
        return org.apache.commons.collections4.CollectionUtils.select(collection, predicate, outputCollection);
    }

    /**
     * Unlike isGranted, every result must be granted; an empty array counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the first view and hides the second, so exactly one stays visible however often it is
     * called: e.g. a list once loaded, and its progress view.
     */
    public static void toggleViews(View first, View second) {
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
    }

    /**
     * A view intent for the uri, or null when no installed app can open it.
     */
    public static Intent resolve(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /**
     * These aliases of findEnumByField and safeEnumValueOf forward unchanged, keeping their null
     * results.
     */
    public static <T extends Enum> T findByField(Class<T> type, String fieldName, Object fieldValue) {
        return findEnumByField(type, fieldName, fieldValue);
    }

    public static <T extends Enum> T getEnumByField(Class<T> type, String fieldName, Object fieldValue) {
        return findEnumByField(type, fieldName, fieldValue);
    }

    public static <T extends Enum> T findByName(Class<T> enumType, String enumName) {
        return safeEnumValueOf(enumType, enumName);
    }

    public static <T extends Enum> T findEnumByName(Class<T> enumType, String enumName) {
        return safeEnumValueOf(enumType, enumName);
    }

    public static <T extends Enum> T findEnum(Class<T> enumType, String enumName) {
        return safeEnumValueOf(enumType, enumName);
    }

    public static <T extends Enum> T getEnum(Class<T> enumType, String enumName) {
        return safeEnumValueOf(enumType, enumName);
    }

    public static <T extends Enum> T parseEnum(Class<T> enumType, String enumName) {
        return safeEnumValueOf(enumType, enumName);
    }
}
