/*
 * Keeps the app's local ORMLite SQLite store of bookings, stops, cards, reference data and related
 * entities, and wraps the common queries on it. One map keyed by entity class serves as both the
 * list of tables and a lazy DAO cache: onCreate builds a table per key, wipeAccount deletes per
 * key, and getDao fills in each value on first use. Reads for the UI come as Observables that run
 * their query when subscribed. On upgrade, bookings with incomplete cards are purged first. Tables
 * are then dropped and rebuilt for old versions or when that purge fails, and auth storage is told
 * about the reset.
 */
package com.valmelia.booking.lib.store.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingExtra;
import com.valmelia.booking.lib.model.BookingProperty;
import com.valmelia.booking.lib.model.BookingService;
import com.valmelia.booking.lib.model.BookingStatus;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.model.CreditCard;
import com.valmelia.booking.lib.model.LoyaltyCard;
import com.valmelia.booking.lib.model.MoneyBack;
import com.valmelia.booking.lib.model.RatingQuestionType;
import com.valmelia.booking.lib.model.ReferenceType;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.network.AuthDataStorage;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

import lombok.SneakyThrows;

import rx.Observable;

@Singleton
public class BookingDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String LOG_TAG = StringHelper.classNameOf(BookingDatabaseHelper.class);

    private static final String DATABASE_NAME = "com.magenta.booking.android.bookings_db";

    private static final int DATABASE_VERSION = 56;

    /**
     * Keys are the entity classes this helper manages; a null value means that class's DAO has not
     * been fetched yet.
     */
    private final Map<Class, MagentaBaseDao> daoCache = new HashMap<>();

    @Inject
    private AuthDataStorage authDataStorage;

    @Inject
    private BookingDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Keys are registered up front so onCreate and wipeAccount see every table before any DAO
        // is loaded; a class left out here gets no table from onCreate.
        daoCache.put(Booking.class, null);
        daoCache.put(BookingService.class, null);
        daoCache.put(BookingStop.class, null);
        daoCache.put(ReferenceType.class, null);
        daoCache.put(BookingProperty.class, null);
        daoCache.put(SpecialAddress.class, null);
        daoCache.put(CreditCard.class, null);
        daoCache.put(RatingQuestionType.class, null);
        daoCache.put(BookingExtra.class, null);
        daoCache.put(LoyaltyCard.class, null);
        daoCache.put(MoneyBack.class, null);
    }

    /**
     * Deletes bookings whose attached card lacks a token or type, and returns false only when both
     * this pass and the fallback full wipe throw.
     */
    private boolean cleanUpInvalidBookings() {
        try {
            BookingDao bookingDao = getBookingDao();
            List<Booking> list = bookingDao.queryForAll();
            boolean upgrade = false;
            for (Booking booking : list) {
                CreditCard creditCard = booking.getCreditCard();
                // A booking without a card is kept; one whose card is missing either field is
                // deleted on its own.
                if (creditCard != null && (creditCard.getCardToken() == null || creditCard.getType() == null)) {
                    bookingDao.delete(Collections.singletonList(booking));
                    upgrade = true;
                }
            }

            if (upgrade) {
                // Auth storage is notified only when at least one booking was removed in the
                // per-row pass.
                upgradeDataStorage();
            }
        } catch (Exception e) {
            AppLog.logInfo(LOG_TAG, "Failed on deleting invalidated bookings");
            try {
                // A delete builder with no where clause removes every booking row; this runs only
                // when the per-row pass threw.
                getBookingDao().deleteBuilder().delete();
            } catch (Exception ex) {
                AppLog.logError(LOG_TAG, "Failed on deleting invalidated bookings", ex);
                return false;
            }
        }

        return true;
    }

    public Observable<LoyaltyCard> observeActiveLoyaltyCard() {
        return Observable.fromCallable(() -> ((LoyaltyCardDao) getDao(LoyaltyCard.class))
                .getActiveCard());
    }

    /**
     * Creates one table per key of the given map; any SQLException is rethrown unchecked, so
     * opening the database fails instead of going on without tables.
     */
    protected void createTables(SQLiteDatabase database, ConnectionSource connectionSource, Map<Class, MagentaBaseDao> daos) {
        try {
            for (Class clazz: daos.keySet()) {
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            AppLog.logInfo(LOG_TAG, "error creating DB " + DATABASE_NAME);
            throw new RuntimeException(e);
        }
    }

    public Observable<Integer> updateBooking(Booking booking) {
        // The update runs only on subscription; the emitted value is the DAO's row count, and
        // errors reach onError.
        return Observable.fromCallable(() -> getBookingDao()
                .update(booking));
    }

    /**
     * Upserts by remote id: stamps the current account, then either updates the matching local row
     * under its existing local id or creates a new row. Returns the row count from update or
     * create.
     */
    public int saveBooking(Booking booking) throws SQLException {
        int createResult;

        BookingDao bookingDao = getBookingDao();
        booking.setAccountId(MagentaBaseDao.currentAccountId());

        Long localId = bookingDao.localIdByRemote(booking.getRemoteId());
        if (localId != null) {
            booking.setLocalId(localId);
            createResult = bookingDao.update(booking);
            // Stops are reconciled after the row update; the create branch does not call this.
            bookingDao.mergeStops(booking);
        } else {
            createResult = bookingDao.create(booking);
        }

        return createResult;
    }

    /**
     * Each table is wiped on its own so one failure does not stop the rest. A key whose DAO was
     * never loaded has it loaded first, and any error is only logged.
     */
    public void wipeAccount(int accountId) {
        for (Map.Entry<Class, MagentaBaseDao> entry : daoCache.entrySet()) {
            try {
                DeleteBuilder deleteBuilder = ((MagentaBaseDao) getDao(entry.getKey())).deleteBuilder();
                // Only rows with this account id are removed; rows of other accounts in the same
                // table stay.
                deleteBuilder.where().eq("account_id", accountId);
                deleteBuilder.delete();
            } catch (Throwable e) {
                AppLog.logError(LOG_TAG, "Failed on wipe: " + entry.getKey().getSimpleName(), e);
            }
        }
    }

    public int deleteBookingsForAccount(int accountId) throws SQLException {
        int count = getBookingDao().deleteForAccount(accountId);
        return count;
    }

    @Override
    public void close() {
        super.close();

        // Clearing removes the class keys as well as the loaded DAOs, so getCachedDaoClasses is
        // empty afterwards and later getDao calls re-add only the classes they are asked for.
        daoCache.clear();
    }
    
    public Observable<Integer> deleteCreditCard(CreditCard card) {
        return Observable.fromCallable(() -> {
            CreditCardDao dao = getDao(CreditCard.class);
            DeleteBuilder<CreditCard, Long> deleteBuilder = dao.deleteBuilder();
            // in() with a single value matches rows whose remote_id equals the card's; the
            // Observable emits how many were deleted.
            deleteBuilder.where().in("remote_id", card.getRemoteId());

            return deleteBuilder.delete();
        });
    }
    
    public void upgradeDataStorage() {
        authDataStorage.onUpgradeDataStorage();
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // An unlocked read comes first; only a miss takes the lock, and the second lookup under it
        // stops two threads from both fetching and storing a DAO for the same class.
        MagentaBaseDao dao = daoCache.get(clazz);
        if (null == dao) {
            synchronized (daoCache) {
                if (null == (dao = daoCache.get(clazz))) {
                    // The cast throws ClassCastException unless the DAO ORMLite returns for the
                    // class extends MagentaBaseDao.
                    dao = (MagentaBaseDao) super.getDao(clazz);
                    daoCache.put(clazz, dao);
                }
            }
        }
        // Unchecked cast: the D the caller expects must match the DAO type configured for the
        // class.
        return (D) dao;
    }

    public Observable<Booking> observeBooking(long bookingId) {
        // The id is looked up as a remote id, not a local one.
        return Observable.fromCallable(() -> getBookingByRemoteId(bookingId));
    }

    public Booking getBookingByRemoteId(long remoteId) throws SQLException {
        return getBookingDao().queryByRemote(remoteId);
    }

    /**
     * A SQLException from getDao is rethrown without being declared, so callers see no checked
     * exception.
     */
    @SneakyThrows
    public BookingDao getBookingDao() {
        return (BookingDao) getDao(Booking.class);
    }

    public Observable<List<BookingExtra>> observeBookingExtras() {
        return Observable.fromCallable(() -> {
            BookingExtraDao dao = getDao(BookingExtra.class);
            return dao.queryForAll();
        });
    }

    /**
     * Returns the current account's card flagged as the account default, or null when there are no
     * cards, none is flagged, or the query fails; for example, cards A and B with neither flagged
     * give null.
     */
    public CreditCard getDefaultCreditCard() {
        try {
            CreditCardDao dao = getDao(CreditCard.class);
            List<CreditCard> list = dao.queryAllForCurrentAccount();
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }

            for (CreditCard card : list) {
                if (card.isDefaultAccountCreditCard()) {
                    return card;
                }
            }
        } catch (SQLException e) {
            AppLog.logFatalException(LOG_TAG, e);
        }

        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Builds a table for every registered class, MoneyBack included.
        createTables(sqLiteDatabase, connectionSource, daoCache);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Works on a copy, so removing MoneyBack here does not unregister it from the cache.
        Map<Class, MagentaBaseDao> map = new HashMap<>(daoCache);
        // MoneyBack's table is neither dropped nor recreated below, so its rows survive the
        // upgrade.
        map.remove(MoneyBack.class);
        // Runs on every upgrade, before the version check, against the existing booking table.
        boolean upgraded = cleanUpInvalidBookings();
        // Example: oldVersion 54 drops and rebuilds the tables; oldVersion 55 with a successful
        // purge keeps the remaining data.
        if (oldVersion < 55 || !upgraded) { // Drop tables for old versions or if we have failed with bookings
            try {
                for (Class clazz : map.keySet()) {
                    TableUtils.dropTable(connectionSource, clazz, true);
                }
                // Auth storage is reset between dropping and recreating the tables.
                upgradeDataStorage();
                createTables(database, connectionSource, map);
            } catch (SQLException e) {
                AppLog.logInfo(LOG_TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVersion);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Like getDefaultCreditCard but reads isUseAsDefault and falls back to the first card: cards A
     * and B with neither flagged give A, and null comes back only with no cards or on query
     * failure.
     */
    public CreditCard getSelectedCreditCard() {
        try {
            CreditCardDao dao = getDao(CreditCard.class);
            List<CreditCard> list = dao.queryAllForCurrentAccount();
            if (CollectionUtils.isEmpty(list)) {
                return null;
            }

            for (CreditCard card : list) {
                if (card.isUseAsDefault()) {
                    return card;
                }
            }

            return list.get(0);
        } catch (SQLException e) {
            AppLog.logFatalException(LOG_TAG, e);
            return null;
        }
    }

    /**
     * Finds the newest cancelled, completed or COA booking of the current account that has a
     * pickup stop at exactly this address, and returns its additional instructions; the empty
     * string comes back when nothing matches or the query fails.
     */
    public String findAdditionalInstructions(String pickUpAddress) {
        String instructions = "";

        try {
            // The subquery yields booking_id of matching pickup stops; SelectArg binds the values
            // as parameters instead of placing them in the SQL text.
            QueryBuilder<BookingStop, Long> stopQuery = ((MagentaBaseDao) getDao(BookingStop.class)).queryBuilder()
                    .selectColumns("booking_id");
            stopQuery.where().eq("type", new SelectArg(BookingStop.StopType.PICKUP))
                    .and().eq("address", new SelectArg(pickUpAddress))
                    .and().eq("account_id", MagentaBaseDao.currentAccountId());
            // Descending date order makes queryForFirst return the most recent match.
            Booking existing = getBookingDao().queryBuilder()
                    .orderBy("date", false)
                    .where().in("_id", stopQuery)
                    .and().in("status", BookingStatus.CANCELLED, BookingStatus.COMPLETED, BookingStatus.COA)
                    .queryForFirst();

            if (existing != null) {
                instructions = existing.getAdditionalInstructions();
            }
        } catch (SQLException e) {
            AppLog.logFatalException(LOG_TAG, e);
        }

        return instructions;
    }

    @SneakyThrows
    public MoneyBackDao getMoneyBackDao() {
        return (MoneyBackDao) getDao(MoneyBack.class);
    }

    public Observable<List<RatingQuestionType>> observeRatingQuestions() {
        return Observable.fromCallable(() -> ((RatingQuestionTypeDao) getDao(RatingQuestionType.class))
                .getQuestions());
    }

    public Observable<List<ReferenceType>> observeReferenceTypes() {
        return Observable.fromCallable(() -> {
            ReferenceTypeDao dao = getDao(ReferenceType.class);
            return dao.queryActiveReferenceTypes();
        });
    }

    /**
     * Returns the map's live key set, not a copy; it lists every registered class until close
     * clears it.
     */
    public Set<Class> getCachedDaoClasses() {
        return daoCache.keySet();
    }

    // Credit cards

    /**
     * Returns true if card is not null and this credit card saved in app.
     */
    public boolean hasCreditCard(CreditCard card) {
        if (card == null) {
            return false;
        }

        try {
            CreditCardDao dao = getDao(CreditCard.class);
            // Counts matching rows by remote id across all stored cards, with no account filter.
            long count = dao.queryBuilder()
                    .where().eq("remote_id", card.getRemoteId())
                    .countOf();
            return count > 0;
        } catch (SQLException e) {
            AppLog.logError(LOG_TAG, "error", e);
        }
        // Also reached after a query failure has been logged.
        return false;
    }
}
