/*
 * Performs the full account sync. It builds one EverythingRequest for the logged-in user's
 * addresses, services, profile, settings, bookings and other groups, then fetches the response. If
 * the user has not changed in the meantime, it stamps every entity with the account id and
 * normalises address types before the inherited obtain merges the result with a local snapshot. A
 * process-wide SyncStatistic, kept in a keyed registry and persisted through LoginManager,
 * supplies the booking revision for the request and records what each response advanced.
 */
package com.valmelia.booking.lib.services;

import com.valmelia.booking.lib.exception.AuthenticationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.AccountLogin;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingData;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.WsClient;
import com.valmelia.booking.lib.network.http.request.BookingRequest;
import com.valmelia.booking.lib.network.http.request.EverythingRequest;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.store.database.RatingQuestionTypeDao;
import com.valmelia.booking.lib.store.database.ReferenceTypeDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StoreScopes;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class ObtainEverythingRequestProcessor extends ObtainEntityRequestProcessor<BookingData> {

    public static final String TAG = StringHelper.classNameOf(ObtainEverythingRequestProcessor.class);
    private SpecialAddressProvider addressProvider;
    /**
     * Resolved from the Injector during field initialisation, which runs before the constructor
     * body.
     */
    protected BookingPropertiesProvider propertiesProvider = Injector.getInstance().inject(BookingPropertiesProvider.class);
    private LoginManager loginManager = Injector.getInstance().inject(LoginManager.class);

    public ObtainEverythingRequestProcessor(WsClient client, BookingDatabaseHelper helper) {
        super(client, helper, BookingData.class);
        addressProvider = new SpecialAddressProvider(helper);
    }

    /**
     * Mutates the server response in place. Each list that is present gets the given account id.
     * Address lists also get their alias copied into spec data and a type code that
     * SpecialAddressProvider queries by: 1 for personal favourites, 2 for meeting places, 4 for
     * account favourites. Null lists are left alone.
     */
    private void correctEntities(BookingData data, int accountId) {
        if (data.getBookings() != null) {
            // Swaps in a new list holding only bookings for which isValidBooking is true, before
            // the account ids are assigned.
            data.setBookings(CollectionsKt.filter(data.getBookings(), Booking::isValidBooking));
            for (Booking booking : data.getBookings()) {
                booking.setAccountId(accountId);
            }
        }
        if (data.getAllServices() != null) {
            for (BookingService bookingService : data.getAllServices()) {
                bookingService.setAccountId(accountId);
            }
        }
        if (data.getReferenceTypes() != null) {
            for (ReferenceType referenceType : data.getReferenceTypes()) {
                referenceType.setAccountId(accountId);
            }
        }
        if (data.getJobRatingQuestions() != null) {
            for (RatingQuestionType questionType : data.getJobRatingQuestions()) {
                questionType.setAccountId(accountId);
            }
        }
        if (data.getAddresses() != null) {
            for (SpecialAddress address : data.getAddresses()) {
                address.setAccountId(accountId);
                address.setSpecData(address.getAlias());
                address.setSpecialAddressType(1);
            }
        }
        if (data.getSpecialAddresses() != null) {
            // An explicit iterator is needed because entries are removed mid-loop. Removing
            // through the list inside a for-each would throw ConcurrentModificationException, and
            // the list itself must be mutable.
            Iterator<SpecialAddress> addressIterator = data.getSpecialAddresses().iterator();
            while (addressIterator.hasNext()) {
                SpecialAddress addr = addressIterator.next();
                addr.setAccountId(accountId);
                addr.setSpecData(addr.getAlias());
                // Only addresses whose address ref has a non-blank special place type name are
                // kept, as type 2. The rest are logged and dropped.
                if (!StringHelper.isBlank(addr.getAddressRef().getSpecialPlaceTypeName()))
                    addr.setSpecialAddressType(2);
                else {
                    AppLog.logTrace(TAG, "unknown address type");
                    addressIterator.remove();
                }
            }
        }
        if (data.getAccountAddresses() != null) {
            for (SpecialAddress address : data.getAccountAddresses()) {
                address.setAccountId(accountId);
                address.setSpecData(address.getAlias());
                address.setSpecialAddressType(4);
            }
        }

        if (data.getBookingSettings() != null) {
            for (BookingProperty property : data.getBookingSettings()) {
                property.setAccountId(accountId);
            }
        }

        if (data.getProfile() != null)
            data.getProfile().setAccountId(accountId);
    }

    /**
     * Asks for every data group, with the booking window starting at the statistic's active
     * revision. Business profiles also request reference types and account addresses.
     */
    protected EverythingRequest createEverythingRequest(AccountLogin accountLogin, SyncStatistic syncStatistic) {
        EverythingRequest.Builder builder = new EverythingRequest.Builder();
        BookingRequest bookingRequest = EverythingRequest.Builder.createBookingRequest();
        bookingRequest.setCount(getBookingCountToSync());
        bookingRequest.setDataNewerThanTimestamp(syncStatistic.getActiveRevision());
        builder.authenticationInfo(accountLogin)
                .requestAddresses(EverythingRequest.Builder.createAddressesRequest())
                .requestSpecialAddresses(EverythingRequest.Builder.createSpecialAddressesRequest())
                .requestServices()
                .requestProfile()
                .requestBookingSettings()
                .requestBookings(bookingRequest)
                .requestMops()
                .requestJobRatingQuestions()
                .requestExtras();

        if (accountLogin.getProfile() == Profile.BUSINESS) {
            builder.requestReferenceTypes(EverythingRequest.Builder.createReferenceTypeRequest());
        }

        if (accountLogin.getProfile() == Profile.BUSINESS) {
            builder.requestAccountAddresses(EverythingRequest.Builder.createAddressesRequest());
        }

        return builder.build();
    }

    /**
     * Overridable hook that ObtainBookingsRequestProcessor also calls, so both kinds of request
     * use the configured count.
     */
    protected int getBookingCountToSync() {
        return propertiesProvider.getCountForBookingRequest();
    }

    /**
     * Records what a response advanced and persists the shared statistic only when a revision or
     * the reference flag changed. Example: bookings whose newest timestamp is 5000, on a
     * non-history request, set the newest-booking revision to 5000 and trigger a write. An empty
     * booking list together with an already completed reference sync writes nothing.
     */
    private void updateSyncStatistic(EverythingRequest request, BookingData data) {
        SyncStatistic statistic = getSyncStatistic(loginManager);
        // This flag, like bookingsSynced below, changes only the in-memory statistic unless
        // hasNewData leads to a write.
        statistic.setBusinessActive(loginManager.getCurrentUser().isBusiness());
        boolean hasNewData = false;
        if (!CollectionUtils.isEmpty(data.getBookings())) {
            statistic.setBookingsSynced(true);
            // Only timestamps above 1000 move a revision. At 1000 or below, bookingsSynced is
            // still set but nothing counts as new.
            if (data.getTimestampOfNewestBooking() > 1000) {
                // History timestamps go to their own field, leaving the regular newest-booking
                // revision unchanged.
                if (request.getBookingRequest().isHistoryRequest())
                    statistic.setHistoryRevisionOfNewestBooking(data.getTimestampOfNewestBooking());
                else
                    statistic.setRevisionOfNewestBooking(data.getTimestampOfNewestBooking());
                hasNewData = true;
            }
        }
        // The reference flag flips only once, so later business syncs no longer force a write
        // through this branch.
        if (request.isReferenceTypeRequested() &&
                !statistic.isReferenceSyncDone()) {
            statistic.setReferenceSyncDone(true);
            hasNewData = true;
        }
        if (hasNewData)
            loginManager.write(statistic);
    }

    /**
     * Lazily creates the process-wide statistic. The first call registers a new SyncStatistic
     * under its key and fills it from LoginManager, and later calls return the registered object.
     * The method is synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SyncStatistic getSyncStatistic(LoginManager loginManager) {
        StoreScopes.KeyedRegistry scope = StoreScopes.KeyedRegistry.getInstance();
        SyncStatistic value = (SyncStatistic) scope.get(SyncStatistic.KEY);
        if (value == null) {
            value = new SyncStatistic();
            scope.register(value);
            loginManager.read(value);

        }
        return value;
    }

    /**
     * Builds a single BookingData snapshot of local state for the merge. Bookings, special
     * addresses and booking settings are given empty lists instead of being read from the
     * database.
     */
    @Override
    protected List<BookingData> obtainFromDb() throws SQLException {
        BookingData data = new BookingData();
        data.setAddresses(addressProvider.getPersonalFavorites());
        data.setAccountAddresses(addressProvider.getAccountFavorites());
        data.setAccountServices(((BookingServiceDao) getHelper().getDao(BookingService.class)).queryAllForCurrentAccount());
        data.setReferenceTypes(((ReferenceTypeDao) getHelper().getDao(ReferenceType.class)).queryAllForCurrentAccount());
        data.setBookings(Collections.<Booking>emptyList());
        data.setSpecialAddresses(Collections.<SpecialAddress>emptyList());
        data.setBookingSettings(Collections.<BookingProperty>emptyList());
        data.setJobRatingQuestions(((RatingQuestionTypeDao) getHelper().getDao(RatingQuestionType.class)).queryAllForCurrentAccount());
        data.setJobExtras(getHelper().getDao(BookingExtra.class).queryForAll());
        return CollectionUtils.listOf(data);
    }

    /**
     * The order matters. The statistic is read before the request is built, and the response is
     * checked against the current user before anything is mutated. Only then are the entities
     * corrected and the statistic updated.
     */
    @Override
    public List<BookingData> obtainFromServer() throws AuthenticationException {

        AccountLogin login = loginManager.getCurrentUser().getAuthenticationInfo();
        EverythingRequest request = createEverythingRequest(login, getSyncStatistic(loginManager));
        final List<BookingData> result = getClient().getEverything(request).getData();
        // Uses only the first element and assumes the server returned at least one; an empty list
        // throws IndexOutOfBoundsException here.
        BookingData data = result.get(0);
        //don't allow to send result for the other account
        if (!request.getAuthInfo().equals(loginManager.getCurrentUser().getAuthenticationInfo())) {
            // If the logged-in user changed while the request was in flight, nothing from the
            // server is merged and the statistic is left untouched.
            return Collections.emptyList();
        }
        // The account id stamped on every entity is the login profile's code.
        correctEntities(data, login.getProfile().code());
        updateSyncStatistic(request, data);
        return result;
    }
}
