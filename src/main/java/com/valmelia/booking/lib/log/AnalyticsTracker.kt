/*
 * Sends events and user properties to Firebase Analytics. init must run first, because logEvent
 * and setUserProperty both use the lateinit instance that init assigns. Event params are turned
 * into a Bundle, and long string values are cut before the Bundle is sent.
 */
package com.valmelia.booking.lib.log

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.valmelia.booking.lib.utils.Params
import org.apache.commons.lang3.StringUtils

class AnalyticsTracker {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * A null bundle gives an empty Bundle. A string over 99 characters is replaced by its first
     * 98, so a 150-character value becomes 98 and a 99-character one stays unchanged. Values that
     * are not strings are left as they are.
     */
    private fun truncateParams(bundle: Bundle?): Bundle? {
        if (bundle == null)
            return Bundle()

        bundle.keySet().forEach { key ->
            val o = bundle[key]
            if (o is String) {
                val strValue: String = o
                if (strValue.length > 99) {
                    bundle.putString(key, strValue.substring(0, 98))
                }
            }
        }
        return bundle
    }



    fun init(app: Application, analyticsEnabled: Boolean) {
        mFirebaseAnalytics  = FirebaseAnalytics.getInstance(app)
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(analyticsEnabled)
    }

    fun logEvent(event:String, params: Params?){
        mFirebaseAnalytics.logEvent(event, truncateParams(params?.toBundle()))
    }

    fun setUserProperty(key: String, value:String){
        mFirebaseAnalytics.setUserProperty(key,  StringUtils.defaultString(value))
    }
}
