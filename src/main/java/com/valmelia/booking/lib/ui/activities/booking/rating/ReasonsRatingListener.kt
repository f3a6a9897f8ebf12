/*
 * Receives per-question events from the rating pages, each tagged with the question's zero-based
 * index.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface ReasonsRatingListener {
    fun onCommentChanged(index: Int, comment: String)
    fun onRatingChanged(index: Int, rating: Int)
    fun onReasonSelected(index: Int, reason: String)
}
