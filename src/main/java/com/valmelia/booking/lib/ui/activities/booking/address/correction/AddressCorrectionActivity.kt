/*
 * Shows an editable address passed in through the launching intent and, when save is tapped, sends
 * the edited text to the presenter, which calls back returnCorrectedAddress. The activity then
 * finishes with RESULT_OK and the text under the "data" extra. Callers should build the intent
 * with createIntent, since the extra key is private.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.lib.ui.view.StateButton
import com.valmelia.booking.lib.utils.ui.setupToolbar
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.resources.StringResources
import com.valmelia.booking.R.id as ViewIds

class AddressCorrectionActivity : CachedViewActivity(), AddressCorrectionView {

    /**
     * Must be assigned before the save button is tapped, because reading an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter : AddressCorrectionPresenter

    private fun setupViews(){
        findViewById<EditText>(ViewIds.edit_address).setText(intent.getStringExtra(EXTRA_ADDRESS))
        findViewById<StateButton>(ViewIds.action_save).setOnClickListener {
            // The field is read at click time, so the latest edits are what gets submitted.
            presenter.submit(findViewById<EditText>(ViewIds.edit_address).text.toString())
        }
    }

    override fun returnCorrectedAddress(corrected: String) {
        // The launching screen reads the corrected text from the "data" extra.
        setResult(Activity.RESULT_OK, Intent().putExtra("data",corrected))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.a_address_correction)


        setupToolbar(toolbar, StringResources.title_edit_address)
        setupViews()
    }

    companion object {
        private const val EXTRA_ADDRESS = "extra_address"

        @JvmStatic
        fun createIntent(context: Context, address : String) : Intent =
                Intent(context, AddressCorrectionActivity::class.java).putExtra(EXTRA_ADDRESS, address)
    }

}
