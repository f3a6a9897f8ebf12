// Stand-in for the company's booking web service, which can't be had here: a small in-memory server on 127.0.0.1.
// This file: the HTTP server, its routing and sessions, and one handler method per endpoint.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the app's calls (lib/network/services/Ws*.java) from the in-memory {@link ServerState}.
 * Every answer is the app's WsResponse envelope; errors use the same envelope with
 * successful=false and a readable message, which the app's BErrorParser reads.
 *
 * <p>A log in (everything/get or auth/login with good credentials) opens a session and sets the
 * cookie SESSION, which the app's cookie jar sends back; calls that carry no credentials
 * (user/updatePushToken, ...) are answered for the session's account, or with 401, on which the
 * app restores its session through auth/login and tries again.
 *
 * <p>To add an endpoint, write one handler method and add it to the routes in the constructor.
 */
public final class BookingServer {

    /** Where {@link #start(int)} reads its seed data, relative to the working directory. */
    public static final Path DEFAULT_DATA = Path.of("stubs/server/data.json");
    public static final String SESSION_COOKIE = "SESSION";

    /** Booking dates on the wire, as the app's Gson set-up and BookingFormatter write them. */
    private static final DateTimeFormatter BOOKING_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    /** Booking statuses (BookingStatus json names) that count as history ("finished"). */
    private static final Set<String> FINISHED = Set.of("completed", "cancelled", "cancelled on arrival");
    /** Nulls are written: the app's WsResponseDeserializer needs every envelope key present. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: answers a request. */
    private interface Handler {
        Reply handle(Call call);
    }

    /** What a handler sees: the request body, and the account of the request's session (or null). */
    private record Call(JsonObject body, Account account) {
    }

    /**
     * What a handler answers. logIn: the account the request proved it is, so the server keeps or
     * opens a session for it; logOut: end the request's session.
     */
    private record Reply(int status, JsonObject body, Account logIn, boolean logOut) {
        Reply loggedInAs(Account account) {
            return new Reply(status, body, account, false);
        }

        Reply loggingOut() {
            return new Reply(status, body, null, true);
        }
    }

    private final HttpServer http;
    private final ServerState state;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();

    private BookingServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
        // Paths as the app's Retrofit interfaces name them; the app's base URL is the server root.
        routes.put("everything/get", this::everythingGet);
        routes.put("auth/login", this::authLogin);
        routes.put("auth/logout", this::authLogout);
        routes.put("user/updatePushToken", this::updatePushToken);
        routes.put("booking/updatePushNotificationStatus", this::updatePushNotificationStatus);
        // registration, activation and password reset

        // map, airport transfer and address pickers

        // booking options

        // confirm, booking list and details
        routes.put("booking/getPrice2", this::getPrice);
        routes.put("booking/findRoute2", this::findRoute);
        routes.put("booking/update", this::updateBooking);
        routes.put("booking/confirmQuote", this::confirmQuote);
        routes.put("booking/cancelQuote", this::cancelQuote);
        routes.put("card/voidReceipt", this::voidReceipt);
        routes.put("GET booking/longRecord", this::longRecord);
        routes.put("booking/getBookingRoute", this::getBookingRoute);
        routes.put("booking/getVehicleInfo", this::getVehicleInfo);
        routes.put("booking/getSuggestedInfo", this::getSuggestedInfo);
        routes.put("booking/getBookingPhotos", this::getBookingPhotos);

        // booking actions, rating and receipts

        // profile, password, cards and profiles

        // push notifications, about and config

        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1 at this port (0: any free port), seeded from {@link #DEFAULT_DATA}. */
    public static BookingServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /** Starts on 127.0.0.1 at this port (0: any free port), seeded from the given data file. */
    public static BookingServer start(int port, Path data) throws IOException {
        ServerState state = ServerState.load(data);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BookingServer server = new BookingServer(http, state);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public ServerState state() {
        return state;
    }

    /** Every request received so far, oldest first, including unknown paths. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public void clearReceived() {
        received.clear();
    }

    /** Runs the server on the port in args[0] (default 8089) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BookingServer server = start(port);
        System.out.println("Booking web service stand-in on http://127.0.0.1:" + server.port() + "/");
    }

    // ---- endpoints -------------------------------------------------------------------------

    /**
     * everything/get (EverythingRequest → BookingData): the log in and the background sync.
     * Credentials in "authRequest" are checked; without them the session's account is used. The
     * answer holds only the parts the request asked for.
     */
    private Reply everythingGet(Call call) {
        JsonObject auth = object(call.body(), "authRequest");
        Account account = call.account();
        if (auth != null && (text(auth, "login") != null || text(auth, "password") != null)) {
            account = state.logIn(text(auth, "login"), text(auth, "password"), text(auth, "accountNumber"));
            if (account == null) {
                return wrongCredentials(auth);
            }
        } else if (account == null) {
            return notLoggedIn();
        }
        return ok(bookingData(account, call.body())).loggedInAs(account);
    }

    /** auth/login (AccountLogin → WsResponse with no data): session restore. */
    private Reply authLogin(Call call) {
        JsonObject login = call.body();
        Account account = state.logIn(text(login, "login"), text(login, "password"), text(login, "accountNumber"));
        return account == null ? wrongCredentials(login) : ok().loggedInAs(account);
    }

    /** auth/logout (empty map): ends the request's session, if any. */
    private Reply authLogout(Call call) {
        return ok().loggingOut();
    }

    /** user/updatePushToken ({pushToken}): stores the token on the session's account; null clears it. */
    private Reply updatePushToken(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        call.account().setPushToken(text(call.body(), "pushToken"));
        return ok();
    }

    /**
     * booking/updatePushNotificationStatus ({messageId, status}): stores the status per message.
     * No session is needed: the app sends it from the splash screen, maybe before any log in.
     */
    private Reply updatePushNotificationStatus(Call call) {
        String messageId = text(call.body(), "messageId");
        if (messageId == null) {
            return error(400, "BAD_REQUEST", "The push message id is missing.");
        }
        state.setPushNotificationStatus(messageId, text(call.body(), "status"));
        return ok();
    }

    // ---- registration, activation and password reset ----

    // ---- map, airport transfer and address pickers ----

    // ---- booking options ----

    // ---- confirm, booking list and details ----

    /** booking/getPrice2 (Booking → Booking): the booking with its price from the route and the service's tariff. */
    private Reply getPrice(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        String refusal = bookingRefusal(call.account(), call.body());
        if (refusal != null) {
            return error(200, "VALIDATION", refusal);
        }
        JsonObject priced = call.body().deepCopy();
        price(priced);
        return ok(priced);
    }

    /** booking/findRoute2 ({points: [{lat, lng}]} → RoutePointRecord list): a route through the points. */
    private Reply findRoute(Call call) {
        JsonArray points = call.body().has("points") && call.body().get("points").isJsonArray()
                ? call.body().getAsJsonArray("points") : new JsonArray();
        if (points.size() < 2) {
            return error(200, "VALIDATION", "A route needs at least two points.");
        }
        List<double[]> stops = new ArrayList<>();
        for (JsonElement point : points) {
            stops.add(new double[]{point.getAsJsonObject().get("lat").getAsDouble(), point.getAsJsonObject().get("lng").getAsDouble()});
        }
        return ok(route(stops).asList().toArray(new JsonElement[0]));
    }

    /**
     * booking/update (Booking → Booking): creates the booking with a new id under the account (or,
     * with an id, replaces that booking), priced, status "booked"; a quote keeps "quote" until
     * booking/confirmQuote.
     */
    private Reply updateBooking(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        String refusal = bookingRefusal(call.account(), call.body());
        if (refusal != null) {
            return error(200, "VALIDATION", refusal);
        }
        JsonObject booking = call.body().deepCopy();
        JsonObject old = number(booking, "id", 0) == 0 ? null : accountBooking(call.account(), number(booking, "id", 0));
        if (old != null) {
            call.account().list("bookings").remove(old);
        } else {
            booking.addProperty("id", newBookingId());
        }
        price(booking);
        booking.addProperty("status", "booked");
        booking.addProperty("editable", true);
        booking.addProperty("cancelable", true);
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        if (!booking.has("date") || booking.get("date").isJsonNull()) {
            booking.addProperty("date", "ASAP");
        }
        call.account().list("bookings").add(booking);
        JsonObject answer = booking.deepCopy();
        withService(answer);
        return ok(answer);
    }

    /** booking/confirmQuote ({jobId, receiptId, cardToken}): the quote becomes a booking paid by that receipt. */
    private Reply confirmQuote(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "jobId", 0));
        if (booking == null || !flag(booking, "quote")) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no quote to confirm.");
        }
        booking.remove("quote");
        booking.addProperty("receiptId", text(call.body(), "receiptId"));
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        return ok();
    }

    /** booking/cancelQuote ({id}): forgets the quote. */
    private Reply cancelQuote(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "id", 0));
        if (booking == null || !flag(booking, "quote")) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no quote to cancel.");
        }
        call.account().list("bookings").remove(booking);
        return ok();
    }

    /** card/voidReceipt (VoidRequest → CardSecureResult): records the void on the account ("voids"). */
    private Reply voidReceipt(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        if (text(call.body(), "receipt") == null) {
            return error(200, "VALIDATION", "There is no receipt to void.");
        }
        call.account().list("voids").add(call.body().deepCopy());
        return ok(new JsonObject());
    }

    /**
     * GET booking/longRecord/{id} with If-None-Match: the booking's lastUpdateTimestamp the app
     * holds; 304 (no body) when the booking has not changed since, else the booking.
     */
    private Reply longRecord(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        JsonObject booking = accountBooking(call.account(), Long.parseLong(text(call.body(), "id")));
        if (booking == null) {
            return error(404, "NOT_FOUND", "There is no booking " + text(call.body(), "id") + ".");
        }
        String tag = text(call.body(), "If-None-Match");
        if (tag != null && number(booking, "lastUpdateTimestamp", 0) <= Long.parseLong(tag.trim())) {
            return new Reply(304, null, null, false);
        }
        JsonObject answer = booking.deepCopy();
        withService(answer);
        return ok(answer);
    }

    /** booking/getBookingRoute ({id} → RoutePointRecord list): the route through the booking's stops. */
    private Reply getBookingRoute(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "id", 0));
        if (booking == null) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no such booking.");
        }
        return ok(route(stops(booking)).asList().toArray(new JsonElement[0]));
    }

    /**
     * booking/getVehicleInfo ({id, needBookingRoute} → BookingVehicleInfoResponse): the booking's
     * status, its vehicle's position as the state holds it ("vehiclePosition"), the minutes to the
     * pickup at 30 km/h, and the route when asked for.
     */
    private Reply getVehicleInfo(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "id", 0));
        if (booking == null) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no such booking.");
        }
        JsonObject info = new JsonObject();
        info.addProperty("status", text(booking, "status"));
        JsonObject position = object(booking, "vehiclePosition");
        info.add("vehiclePosition", position == null ? JsonNull.INSTANCE : position.deepCopy());
        List<double[]> stops = stops(booking);
        if (position != null && !stops.isEmpty()) {
            double km = kilometres(position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble(), stops.get(0)[0], stops.get(0)[1]);
            info.addProperty("eta", Math.round(km / 30 * 60));
        }
        if (flag(call.body(), "needBookingRoute")) {
            info.add("bookingRoute", route(stops));
        }
        return ok(info);
    }

    /** booking/getSuggestedInfo ({bookingId} → EstimatedPickup): the pickup time, later by the vehicle's minutes away. */
    private Reply getSuggestedInfo(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "bookingId", 0));
        if (booking == null) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no such booking.");
        }
        LocalDateTime pickup = jobDate(booking);
        JsonObject position = object(booking, "vehiclePosition");
        List<double[]> stops = stops(booking);
        if (position != null && !stops.isEmpty()) {
            LocalDateTime arrival = LocalDateTime.now().plusMinutes(Math.round(kilometres(position.get("latitude").getAsDouble(),
                    position.get("longitude").getAsDouble(), stops.get(0)[0], stops.get(0)[1]) / 30 * 60));
            pickup = arrival.isAfter(pickup) ? arrival : pickup;
        }
        JsonObject estimate = new JsonObject();
        estimate.addProperty("estPickupDate", BOOKING_DATE.format(pickup));
        return ok(estimate);
    }

    /** booking/getBookingPhotos ({id} → BookingPhotosResponse): the driver's photo (base64) as the state holds it. */
    private Reply getBookingPhotos(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "id", 0));
        if (booking == null) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no such booking.");
        }
        JsonObject photos = new JsonObject();
        photos.addProperty("driverPhoto", text(object(booking, "driver"), "photo"));
        return ok(photos);
    }

    /** Why this booking can't be priced or made for the account, or null: no pickup, no drop, or a service it can't have. */
    private String bookingRefusal(Account account, JsonObject booking) {
        boolean pickup = false;
        boolean drop = false;
        JsonArray stops = booking.has("stops") && booking.get("stops").isJsonArray() ? booking.getAsJsonArray("stops") : new JsonArray();
        for (JsonElement stop : stops) {
            long type = number(stop.getAsJsonObject(), "type", -1);
            pickup |= type == 0;
            drop |= type == 1;
        }
        if (!pickup) {
            return "Please choose a pickup address.";
        }
        if (!drop && !flag(booking, "destinationUnknown") && !flag(booking, "directed")) {
            return "Please choose a drop-off address: this service needs one.";
        }
        JsonObject service = object(booking, "serviceRecord");
        long serviceId = number(service, "id", -1);
        JsonArray allowed = account.isBusiness() ? account.list("accountServices") : account.list("contactServices");
        if (state.service(serviceId) == null || !allowed.contains(new JsonPrimitive(serviceId))) {
            return "The service " + (text(service, "name") != null ? text(service, "name") : serviceId) + " is not available to your account.";
        }
        return null;
    }

    /** Sets pricingResult and pricingInfo: the tariff's base fare plus its rate a kilometre along the stops, VAT 20 % included. */
    private void price(JsonObject booking) {
        JsonObject tariff = null;
        for (JsonElement item : state.list("tariffs")) {
            if (number(item.getAsJsonObject(), "service", -2) == number(object(booking, "serviceRecord"), "id", -1)) {
                tariff = item.getAsJsonObject();
            }
        }
        List<double[]> stops = stops(booking);
        double km = 0;
        for (int i = 1; i < stops.size(); i++) {
            km += kilometres(stops.get(i - 1)[0], stops.get(i - 1)[1], stops.get(i)[0], stops.get(i)[1]);
        }
        double total = tariff == null ? 0 : Math.round((tariff.get("base").getAsDouble() + tariff.get("perKm").getAsDouble() * km) * 100) / 100.0;
        JsonObject result = new JsonObject();
        result.addProperty("totalPrice", total);
        result.addProperty("netPrice", Math.round(total / 1.2 * 100) / 100.0);
        result.addProperty("vatPrice", Math.round((total - total / 1.2) * 100) / 100.0);
        result.addProperty("distance", Math.round(km * 10) / 10.0);
        booking.add("pricingResult", result);
        JsonObject detail = new JsonObject();
        detail.addProperty("name", "Estimate");
        detail.addProperty("price", total);
        detail.addProperty("type", "ESTIMATE");
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject info = new JsonObject();
        info.add("details", details);
        booking.add("pricingInfo", info);
        // Prices are shown with VAT (PriceVisibleType SHOW_TOTAL_ONLY).
        booking.addProperty("priceVisibilityMode", 2);
        // The pickup window: from the pickup time (ASAP: now) for a quarter of an hour.
        LocalDateTime from = jobDate(booking);
        booking.addProperty("pickupFrom", BOOKING_DATE.format(from));
        booking.addProperty("pickupTo", BOOKING_DATE.format(from.plusMinutes(15)));
    }

    /** The booking with this id among the account's bookings (the live object), or null. */
    private static JsonObject accountBooking(Account account, long id) {
        for (JsonElement booking : account.list("bookings")) {
            if (number(booking.getAsJsonObject(), "id", 0) == id) {
                return booking.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the highest booking id of any account. */
    private long newBookingId() {
        long id = 0;
        for (Account account : state.accounts()) {
            for (JsonElement booking : account.list("bookings")) {
                id = Math.max(id, number(booking.getAsJsonObject(), "id", 0));
            }
        }
        return id + 1;
    }

    /** A booking's stops as {latitude, longitude}, pickup first, drops in their order. */
    private static List<double[]> stops(JsonObject booking) {
        List<double[]> stops = new ArrayList<>();
        JsonArray list = booking.has("stops") && booking.get("stops").isJsonArray() ? booking.getAsJsonArray("stops") : new JsonArray();
        for (int type = 0; type <= 1; type++) {
            for (JsonElement stop : list) {
                JsonObject s = stop.getAsJsonObject();
                if (number(s, "type", -1) == type && s.has("latitude") && s.has("longitude")) {
                    stops.add(new double[]{s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble()});
                }
            }
        }
        return stops;
    }

    /** A route through the points, each leg cut into four: RoutePointRecords {lat, lng}. */
    private static JsonArray route(List<double[]> points) {
        JsonArray route = new JsonArray();
        for (int i = 0; i < points.size(); i++) {
            for (int step = i == 0 ? 4 : 1; step <= 4; step++) {
                double[] from = points.get(i == 0 ? 0 : i - 1);
                double[] to = points.get(i);
                JsonObject point = new JsonObject();
                point.addProperty("lat", from[0] + (to[0] - from[0]) * step / 4);
                point.addProperty("lng", from[1] + (to[1] - from[1]) * step / 4);
                route.add(point);
            }
        }
        return route;
    }

    /** Great-circle distance in kilometres. */
    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- booking actions, rating and receipts ----

    // ---- profile, password, cards and profiles ----

    // ---- push notifications, about and config ----

    // ---- everything/get parts --------------------------------------------------------------

    /** The BookingData for this account, with the parts the EverythingRequest asks for. */
    private JsonObject bookingData(Account account, JsonObject request) {
        JsonObject data = new JsonObject();
        if (flag(request, "needCurrentUserInfo")) {
            data.add("profile", profile(account));
        }
        if (flag(request, "needAccountServices")) {
            data.add("accountServices", services(account.list("accountServices")));
        }
        if (flag(request, "needContactServices")) {
            data.add("contactServices", services(account.list("contactServices")));
        }
        if (flag(request, "needBookingSettings")) {
            data.add("bookingSettings", bookingSettings(account));
        }
        if (flag(request, "needAccountMops")) {
            data.add("accountMops", accountMops(account));
        }
        if (flag(request, "needExtras")) {
            data.add("jobExtras", state.list("jobExtras").deepCopy());
        }
        if (flag(request, "needJobRatingQuestions")) {
            data.add("jobRatingQuestions", state.list("jobRatingQuestions").deepCopy());
        }
        JsonObject part;
        if ((part = object(request, "addressRequest")) != null) {
            data.add("addresses", select(account.list("addresses"), part));
        }
        if ((part = object(request, "accountAddressesRequest")) != null) {
            data.add("accountAddresses", select(account.list("accountAddresses"), part));
        }
        if ((part = object(request, "specialAddressesRequest")) != null) {
            data.add("specialAddresses", select(state.list("specialAddresses"), part));
        }
        if ((part = object(request, "referenceTypeRequest")) != null) {
            data.add("referenceTypes", select(account.list("referenceTypes"), part));
        }
        if ((part = object(request, "bookingRequest")) != null) {
            JsonArray bookings = bookings(account, part);
            data.add("bookings", bookings);
            data.addProperty("timestampOfNewestBooking", newestTimestamp(bookings));
        }
        return data;
    }

    /** The Customer: the stored contact, its cards, and the card marked default for booking. */
    private static JsonObject profile(Account account) {
        JsonObject profile = account.profile().deepCopy();
        JsonArray cards = account.list("creditCards").deepCopy();
        JsonElement defaultCard = JsonNull.INSTANCE;
        for (JsonElement card : cards) {
            if (flag(card.getAsJsonObject(), "defaultForBooking")) {
                defaultCard = card.deepCopy();
                break;
            }
        }
        profile.add("creditCards", cards);
        profile.add("defaultCreditCard", defaultCard);
        return profile;
    }

    /** The services (vehicle types) with these ids. */
    private JsonArray services(JsonArray ids) {
        JsonArray services = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject service = state.service(id.getAsLong());
            if (service != null) {
                services.add(service.deepCopy());
            }
        }
        return services;
    }

    /**
     * The settings rows as one object (the app flattens it into key/value rows), plus the
     * account's payment methods: availableMops as a list of codes, defaultMOP the first of them.
     */
    private JsonObject bookingSettings(Account account) {
        JsonObject settings = state.bookingSettings().deepCopy();
        JsonArray mops = account.list("mops");
        settings.add("availableMops", mops.deepCopy());
        if (!mops.isEmpty()) {
            settings.add("defaultMOP", mops.get(0));
        }
        return settings;
    }

    /** The account's payment methods as the app reads accountMops: [{id, allowed}]. */
    private static JsonArray accountMops(Account account) {
        JsonArray mops = new JsonArray();
        for (JsonElement code : account.list("mops")) {
            JsonObject mop = new JsonObject();
            mop.add("id", code);
            mop.addProperty("allowed", true);
            mops.add(mop);
        }
        return mops;
    }

    /**
     * The account's bookings for a BookingRequest: status "active" (current) or "finished"
     * (history), then newer than dataNewerThanTimestamp, sorted and paged; each with its service.
     */
    private JsonArray bookings(Account account, JsonObject request) {
        String wanted = text(request, "status");
        JsonArray matching = new JsonArray();
        for (JsonElement booking : account.list("bookings")) {
            String status = text(booking.getAsJsonObject(), "status");
            boolean finished = status != null && FINISHED.contains(status.toLowerCase(Locale.ROOT));
            if (wanted == null || finished == "finished".equals(wanted)) {
                matching.add(booking);
            }
        }
        JsonArray page = select(matching, request);
        for (JsonElement booking : page) {
            withService(booking.getAsJsonObject());
        }
        return page;
    }

    /** Replaces a booking's serviceRecord {id} with the whole service, and names it in "service". */
    private void withService(JsonObject booking) {
        JsonObject ref = object(booking, "serviceRecord");
        JsonObject service = ref == null || !ref.has("id") ? null : state.service(ref.get("id").getAsLong());
        if (service != null) {
            booking.add("serviceRecord", service.deepCopy());
            if (!booking.has("service")) {
                booking.addProperty("service", text(service, "name"));
            }
        }
    }

    private static long newestTimestamp(JsonArray bookings) {
        long newest = 0;
        for (JsonElement booking : bookings) {
            newest = Math.max(newest, number(booking.getAsJsonObject(), "lastUpdateTimestamp", 0));
        }
        return newest;
    }

    /**
     * A page of copies of the items, as a WsRequest asks: items with a lastUpdateTimestamp not
     * newer than dataNewerThanTimestamp are left out, then sortField ("id" or "jobDate") and sortDir
     * ("asc"/"desc") order them, and startIndex and count cut the page.
     */
    private static JsonArray select(JsonArray items, JsonObject request) {
        long newerThan = number(request, "dataNewerThanTimestamp", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : items) {
            if (number(item.getAsJsonObject(), "lastUpdateTimestamp", Long.MAX_VALUE) > newerThan) {
                list.add(item.getAsJsonObject());
            }
        }
        Comparator<JsonObject> order = "jobDate".equals(text(request, "sortField"))
                ? Comparator.comparing(BookingServer::jobDate)
                : Comparator.comparingLong(item -> number(item, "id", 0));
        if ("desc".equalsIgnoreCase(text(request, "sortDir"))) {
            order = order.reversed();
        }
        list.sort(order);
        int from = (int) Math.min(list.size(), Math.max(0, number(request, "startIndex", 0)));
        int to = (int) Math.min(list.size(), from + Math.max(0, number(request, "count", 100)));
        JsonArray page = new JsonArray();
        for (JsonObject item : list.subList(from, to)) {
            page.add(item.deepCopy());
        }
        return page;
    }

    /** A booking's pickup time; "ASAP" counts as now. */
    private static LocalDateTime jobDate(JsonObject booking) {
        String date = text(booking, "date");
        if (date == null || "ASAP".equals(date)) {
            return LocalDateTime.now();
        }
        try {
            return LocalDateTime.parse(date, BOOKING_DATE);
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    // ---- answers ---------------------------------------------------------------------------

    private static Reply ok(JsonElement... data) {
        JsonArray list = new JsonArray();
        for (JsonElement item : data) {
            list.add(item);
        }
        return new Reply(200, envelope(list, null, true, null), null, false);
    }

    private static Reply error(int status, String type, String message) {
        return new Reply(status, envelope(new JsonArray(), message, false, type), null, false);
    }

    /** 401 for credentials that open no account; the app shows the message on its login screen. */
    private static Reply wrongCredentials(JsonObject login) {
        String number = text(login, "accountNumber");
        return error(401, "WRONG_CREDENTIALS", number == null || number.isBlank()
                ? "The email or password is not correct."
                : "The email, password or account number is not correct.");
    }

    /** 401 for a call that needs a session and has none; the app then restores it via auth/login. */
    private static Reply notLoggedIn() {
        return error(401, "NOT_LOGGED_IN", "You are not logged in, or your session has ended.");
    }

    /** The app's WsResponse envelope, every key written (WsResponseDeserializer reads them all). */
    private static JsonObject envelope(JsonArray data, String message, boolean successful, String type) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        envelope.addProperty("message", message);
        envelope.addProperty("startIndex", 0);
        envelope.addProperty("successful", successful);
        envelope.addProperty("totalRecords", data.size());
        envelope.addProperty("type", type);
        envelope.add("warning", JsonNull.INSTANCE);
        envelope.addProperty("needToShowCallUsOption", false);
        return envelope;
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject body;
            try {
                body = readBody(exchange);
            } catch (JsonParseException e) {
                received.add(new Received(path, null));
                send(exchange, error(400, "BAD_REQUEST", "The request body is not a JSON object."), null);
                return;
            }
            received.add(new Received(path, body));
            Handler handler = routes.get(path.startsWith("/") ? path.substring(1) : path);
            String method = "POST";
            int slash = path.lastIndexOf('/');
            // A GET route ("GET booking/longRecord") takes an id as its last path segment; the id and
            // the If-None-Match header are read into the body.
            if (handler == null && slash > 0 && (handler = routes.get("GET " + path.substring(1, slash))) != null) {
                method = "GET";
                body.addProperty("id", path.substring(slash + 1));
                body.addProperty("If-None-Match", exchange.getRequestHeaders().getFirst("If-None-Match"));
            }
            if (handler == null) {
                send(exchange, error(404, "NOT_FOUND", "There is no endpoint " + path + "."), null);
                return;
            }
            if (!method.equals(exchange.getRequestMethod())) {
                send(exchange, error(405, "METHOD_NOT_ALLOWED", path + " takes " + method + " only."), null);
                return;
            }
            Reply reply;
            String setCookie = null;
            String sessionId = sessionId(exchange);
            synchronized (state) {
                Account account = state.sessionAccount(sessionId);
                try {
                    reply = handler.handle(new Call(body, account));
                } catch (RuntimeException e) {
                    reply = error(500, "SERVER_ERROR", "The stand-in server failed: " + e);
                }
                if (reply.logIn() != null && reply.logIn() != account) {
                    if (sessionId != null) {
                        state.closeSession(sessionId);
                    }
                    setCookie = SESSION_COOKIE + "=" + state.openSession(reply.logIn()) + "; Path=/; HttpOnly";
                } else if (reply.logOut() && sessionId != null) {
                    state.closeSession(sessionId);
                    setCookie = SESSION_COOKIE + "=; Path=/; Max-Age=0";
                }
            }
            send(exchange, reply, setCookie);
        } finally {
            exchange.close();
        }
    }

    /** The body as a JSON object; an empty body reads as {}. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) {
            return new JsonObject();
        }
        JsonElement json = JsonParser.parseString(text);
        if (!json.isJsonObject()) {
            throw new JsonParseException("not a JSON object");
        }
        return json.getAsJsonObject();
    }

    /** The value of the SESSION cookie the request carries, or null. */
    private static String sessionId(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String cookie : header.split(";")) {
                    String pair = cookie.trim();
                    if (pair.startsWith(SESSION_COOKIE + "=")) {
                        return pair.substring(SESSION_COOKIE.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, Reply reply, String setCookie) throws IOException {
        byte[] bytes = reply.body() == null ? new byte[0] : GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        // No body at all (304 Not Modified) is sent with length -1.
        exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- JSON helpers ----------------------------------------------------------------------

    /** A member's text; null when it is missing, JSON null, or not a plain value. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** A member that is an object, or null. */
    private static JsonObject object(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** True only when the member is the boolean true. */
    private static boolean flag(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean() && value.getAsBoolean();
    }

    /** A member's number, or the fallback when it is missing or not a number. */
    private static long number(JsonObject object, String key, long fallback) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsLong() : fallback;
    }
}
