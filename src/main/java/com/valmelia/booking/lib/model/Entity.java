/*
 * Identity contract: remote id, local id and owning account id.
 */
package com.valmelia.booking.lib.model;

public interface Entity
{
    Long getRemoteId();

    int getAccountId();

    long getLocalId();

    void setAccountId(int id);

    void setLocalId(long id);
}
