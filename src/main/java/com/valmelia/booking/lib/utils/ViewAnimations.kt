package com.valmelia.booking.lib.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Fast call of [collapseAnimated] method with `null` ValueAnimator.AnimatorUpdateListener listener
 */
fun View.collapse() {
	collapseAnimated(this, null)
}

/**
 * Collapse view with animation by changing its height from current height -> 0
 */
@JvmName("collapse")
fun collapseAnimated(view: View, listener: ValueAnimator.AnimatorUpdateListener?) {
	ValueAnimator.ofInt(view.height, 0)
			.apply {
				addUpdateListener { valueAnimator ->
					applyAnimatedHeight(valueAnimator, view)
					listener?.onAnimationUpdate(valueAnimator)
				}
			}
			.start()
}

/**
 * Expand view without update listener; with `onlyIfWrapContent` nothing happens
 * when the view already has its measured height
 */
@JvmOverloads
fun View.expandChecked(onlyIfWrapContent: Boolean = false) {
	// Runs with no update listener.
	measureAndExpand(null, onlyIfWrapContent)
}

/**
 * Receiver form of [expandAnimated]; the listener is optional
 */
@JvmOverloads
fun View.expand(listener: ValueAnimator.AnimatorUpdateListener? = null) {
	expandAnimated(this, listener)
}

/**
 * Expand view with animation by changing its height view state 0 -> wrap content
 */
fun expandAnimated(view: View, listener: ValueAnimator.AnimatorUpdateListener?) {
	view.measureAndExpand(listener, false)
}

/**
 * Fade in animator for View set visibility to VISIBLE and alpha from 0 to 1 step
 */
fun fadeIn(view: View) {
	ValueAnimator.ofFloat(0f, 1f)
			.apply {
				addUpdateListener {
					view.alpha = it.animatedValue as Float
				}
				addListener(object : AnimatorListenerAdapter() {
					override fun onAnimationStart(animation: Animator) {
						// Visibility is set when the animation starts so the fade is seen from
						// alpha 0.
						view.visibility = View.VISIBLE
					}
				})
			}
			.start()
}

/**
 * Fade out animator for View set visibility == INVISIBLE and alpha from 1 to 0 step
 */
fun fadeOut(view: View) {
	ValueAnimator.ofFloat(1f, 0f)
			.apply {
				addUpdateListener {
					view.alpha = it.animatedValue as Float
				}
				addListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						// INVISIBLE keeps the layout space the view took.
						view.visibility = View.INVISIBLE
					}
				})
			}
			.start()
}

private fun View.measureAndExpand(listener: ValueAnimator.AnimatorUpdateListener?,
								  onlyIfWrapContent: Boolean) {
	// Width is capped by the view's laid-out width (the screen width before layout) and height is
	// unbounded, so measuredHeight is the wrap-content height.
	measure(
			View.MeasureSpec.makeMeasureSpec(if (width > 0) width else context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

	// When the view already has its measured height, the animation is skipped.
	if (onlyIfWrapContent && height == measuredHeight) {
		return
	}

	// Always starts from 0, so a view that is partly open jumps shut first.
	ValueAnimator.ofInt(0, measuredHeight)
			.apply {
				addUpdateListener { valueAnimator ->
					applyAnimatedHeight(valueAnimator, this@measureAndExpand)
					listener?.onAnimationUpdate(valueAnimator)
				}
			}
			.start()
}

private fun applyAnimatedHeight(animator: ValueAnimator, view: View) {
	view.layoutParams.apply {
		height = animator.animatedValue as Int
		// Setting layoutParams again requests a new layout; changing height alone would not
		// redraw.
		view.layoutParams = this
	}
}
