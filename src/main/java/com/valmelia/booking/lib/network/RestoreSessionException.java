package com.valmelia.booking.lib.network;

import com.valmelia.booking.lib.exception.CommunicationException;

/**
 * Communication failure raised while restoring a session, so generic CommunicationException
 * handlers also catch it.
 */
public class RestoreSessionException extends CommunicationException {

    /**
     * Instantiates a new restore session exception.
     */
    public RestoreSessionException() {
        super();
    }

    /**
     * Instantiates a new restore session exception.
     *
     * @param detailMessage the detail message
     */
    public RestoreSessionException(String detailMessage) {
        super(detailMessage);
    }

    public RestoreSessionException(Throwable throwable) {
        super(throwable);
    }

}
