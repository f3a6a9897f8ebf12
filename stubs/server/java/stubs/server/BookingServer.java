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

        // booking options

        // confirm, booking list and details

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

    // ---- booking options ----

    // ---- confirm, booking list and details ----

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
