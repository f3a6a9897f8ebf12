/*
 * Checks that the local data needed to create a booking is present, and reports every gap in one
 * exception. validate runs three private checks in turn: active services from the
 * BookingServiceDao, payment methods from BookingPropertiesProvider, and, for business users, the
 * reference sync state held in KeyedRegistry. Each failing check sets one flag on a
 * DataNotConsistenceForBookingCreationException, and the exception is thrown only if at least one
 * flag is set.
 */
package com.valmelia.booking.lib.decorators.booking;

import com.google.inject.Inject;
import com.valmelia.booking.lib.exception.DataNotConsistenceForBookingCreationException;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.Profile;
import com.valmelia.booking.lib.services.BookingPropertiesProvider;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.services.sync.SyncStatistic;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.BookingServiceDao;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.StringHelper;
import com.valmelia.booking.lib.utils.StoreScopes.KeyedRegistry;
import com.valmelia.booking.resources.AppConfig;

import java.sql.SQLException;

import lombok.SneakyThrows;

public class DataConsistencyPolicy implements BookingPolicy
{
    private static final String LOG_TAG = StringHelper.classNameOf(DataConsistencyPolicy.class);
    @Inject
    private BookingDatabaseHelper database;
    @Inject
    private BookingPropertiesProvider propertiesProvider;
    @Inject
    private LoginManager loginManager;


    /**
     * Returns true, without looking at the payment list, when the current user has a business
     * profile and the config flag property_business_account_can_choose_mop is false. Otherwise it
     * returns true only if getAvailablePayments is non-empty; validate flags missing payments when
     * this returns false.
     */
    private boolean isPaymentMissing()
    {
        final AppConfig appConfig = AppConfig.getInstance();
        final boolean allowChooseMop = appConfig.getBoolean("property_business_account_can_choose_mop", false);
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS && !allowChooseMop)
        {
            return true;
        }

        return !CollectionUtils.isEmpty(propertiesProvider.getAvailablePayments());
    }

    /**
     * Non-business profiles always pass. A business user passes only when a SyncStatistic is
     * stored in KeyedRegistry under SyncStatistic.KEY and reports isReferenceSyncDone; a missing
     * entry counts as not synced.
     */
    private boolean isSyncCompleted()
    {
        if (loginManager.getCurrentUser().getProfile() == Profile.BUSINESS)
        {
            final KeyedRegistry registry = KeyedRegistry.getInstance();
            final SyncStatistic syncStatistic = (SyncStatistic) registry.get(SyncStatistic.KEY);

            if (syncStatistic == null || !syncStatistic.isReferenceSyncDone())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A database error is logged and treated as no active services, so validate reports SERVICES
     * instead of propagating the SQLException.
     */
    private boolean hasActiveServices()
    {
        try
        {
            final BookingServiceDao serviceDao = (BookingServiceDao) database.getDao(BookingService.class);
            return !CollectionUtils.isEmpty(serviceDao.queryActiveServices());
        }
        catch (SQLException e)
        {
            AppLog.logError(LOG_TAG, "error", e);
        }
        return false;
    }

    @SneakyThrows
    public void validate()
    {
        DataNotConsistenceForBookingCreationException validationException = new DataNotConsistenceForBookingCreationException();

        // All three checks run before any throw, so the mask collects every failure. For example,
        // no services plus an unfinished business sync give mask 1 | 4 = 5 and the message "There
        // are no services references for booking".
        if (!hasActiveServices())
        {
            validationException.noServices();
        }


        if (!isPaymentMissing())
        {
            validationException.noPayments();
        }


        if (!isSyncCompleted())
        {
            validationException.noReferences();
        }

        if (validationException.getMask() != 0)
        {
            throw validationException;
        }
    }
}
