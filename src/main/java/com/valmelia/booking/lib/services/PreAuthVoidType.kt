/*
 * Three reasons a pre-authorisation is voided, each with the fixed text sent with the request.
 */
package com.valmelia.booking.lib.services

/**
 * Why a card pre-authorisation is voided; value is sent as the comment of the void request.
 */
enum class PreAuthVoidType(val value: String) {
    REGISTER_CARD("Register card"),
    CREATE_BOOKING("Create booking"),
    EDIT_BOOKING("Edit booking")
}
