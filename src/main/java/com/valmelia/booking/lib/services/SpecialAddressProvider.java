/*
 * Gives local store access to special addresses, which share one SpecialAddress table split by a
 * numeric type: 1 personal favourites, 2 meeting places, 3 recent addresses, 4 account favourites.
 * Reads return lists sorted by alias or spec data, or meeting places grouped into categories.
 * Writes add or delete favourites, record recent addresses with a timestamp kept in spec data, and
 * purge recent rows. Adding and deleting favourites are wrapped in lazy rx Observables that touch
 * the database only on subscription.
 */
package com.valmelia.booking.lib.services;

import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valmelia.booking.lib.log.AppLog;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.Place;
import com.valmelia.booking.lib.model.SpecialAddress;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.store.database.MagentaBaseDao;
import com.valmelia.booking.lib.ui.adapters.PlaceCategory;
import com.valmelia.booking.lib.utils.StringHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

import rx.Observable;
import lombok.SneakyThrows;

public class SpecialAddressProvider {
    private static final String TAG = StringHelper.classNameOf(SpecialAddressProvider.class);

    private BookingDatabaseHelper dataBaseHelper;

    @Inject
    public SpecialAddressProvider(BookingDatabaseHelper dataBaseHelper) {
        this.dataBaseHelper = dataBaseHelper;
    }

    /**
     * SneakyThrows rethrows a SQLException from the helper undeclared; the DAO is looked up again
     * on every call.
     */
    @SneakyThrows
    private MagentaBaseDao<SpecialAddress, Long> getDao() {
        return (MagentaBaseDao<SpecialAddress, Long>) dataBaseHelper.getDao(SpecialAddress.class);
    }

    /**
     * Nothing is deleted until the Observable is subscribed; it then emits the number of rows
     * whose remote_id equals the place's remote id.
     */
    public Observable<Integer> deleteFavorite(final Place place) {
        return Observable.fromCallable(() ->
        {
            DeleteBuilder<SpecialAddress, Long> builder = getDao().deleteBuilder();
            builder.where().in("remote_id", place.getRemoteId());
            return builder.delete();
        });
    }

    public List<SpecialAddress> getAccountFavorites() throws SQLException {
        return getAddresses(4);
    }

    /**
     * Sorted by alias ignoring case; a null alias makes the sort throw NullPointerException.
     */
    private List<SpecialAddress> getAddresses(int addrType) throws SQLException {
        List<SpecialAddress> addresses = querySpecialAddressByType(addrType);
        Collections.sort(addresses, new SpecialAddressComparator());
        return addresses;
    }

    /**
     * Sorted by alias before grouping, so each category's list keeps alphabetical order.
     */
    public Map<PlaceCategory, List<SpecialAddress>> getMeetingPlaces() throws SQLException {
        List<SpecialAddress> airports = querySpecialAddressByType(2);
        Collections.sort(airports, new SpecialAddressComparator());
        return groupMeetingPlaces(airports);
    }

    public List<SpecialAddress> getRecentAddresses() throws SQLException {
        // Takes at most 20 type-3 rows of the current account with the lowest remote_id, then
        // re-sorts them with SpecialAddress.COMPARATOR_BY_SPEC_DATA.
        List<SpecialAddress> recentAddresses = querySpecialAddressByType(3, 20);
        Collections.sort(recentAddresses, SpecialAddress.COMPARATOR_BY_SPEC_DATA);
        return recentAddresses;
    }

    /**
     * Upserts a recent address, keyed by type 3 and address text, with time stored as spec data.
     * An existing row is updated only if its stored time is older. Example: a stored 100 with time
     * 200 becomes 200, while time 50 leaves it at 100. SQL errors are logged and swallowed.
     */
    public void postRecentAddress(Address address, long time) {
        try {
            Address addressCopy = new Address(address);
            // Ids are cleared on a copy so the recent record carries neither the remote nor the
            // local id of the caller's address.
            addressCopy.setRemoteId(null);
            addressCopy.setAddrId(null);
            MagentaBaseDao<SpecialAddress, Long> dao = getDao();
            MagentaBaseDao.SelectHelper<SpecialAddress> selectHelper = dao.createSelectHelper();
            selectHelper.addCondition("type", 3);
            selectHelper.addCondition("address_str", addressCopy.getAddress());
            List<SpecialAddress> result = selectHelper.query();
            SpecialAddress oldAddress = null;
            // When several rows match, only the first is considered.
            if (CollectionUtils.isNotEmpty(result))
                oldAddress = result.get(0);

            if (oldAddress == null) {
                SpecialAddress record = new SpecialAddress();
                record.setAddressRef(addressCopy);
                record.setAccountId(dao.getCurrentAccountId());
                record.setSpecialAddressType(3);
                record.setSpecData(String.valueOf(time));
                dao.create(record);
            } else if (oldAddress.getSpecDataAsLong() < time) {
                oldAddress.setSpecData(String.valueOf(time));
                dao.update(oldAddress);
            }
        } catch (SQLException e) {
            AppLog.logError(TAG, "can't post new recent address", e);
        }
    }

    public List<SpecialAddress> getPersonalFavorites() throws SQLException {
        return getAddresses(1);
    }

    /**
     * Type 22 goes to the shared airports category and 0 to stations. Any other type reuses the
     * category already created for that index, or else creates one named after the type name.
     * Example: two places of type 7 share one new category, while a place of type 9 gets another.
     */
    private Map<PlaceCategory, List<SpecialAddress>> groupMeetingPlaces(List<SpecialAddress> meetingPlaces) {
        Map<PlaceCategory, List<SpecialAddress>> groupedPlaces = new HashMap<>();
        for (SpecialAddress place : meetingPlaces) {
            PlaceCategory category = null;
            if (place.getAddressRef().getSpecialPlaceType() == 22)
                category = PlaceCategory.airports;
            else if (place.getAddressRef().getSpecialPlaceType() != 0) {
                for (PlaceCategory placeCategory : groupedPlaces.keySet()) {
                    if (placeCategory.getSelectedIndex() == place.getAddressRef().getSpecialPlaceType()) {
                        category = placeCategory;
                        break;
                    }
                }
                if (category == null) {
                    Address addressRef = place.getAddressRef();
                    category = new PlaceCategory(addressRef.getSpecialPlaceTypeName());
                    category.setSelectedIndex(addressRef.getSpecialPlaceType());
                }
            } else
                category = PlaceCategory.stations;
            List<SpecialAddress> geopoints = groupedPlaces.get(category);
            if (geopoints == null) {
                geopoints = new ArrayList<>();
                groupedPlaces.put(category, geopoints);
            }
            geopoints.add(place);
        }
        return groupedPlaces;
    }

    /**
     * The argument is matched against account_id, with the type fixed at 3; returns the number of
     * rows deleted.
     */
    public int deleteRecentAddresses(int addrType) throws SQLException {
        return deleteSpecialAddressesByType(3, addrType);
    }

    private int deleteSpecialAddressesByType(int specAddrType, int addrType) throws SQLException {
        DeleteBuilder<SpecialAddress, Long> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where()
                .eq("account_id", addrType)
                .and()
                .eq("type", specAddrType);
        return deleteBuilder.delete();
    }

    /**
     * Lazy. On subscription it stores a type-1 row with local id serverId for the current account,
     * then re-reads it by its remote id and type 1, emitting the first match or null.
     */
    public Observable<SpecialAddress> saveFavorite(final Address address, final long serverId) {
        return Observable.fromCallable(() ->
        {
            SpecialAddress newFavorite = new SpecialAddress();
            newFavorite.setLocalId(serverId);
            newFavorite.setAddressRef(address);
            newFavorite.setSpecialAddressType(1);
            newFavorite.setAccountId(getDao().getCurrentAccountId());
            getDao().createOrUpdate(newFavorite);
            return getDao()
                    .queryBuilder()
                    .where().eq("remote_id", newFavorite.getRemoteId())
                    .and().eq("type", 1).queryForFirst();
        });
    }

    /**
     * Matches the name against each personal favourite's alias, ignoring case. A null addressName
     * throws NullPointerException once at least one favourite exists.
     */
    public boolean containsFavorite(String addressName) throws SQLException {
        return CollectionUtils.find(getPersonalFavorites(), specialAddress -> addressName.equalsIgnoreCase(specialAddress.getAlias())) != null;
    }

    /**
     * No account condition, ordering or limit is added in this method; any further filtering is up
     * to the select helper.
     */
    private List<SpecialAddress> querySpecialAddressByType(int type) throws SQLException {
        MagentaBaseDao.SelectHelper<SpecialAddress> queryBuilder = getDao().createSelectHelper();
        queryBuilder.addCondition("type", type);
        return queryBuilder.query();
    }

    /**
     * Restricts explicitly to the current account and the given type, ordered by ascending
     * remote_id, with at most limit rows.
     */
    private List<SpecialAddress> querySpecialAddressByType(int type, long limit) throws SQLException {
        QueryBuilder<SpecialAddress, Long> queryBuilder = getDao().queryBuilder();
        queryBuilder.where()
                .eq("account_id", getDao().getCurrentAccountId())
                .and()
                .eq("type", type);
        return queryBuilder
                .orderBy("remote_id", true)
                .limit(limit)
                .query();
    }

    /**
     * Orders by alias ignoring case; both aliases must be non-null.
     */
    private static class SpecialAddressComparator implements Comparator<SpecialAddress> {

        @Override
        public int compare(SpecialAddress lhs, SpecialAddress rhs) {
            return lhs.getAlias().compareToIgnoreCase(rhs.getAlias());
        }
    }
}
