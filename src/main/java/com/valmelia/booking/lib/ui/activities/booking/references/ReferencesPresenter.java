/*
 * Keeps the state of the reference picker and drives ReferencesView through getViewState. bind
 * must run first. It stores the reference being edited and the WsClient, reads the mustBeInList
 * and mandatory flags from the reference type, seeds pendingValue with the current value and
 * starts loading. List clicks and confirmation change that same reference object in place, and
 * confirmSelection hands it back through onReferenceSelected. pendingValue follows the text typed
 * in the fragment, and loaded records that a fetch has finished, whether it succeeded or failed.
 */
package com.valmelia.booking.lib.ui.activities.booking.references;

import com.arellomobile.mvp.MvpPresenter;

import com.valmelia.booking.resources.StringResources;
import com.valmelia.booking.lib.exception.BookingException;
import com.valmelia.booking.lib.model.Reference;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.response.ReferenceResponseResult;
import com.valmelia.booking.lib.utils.formatting.BookingFormatter;

import org.apache.commons.lang3.StringUtils;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReferencesPresenter extends MvpPresenter<ReferencesView> {

    private Reference reference;
    private WsClient wsClient;
    private String pendingValue;
    private boolean mustBeInList;
    private boolean mandatory;
    private boolean inputFocused;
    private boolean loaded;

    /**
     * The request runs on the io scheduler. map comes after observeOn, so the conversion and both
     * callbacks run on the main thread. The error path also sets loaded so that checkMustBeInList
     * can still report an empty list.
     */
    private void loadReferences() {
        getViewState().showProgress();
        wsClient.findReferences(reference.getReferenceTypeId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::toReferences)
                .subscribe(references -> {
                            loaded = true;
                            getViewState().showReferences(references, reference);
                            getViewState().hideProgress();
                        },
                        e -> {
                            loaded = true;
                            getViewState().hideProgress();
                            getViewState().showModalError((BookingException) e);
                        });
    }

    /**
     * Each result becomes a new Reference that takes the bound reference's type, with refname as
     * its value and id as its remote id; an empty result list gives an empty list. this.reference
     * is needed because the loop variable hides the field.
     */
    private List<Reference> toReferences(List<ReferenceResponseResult> results) {
        List<Reference> references = new LinkedList<>();
        for (ReferenceResponseResult result : results) {
            Reference reference = new Reference();
            reference.setReferenceType(this.reference.getReferenceType());
            reference.setValue(result.getRefname());
            reference.setRemoteId(result.getId());
            references.add(reference);
        }
        return references;
    }

    /**
     * Mandatory and list-only: a value must already be set by a click. Mandatory with free text:
     * the pending text must be non-empty, and it becomes the value. Optional with free text: any
     * non-null pending text, even "", replaces the value. Optional and list-only: the value is
     * left as is. A failed check shows a warning and returns without selecting. Example: mandatory
     * free text with pending "" gives the warning; pending "X" sets "X" and selects it.
     */
    public void confirmSelection() {
        if (mandatory) {
            if (mustBeInList) {
                if (StringUtils.isEmpty(reference.getValue())) {
                    getViewState().showWarning(BookingFormatter.getString(StringResources.error_mandatory_reference));
                    return;
                }
            } else {
                if (StringUtils.isEmpty(pendingValue)) {
                    getViewState().showWarning(BookingFormatter.getString(StringResources.error_mandatory_reference));
                    return;
                } else {
                    reference.setValue(pendingValue);
                }
            }
        } else if(!mustBeInList&pendingValue!=null){
            reference.setValue(pendingValue);
        }

        getViewState().onReferenceSelected(reference);
    }

    /**
     * Nothing happens when free text is allowed or before the first load ends, so an empty filter
     * result stays silent in those cases.
     */
    public void checkMustBeInList() {
        if (mustBeInList && loaded) {
            BookingException.Builder builder = new BookingException.Builder();
            builder.addCode(1056);
            getViewState().showError(builder.build());
        }
    }

    /**
     * The error panel is always hidden. The list is hidden only in free-text mode, with a
     * non-blank value, and only before the reference field has been focused.
     */
    public void onSearchFocusLost() {
        getViewState().hideError();
        if (!inputFocused && !mustBeInList && StringUtils.isNotBlank(reference.getValue())) {
            getViewState().setReferencesListVisible(false);
        }
    }

    public void bind(WsClient wsClient, Reference reference) {
        this.reference = reference;
        this.wsClient = wsClient;
        mustBeInList = reference.getReferenceType().isMustBeInList();
        mandatory = this.reference.getReferenceType().isMandatory();
        pendingValue = this.reference.getValue();
        getViewState().showReferenceInput(mustBeInList);
        getViewState().showSelectedReference(this.reference.getValue());
        loadReferences();
    }

    public void onReferenceFocused() {
        inputFocused = true;
        getViewState().setReferencesListVisible(true);
    }

    public void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }

    /**
     * Clicking the selected value clears it and leaves pendingValue as it was; any other value is
     * selected and also becomes pendingValue. With value "A", clicking "A" gives null and clicking
     * "B" gives "B".
     */
    public void onReferenceClicked(Reference item) {
        if (reference.getValue() != null && reference.getValue().equals(item.getValue())) {
            reference.setValue(null);
        } else {
            reference.setValue(item.getValue());
            pendingValue = item.getValue();
        }
        getViewState().updateSelectedReference(reference);
        getViewState().showSelectedReference(reference.getValue());
    }
}
