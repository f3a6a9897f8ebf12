/*
 * Merges place lists from two providers into one list and emits it on a shared BehaviorSubject
 * once both have reported. Subclasses set request, start both lookups, and route each result to
 * manageGoogleResponse or manageMagentaResponse and each failure to onError. Every one of these
 * calls counts one provider toward the total.
 */
package com.valmelia.booking.lib.services.geosearch;

import androidx.core.util.Pair;

import com.valmelia.booking.lib.exception.CommunicationException;
import com.valmelia.booking.lib.model.Place;

import java.util.LinkedList;
import java.util.List;

import rx.subjects.BehaviorSubject;

public abstract class AbstractSearchStrategy<R extends LocationRequest> implements SearchStrategy<R, List<Place>> {

    private static final int DATA_PROVIDERS_COUNT = 2;

    protected R request;
    protected BehaviorSubject<Pair<R, List<Place>>> subject = BehaviorSubject.create();

    protected int processedDataProviders;
    private List<Place> response = new LinkedList<>();

    /**
     * Emits when the count reaches two, then resets the counter and list so the next request on
     * the same instance starts fresh.
     */
    private void manage() {
        processedDataProviders ++;

        if (processedDataProviders == DATA_PROVIDERS_COUNT) {
            List<Place> merged = response;
            processedDataProviders = 0;
            response = new LinkedList<>();
            subject.onNext(new Pair<>(request, merged));
        }
    }

    protected void manageGoogleResponse(List<? extends Place> googleproposals) {
        response.addAll(googleproposals);
        manage();
    }

    protected void manageMagentaResponse(List<? extends Place> convertedResponse) {
        // Inserting at index 0 puts these entries ahead of the Google ones, whichever provider
        // answers first.
        response.addAll(0, convertedResponse);
        manage();
    }

    protected void onError(Throwable e) {
        // A network failure ends the subject with the error. Any other failure still counts the
        // provider as done, so the other provider's places are emitted alone.
        if (e instanceof CommunicationException && ((CommunicationException) e).isNetworkError()) {
            subject.onError(e);
        } else {
            manage();
        }
    }

}
