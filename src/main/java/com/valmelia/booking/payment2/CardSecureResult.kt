package com.valmelia.booking.payment2

/**
 * The server's answer to card/voidReceipt. The app reads none of its fields: a null result (no
 * data) means the void went through, any result means it is to be tried again.
 */
class CardSecureResult
