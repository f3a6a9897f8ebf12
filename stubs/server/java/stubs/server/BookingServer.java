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
import java.net.URLEncoder;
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
        routes.put("user/validateAccountForRegistration", this::validateAccountForRegistration);
        routes.put("user/validatePhoneForRegistration", this::validatePhoneForRegistration);
        routes.put("user/validateEmailForRegistration", this::validateEmailForRegistration);
        routes.put("user/prepareForRegistration", this::prepareForRegistration);
        routes.put("user/prepareForPrivateUserRegistration", this::prepareForPrivateUserRegistration);
        routes.put("user/confirmPrivateUserRegistration", this::confirmPrivateUserRegistration);
        routes.put("user/prepareForRemindPassword", this::prepareForRemindPassword);
        routes.put("user/resetPassword", this::resetPassword);
        http.createContext(LINK_PATH, this::followLink);

        // map, airport transfer and address pickers
        routes.put("booking/checkBookingAvailability", this::checkBookingAvailability);
        routes.put("booking/loadVehicles", this::loadVehicles);
        routes.put("booking/checkDropAvailability", this::checkDropAvailability);
        routes.put("booking/flightDetails", this::flightDetails);
        routes.put("addresses/getAddressesForLocation", this::addressesForLocation);
        routes.put("addresses/searchlistWithCorrection", this::searchAddresses);
        routes.put("addresses/clarifyW3WAddress", this::clarifyW3WAddress);
        routes.put("addresses/update", this::updateFavourite);
        routes.put("addresses/delete1", this::deleteFavourite);

        // booking options
        routes.put("booking/cmCheck", this::cmCheck);
        routes.put("booking/getFlightNearestDatesWithDepartureAirportList", this::flightNearestDates);
        routes.put("booking/validateFlightDate", this::validateFlightDate);
        routes.put("booking/findReferences", this::findReferences);
        routes.put("booking/getPrice2", this::getPrice2);

        // confirm, booking list and details
        routes.put("booking/findRoute2", this::findRoute);
        routes.put("booking/update", this::updateBooking);
        routes.put("booking/confirmQuote", this::confirmQuote);
        routes.put("booking/cancelQuote", this::cancelQuote);
        routes.put("GET booking/longRecord", this::longRecord);
        routes.put("booking/getBookingRoute", this::getBookingRoute);
        routes.put("booking/getVehicleInfo", this::getVehicleInfo);
        routes.put("booking/getSuggestedInfo", this::getSuggestedInfo);

        // booking actions, rating and receipts
        routes.put("booking/cancel2", withBooking("id", this::cancelBooking));
        routes.put("booking/updatePickupTime", withBooking("jobId", this::updatePickupTime));
        routes.put("booking/ready", withBooking("jobId", this::bookingReady));
        routes.put("booking/resumeWait", withBooking("id", this::resumeWait));
        routes.put("booking/survey", withBooking("jobId", this::survey));
        routes.put("booking/getBookingPhotos", withBooking("id", this::bookingPhotos));
        routes.put("booking/receipt", withBooking("bookingId", this::receipt));

        // profile, password, cards and profiles
        routes.put("contact/update", this::contactUpdate);
        routes.put("user/changePassword", this::changePassword);
        routes.put("user/deleteProfile", this::deleteProfile);
        routes.put("card/add", this::cardAdd);
        routes.put("card/delete", this::cardDelete);
        routes.put("card/setDefaultCreditCard", this::cardSetDefault);
        routes.put("card/voidReceipt", this::cardVoidReceipt);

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
            if (!account.isActive()) {
                return error(403, "ACCOUNT_IS_NOT_ACTIVATED", "This account is not activated yet: open the link we sent to your email.");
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

    /** Where the links in the server's mails point: a browser opening one is answered by followLink. */
    private static final String LINK_PATH = "/link/";

    /** user/validateAccountForRegistration (AccountValidationRequest → ShortAccountRecord): the company's name. */
    private Reply validateAccountForRegistration(Call call) {
        Account company = state.company(text(call.body(), "accountNumber"));
        if (company == null) {
            return unknownAccountNumber(text(call.body(), "accountNumber"));
        }
        JsonObject record = new JsonObject();
        record.addProperty("accountName", text(company.profile(), "accountName"));
        return ok(record);
    }

    /** user/validatePhoneForRegistration ({phone}): refused when an active account has this mobile number. */
    private Reply validatePhoneForRegistration(Call call) {
        String phone = text(call.body(), "phone");
        if (phone == null || phone.isBlank()) {
            return error(400, "BAD_REQUEST", "The phone number is missing.");
        }
        return state.phoneInUse(phone) ? error(409, "PHONE_ALREADY_USED", "This phone number is already registered.") : ok();
    }

    /** user/validateEmailForRegistration ({email, accountNumber}): refused when an active account of that kind has it. */
    private Reply validateEmailForRegistration(Call call) {
        String email = text(call.body(), "email");
        if (email == null || email.isBlank()) {
            return error(400, "BAD_REQUEST", "The email is missing.");
        }
        Account account = state.account(email, text(call.body(), "accountNumber"));
        return account != null && account.isActive() ? emailInUse() : ok();
    }

    /**
     * user/prepareForRegistration (RegistrationRequest → UserRegistrationResponse). With an account
     * number: a business user of that company, inactive until the mailed link is opened; sent again
     * for the same email and password, it mails a new link. Without: a private user with a password,
     * inactive until the code sent by SMS is confirmed.
     */
    private Reply prepareForRegistration(Call call) {
        JsonObject request = call.body();
        String number = text(request, "accountNumber");
        if (number == null || number.isBlank()) {
            return registerPrivate(request, text(request, "password"));
        }
        String email = text(request, "email");
        Account company = state.company(number);
        if (company == null) {
            return unknownAccountNumber(number);
        }
        if (email == null || email.isBlank()) {
            return error(400, "BAD_REQUEST", "The email is missing.");
        }
        Account account = state.account(email, number);
        if (account != null && account.isActive()) {
            return emailInUse();
        }
        if (account != null && !account.acceptsPassword(text(request, "password"))) {
            return wrongCredentials(request);
        }
        if (account == null) {
            account = state.register(email, text(request, "fullname"), text(request, "phone"),
                    text(request, "password"), company);
        }
        String token = account.newLinkToken();
        state.send(email, "Welcome! To activate your account, open " + link("register", token));
        return ok(registrationResponse());
    }

    /** user/prepareForPrivateUserRegistration ({fullname, phone, email}): a private user whose code becomes the password. */
    private Reply prepareForPrivateUserRegistration(Call call) {
        return registerPrivate(call.body(), null);
    }

    /** A private user, new or still inactive, with these details; a new code goes to the phone by SMS. */
    private Reply registerPrivate(JsonObject request, String password) {
        String email = text(request, "email");
        String phone = text(request, "phone");
        if (email == null || email.isBlank() || phone == null || phone.isBlank()) {
            return error(400, "BAD_REQUEST", "The email and phone number are needed.");
        }
        Account account = state.account(email, null);
        if (account != null && account.isActive()) {
            return emailInUse();
        }
        if (account == null) {
            account = state.register(email, text(request, "fullname"), phone, password, null);
        } else {
            account.setDetails(text(request, "fullname"), phone, password);
        }
        state.send(phone, smsTemplate().replace("<VerificationCode>", account.newCode()));
        return ok(registrationResponse());
    }

    /** user/confirmPrivateUserRegistration ({login, code}): activates the private user the code was sent to. */
    private Reply confirmPrivateUserRegistration(Call call) {
        Account account = state.account(text(call.body(), "login"), null);
        if (account == null) {
            return error(404, "NOT_FOUND", "There is no registration for this email.");
        }
        if (account.isActive()) {
            return error(409, "USER_ALREADY_EXISTS", "This account is already active.");
        }
        return account.confirm(text(call.body(), "code")) ? ok()
                : error(400, "WRONG_CODE", "The confirmation code is not correct.");
    }

    /**
     * user/prepareForRemindPassword (RemindPasswordRequest {accountNumber, login}): mails a reset
     * link and code; a private user also gets the code by SMS and may log in with it.
     */
    private Reply prepareForRemindPassword(Call call) {
        String number = text(call.body(), "accountNumber");
        Account account = state.account(text(call.body(), "login"), number);
        if (account == null || !account.isActive()) {
            return error(404, "NOT_FOUND", number == null || number.isBlank()
                    ? "There is no account with this email."
                    : "There is no account with this email and account number.");
        }
        String code = account.newResetCode();
        state.send(account.email(), "To set a new password, open " + link("resetPassword", code)
                + (account.isBusiness() ? "" : " or log in with the code " + code));
        if (!account.isBusiness()) {
            state.send(text(account.profile(), "mobilePhone"), "Your password reset code is " + code);
        }
        return ok();
    }

    /** user/resetPassword ({confirmationCode, newPassword}): sets the password of the account the code was mailed to. */
    private Reply resetPassword(Call call) {
        String password = text(call.body(), "newPassword");
        if (password == null || password.isBlank()) {
            return error(400, "BAD_REQUEST", "The new password is missing.");
        }
        Account account = state.resetCodeAccount(text(call.body(), "confirmationCode"));
        if (account == null) {
            return error(400, "WRONG_CODE", "This password reset link is no longer valid.");
        }
        account.resetPassword(password);
        return ok();
    }

    /**
     * GET /link/register?token= and /link/resetPassword?token=, as a browser opens a mailed link:
     * an activation link activates its account; each answers with a redirect to the app's deep link
     * (success=false for a link that is unknown or used).
     */
    private void followLink(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getPath().substring(LINK_PATH.length());
            String query = exchange.getRequestURI().getQuery();
            String token = query != null && query.startsWith("token=") ? query.substring("token=".length()) : "";
            received.add(new Received(exchange.getRequestURI().getPath(), new JsonObject()));
            Account account;
            synchronized (state) {
                account = "register".equals(host) ? state.activate(token) : state.resetCodeAccount(token);
            }
            StringBuilder target = new StringBuilder(state.registrationSetting("linkScheme") + "://" + host + "?success=" + (account != null));
            if (account != null) {
                if ("resetPassword".equals(host)) {
                    target.append("&confirmationCode=").append(token);
                }
                target.append("&login=").append(URLEncoder.encode(account.email(), StandardCharsets.UTF_8));
                if (account.isBusiness()) {
                    target.append("&accountNumber=").append(URLEncoder.encode(account.accountNumber(), StandardCharsets.UTF_8));
                }
            }
            exchange.getResponseHeaders().set("Location", target.toString());
            exchange.sendResponseHeaders(302, -1);
        } finally {
            exchange.close();
        }
    }

    private String link(String host, String token) {
        return "http://127.0.0.1:" + port() + LINK_PATH + host + "?token=" + token;
    }

    private String smsTemplate() {
        return state.registrationSetting("smsTemplate");
    }

    /** UserRegistrationResponse: the template of the SMS the code comes in. */
    private JsonObject registrationResponse() {
        JsonObject response = new JsonObject();
        response.addProperty("mobileNotificationTextTemplate", smsTemplate());
        return response;
    }

    private static Reply unknownAccountNumber(String number) {
        return error(404, "ACCOUNT_NOT_FOUND", "There is no account with the number " + number + ".");
    }

    private static Reply emailInUse() {
        return error(409, "USER_ALREADY_EXISTS", "This email is already registered.");
    }

    // ---- map, airport transfer and address pickers ----

    /** Average speed of a car in town, for response times: 0.5 km a minute. */
    private static final double KM_PER_MINUTE = 0.5;
    /** How far from the pickup a car may be and still answer (km); farther, the service is blocked. */
    private static final double VEHICLE_RADIUS_KM = 10;
    /** How far from a known street address a point may be and still be named after it (km). */
    private static final double ADDRESS_RADIUS_KM = 1;

    /**
     * booking/checkBookingAvailability (CheckBookingAvailabilityRequest → CheckBookingAvailabilityResponse):
     * zoneBlock outside the served area; otherwise the response time is the nearest car of the
     * service's driving time (lower bound two minutes less), and responseBlock with a warning when
     * no car of the service is in reach. With needAddress the point's street address comes along.
     */
    private Reply checkBookingAvailability(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        JsonObject body = call.body();
        double lat = decimal(body, "latitude");
        double lng = decimal(body, "longitude");
        long serviceId = number(body, "serviceId", 0);
        JsonObject answer = new JsonObject();
        answer.add("address", flag(body, "needAddress") ? streetAddress(lat, lng) : JsonNull.INSTANCE);
        boolean served = state.isServed(lat, lng);
        answer.addProperty("zoneBlock", !served);
        Integer minutes = null;
        if (served) {
            double nearest = Double.MAX_VALUE;
            for (JsonObject vehicle : state.vehicles(serviceId)) {
                nearest = Math.min(nearest, distanceKm(lat, lng, decimal(vehicle, "latitude"), decimal(vehicle, "longitude")));
            }
            if (nearest <= VEHICLE_RADIUS_KM) {
                minutes = Math.max(2, (int) Math.ceil(nearest / KM_PER_MINUTE));
            }
        }
        answer.addProperty("responseTime", minutes);
        answer.addProperty("responseTimeLower", minutes == null ? null : Math.max(1, minutes - 2));
        answer.addProperty("responseBlock", served && minutes == null);
        answer.addProperty("cmHardLimitExceeded", false);
        answer.addProperty("cmBlock", false);
        JsonObject service = state.service(serviceId);
        answer.addProperty("warning", served && minutes == null
                ? "No " + (service == null ? "car" : text(service, "name")) + " is near this point now. Please call us on %tel%."
                : null);
        return ok(answer);
    }

    /** booking/loadVehicles (GetResponseTimeRequest → VehicleInfo list): the service's cars in reach of the point. */
    private Reply loadVehicles(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        double lat = decimal(call.body(), "latitude");
        double lng = decimal(call.body(), "longitude");
        JsonArray near = new JsonArray();
        for (JsonObject vehicle : state.vehicles(number(call.body(), "serviceId", 0))) {
            if (distanceKm(lat, lng, decimal(vehicle, "latitude"), decimal(vehicle, "longitude")) <= VEHICLE_RADIUS_KM) {
                near.add(vehicle.deepCopy());
            }
        }
        return ok(near.asList().toArray(new JsonElement[0]));
    }

    /**
     * booking/checkDropAvailability (CheckStopAvailabilityRequest → CheckDropAvailabilityResponse):
     * the point's street address, and zoneBlock when it lies outside the served area.
     */
    private Reply checkDropAvailability(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        double lat = decimal(call.body(), "latitude");
        double lng = decimal(call.body(), "longitude");
        JsonObject answer = new JsonObject();
        answer.add("address", streetAddress(lat, lng));
        answer.addProperty("zoneBlock", !state.isServed(lat, lng));
        return ok(answer);
    }

    /**
     * booking/flightDetails ({flightNumber} → FlightResponse): the flight's trips (arrival at or
     * departure from one of the airports), each dated on the next three days at its scheduled time.
     */
    private Reply flightDetails(Call call) {
        String number = text(call.body(), "flightNumber");
        JsonArray trips = new JsonArray();
        for (JsonElement item : state.list("transferFlights")) {
            JsonObject flight = item.getAsJsonObject();
            if (number == null || !text(flight, "flightNumber").equalsIgnoreCase(number.replace(" ", ""))) {
                continue;
            }
            JsonArray dates = new JsonArray();
            java.time.LocalTime time = java.time.LocalTime.parse(text(flight, "time"));
            for (int day = 0; day < 3; day++) {
                JsonObject date = new JsonObject();
                date.addProperty("date", LocalDateTime.of(java.time.LocalDate.now().plusDays(day), time).format(BOOKING_DATE));
                date.addProperty("delay", 0);
                dates.add(date);
            }
            JsonObject trip = new JsonObject();
            trip.add("dates", dates);
            trip.addProperty("type", text(flight, "type"));
            trip.add("meetingPlace", state.specialAddress(number(flight, "meetingPlace", 0)));
            trip.addProperty("counterpartAirport", text(flight, "counterpartAirport"));
            trips.add(trip);
        }
        if (trips.isEmpty()) {
            return error(200, "FLIGHT_NOT_FOUND", "There is no flight " + number + " in the next days.");
        }
        JsonObject response = new JsonObject();
        response.add("trips", trips);
        return ok(response);
    }

    /** addresses/getAddressesForLocation ({latitude, longitude} → Address list): known addresses near the point, nearest first. */
    private Reply addressesForLocation(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        double lat = decimal(call.body(), "latitude");
        double lng = decimal(call.body(), "longitude");
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement item : state.list("streetAddresses")) {
            JsonObject address = item.getAsJsonObject();
            if (distanceKm(lat, lng, decimal(address, "latitude"), decimal(address, "longitude")) <= ADDRESS_RADIUS_KM) {
                near.add(address);
            }
        }
        near.sort(Comparator.comparingDouble(a -> distanceKm(lat, lng, decimal(a, "latitude"), decimal(a, "longitude"))));
        return ok(copies(near).asList().toArray(new JsonElement[0]));
    }

    /**
     * addresses/searchlistWithCorrection (AddressRequest with pattern → QueryCorrectionAddress):
     * the street and special addresses whose text holds every word of the pattern; when none
     * does, the pattern with each unknown word replaced by the nearest known word (at most two
     * letters off) is tried and offered as a correction.
     */
    private Reply searchAddresses(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        String pattern = text(call.body(), "pattern");
        List<String> words = words(pattern);
        JsonObject answer = new JsonObject();
        List<JsonObject> found = findAddresses(words);
        answer.add("originalQueryResult", copies(found));
        List<String> corrected = found.isEmpty() ? correct(words) : words;
        List<JsonObject> correctedFound = corrected.equals(words) ? List.of() : findAddresses(corrected);
        answer.add("correctedQueryResult", copies(correctedFound));
        answer.addProperty("queryCorrectionAvailable", !correctedFound.isEmpty());
        answer.addProperty("queryCorrectionMessage", correctedFound.isEmpty() ? null
                : "Showing results for \"" + String.join(" ", corrected) + "\"");
        return ok(answer);
    }

    /** addresses/clarifyW3WAddress ({address}: a three-word address → Address): the street address with those words. */
    private Reply clarifyW3WAddress(Call call) {
        String words = text(call.body(), "address");
        String key = words == null ? "" : words.replaceFirst("^///", "").toLowerCase(Locale.ROOT);
        for (JsonElement item : state.list("streetAddresses")) {
            if (key.equals(text(item.getAsJsonObject(), "w3w"))) {
                return ok(item.deepCopy());
            }
        }
        return error(200, "W3W_NOT_FOUND", "No address has the three words " + words + ".");
    }

    /**
     * addresses/update (Address → the favourite's id as text): a favourite with a known id is
     * changed, one without an id is added to the account's favourites with a new id.
     */
    private Reply updateFavourite(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        JsonObject sent = call.body();
        if (text(sent, "details") == null || !sent.has("latitude") || !sent.has("longitude")) {
            return error(200, "BAD_ADDRESS", "A favourite needs an address and its place on the map.");
        }
        JsonArray favourites = call.account().list("addresses");
        JsonObject favourite = null;
        long id = number(sent, "id", 0);
        for (JsonElement item : favourites) {
            if (id != 0 && number(item.getAsJsonObject(), "id", -1) == id) {
                favourite = item.getAsJsonObject();
            }
        }
        if (favourite == null) {
            favourite = new JsonObject();
            favourite.addProperty("id", state.nextAddressId());
            favourites.add(favourite);
        }
        favourite.add("alias", sent.get("alias"));
        favourite.addProperty("address", text(sent, "details"));
        favourite.add("latitude", sent.get("latitude"));
        favourite.add("longitude", sent.get("longitude"));
        favourite.add("notes", sent.has("notes") ? sent.get("notes") : JsonNull.INSTANCE);
        favourite.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        return ok(new com.google.gson.JsonPrimitive(String.valueOf(number(favourite, "id", 0))));
    }

    /** addresses/delete1 (Address): removes the account's favourite with that id. */
    private Reply deleteFavourite(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        long id = number(call.body(), "id", 0);
        JsonArray favourites = call.account().list("addresses");
        for (int i = 0; i < favourites.size(); i++) {
            if (number(favourites.get(i).getAsJsonObject(), "id", -1) == id) {
                favourites.remove(i);
                return ok();
            }
        }
        return error(200, "NOT_FOUND", "This favourite address no longer exists.");
    }

    /** The known street address nearest the point within ADDRESS_RADIUS_KM, at the point itself; or JSON null. */
    private JsonElement streetAddress(double lat, double lng) {
        JsonObject nearest = null;
        for (JsonElement item : state.list("streetAddresses")) {
            JsonObject address = item.getAsJsonObject();
            double distance = distanceKm(lat, lng, decimal(address, "latitude"), decimal(address, "longitude"));
            if (distance <= ADDRESS_RADIUS_KM && (nearest == null || distance < distanceKm(lat, lng,
                    decimal(nearest, "latitude"), decimal(nearest, "longitude")))) {
                nearest = address;
            }
        }
        if (nearest == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject address = nearest.deepCopy();
        address.addProperty("latitude", lat);
        address.addProperty("longitude", lng);
        return address;
    }

    /** Street and special addresses whose alias or address holds every word. */
    private List<JsonObject> findAddresses(List<String> words) {
        List<JsonObject> found = new ArrayList<>();
        if (words.isEmpty()) {
            return found;
        }
        for (String list : List.of("specialAddresses", "streetAddresses")) {
            for (JsonElement item : state.list(list)) {
                JsonObject address = item.getAsJsonObject();
                List<String> have = words(text(address, "alias") + " " + text(address, "address"));
                if (have.containsAll(words)) {
                    found.add(address);
                }
            }
        }
        return found;
    }

    /** Each word that no address holds, replaced by the known word at most two letters off, if any. */
    private List<String> correct(List<String> words) {
        List<String> known = new ArrayList<>();
        for (String list : List.of("specialAddresses", "streetAddresses")) {
            for (JsonElement item : state.list(list)) {
                known.addAll(words(text(item.getAsJsonObject(), "alias") + " " + text(item.getAsJsonObject(), "address")));
            }
        }
        List<String> corrected = new ArrayList<>();
        for (String word : words) {
            String best = word;
            int bestDistance = known.contains(word) ? 0 : 3;
            for (String candidate : known) {
                int distance = editDistance(word, candidate);
                if (distance < bestDistance) {
                    best = candidate;
                    bestDistance = distance;
                }
            }
            corrected.add(best);
        }
        return corrected;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text != null) {
            for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        return words;
    }

    private static int editDistance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    private static JsonArray copies(List<JsonObject> items) {
        JsonArray copies = new JsonArray();
        for (JsonObject item : items) {
            copies.add(item.deepCopy());
        }
        return copies;
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A member's decimal number, or NaN when it is missing. */
    private static double decimal(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() ? value.getAsDouble() : Double.NaN;
    }

    // ---- booking options ----

    /** Booking times on the wire are the company's local time (the app's timezone_id setting). */
    private static final java.time.ZoneId BOOKING_ZONE = java.time.ZoneId.of("Europe/London");

    /**
     * booking/cmCheck (CapacityManagementCheckRequest {jobDate, serviceId} → CapacityManagementCheckResponse):
     * a time already passed is blocked; otherwise the service's hourly capacity (data.json
     * "capacity") is compared with the bookings of all accounts for that service in that hour.
     */
    private Reply cmCheck(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        LocalDateTime jobDate = bookingTime(text(call.body(), "jobDate"));
        if (jobDate == null) {
            return error(400, "BAD_REQUEST", "The pickup time is missing or not in the form dd/MM/yyyy HH:mm.");
        }
        JsonObject answer = new JsonObject();
        if (jobDate.isBefore(LocalDateTime.now(BOOKING_ZONE))) {
            answer.addProperty("hardLimitExceeded", true);
            answer.addProperty("blockBooking", true);
            answer.addProperty("warning", "The pickup time " + jobDate.format(BOOKING_DATE) + " has already passed. Please choose a later time.");
            return ok(answer);
        }
        long serviceId = number(call.body(), "serviceId", 0);
        long limit = -1;
        for (JsonElement capacity : state.list("capacity")) {
            if (number(capacity.getAsJsonObject(), "serviceId", -1) == serviceId) {
                limit = number(capacity.getAsJsonObject(), "bookingsPerHour", -1);
            }
        }
        LocalDateTime hour = jobDate.truncatedTo(java.time.temporal.ChronoUnit.HOURS);
        int booked = 0;
        for (Account account : state.accounts()) {
            for (JsonElement booking : account.list("bookings")) {
                JsonObject ref = object(booking.getAsJsonObject(), "serviceRecord");
                if (number(ref, "id", -1) == serviceId && hour.equals(jobDate(booking.getAsJsonObject()).truncatedTo(java.time.temporal.ChronoUnit.HOURS))) {
                    booked++;
                }
            }
        }
        boolean full = limit >= 0 && booked >= limit;
        answer.addProperty("hardLimitExceeded", full);
        answer.addProperty("blockBooking", full);
        answer.addProperty("warning", full ? "All vehicles of this type are booked between " + hour.format(HOUR_MINUTE)
                + " and " + hour.plusHours(1).format(HOUR_MINUTE) + ". Please choose another time." : null);
        return ok(answer);
    }

    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * booking/getFlightNearestDatesWithDepartureAirportList (FlightDatesRequest {flightNumber,
     * fullAirportName} → FlightDatesResponse): per departure airport of the flight (data.json
     * "flights"), its next three scheduled arrivals from now. An unknown flight is refused.
     */
    private Reply flightNearestDates(Call call) {
        List<JsonObject> flights = flights(text(call.body(), "flightNumber"));
        if (flights.isEmpty()) {
            return unknownFlight(text(call.body(), "flightNumber"));
        }
        JsonArray airports = new JsonArray();
        for (JsonObject flight : flights) {
            LocalDateTime arrival = java.time.LocalDate.now(BOOKING_ZONE).atTime(java.time.LocalTime.parse(text(flight, "arrives")));
            if (arrival.isBefore(LocalDateTime.now(BOOKING_ZONE))) {
                arrival = arrival.plusDays(1);
            }
            JsonArray dates = new JsonArray();
            for (int day = 0; day < 3; day++) {
                dates.add(arrival.plusDays(day).format(BOOKING_DATE));
            }
            JsonObject airport = new JsonObject();
            airport.add("dates", dates);
            airport.addProperty("departureAirportName", text(flight, "departureAirportName"));
            airports.add(airport);
        }
        JsonObject answer = new JsonObject();
        answer.add("airports", airports);
        return ok(answer);
    }

    /**
     * booking/validateFlightDate (FlightDetailsValidationRequest {flightNumber, fullAirportName,
     * date} → FlightValidationRecord): the flight must land at that time of day; its status comes
     * from its delay.
     */
    private Reply validateFlightDate(Call call) {
        String number = text(call.body(), "flightNumber");
        List<JsonObject> flights = flights(number);
        if (flights.isEmpty()) {
            return unknownFlight(number);
        }
        LocalDateTime date = bookingTime(text(call.body(), "date"));
        for (JsonObject flight : flights) {
            if (date != null && date.toLocalTime().equals(java.time.LocalTime.parse(text(flight, "arrives")))) {
                long delay = number(flight, "delayMinutes", 0);
                JsonObject record = new JsonObject();
                record.addProperty("flightStatus2", delay > 0 ? "DELAYED" : "ON_TIME");
                record.addProperty("departureAirportName", text(flight, "departureAirportName"));
                record.add("arrivalAirport", object(flight, "arrivalAirport").deepCopy());
                record.addProperty("flightDelay", delay);
                record.addProperty("scheduledDateTime", date.format(BOOKING_DATE));
                return ok(record);
            }
        }
        return error(404, "FLIGHT_NOT_FOUND", "Flight " + number + " does not land at " + text(call.body(), "date") + ".");
    }

    /** The flights (one per departure airport) with this number, ignoring case and spaces. */
    private List<JsonObject> flights(String number) {
        String wanted = number == null ? "" : number.replace(" ", "").toUpperCase(Locale.ROOT);
        List<JsonObject> flights = new ArrayList<>();
        for (JsonElement flight : state.list("flights")) {
            if (wanted.equals(text(flight.getAsJsonObject(), "flightNumber"))) {
                flights.add(flight.getAsJsonObject());
            }
        }
        return flights;
    }

    private static Reply unknownFlight(String number) {
        return error(404, "FLIGHT_NOT_FOUND", "We could not find flight " + number + ". Please check the flight number.");
    }

    /**
     * booking/findReferences (ReferencesRequest {referenceTypeId, query} → [ReferenceResponseResult]):
     * the enabled references of one of the account's reference types whose name contains the
     * query (all for an empty query).
     */
    private Reply findReferences(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        long typeId = number(call.body(), "referenceTypeId", -1);
        boolean known = false;
        for (JsonElement type : call.account().list("referenceTypes")) {
            known |= number(type.getAsJsonObject(), "id", -2) == typeId;
        }
        if (!known) {
            return error(404, "NOT_FOUND", "Your account has no reference type " + typeId + ".");
        }
        String query = text(call.body(), "query") == null ? "" : text(call.body(), "query").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement reference : call.account().list("references")) {
            JsonObject item = reference.getAsJsonObject();
            String name = text(item, "refname");
            if (number(item, "type", -1) == typeId && flag(item, "enabled") && name != null
                    && name.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(item.deepCopy());
            }
        }
        return ok(found.asList().toArray(new JsonElement[0]));
    }

    /**
     * booking/getPrice2 (Booking → Booking): a booking the account can't make is refused with a
     * message; otherwise it is priced as {@link #price} does, and a known voucher code (data.json
     * "vouchers") lowers the total and comes back OK, an unknown one NOT_FOUND.
     */
    private Reply getPrice2(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        String refusal = bookingRefusal(call.account(), call.body());
        if (refusal != null) {
            return error(200, "VALIDATION", refusal);
        }
        JsonObject booking = call.body().deepCopy();
        price(booking);
        String code = text(object(booking, "voucher"), "promoCode");
        if (code == null || code.isBlank()) {
            return ok(booking);
        }
        JsonObject result = booking.getAsJsonObject("pricingResult");
        double price = result.get("totalPrice").getAsDouble();
        JsonObject voucher = new JsonObject();
        voucher.addProperty("promoCode", code);
        voucher.addProperty("state", "NOT_FOUND");
        double discount = 0;
        for (JsonElement item : state.list("vouchers")) {
            JsonObject known = item.getAsJsonObject();
            if (code.trim().equalsIgnoreCase(text(known, "promoCode"))) {
                voucher = known.deepCopy();
                voucher.addProperty("state", "OK");
                double value = known.get("discount").getAsDouble();
                discount = cents(Math.min(price, "PERCENT".equals(text(known, "unit")) ? price * value / 100 : value));
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("name", "Total");
        total.addProperty("price", cents(price - discount));
        total.addProperty("type", "TOTAL");
        JsonObject pricing = booking.getAsJsonObject("pricingInfo");
        pricing.getAsJsonArray("details").add(total);
        pricing.addProperty("voucherAmountTotal", discount);
        result.addProperty("totalPrice", cents(price - discount));
        booking.add("voucher", voucher);
        return ok(booking);
    }


    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** A booking time as the app sends it, or null. */
    private static LocalDateTime bookingTime(String text) {
        try {
            return text == null ? null : LocalDateTime.parse(text, BOOKING_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- confirm, booking list and details ----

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
     * status, its driver search's status (EchoStatus by name, as the state holds it: "ACCEPTED" once
     * a driver has taken the job), its vehicle's position as the state holds it ("vehiclePosition"),
     * the minutes to the pickup at 30 km/h, and the route when asked for.
     */
    private Reply getVehicleInfo(Call call) {
        JsonObject booking = call.account() == null ? null : accountBooking(call.account(), number(call.body(), "id", 0));
        if (booking == null) {
            return call.account() == null ? notLoggedIn() : error(200, "NOT_FOUND", "There is no such booking.");
        }
        JsonObject info = new JsonObject();
        info.addProperty("status", text(booking, "status"));
        info.addProperty("echoStatus", text(booking, "echoStatus"));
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
            if (number(item.getAsJsonObject(), "serviceId", -2) == number(object(booking, "serviceRecord"), "id", -1)) {
                tariff = item.getAsJsonObject();
            }
        }
        List<double[]> stops = stops(booking);
        double km = 0;
        for (int i = 1; i < stops.size(); i++) {
            km += kilometres(stops.get(i - 1)[0], stops.get(i - 1)[1], stops.get(i)[0], stops.get(i)[1]);
        }
        double total = tariff == null ? 0 : cents(tariff.get("base").getAsDouble() + tariff.get("perKm").getAsDouble() * km);
        JsonObject result = new JsonObject();
        result.addProperty("totalPrice", total);
        result.addProperty("netPrice", cents(total / 1.2));
        result.addProperty("vatPrice", cents(total - total / 1.2));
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

    /**
     * booking/cancel2 (Booking → CancellationResultResponse): cancels the account's booking. A
     * finished booking is refused; within bookingSettings.minutesForCancelling of its pickup the
     * answer is cancelled=false with a message, unless the booking comes with the status
     * "cancelled on arrival" (the app's force cancel), which it then takes.
     */
    private Reply cancelBooking(Call call, JsonObject booking) {
        if (isFinished(booking)) {
            return bookingFinished(booking, "cancelled");
        }
        boolean onArrival = "cancelled on arrival".equalsIgnoreCase(text(call.body(), "status"));
        long minutes = number(state.bookingSettings(), "minutesForCancelling", 0);
        JsonObject result = new JsonObject();
        if (!onArrival && !jobDate(booking).isAfter(LocalDateTime.now().plusMinutes(minutes))) {
            result.addProperty("cancelled", false);
            result.addProperty("message", "The pickup is less than " + minutes
                    + " minutes away and the driver may be on the way: a cancellation now counts as cancelled on arrival.");
        } else {
            booking.addProperty("status", onArrival ? "cancelled on arrival" : "cancelled");
            booking.addProperty("echoStatus", onArrival ? "CANCEL_ON_ARRIVAL" : "CANCELLED");
            booking.addProperty("cancelable", false);
            booking.addProperty("editable", false);
            touched(booking);
            result.addProperty("cancelled", true);
        }
        JsonObject answer = booking.deepCopy();
        withService(answer);
        result.add("booking", answer);
        return ok(result);
    }

    /** booking/updatePickupTime ({jobId, jobDate}): stores a new pickup time, which must be ahead. */
    private Reply updatePickupTime(Call call, JsonObject booking) {
        if (isFinished(booking)) {
            return bookingFinished(booking, "changed");
        }
        String date = text(call.body(), "jobDate");
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(date == null ? "" : date, BOOKING_DATE);
        } catch (DateTimeParseException e) {
            return error(400, "BAD_REQUEST", "The new pickup time is missing or not a date.");
        }
        if (!time.isAfter(LocalDateTime.now())) {
            return error(409, "PICKUP_TIME_PASSED", "The new pickup time " + date + " has already passed.");
        }
        booking.addProperty("date", date);
        touched(booking);
        return ok();
    }

    /** booking/ready ({jobId}): the passenger is ready to go; only a booking not yet under way. */
    private Reply bookingReady(Call call, JsonObject booking) {
        if (!"booked".equalsIgnoreCase(text(booking, "status"))) {
            return error(409, "NOT_BOOKED", "Booking " + text(booking, "id") + " is " + text(booking, "status") + ": it can't be marked ready.");
        }
        booking.addProperty("isCheckedIn", true);
        touched(booking);
        return ok();
    }

    /** booking/resumeWait ({id}): a booking cancelled for want of drivers waits for one again (its search unanswered). */
    private Reply resumeWait(Call call, JsonObject booking) {
        if (!"cancelled".equalsIgnoreCase(text(booking, "status"))) {
            return error(409, "NOT_CANCELLED", "Booking " + text(booking, "id") + " is " + text(booking, "status") + ": there is no search to resume.");
        }
        booking.addProperty("status", "booked");
        booking.addProperty("echoStatus", "UNASSIGNED");
        touched(booking);
        return ok();
    }

    /**
     * booking/survey ({jobId, comment, answers: [{name, rating, reasons}]}): stores the rating with
     * a finished booking, in the shape the app reads as the booking's "rating". A rating at or
     * below the question's failRating needs a reason, as the app asks for one there.
     */
    private Reply survey(Call call, JsonObject booking) {
        String status = text(booking, "status");
        if (!"completed".equalsIgnoreCase(status) && !"cancelled on arrival".equalsIgnoreCase(status)) {
            return error(409, "NOT_RATEABLE", "Booking " + text(booking, "id") + " is " + status + ": only a finished ride can be rated.");
        }
        if (booking.has("rating") && !booking.get("rating").isJsonNull()) {
            return error(409, "ALREADY_RATED", "Booking " + text(booking, "id") + " has already been rated.");
        }
        JsonArray questions = new JsonArray();
        JsonElement answers = call.body().get("answers");
        for (JsonElement item : answers != null && answers.isJsonArray() ? answers.getAsJsonArray() : new JsonArray()) {
            JsonObject answer = item.getAsJsonObject();
            JsonObject question = ratingQuestion(text(answer, "name"));
            long rating = number(answer, "rating", 0);
            if (question == null || rating < 1 || rating > 5) {
                return error(400, "BAD_REQUEST", "The rating of " + text(answer, "name") + " is not a known question rated 1 to 5.");
            }
            String reason = text(answer, "reasons");
            if (rating <= number(question, "failRating", 0) && (reason == null || reason.isBlank())) {
                return error(400, "REASON_MISSING", "Please choose what you didn't like: " + text(question, "title"));
            }
            JsonObject record = new JsonObject();
            record.add("name", question.get("name"));
            record.add("title", question.get("title"));
            record.addProperty("rating", rating);
            record.addProperty("reason", reason);
            questions.add(record);
        }
        String comment = text(call.body(), "comment");
        if (questions.isEmpty() && (comment == null || comment.isBlank())) {
            return error(400, "BAD_REQUEST", "The rating has neither answers nor a comment.");
        }
        JsonObject rating = new JsonObject();
        rating.add("questions", questions);
        rating.addProperty("comment", comment);
        booking.add("rating", rating);
        touched(booking);
        return ok();
    }

    /** booking/getBookingPhotos ({id}): the driver's photo (Base64) the booking holds, or none. */
    private Reply bookingPhotos(Call call, JsonObject booking) {
        JsonObject photos = new JsonObject();
        photos.addProperty("driverPhoto", text(object(booking, "driver"), "photo"));
        return ok(photos);
    }

    /**
     * booking/receipt ({email, bookingId}): records the receipt of a finished booking as sent to
     * the address, in the booking's "receiptsSentTo". An empty or invalid address is refused.
     */
    private Reply receipt(Call call, JsonObject booking) {
        String email = text(call.body(), "email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(400, "INVALID_EMAIL", "The receipt can't be sent: \"" + (email == null ? "" : email) + "\" is not an email address.");
        }
        if (!isFinished(booking)) {
            return error(409, "NOT_FINISHED", "Booking " + text(booking, "id") + " is " + text(booking, "status") + ": its receipt is ready once the ride is over.");
        }
        JsonArray sent = booking.getAsJsonArray("receiptsSentTo");
        if (sent == null) {
            sent = new JsonArray();
            booking.add("receiptsSentTo", sent);
        }
        sent.add(email.trim());
        return ok();
    }

    /** An endpoint about one booking of the session's account: the stored booking, changed in place. */
    private interface BookingHandler {
        Reply handle(Call call, JsonObject booking);
    }

    /**
     * The handler for an endpoint whose body names the booking in the member idKey: without a
     * session 401, for an id the account has no booking under 404, else the booking handler.
     */
    private static Handler withBooking(String idKey, BookingHandler handler) {
        return call -> {
            if (call.account() == null) {
                return notLoggedIn();
            }
            long id = number(call.body(), idKey, -1);
            for (JsonElement booking : call.account().list("bookings")) {
                if (number(booking.getAsJsonObject(), "id", 0) == id) {
                    return handler.handle(call, booking.getAsJsonObject());
                }
            }
            return error(404, "NO_SUCH_BOOKING", "There is no booking " + id + " on this account.");
        };
    }

    /** The rating question (jobRatingQuestions) with this name, or null. */
    private JsonObject ratingQuestion(String name) {
        for (JsonElement question : state.list("jobRatingQuestions")) {
            if (question.getAsJsonObject().has("name") && question.getAsJsonObject().get("name").getAsString().equals(name)) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isFinished(JsonObject booking) {
        String status = text(booking, "status");
        return status != null && FINISHED.contains(status.toLowerCase(Locale.ROOT));
    }

    /** Marks a booking changed, so the app's next sync (dataNewerThanTimestamp) brings it. */
    private static void touched(JsonObject booking) {
        booking.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
    }

    private static Reply bookingFinished(JsonObject booking, String action) {
        return error(409, "BOOKING_FINISHED", "Booking " + text(booking, "id") + " is " + text(booking, "status")
                + " and can no longer be " + action + ".");
    }

    // ---- profile, password, cards and profiles ----

    /**
     * contact/update (Customer): the session's account takes the name and the phones sent; the
     * email is the login and stays as it is.
     */
    private Reply contactUpdate(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        String name = text(call.body(), "fullname");
        if (name == null || name.isBlank()) {
            return error(400, "BAD_REQUEST", "The name is missing.");
        }
        JsonObject profile = call.account().profile();
        profile.addProperty("fullname", name.trim());
        for (String phone : List.of("mobilePhone", "landlinePhone", "phoneForBooking")) {
            if (text(call.body(), phone) != null) {
                profile.addProperty(phone, text(call.body(), phone));
            }
        }
        return ok();
    }

    /**
     * user/changePassword ({accountNumber, phone, email, newPassword}): the session's account
     * takes the new password, which the next log in needs; the email must be the account's own.
     */
    private Reply changePassword(Call call) {
        Account account = call.account();
        if (account == null) {
            return notLoggedIn();
        }
        if (!account.email().equalsIgnoreCase(String.valueOf(text(call.body(), "email")))) {
            return error(400, "WRONG_ACCOUNT", "This email does not belong to the account you are logged in to.");
        }
        String password = text(call.body(), "newPassword");
        if (password == null || password.isBlank()) {
            return error(400, "BAD_REQUEST", "The new password is empty.");
        }
        account.setPassword(password);
        return ok();
    }

    /** user/deleteProfile (no body): the session's account is deleted and all its sessions end. */
    private Reply deleteProfile(Call call) {
        if (call.account() == null) {
            return notLoggedIn();
        }
        state.deleteAccount(call.account());
        return ok().loggingOut();
    }

    /**
     * card/add (AddCreditCardRequest → CreditCard): a card registered with the payment SDK comes
     * with its token and the last four digits; one typed in comes with its whole number, which
     * must pass the Luhn check and must not be on the account already. The stored card is masked
     * and answered with its new id.
     */
    private Reply cardAdd(Call call) {
        Account account = call.account();
        if (account == null) {
            return notLoggedIn();
        }
        JsonObject body = call.body();
        String number = text(body, "number") == null ? "" : text(body, "number").replace(" ", "");
        boolean registered = text(body, "token") != null;
        if (!(registered ? number.matches("\\d{4}") : number.matches("\\d{12,19}") && luhn(number))) {
            return error(400, "INVALID_CARD", "The card number is not valid.");
        }
        String lastFour = number.substring(number.length() - 4);
        for (JsonElement card : account.list("creditCards")) {
            if (String.valueOf(text(card.getAsJsonObject(), "number")).endsWith(lastFour)
                    && number(card.getAsJsonObject(), "type", -1) == number(body, "type", -2)) {
                return error(400, "CARD_EXISTS", "This card is already saved on your account.");
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", state.nextCardId());
        card.addProperty("number", "************" + lastFour);
        for (String key : List.of("name", "type", "date", "token", "consumerReference", "postcode", "billingAddress")) {
            if (body.get(key) != null && !body.get(key).isJsonNull()) {
                card.add(key, body.get(key));
            }
        }
        card.addProperty("defaultForBooking", account.list("creditCards").isEmpty());
        account.list("creditCards").add(card);
        return ok(card.deepCopy());
    }

    /** card/delete ({ids}): removes these cards from the session's account; an unknown id is refused. */
    private Reply cardDelete(Call call) {
        Account account = call.account();
        if (account == null) {
            return notLoggedIn();
        }
        JsonArray ids = call.body().getAsJsonArray("ids");
        if (ids == null || ids.isEmpty()) {
            return error(400, "BAD_REQUEST", "No card is named.");
        }
        List<JsonElement> cards = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject card = card(account, id.isJsonPrimitive() ? id.getAsLong() : -1);
            if (card == null) {
                return error(404, "UNKNOWN_CARD", "There is no card " + id + " on your account.");
            }
            cards.add(card);
        }
        cards.forEach(account.list("creditCards")::remove);
        return ok();
    }

    /** card/setDefaultCreditCard ({id}): that card of the session's account becomes the default for booking. */
    private Reply cardSetDefault(Call call) {
        Account account = call.account();
        if (account == null) {
            return notLoggedIn();
        }
        JsonObject chosen = card(account, number(call.body(), "id", -1));
        if (chosen == null) {
            return error(404, "UNKNOWN_CARD", "There is no card " + number(call.body(), "id", -1) + " on your account.");
        }
        for (JsonElement card : account.list("creditCards")) {
            card.getAsJsonObject().addProperty("defaultForBooking", card == chosen);
        }
        return ok();
    }

    /**
     * card/voidReceipt (VoidRequest): records the void of a payment SDK receipt (the app voids the
     * pre-auth a card registration takes) and answers with no data, which the app reads as done.
     */
    private Reply cardVoidReceipt(Call call) {
        if (text(call.body(), "receipt") == null) {
            return error(400, "BAD_REQUEST", "The receipt to void is missing.");
        }
        state.addVoidedReceipt(call.body().deepCopy());
        return ok();
    }

    /** The account's card with this id, or null. */
    private static JsonObject card(Account account, long id) {
        for (JsonElement card : account.list("creditCards")) {
            if (number(card.getAsJsonObject(), "id", -1) == id) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** The Luhn check digit test that card numbers pass. */
    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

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
