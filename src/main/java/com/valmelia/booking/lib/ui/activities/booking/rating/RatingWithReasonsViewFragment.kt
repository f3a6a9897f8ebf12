/*
 * Shows one rating question: its title, a star bar, selectable fail reasons, driver details and an
 * optional comment. User input flows out through the RatingPresenter2 set by newInstance, and the
 * presenter calls back through the RatingView2 methods to toggle parts of this layout. Comments
 * are edited in a separate InputActivity, whose result is passed back to the presenter. The
 * RatingView2 methods look up views on demand and need the fragment's view to exist.
 */
package com.valmelia.booking.lib.ui.activities.booking.rating

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valmelia.booking.base.BaseFragment
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity
import com.valmelia.booking.lib.ui.view.DriverView
import com.valmelia.booking.lib.ui.view.StateButton
import com.valmelia.booking.lib.ui.view.ToggleListView
import com.valmelia.booking.lib.utils.ui.setVisible
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import kotlin.math.ceil

class RatingWithReasonsViewFragment : BaseFragment(), RatingView2 {
    companion object {
        fun newInstance(
            title: String,
            reasons: List<String>,
            listener: RatingPresenter2
        ): RatingWithReasonsViewFragment =
            RatingWithReasonsViewFragment().also {
                // The presenter is not stored in arguments, so only a fragment made through
                // newInstance has one; reading it before it is assigned throws.
                it.listener = listener
                it.arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putStringArray(EXTRA_REASONS, reasons.toTypedArray())
                }
            }

        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_REASONS = "extra_reasons"
        private const val RC_ADD_COMMENT = 9
    }

    lateinit var listener: RatingPresenter2

    override fun setFailReasonsVisible(visible: Boolean) {
        // Like the other view-updating methods here, this dereferences view with !!, so it must
        // only be called while the fragment's view exists.
        view!!.findViewById<View>(ViewIds.fail_reasons).setVisible(visible)
    }

    override fun setCheckedVisible(visible: Boolean) {
        view!!.findViewById<View>(ViewIds.image_checked).setVisible(visible)
        view!!.findViewById<View>(ViewIds.text_checked).setVisible(visible)
    }

    override fun showVehicleName(name: String) {
        view!!.findViewById<DriverView>(ViewIds.driver).setVehicleName(name)
    }

    override fun setDriverVisible(visible: Boolean) {
        view!!.findViewById<View>(ViewIds.driver).setVisible(visible)
    }

    override fun showDriverName(name: String) {
        view!!.findViewById<DriverView>(ViewIds.driver).setDriverName(name)
    }

    override fun openCommentInput(existComment: String) {
        startActivityForResult(
            InputActivity.createIntent(
                requireActivity(),
                getString(StringResources.add_comment),
                existComment
            ),
            RC_ADD_COMMENT
        )
    }

    /**
     * INVISIBLE keeps the button's space in the layout, whereas hideComment removes the comment
     * container with GONE.
     */
    override fun setAddCommentVisible(visible: Boolean) {
        view!!.findViewById<StateButton>(ViewIds.add_comment)
            .visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result for this request that carries data is used; a missing "data"
        // extra is passed on as an empty comment.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_ADD_COMMENT && data != null) {
            listener.onCommentChanged(data.getStringExtra("data") ?: "", this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.f_rating_with_reasons, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ViewIds.text_question).text =
            arguments?.getString(EXTRA_TITLE) ?: ""
        // The fromUser check filters out the programmatic set below, so snapping 2.5 up to 3 does
        // not fire the listener a second time; a rating of 0 would reach updateState, which
        // ignores it, while listeners still receive it.
        view.findViewById<MaterialRatingBar>(ViewIds.rating_bar)
            .setOnRatingBarChangeListener { ratingBar, _, fromUser ->
                if (fromUser) {
                    // Round a user-set rating up to a whole star
                    val resultRating = ceil(ratingBar.rating).toInt()
                    ratingBar.rating = resultRating.toFloat()
                    listener.onRatingChanged(resultRating, this)
                }
            }
        // The same ToggleListView is looked up three times; each selection forwards only the
        // reason text and drops the first callback argument.
        view.findViewById<ToggleListView>(ViewIds.fail_reasons).let {
            it.title = getString(StringResources.what_didn_t_you_like)
            val reasons = arguments?.getStringArray(EXTRA_REASONS) ?: emptyArray()
            view.findViewById<ToggleListView>(ViewIds.fail_reasons).addVariants(reasons.toList())
            view.findViewById<ToggleListView>(ViewIds.fail_reasons)
                .onSelectListener = { _, reason ->
                    listener.onReasonSelected(reason, this)
                }
        }
        // Both the add button and the shown comment open the input, prefilled with the current
        // shared comment.
        view.findViewById<StateButton>(ViewIds.add_comment).setOnClickListener {
            listener.onCommentClicked(this)
        }
        view.findViewById<LinearLayout>(ViewIds.container_comment).setOnClickListener {
            listener.onCommentClicked(this)
        }
        // Runs last, after all listeners are attached, so the presenter fills driver details into
        // a fully set-up page.
        listener.onBindView(this)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Also runs on first creation, when the bar reads 0 and the state leaves the page
        // unchanged; the rating is truncated, so 3.0 gives 3.
        listener.onRatingRestored(
            view!!.findViewById<MaterialRatingBar>(ViewIds.rating_bar).rating.toInt(), this
        )
    }

    override fun hideComment() {
        view!!.findViewById<View>(ViewIds.container_comment).visibility = View.GONE
    }

    override fun showDriverPhoto(photo: ByteArray) {
        view!!.findViewById<DriverView>(ViewIds.driver).setDriverPhoto(photo)
    }

    override fun showComment(comment: String) {
        view!!.findViewById<View>(ViewIds.container_comment).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.text_comment).text = comment
    }
}
