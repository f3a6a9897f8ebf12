/*
 * Contract for reading a server error body: one method yields a message, the other its type.
 */
package com.valmelia.booking.lib.network.http.error;

public interface ErrorParser {
    String parseError(String json);
    String parseErrorType(String json);
}
