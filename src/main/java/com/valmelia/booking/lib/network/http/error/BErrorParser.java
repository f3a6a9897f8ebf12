/*
 * Turns a JSON error body from the server into display text or an error type, and returns null
 * whenever the body can't be read. parseError appends a localized call-us text when the body asks
 * for it, while parseErrorType returns the raw type field.
 */
package com.valmelia.booking.lib.network.http.error;

import com.google.inject.Inject;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;
import com.valmelia.booking.lib.utils.gson.GsonProvider;
import com.valmelia.booking.resources.StringResources;

public class BErrorParser implements ErrorParser {
    private final static String TAG = StringHelper.classNameOf(BErrorParser.class);

    private GsonProvider jsonSerializer = new GsonProvider();

    @Inject
    private BErrorParser() {}

    @Override
    public String parseError(String json) {
        try {
            ErrorResponse errorResponse = jsonSerializer.fromJson(ErrorResponse.class, json);
            String errorMessage = errorResponse.getMessage();
            if (errorResponse.isNeedToShowCallUsOption()) {
                String callUs = BookingFormatter.getString(StringResources.text_call_us);
                // Puts a space between the message and the call-us text unless that text already
                // begins with a newline, so "Failed" plus "\nCall us" becomes two lines with no
                // stray space.
                final String CALL_US_DELIMITER = callUs.startsWith("\n") ? "" : " ";
                errorMessage = errorMessage + CALL_US_DELIMITER + callUs;
            }
            return errorMessage;
        } catch (Throwable ignored) {
            AppLog.logVerbose(TAG, "can't deserialize json error report");
        }
        return null;
    }

    @Override
    public String parseErrorType(String json) {
        try {
            return jsonSerializer.fromJson(ErrorResponse.class, json).getType();
        } catch (Throwable ignored) {
            AppLog.logVerbose(TAG, "can't deserialize json error report");
        }
        return null;
    }
}
