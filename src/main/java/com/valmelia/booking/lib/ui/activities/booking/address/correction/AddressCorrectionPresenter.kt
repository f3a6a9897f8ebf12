/*
 * Forwards the submitted address to the view unchanged, with no validation or trimming.
 */
package com.valmelia.booking.lib.ui.activities.booking.address.correction

import com.arellomobile.mvp.MvpPresenter

class AddressCorrectionPresenter : MvpPresenter<AddressCorrectionView>(){

    fun submit(correctedAddress: String){
        viewState.returnCorrectedAddress(correctedAddress)
    }

}
