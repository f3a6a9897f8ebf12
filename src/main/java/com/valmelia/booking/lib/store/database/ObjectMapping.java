/*
 * Column names shared by the DAOs for local id, remote id and account.
 */
package com.valmelia.booking.lib.store.database;

public class ObjectMapping {
    
    public static final String COLUMN_LOCAL_ID = "_id";
    public static final String COLUMN_REMOTE_ID = "remote_id";
    public static final String COLUMN_ACCOUNT_ID = "account_id";

}
