/*
 * Guice qualifier for fields, kept at runtime so Guice can read it.
 */
package com.valmelia.booking.lib.services

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class DefaultLocation
