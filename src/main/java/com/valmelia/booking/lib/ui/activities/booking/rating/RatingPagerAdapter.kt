/*
 * Builds one rating page per question type and wires each page to its own presenter, and all
 * presenters share a single RatingState. A page's user events go to its QuestionListener, which
 * updates that page through the shared state and then forwards the event, tagged with the question
 * index, to every registered ReasonsRatingListener. All pages are created up front, so getItem
 * returns the same instances on every call.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valmelia.booking.lib.model.RatingQuestionType
import com.valmelia.booking.lib.ui.adapters.BaseFragmentAdapter

class RatingPagerAdapter(
    fragmentManager: FragmentManager,
    questionTypes: List<RatingQuestionType>,
    driverName: String,
    driverPhoto: ByteArray?,
    vehicleName: String
) : BaseFragmentAdapter<Fragment>(fragmentManager) {
    /**
     * Read at the time of each event, so listeners added after construction still receive later
     * events; adding the same listener twice makes it run twice.
     */
    private val reasonsListeners = mutableListOf<ReasonsRatingListener>()

    /**
     * One instance serves all questions, so the comment saved from any page is the one every page
     * shows and edits.
     */
    private val ratingState = RatingState(questionTypes.size)
    private val questionListeners: List<QuestionListener> =
        questionTypes.mapIndexed { index, ratingQuestionType ->
            QuestionListener(driverPhoto, driverName, vehicleName, this, index, ratingQuestionType)
        }

    /**
     * Must stay below questionListeners, because it indexes that list while initializing; a null
     * reasons list becomes an empty one.
     */
    private val fragments = questionTypes.mapIndexed { index, ratingQuestionType ->
        RatingWithReasonsViewFragment.newInstance(
            ratingQuestionType.title,
            ratingQuestionType.reasons ?: emptyList(),
            questionListeners[index]
        )
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    private class QuestionListener(
        private val driverPhoto: ByteArray?,
        private val driverName: String,
        private val vehicleName: String,
        private val adapter: RatingPagerAdapter,
        private val index: Int,
        private val type: RatingQuestionType
    ) : RatingPresenter2 {
        override fun onCommentChanged(comment: String, view: RatingView2) {
            adapter.ratingState.saveComment(comment, view)
            for (listener in adapter.reasonsListeners) {
                listener.onCommentChanged(index, comment)
            }
        }

        override fun onBindView(view: RatingView2) {
            driverPhoto?.let { view.showDriverPhoto(it) }
            view.showDriverName(driverName)
            view.showVehicleName(vehicleName)
        }

        override fun onRatingChanged(rating: Int, view: RatingView2) {
            adapter.ratingState.updateState(index, rating, type.failRating, view)
            for (listener in adapter.reasonsListeners) {
                listener.onRatingChanged(index, rating)
            }
        }

        override fun onCommentClicked(view: RatingView2) {
            adapter.ratingState.requestComment(view)
        }

        /**
         * Updates the view only and, unlike onRatingChanged, does not notify the reasons
         * listeners.
         */
        override fun onRatingRestored(rating: Int, view: RatingView2) {
            adapter.ratingState.updateRating(index, rating, type.failRating, view)
        }

        override fun onReasonSelected(reason: String, view: RatingView2) {
            for (listener in adapter.reasonsListeners) {
                listener.onReasonSelected(index, reason)
            }
        }
    }

    fun addReasonsListener(reasonsRatingListener: ReasonsRatingListener) {
        reasonsListeners.add(reasonsRatingListener)
    }
}
