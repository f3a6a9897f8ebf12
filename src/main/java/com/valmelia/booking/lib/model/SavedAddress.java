/*
 * A stored, parcelable entity with an address text and an editable alias.
 */
package com.valmelia.booking.lib.model;

import android.os.Parcelable;

public interface SavedAddress extends Entity, Parcelable
{
    public String getAddress();

    public String getAlias();

    public void setAlias(String alias);
}
