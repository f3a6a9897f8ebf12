/*
 * Address subclass that adds only mutable customer notes, which are null by default.
 */
package com.valmelia.booking.lib.model

class AirportAddress :Address(){
    var customerNotes:String? = null
}
