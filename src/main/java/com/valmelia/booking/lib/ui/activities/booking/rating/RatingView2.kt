/*
 * Display operations that RatingState and the per-question presenter drive on one rating page; the
 * fragment implements each by toggling or filling its views.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

interface RatingView2 {
    fun showVehicleName(name: String)
    fun showDriverName(name: String)
    fun setDriverVisible(visible: Boolean)
    fun setCheckedVisible(visible: Boolean)
    fun setFailReasonsVisible(visible: Boolean)
    fun openCommentInput(existComment: String)
    fun setAddCommentVisible(visible: Boolean)
    fun hideComment()
    fun showDriverPhoto(photo: ByteArray)
    fun showComment(comment: String)
}
