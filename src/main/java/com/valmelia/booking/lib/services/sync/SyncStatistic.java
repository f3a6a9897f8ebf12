/*
 * Keeps booking sync progress as preference values. For each of the private and business profiles
 * it holds the newest active and history booking revisions and an in-memory synced flag; a
 * reference-sync flag is shared. businessActive decides which profile's fields the setters,
 * revision getters and write use, so it must be set before them. Only the active profile's
 * revisions are stored, under shared keys.
 */
package com.valmelia.booking.lib.services.sync;

import com.valmelia.booking.preferences.PreferenceBundle;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.store.Keyed;

import java.util.Collection;
import java.util.Map;

public class SyncStatistic implements Keyed, PreferenceBundle {
	public static final String KEY = StringHelper.classNameOf(SyncStatistic.class);

	private static final String TAG = StringHelper.classNameOf(SyncStatistic.class);

	private static final String PREF_BOOKING_SYNC_REVISION = ".sync_stat_booking";
	
	private static final String PREF_BOOKING_HISTORY_SYNC_REVISION = ".sync_stat_booking_history";

	private static final String PREF_REFERENCE_SYNC_DONE = ".sync_stat_reference";

	private static final String PREF_BUSINESS_ACTIVE = ".sync_business_active";

	private long revisionOfNewestBookingPrivate;
	private long revisionOfNewestBookingBusiness;
	private long historyRevisionOfNewestBookingPrivate;
	private long historyRevisionOfNewestBookingBusiness;

	private boolean referenceSyncDone;
	private boolean businessActive;

	/**
	 * Transient and not among the keys, so it is never stored and starts false. Until it is set,
	 * the revision getters return 0.
	 */
	private transient boolean bookingsSyncedPrivate = false;

	private transient boolean bookingsSyncedBusiness = false;

	public SyncStatistic() {
	}
	
	/**
	 * Resets only the active profile's fields.
	 */
	public void disposeStatistic() {
		setRevisionOfNewestBooking(0);
		setHistoryRevisionOfNewestBooking(0);
		setBookingsSynced(false);
	}

	/**
	 * Returns 0 until the active profile is marked synced; otherwise it returns the stored
	 * revision raised to at least 11. Example: synced with a stored 5 gives 11, and with 40 gives
	 * 40.
	 */
	public long getActiveRevision() {
		if (businessActive){
			return bookingsSyncedBusiness ? 11L > revisionOfNewestBookingBusiness ? 11L : revisionOfNewestBookingBusiness : 0;
		} else {
			return bookingsSyncedPrivate ? 11L >  revisionOfNewestBookingPrivate ? 11L :  revisionOfNewestBookingPrivate : 0;
		}
	}

	/**
	 * Same rule as getActiveRevision, applied to the history revision.
	 */
	public long getHistoryRevision() {
		if (businessActive){
			return bookingsSyncedBusiness ? 11L > historyRevisionOfNewestBookingBusiness ? 11L : historyRevisionOfNewestBookingBusiness : 0;
		} else {
			return bookingsSyncedPrivate ? 11L >  historyRevisionOfNewestBookingPrivate ? 11L :  historyRevisionOfNewestBookingPrivate : 0;
		}
	}

	@Override
	public String getKey() {
		return KEY;
	}

	public boolean isReferenceSyncDone() {
		return referenceSyncDone;
	}

	@Override
	public Collection<String> keys() {
		// The four stored keys; the synced flags are absent.
		return CollectionUtils.asList(PREF_BOOKING_SYNC_REVISION,
				      PREF_BOOKING_HISTORY_SYNC_REVISION,
				      PREF_BUSINESS_ACTIVE,
				      PREF_REFERENCE_SYNC_DONE); 
	}
	
	@Override
	public void read(Map<String, String> prefs) {
		// The stored profile flag is read first, since the revision setters branch on businessActive.
		setBusinessActive(Boolean.parseBoolean(prefs.get(PREF_BUSINESS_ACTIVE)));
		// Declared outside the try so the log can show the value that failed to parse.
		String timestamp = "";
        try {
        	timestamp = prefs.get(PREF_BOOKING_SYNC_REVISION);
			String timestampHistory = prefs.get(PREF_BOOKING_HISTORY_SYNC_REVISION);
        	if (timestamp != null) {
        		setRevisionOfNewestBooking(Long.parseLong(timestamp));
        	}

        	if (timestampHistory != null) {
				setHistoryRevisionOfNewestBooking(Long.parseLong(timestampHistory));
			}
        } catch (NumberFormatException e) {
            AppLog.logVerbose(TAG, "Can't parse timestamp of newest booking: " + timestamp);
            setRevisionOfNewestBooking(0);
        }
		// Read after the try, so it is restored even when a revision fails to parse.
		setReferenceSyncDone(Boolean.parseBoolean(prefs.get(PREF_REFERENCE_SYNC_DONE)));
	}

    public void setBookingsSynced(boolean bookingsSynced) {
		// Marks only the active profile; the other profile's flag is untouched.
		if (businessActive)
			this.bookingsSyncedBusiness = bookingsSynced;
		else this.bookingsSyncedPrivate = bookingsSynced;
    }

	public void setBusinessActive(boolean businessActive) {
		this.businessActive = businessActive;
	}

	public void setHistoryRevisionOfNewestBooking(long historyRevisionOfNewestBooking) {
		if (businessActive)
			this.historyRevisionOfNewestBookingBusiness = historyRevisionOfNewestBooking;
		else this.historyRevisionOfNewestBookingPrivate = historyRevisionOfNewestBooking;
	}

	public void setReferenceSyncDone(boolean referenceSyncDone) {
		this.referenceSyncDone = referenceSyncDone;
	}

	public void setRevisionOfNewestBooking(long revision) {
		if (businessActive)
			this.revisionOfNewestBookingBusiness = revision;
		else this.revisionOfNewestBookingPrivate = revision;
	}

	@Override
	public void write(Map<String, String> prefs) {
		// The inactive profile's revisions are not written, since both profiles share the two
		// revision keys.
		prefs.put(PREF_BUSINESS_ACTIVE, String.valueOf(businessActive));
		prefs.put(PREF_BOOKING_SYNC_REVISION, String.valueOf(businessActive ? revisionOfNewestBookingBusiness : revisionOfNewestBookingPrivate));
		prefs.put(PREF_BOOKING_HISTORY_SYNC_REVISION, String.valueOf(businessActive ? historyRevisionOfNewestBookingBusiness : historyRevisionOfNewestBookingPrivate));
		prefs.put(PREF_REFERENCE_SYNC_DONE, String.valueOf(referenceSyncDone));
	}
}
