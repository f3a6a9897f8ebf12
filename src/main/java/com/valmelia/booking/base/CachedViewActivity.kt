/*
 * Abstract activity type that adds no members to NavigationActivity.
 */
package com.valmelia.booking.base

abstract class CachedViewActivity : NavigationActivity()
