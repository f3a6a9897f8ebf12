/*
 * Holds the comment shared by all questions and decides which parts of a page to show for a given
 * rating.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

class RatingState(private val questionCount: Int) {

    private var comment = ""

    fun saveComment(comment: String, view: RatingView2) {
        this.comment = comment
        view.setAddCommentVisible(false)
        view.showComment(comment)
    }

    fun requestComment(view: RatingView2) {
        view.openCommentInput(comment)
    }

    fun updateState(index: Int, rating: Int, failRating: Int, view: RatingView2) {
        // Zero means nothing has been rated yet, so the page is left as it is.
        if (rating == 0) {
            return
        }
        val isLast = index == questionCount - 1
        // With failRating 3, a rating of 4 passes and shows the driver, or the check on the last
        // question, while 3 fails and shows the reasons.
        val passed = rating > failRating
        view.setCheckedVisible(isLast && passed)
        view.setDriverVisible(!isLast && passed)
        view.setFailReasonsVisible(!passed)

        if (comment.isNotBlank()) {
            view.showComment(comment)
            view.setAddCommentVisible(false)
        } else {
            view.hideComment()
            view.setAddCommentVisible(true)
        }
    }

    fun updateRating(index: Int, rating: Int, failRating: Int, view: RatingView2) {
        updateState(index, rating, failRating, view)
    }
}
