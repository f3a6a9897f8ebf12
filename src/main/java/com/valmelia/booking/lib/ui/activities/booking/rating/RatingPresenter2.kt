/*
 * Callbacks a rating page sends for user events and lifecycle, each passing the page so the
 * handler can update it.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface RatingPresenter2 {
    fun onBindView(view: RatingView2)
    fun onRatingChanged(rating: Int, view: RatingView2)
    fun onCommentClicked(view: RatingView2)
    fun onCommentChanged(comment: String, view: RatingView2)
    fun onRatingRestored(rating: Int, view: RatingView2)
    fun onReasonSelected(reason: String, view: RatingView2)
}
