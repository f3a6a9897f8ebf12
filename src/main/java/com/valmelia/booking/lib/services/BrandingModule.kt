/*
 * Adds the app's service bindings on top of the base branding ones: AuthService resolves to
 * EchoAuthService and MoneyBackService to MoneyBackServiceImpl.
 */
package com.valmelia.booking.lib.services

import com.google.inject.Binder
import com.valmelia.booking.lib.network.AuthService
import com.valmelia.booking.lib.network.EchoAuthService
import com.valmelia.booking.resources.BaseApplication

open class BrandingModule(private val application: BaseApplication) : BaseBrandingModule() {

    override fun configure(binder: Binder) {
        // Keeps the base policy set binder and card list bound as well.
        super.configure(binder)
        val authService: Class<out AuthService> = EchoAuthService::class.java
        binder.bind(AuthService::class.java).to(authService)
        binder.bind(MoneyBackService::class.java).to(MoneyBackServiceImpl::class.java)
    }

}
