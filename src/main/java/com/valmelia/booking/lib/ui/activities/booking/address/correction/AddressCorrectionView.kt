package com.valmelia.booking.lib.ui.activities.booking.address.correction

import app.presenters.g_2

interface AddressCorrectionView : g_2{

    /**
     * Called once the user submits; the view then finishes with the text as its result.
     */
    fun returnCorrectedAddress(corrected : String)

}
