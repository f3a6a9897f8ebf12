package com.valmelia.booking.lib.ui.activities.booking.address.correction

import app.presenters.d_2

class AddressCorrectionPresenter : d_2<AddressCorrectionView>(){

    /**
     * Passes the text through unchanged; an empty string is returned as well.
     */
    fun submit(correctedAddress: String){
        viewState.returnCorrectedAddress(correctedAddress)
    }

}
