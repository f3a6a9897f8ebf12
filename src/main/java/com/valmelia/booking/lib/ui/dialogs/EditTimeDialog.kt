/*
 * Shows a dialog offering cancel, call, edit-time and close buttons, and reports the tapped one to
 * an OnBookingOptionClickedListener as a Code. newInstance puts two availability flags in the
 * arguments bundle and assigns the listener. onViewCreated then sets the visibility of the
 * edit-time button and the cancel container from those flags and subscribes to clicks on four
 * buttons. Each click passes through throttledDismissTransformer() before a companion notify
 * function sends CANCEL, CALL, EDIT_TIME or CLOSE.
 */
package com.valmelia.booking.lib.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding.view.RxView
import com.valmelia.booking.lib.utils.ViewUtils
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds

class EditTimeDialog : AnimatedDialogFragment() {

    /**
     * Assigned in newInstance; an instance restored by the system gets it again from the fragment
     * that shows it.
     */
    lateinit var optionClickedListener: OnBookingOptionClickedListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.v_edit_time_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The == true comparison turns a missing bundle or key into false, so without arguments
        // setVisible receives false for both views.
        ViewUtils.setVisible(requireView().findViewById<View>(ViewIds.button_edit_time), arguments?.getBoolean(ARG_EDIT_TIME_AVAILABLE) == true)
        ViewUtils.setVisible(requireView().findViewById<View>(ViewIds.cancel_button_container), arguments?.getBoolean(ARG_CANCEL_AVAILABLE) == true)
        RxView.clicks(requireView().findViewById(ViewIds.button_cancel_booking))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyCancel(this, v) }

        // The call button has no availability flag here, so it is bound and left as the layout
        // sets it every time.
        RxView.clicks(requireView().findViewById(ViewIds.button_call_controller))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyCall(this, v) }

        RxView.clicks(requireView().findViewById(ViewIds.button_edit_time))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyEditTime(this, v) }

        RxView.clicks(requireView().findViewById(ViewIds.close_button))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyClose(this, v) }
    }

    companion object {
        private const val ARG_EDIT_TIME_AVAILABLE = "timeAvailable"
        private const val ARG_CANCEL_AVAILABLE = "cancelAvailable"

        /** Use this factory method to create an EditTimeDialog  */
        @JvmStatic
        fun newInstance(timeAvailable: Boolean, cancelAvailable: Boolean, listener: OnBookingOptionClickedListener): EditTimeDialog {
            // For example, newInstance(true, false, l) passes true for the edit-time button and
            // false for the cancel container. The listener is set on the instance and is not
            // stored in the bundle.
            val dialog = EditTimeDialog()

            val args = Bundle()
            args.putBoolean(ARG_EDIT_TIME_AVAILABLE, timeAvailable)
            args.putBoolean(ARG_CANCEL_AVAILABLE, cancelAvailable)
            dialog.arguments = args

            dialog.optionClickedListener = listener

            return dialog
        }


        /**
         * Each notify function ignores the click value and forwards one fixed Code through the
         * dialog's listener. Reading optionClickedListener before it is assigned throws, since it
         * is lateinit.
         */
        private fun notifyCancel(dialog: EditTimeDialog, v: Void?) {
            dialog.optionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CANCEL)
        }

        private fun notifyCall(dialog: EditTimeDialog, v: Void?) {
            dialog.optionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CALL)
        }

        private fun notifyEditTime(dialog: EditTimeDialog, v: Void?) {
            dialog.optionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.EDIT_TIME)
        }

        private fun notifyClose(dialog: EditTimeDialog, v: Void?) {
            dialog.optionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CLOSE)
        }
    }
}
