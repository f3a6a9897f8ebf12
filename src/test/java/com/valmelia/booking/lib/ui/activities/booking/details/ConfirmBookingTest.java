/*
 * Drives the editable booking confirm screen under Robolectric against the stub server that
 * StubServerRule provides. mapBooking logs in and builds a booking with a pickup, a drop and a
 * payment. confirmScreen opens the screen and runs the main looper past its pricing delay. Tests
 * then read the Book button, the stop rows or the information line, or they tap a row and check
 * which screen it starts. Effects are checked in two places: on the server, through the account
 * state and the received requests, and locally, through the booking DAO via stored, which needs
 * mapBooking to have set the database field first.
 */
package com.valmelia.booking.lib.ui.activities.booking.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.model.Address;
import com.valmelia.booking.lib.model.AddressPlace;
import com.valmelia.booking.lib.model.Booking;
import com.valmelia.booking.lib.model.BookingStop;
import com.valmelia.booking.lib.services.BookingBusinessLogic;
import com.valmelia.booking.lib.services.CreditCardManager;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.LoginManager;
import com.valmelia.booking.lib.store.database.BookingDatabaseHelper;
import com.valmelia.booking.lib.ui.activities.booking.BookingScreens;
import com.valmelia.booking.lib.ui.activities.booking.OptionScreens;
import com.valmelia.booking.lib.ui.activities.booking.address.AddressActivity;
import com.valmelia.booking.lib.ui.activities.booking.booker.BookerEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.extras.BookingExtrasActivity;
import com.valmelia.booking.lib.ui.activities.booking.loyaltycard.PayByLoyaltyCardActivity;
import com.valmelia.booking.lib.ui.activities.booking.methodofpayment.MethodOfPaymentSelectorActivity;
import com.valmelia.booking.lib.ui.activities.booking.notes.InputActivity;
import com.valmelia.booking.lib.ui.activities.booking.passengers.PassengersEditorActivity;
import com.valmelia.booking.lib.ui.activities.booking.promo.PromoActivity;
import com.valmelia.booking.lib.ui.activities.booking.time.PickupTimeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class ConfirmBookingTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Assigned only in mapBooking, and read by stored, so stored can only be used after mapBooking
     * has run.
     */
    private BookingDatabaseHelper database;

    /** Logs in and builds the booking the map screen hands to the confirm screen: pickup, drop and the default payment. */
    private Booking mapBooking() throws Exception {
        AppUser.logIn("anna@example.com", "anna-secret-1");
        database = Injector.getInstance().inject(BookingDatabaseHelper.class);
        // Polls until remote booking 9002 appears in the local database, meaning the account's
        // bookings have been written, before a new booking is built for the current user.
        AppUser.waitFor(() -> stored(9002L) != null);
        Booking booking = BookingBusinessLogic.createNewBooking(Injector.getInstance().inject(LoginManager.class).getCurrentUser(), database);
        BookingBusinessLogic.createStop(booking, place("10 Downing Street, London SW1A 2AA", 51.5034, -0.1276), BookingStop.StopType.PICKUP);
        BookingBusinessLogic.createStop(booking, place("Heathrow Terminal 5, Hounslow TW6 2GA", 51.4723, -0.4901), BookingStop.StopType.DROP);
        BookingBusinessLogic.invalidateBookingMethodOfPayment(booking, Injector.getInstance().inject(CreditCardManager.class));
        return booking;
    }

    /** Opens the confirm screen with the map screen's intent and lets its one-second pricing delay pass. */
    private static BookingDetailsActivity confirmScreen(Booking booking) {
        BookingDetailsActivity activity = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntentWithResponseTime(RuntimeEnvironment.getApplication(), booking, true, null)).setup().get();
        // Robolectric's main looper does not advance on its own, so delayed posts such as the
        // one-second pricing run only when time is idled forward here; two seconds leaves margin
        // over the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Looks a booking up by its server id and returns null when no row matches, which the waits
     * rely on; the checked SQLException is rethrown unchecked so the method can be called inside
     * waitFor lambdas.
     */
    private Booking stored(long remoteId) {
        try {
            return database.getBookingDao().queryByRemote(remoteId);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the text and the coordinates are set on the Address; every other field keeps its
     * default.
     */
    private static AddressPlace place(String text, double latitude, double longitude) {
        Address address = new Address();
        address.setAddress(text);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return new AddressPlace(address);
    }

    private static String confirmText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_confirm)).getText().toString();
    }

    /**
     * Collects depth-first, in child order, the text of every TextView under the view, including
     * subclasses such as buttons; views that are neither a TextView nor a ViewGroup add nothing.
     * Callers use contains on the result, which is an exact match against one whole text.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void aBookingIsPricedCreatedStoredAndItsDetailsOpen() throws Exception {
        BookingDetailsActivity confirm = confirmScreen(mapBooking());
        // The screen shows this exact label only after the server's price has arrived, so this
        // wait also proves that pricing finished.
        AppUser.waitFor(() -> "Book car for £44.04".equals(confirmText(confirm)));

        confirm.findViewById(R.id.action_confirm).performClick();
        AppUser.waitFor(confirm::isFinishing);
        // A confirmed booking closes the screen with RESULT_OK and hands back the created booking
        // under "data".
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        Booking created = shadowOf(confirm).getResultIntent().getParcelableExtra("data");
        assertEquals(9003L, (long) created.getRemoteId());
        assertNotNull(stored(9003L));
        // The new booking is expected as the fourth entry, at index 3, of the account's bookings
        // list on the stub server, with the same id and the status "booked".
        JsonObject onServer = server.server().state().account("anna@example.com").list("bookings").get(3).getAsJsonObject();
        assertEquals(9003L, onServer.get("id").getAsLong());
        assertEquals("booked", onServer.get("status").getAsString());

        // The details screen is reopened by id alone, without a Booking in the intent, so the
        // title and the drop text it shows must come from the stored or fetched booking.
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                BookingDetailsActivity.createIntentForBookingId(RuntimeEnvironment.getApplication(), 9003L)).setup().get();
        AppUser.waitFor(() -> texts(details.getWindow().getDecorView()).contains("Booking 9003"));
        assertTrue(texts(details.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith("Heathrow T")));
    }

    @Test
    public void fromTheMapEachRowTheUserSeesOpensItsScreen() throws Exception {
        BookingDetailsActivity confirm = BookingScreens.confirmFromMap();

        // Child 1 of the stops container is the drop row, the second stop after the pickup.
        opens(confirm, ((ViewGroup) confirm.findViewById(R.id.stops)).getChildAt(1), AddressActivity.class);
        opens(confirm, confirm.findViewById(R.id.no_flight_pickup_time_container), PickupTimeActivity.class);
        opens(confirm, confirm.findViewById(R.id.container_add_note), InputActivity.class);
        opens(confirm, confirm.findViewById(R.id.booker_container), BookerEditorActivity.class);
        opens(confirm, confirm.findViewById(R.id.passenger_container), PassengersEditorActivity.class);
        opens(confirm, confirm.findViewById(R.id.add_extras), BookingExtrasActivity.class);
        opens(confirm, confirm.findViewById(R.id.method_of_payment_container), MethodOfPaymentSelectorActivity.class);
        opens(confirm, confirm.findViewById(R.id.promo_view), PromoActivity.class);
        opens(confirm, confirm.findViewById(R.id.text_pay_by_loyalty_card), PayByLoyaltyCardActivity.class);
    }

    /** A drop changed from its row in the address picker is shown and the booking is priced for it. */
    @Test
    public void aStopChangedFromItsRowIsShownAndPricedForIt() throws Exception {
        BookingDetailsActivity confirm = BookingScreens.confirmFromMap();
        // The drop row starts the address picker, whose intent is then used to build the picker
        // itself, so the picker sees exactly what the confirm screen sent.
        BookingScreens.tapRow(confirm, ((ViewGroup) confirm.findViewById(R.id.stops)).getChildAt(1));
        Intent pickerScreen = BookingScreens.started(confirm, AddressActivity.class);
        AddressActivity picker = OptionScreens.open(AddressActivity.class, pickerScreen);
        View row = BookingScreens.waitForText(picker, "Gym");
        // Climbs from the matched text view to the item view directly under the RecyclerView, so
        // the click lands on the whole list row and not on the text inside it. If there is no
        // RecyclerView ancestor, the climb ends in an exception.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        // Feeds the picker's result back to the confirm screen as if the picker had returned, then
        // idles past the delay before repricing.
        shadowOf(confirm).receiveResult(pickerScreen, Activity.RESULT_OK, OptionScreens.resultOf(picker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits for a getPrice2 request that carries the picked place's address, so the price
        // checked next belongs to the changed route.
        AppUser.waitFor(() -> OptionScreens.lastRequest(server.server(), "/booking/getPrice2").toString().contains("1 Jubilee Gardens"));
        BookingScreens.waitForText(confirm, "Book car for £4.62");
        assertTrue(texts(confirm.findViewById(R.id.stops)).contains("Gym"));
        assertFalse(texts(confirm.findViewById(R.id.stops)).stream().anyMatch(text -> text.contains("Heathrow")));
    }

    /**
     * Taps the row, then asserts that the activity the tap started is the expected screen's class.
     */
    private static void opens(Activity confirm, View row, Class<? extends Activity> screen) throws InterruptedException {
        BookingScreens.tapRow(confirm, row);
        assertEquals(screen.getName(), BookingScreens.started(confirm, screen).getComponent().getClassName());
    }

    @Test
    public void aBookingThatCantBePricedShowsTheServersMessageAndCantBeBooked() throws Exception {
        Booking booking = mapBooking();
        // Removing service 1 from the account's contact services on the stub server before the
        // screen opens makes the price request fail, and the server's message names the Saloon
        // service.
        server.server().state().account("anna@example.com").list("contactServices").remove(new JsonPrimitive(1));

        BookingDetailsActivity confirm = confirmScreen(booking);
        AppUser.waitFor(() -> ((TextView) confirm.findViewById(R.id.information)).getText().toString()
                .contains("The service Saloon is not available to your account."));
        // With no price the Book button stays disabled, and no /booking/update request ever
        // reached the server.
        assertFalse(confirm.findViewById(R.id.action_confirm).isEnabled());
        assertTrue(server.server().received().stream().map(Received::path).noneMatch("/booking/update"::equals));
    }
}
