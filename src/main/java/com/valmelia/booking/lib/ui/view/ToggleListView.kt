/*
 * A single-choice list view: it inflates a header-plus-container layout and turns each string
 * passed to addVariants into a tappable row. Tapping a row clears every check mark, shows the
 * tapped one, records its index and notifies onSelectListener. The chosen index survives state
 * saving through SavedState, but restore can only re-mark a row if addVariants ran before the
 * framework restores state.
 */
package com.valmelia.booking.lib.ui.view

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.R

class ToggleListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
					 defStyleAttr: Int = 0)
	: LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * Index into the last variants list, or -1 for none; the matching container child is at index
	 * + 1 because child 0 is the header.
	 */
	private var selectedIndex = -1

	/**
	 * Called with the variant's position and text after the rows are updated.
	 */
	var onSelectListener: ((index: Int, value: String) -> Unit)? = null

	var title: String = ""
		set(value) {
			// The label is set before the field, so the header must already be inflated, which
			// init guarantees.
			findViewById<TextView>(R.id.list_title).text = value
			field = value
		}

	init {
		// Inflating with this as root attaches the layout's children directly, so later
		// findViewById calls resolve.
		View.inflate(context, R.layout.toggle_list, this)
		// Needed so onSaveInstanceState is called; the framework still saves state only when the
		// view has an id.
		isSaveEnabled = true
	}

	fun addVariants(variants: List<String>) {
		val container = findViewById<LinearLayout>(R.id.list_container)

		//Remove all views but header
		if (container.childCount > 1) {
			// Calling again replaces the rows: with a header plus 3 old rows, children 1 to 3 are
			// removed.
			container.removeViews(1, container.childCount - 1)
		}

		variants.forEachIndexed { index, variant ->
			val item = ToggleItemView(context)
			item.setVariant(variant)
			// Each listener captures its own index and variant, so no lookup is needed on click.
			item.onSelectListener = {
				(0 until container.childCount).forEach {
					// The header is skipped by the safe cast.
					val childAt = container.getChildAt(it)
					(childAt as? ToggleItemView)?.setSelect(false)
				}
				item.setSelect(true)
				selectedIndex = index
				onSelectListener?.invoke(index, variant)
			}
			container.addView(item)
		}
	}

	override fun onSaveInstanceState(): Parcelable? {
		val bundle = SavedState(super.onSaveInstanceState())
		bundle.selectedIndex = selectedIndex
		return bundle
	}

	override fun onRestoreInstanceState(state: Parcelable?) {
		if (state is SavedState) {
			super.onRestoreInstanceState(state.superState)
			selectedIndex = state.selectedIndex

			//Update selection
			val container = findViewById<LinearLayout>(R.id.list_container)
			// Example: selectedIndex 2 marks child 3, the third variant row.
			if (container.childCount >= selectedIndex + 1 && selectedIndex != -1) {
				val child = container.getChildAt(selectedIndex + 1)
				(child as? ToggleItemView)?.setSelect(true)
			}
		}
	}

	private class SavedState : View.BaseSavedState {
		var selectedIndex = -1;

		constructor(superState: Parcelable?) : super(superState)

		/**
		 * Reads fields in the same order writeToParcel wrote them.
		 */
		private constructor(`in`: Parcel) : super(`in`) {
			selectedIndex = `in`.readInt()
		}

		override fun writeToParcel(out: Parcel, flags: Int) {
			super.writeToParcel(out, flags)
			out.writeInt(selectedIndex)
		}

		companion object {

			/**
			 * Exposed as a static field so the framework can find the creator when it unparcels
			 * the state.
			 */
			@JvmField
			val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
				override fun createFromParcel(`in`: Parcel): SavedState {
					return SavedState(`in`)
				}

				override fun newArray(size: Int): Array<SavedState?> {
					return arrayOfNulls(size)
				}
			}
		}
	}

	class ToggleItemView(context: Context, attrs: AttributeSet? = null,
						 defStyleAttr: Int = 0)
		: LinearLayout(context, attrs, defStyleAttr) {

		var onSelectListener: (() -> Unit)? = null

		init {
			View.inflate(context, R.layout.toggle_item, this)
			setOnClickListener {
				onSelectListener?.invoke()
			}
		}

		fun setVariant(variant: String): ToggleItemView {
			findViewById<TextView>(R.id.text_item).text = variant
			return this
		}

		fun setSelect(isSelect: Boolean) {
			// INVISIBLE rather than GONE keeps the row width stable.
			findViewById<ImageView>(R.id.selected_flag).visibility = if (isSelect) View.VISIBLE else View.INVISIBLE
		}
	}
}
