/*
 * Shows a title in the toolbar and a body text in one TextView, both taken from extras that
 * createIntent puts into the starting Intent. A missing extra gives getStringExtra a null string
 * rather than failing.
 */
package com.valmelia.booking.lib.ui.activities.booking.details.confirm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.resources.LayoutIds
import com.valmelia.booking.R.id as ViewIds

class FullScreenTextActivity : CachedViewActivity() {

    companion object {
        /**
         * The keys are private, so other classes fill them through createIntent.
         */
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_BODY = "extra_body"

        @JvmStatic
        fun createIntent(context: Context, title: String, bodyText: String): Intent =
            Intent(context, FullScreenTextActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BODY, bodyText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.a_full_screen_text)
        configureToolbar(true, intent.getStringExtra(EXTRA_TITLE))

        findViewById<TextView>(ViewIds.textBody).text = intent.getStringExtra(EXTRA_BODY)
    }
}
