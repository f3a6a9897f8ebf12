/*
 * A single wheel of day labels that starts at minDate, with each wheel index being a day offset
 * from it. The chosen date is published through a PublishSubject. Init is skipped in edit mode;
 * otherwise it sets the min and selected dates to now in the app time zone, inflates the layout
 * and builds the wheel. setMinDate, setSelectedTime and setMaxTime only store values. refresh
 * clamps the selection and rebuilds the wheel, so it must be called after those setters. get()
 * turns the wheel index back into minDate plus that many days.
 */
package com.valmelia.booking.lib.ui.dialogs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import antistatic.spinnerwheel.AbstractWheel
import antistatic.spinnerwheel.OnWheelChangedListener
import com.valmelia.booking.lib.ui.adapters.CenteredArrayWheelAdapter
import com.valmelia.booking.lib.utils.StringHelper
import com.valmelia.booking.lib.utils.formatting.FormatterProvider
import com.valmelia.booking.resources.AppConfig
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import rx.Observable
import rx.subjects.PublishSubject

class DatePickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), CalendarPicker {


    /**
     * A PublishSubject only reaches current subscribers, so the date emitted during init is lost
     * unless someone has already subscribed.
     */
    private val currentSelectedDateSubject = PublishSubject.create<Date>()
    private var wheel: AbstractWheel? = null
    private var wheelChangedListener: OnWheelChangedListener? = null

    private var minDate: Calendar? = null
    private var selectedDate: Calendar? = null

    /**
     * Null means no upper bound, which gives the wheel 60 days.
     */
    private var maxDate: Calendar? = null

    init {
        if (!isInEditMode) {
            minDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
            selectedDate = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
            LinearLayout.inflate(context, LayoutIds.v_date_picker, this)
            findViews()

            setupWheel(context)
        }
    }

    private fun setupWheel(context: Context) {
        val daysCount = daysBetween(minDate, maxDate)
        populateWheel(context, daysCount)
        syncWheelPosition()
        // populateWheel has already removed the old listener, and syncWheelPosition sets the
        // position before the new one is attached. So each rebuild emits once, through
        // syncWheelPosition, not again through the listener.
        wheelChangedListener = OnWheelChangedListener { wheel, oldValue, newValue -> onWheelChanged(this@DatePickerView, wheel, oldValue, newValue) }
        wheel!!.addChangingListener(wheelChangedListener)
    }

    private fun onWheelChanged(view: DatePickerView, wheel: AbstractWheel, oldValue: Int, newValue: Int) {
        view.currentSelectedDateSubject.onNext(get())
    }

    private fun populateWheel(context: Context, daysCount: Int) {
        wheel!!.removeChangingListener(wheelChangedListener)
        // Builds daysCount labels, where the label at index i is the day minDate + i.
        val days = StringHelper.buildArray(daysCount) { index -> formatDayItem(this, index) }
        val adapter = CenteredArrayWheelAdapter(context, days, LayoutIds.wheel_item_layout_gravity_center)
        wheel!!.setViewAdapter(adapter)
        wheel!!.setCyclic(false)
    }

    private fun formatDayItem(datePickerView: DatePickerView, index: Int): String {
        val calendar = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
        calendar.set(Calendar.YEAR, datePickerView.minDate!!.get(Calendar.YEAR))
        // Calendar is lenient by default, so a day-of-year past the end of the year rolls over.
        // For example, min Dec 30 (day 364 of 365) with index 3 gives 367, which becomes Jan 2 of
        // the next year.
        calendar.set(Calendar.DAY_OF_YEAR, datePickerView.minDate!!.get(Calendar.DAY_OF_YEAR) + index)
        return FormatterProvider.getInstance().formatter.formatDay(calendar.time)
    }

    // Without a max date the wheel offers 60 days
    private fun daysBetween(min: Calendar?, max: Calendar?): Int {
        return when {
            max == null -> 60
            min!!.get(Calendar.YEAR) == max.get(Calendar.YEAR) -> {
                // Counts both ends: min day 10 and max day 12 give 3 items.
                max.get(Calendar.DAY_OF_YEAR) - min!!.get(Calendar.DAY_OF_YEAR) + 1
            }
            else -> {
                // Days left in min's year, including min, plus max's day of year. For example, min
                // Dec 30 (364 of 365) and max Jan 3 give 365 - 364 + 1 + 3 = 5. minMax uses the
                // default time zone.
                val minMax = Calendar.getInstance()
                minMax.set(Calendar.YEAR, min!!.get(Calendar.YEAR))
                minMax.set(Calendar.MONTH, Calendar.DECEMBER)
                minMax.set(Calendar.DATE, 31)
                minMax.get(Calendar.DAY_OF_YEAR) - min!!.get(Calendar.DAY_OF_YEAR) + 1 + max.get(Calendar.DAY_OF_YEAR)
            }
        }
    }

    private fun findViews() {
        wheel = findViewById(ViewIds.day)
    }

    // The wheel index is the selected date's offset in days from the min date, possibly into the next year
    private fun syncWheelPosition() {
        var daysInYear = 0
        // Only a selection in the year after min adds the length of min's year. For example, min
        // day 360 of 365 and selected Jan 2 give index 2 + 365 - 360 = 7.
        val isInTwoYear = selectedDate!!.get(Calendar.YEAR) - minDate!!.get(Calendar.YEAR) == 1
        if (isInTwoYear) {
            daysInYear = if ((AppConfig.getInstance().getTimeZone().let { GregorianCalendar.getInstance(it) } as GregorianCalendar).isLeapYear(minDate!!.get(Calendar.YEAR)))
                366
            else
                365
        }
        wheel!!.setCurrentItem(selectedDate!!.get(Calendar.DAY_OF_YEAR) + daysInYear - minDate!!.get(Calendar.DAY_OF_YEAR))
        currentSelectedDateSubject.onNext(get())
    }

    override fun refresh(): CalendarPicker {
        // Clamps the selection into [min, max]. After clamping, selectedDate is the same Calendar
        // object as minDate or maxDate.
        if (selectedDate!!.before(minDate)) {
            selectedDate = minDate
        }
        if (maxDate != null && selectedDate!!.after(maxDate)) {
            selectedDate = maxDate
        }
        setupWheel(context)
        return this
    }

    override fun setSelectedTime(time: Calendar): CalendarPicker {
        selectedDate = time
        return this
    }

    override fun setMaxTime(time: Calendar?): CalendarPicker {
        maxDate = time
        return this
    }

    fun get(): Date {
        // Only YEAR and DAY_OF_YEAR are set, so the time of day is the moment get() is called.
        val result = Calendar.getInstance(AppConfig.getInstance().getTimeZone())
        result.set(Calendar.YEAR, minDate!!.get(Calendar.YEAR))
        result.set(Calendar.DAY_OF_YEAR, minDate!!.get(Calendar.DAY_OF_YEAR) + wheel!!.currentItem)
        return result.time
    }

    fun selectedDateObservable(): Observable<Date> {
        return currentSelectedDateSubject
    }

    fun setMinDate(minDate: Calendar): CalendarPicker {
        this.minDate = minDate
        return this
    }

}
