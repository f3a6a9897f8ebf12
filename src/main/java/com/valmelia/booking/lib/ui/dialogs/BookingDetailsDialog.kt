/*
 * Shows a dialog of actions for one booking and reports the chosen action to a single
 * OnBookingOptionClickedListener as a Code. newInstance stores three flags in the arguments bundle
 * and sets the listener. Once the view exists, onViewCreated calls bindButtons, which reads those
 * flags and two boolean resources to set button visibility and the receipt button's text, then
 * subscribes to clicks on six buttons. Each click stream passes through
 * throttledDismissTransformer() before the matching companion notify function forwards one Code,
 * so the listener must be assigned before any tap.
 */
package com.valmelia.booking.lib.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding.view.RxView
import com.valmelia.booking.lib.ui.view.StateButton
import com.valmelia.booking.R.bool as AttrIds
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds

class BookingDetailsDialog : AnimatedDialogFragment() {

    /**
     * Set only through newInstance or the setter, not through the arguments bundle, so a fragment
     * rebuilt by the system after recreation gets it again through the setter.
     */
    private lateinit var onBookingOptionClickedListener: OnBookingOptionClickedListener

    companion object {
        private const val ARG_RECEIPT = "arg_receipt"
        private const val ARG_EDIT = "arg_edit"
        private const val ARG_CASH = "arg_cash"

        /**
         * The bundle holds only the three flags, while the listener goes straight onto the
         * instance. For example, newInstance(true, false, false, l) gives a dialog whose receipt
         * button shows the send_invoice string, and whose edit button and cancel container are
         * gone.
         */
        @JvmStatic
        fun newInstance(showReceipt: Boolean, canEdit : Boolean, cash: Boolean, listener: OnBookingOptionClickedListener): BookingDetailsDialog {
            val args = Bundle()
            args.putBoolean(ARG_RECEIPT, showReceipt)
            args.putBoolean(ARG_EDIT, canEdit)
            args.putBoolean(ARG_CASH, cash)
            val fragment = BookingDetailsDialog()
            fragment.setOnBookingOptionClickedListener(listener)
            fragment.arguments = args
            return fragment
        }


        /**
         * Each notify function ignores the click value v and forwards one fixed Code. It reaches
         * the listener through the dialog parameter because companion functions have no instance
         * of their own.
         */
        private fun notifySendReceipt(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.SEND_RECEIPT)
        }

        private fun notifyEdit(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.EDIT)
        }

        private fun notifyRepeat(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.REPEAT)
        }

        private fun notifyCancel(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CANCEL)
        }

        private fun notifyClose(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.CLOSE)
        }

        private fun notifyReturn(dialog: BookingDetailsDialog, v: Void?) {
            dialog.onBookingOptionClickedListener.onOptionClicked(OnBookingOptionClickedListener.Code.RETURN)
        }
    }

    private fun bindButtons() {

        var cash = false

        val arguments = arguments

        // With a null bundle, the receipt text and the visibility of the receipt button, edit
        // button and cancel container stay as the layout defines them. Only the repeat and return
        // visibility and the click bindings below still apply.
        if (arguments != null) {
            cash = arguments.getBoolean(ARG_CASH)
            // A cash booking selects the send_receipt string and any other selects send_invoice.
            // The text is set even when the button ends up hidden.
            requireView().findViewById<StateButton>(ViewIds.button_send_receipt).setText(if (cash) getString(StringResources.send_receipt) else getString(StringResources.send_invoice))
            requireView().findViewById<View>(ViewIds.button_send_receipt).visibility =
                if (arguments.getBoolean(ARG_RECEIPT)) View.VISIBLE else View.GONE
            requireView().findViewById<View>(ViewIds.button_edit_booking).visibility =
                if (arguments.getBoolean(ARG_EDIT)) View.VISIBLE else View.GONE
            // The cancel container follows the same ARG_EDIT flag as the edit button, so the two
            // appear or disappear together.
            requireView().findViewById<View>(ViewIds.cancel_button_container).visibility =
                if (arguments.getBoolean(ARG_EDIT)) View.VISIBLE else View.GONE
        }
        // Repeat and return availability come from boolean resources rather than the arguments, so
        // they depend on the resource configuration, not on the caller.
        requireView().findViewById<View>(ViewIds.button_repeat_booking).visibility =
            if (resources.getBoolean(AttrIds.repeatBookingAvailable)) View.VISIBLE else View.GONE
        requireView().findViewById<View>(ViewIds.button_return_booking).visibility =
            if (resources.getBoolean(AttrIds.returnBookingAvailable)) View.VISIBLE else View.GONE

        // Clicks are bound on all six buttons even when some are GONE, and a GONE view receives no
        // taps.
        RxView.clicks(requireView().findViewById(ViewIds.button_send_receipt))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifySendReceipt(this, v) }
        RxView.clicks(requireView().findViewById(ViewIds.button_edit_booking))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyEdit(this, v) }
        RxView.clicks(requireView().findViewById(ViewIds.button_repeat_booking))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyRepeat(this, v) }
        RxView.clicks(requireView().findViewById(ViewIds.button_return_booking))
            .compose<Void>(throttledDismissTransformer())
            .subscribe { v -> notifyReturn(this, v) }

        RxView.clicks(requireView().findViewById(ViewIds.button_cancel_booking))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyCancel(this, v) }
        RxView.clicks(requireView().findViewById(ViewIds.close_button))
                .compose<Void>(throttledDismissTransformer())
                .subscribe { v -> notifyClose(this, v) }
    }

    fun setOnBookingOptionClickedListener(listener: OnBookingOptionClickedListener) {
        this.onBookingOptionClickedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.v_booking_details_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindButtons uses requireView(), which throws until onCreateView has returned a view, so
        // it must run here and not earlier.
        bindButtons()
    }
}
