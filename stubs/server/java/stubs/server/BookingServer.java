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

        // booking actions, rating and receipts
        routes.put("booking/cancel2", withBooking("id", this::cancelBooking));
        routes.put("booking/updatePickupTime", withBooking("jobId", this::updatePickupTime));
        routes.put("booking/ready", withBooking("jobId", this::bookingReady));
        routes.put("booking/resumeWait", withBooking("id", this::resumeWait));
        routes.put("booking/survey", withBooking("jobId", this::survey));
        routes.put("booking/getBookingPhotos", withBooking("id", this::bookingPhotos));
        routes.put("booking/receipt", withBooking("bookingId", this::receipt));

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

    /** booking/resumeWait ({id}): a booking cancelled for want of drivers waits for one again. */
    private Reply resumeWait(Call call, JsonObject booking) {
        if (!"cancelled".equalsIgnoreCase(text(booking, "status"))) {
            return error(409, "NOT_CANCELLED", "Booking " + text(booking, "id") + " is " + text(booking, "status") + ": there is no search to resume.");
        }
        booking.addProperty("status", "booked");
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
            if (handler == null) {
                send(exchange, error(404, "NOT_FOUND", "There is no endpoint " + path + "."), null);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, error(405, "METHOD_NOT_ALLOWED", path + " takes POST only."), null);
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
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(reply.status(), bytes.length);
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
