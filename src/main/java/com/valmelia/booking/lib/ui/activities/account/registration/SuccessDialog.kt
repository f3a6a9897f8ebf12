/*
 * Dialog showing a success title and message with one continue button. `newInstance` stores the
 * texts in the fragment arguments and attaches an optional listener; the button dismisses the
 * dialog and then tells the listener.
 */
package com.valmelia.booking.lib.ui.activities.account.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmelia.booking.R
import com.valmelia.booking.lib.ui.dialogs.AnimatedDialogFragment
import com.valmelia.booking.lib.ui.view.StateButton

class SuccessDialog : AnimatedDialogFragment() {

    /**
     * Held only in this field, not in the arguments, so it is set only when the dialog comes from
     * `newInstance`.
     */
    private var listener: SuccessDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.f_success_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either argument may be absent, in which case the layout's own text stays.
        arguments?.getString("title")?.let {
            view.requireViewById<TextView>(R.id.success_title).text = it
        }
        arguments?.getString("msg")?.let {
            view.requireViewById<TextView>(R.id.success_msg).text = it
        }
        // The dialog is dismissed before `onContinue` runs. With no listener, the button only
        // closes the dialog.
        view.requireViewById<StateButton>(R.id.button_success).setOnClickListener {
            dismissSelf()
            listener?.onContinue()
        }
    }

    interface SuccessDialogListener {
        fun onContinue()
    }

    companion object {

        @JvmStatic
        fun newInstance(title: String, msg: String, listener: SuccessDialogListener?):SuccessDialog{
            val dialog = SuccessDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("msg", msg)
            }
            dialog.listener = listener
            return dialog
        }
    }
}
