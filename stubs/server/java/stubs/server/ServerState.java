// Stand-in for the company's booking web service, which can't be had here: a small in-memory server on 127.0.0.1.
// This file: everything the server knows (accounts, shared lists, sessions, push statuses), seeded from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state, all in memory. Requests are handled one at a time while holding this
 * object's lock, and the public methods take the same lock, so tests can read it at any time.
 */
public final class ServerState {

    private final List<Account> accounts = new ArrayList<>();
    /** Lists and settings shared by all accounts: services, specialAddresses, bookingSettings, ... */
    private final JsonObject shared;
    /** Session id (the SESSION cookie) to the account that logged in with it. */
    private final Map<String, Account> sessions = new HashMap<>();
    /** Push message id to the last status the app reported for it. */
    private final Map<String, String> pushNotificationStatuses = new LinkedHashMap<>();

    private ServerState(JsonObject seed) {
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            accounts.add(new Account(account.getAsJsonObject()));
        }
        seed.remove("accounts");
        shared = seed;
    }

    static ServerState load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new ServerState(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public synchronized List<Account> accounts() {
        return Collections.unmodifiableList(accounts);
    }

    /** The account with this email (any case), or null. */
    public synchronized Account account(String email) {
        for (Account account : accounts) {
            if (account.email().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account these credentials open, or null. The login is the email (any case), the
     * password must match exactly, and the account number must be the account's own: none for a
     * private account, its number (any case, spaces trimmed) for a business one.
     */
    synchronized Account logIn(String login, String password, String accountNumber) {
        if (login == null || password == null) {
            return null;
        }
        String number = accountNumber == null || accountNumber.isBlank() ? null : accountNumber.trim();
        for (Account account : accounts) {
            boolean sameNumber = number == null ? !account.isBusiness()
                    : account.isBusiness() && account.accountNumber().equalsIgnoreCase(number);
            if (account.email().equalsIgnoreCase(login.trim()) && sameNumber
                    && account.acceptsPassword(password)) {
                return account;
            }
        }
        return null;
    }

    /** A shared list from data.json ("services", "specialAddresses", "jobExtras", ...). */
    public synchronized JsonArray list(String key) {
        JsonArray list = shared.getAsJsonArray(key);
        return list != null ? list : new JsonArray();
    }

    /** The server settings rows shared by all accounts, as stored. */
    public synchronized JsonObject bookingSettings() {
        JsonObject settings = shared.getAsJsonObject("bookingSettings");
        return settings != null ? settings : new JsonObject();
    }

    /** The service (vehicle type) with this id, or null. */
    public synchronized JsonObject service(long id) {
        for (JsonElement service : list("services")) {
            if (service.getAsJsonObject().get("id").getAsLong() == id) {
                return service.getAsJsonObject();
            }
        }
        return null;
    }

    synchronized String openSession(Account account) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, account);
        return id;
    }

    /** The account logged in under this session id, or null. */
    public synchronized Account sessionAccount(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    synchronized void closeSession(String sessionId) {
        sessions.remove(sessionId);
    }

    /** How many sessions are open now. */
    /** Forgets every session, as a server restart or a session timeout does. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized int openSessions() {
        return sessions.size();
    }

    synchronized void setPushNotificationStatus(String messageId, String status) {
        pushNotificationStatuses.put(messageId, status);
    }

    /** Push message id to the last status reported with booking/updatePushNotificationStatus. */
    public synchronized Map<String, String> pushNotificationStatuses() {
        return new LinkedHashMap<>(pushNotificationStatuses);
    }

    /** Receipts voided with card/voidReceipt, oldest first, as the requests sent them. */
    private final List<JsonObject> voidedReceipts = new ArrayList<>();

    /** Deletes the account (user/deleteProfile) and ends all its sessions. */
    synchronized void deleteAccount(Account account) {
        accounts.remove(account);
        sessions.values().removeIf(account::equals);
    }

    /** An id no stored card has yet. */
    synchronized long nextCardId() {
        long max = 5000;
        for (Account account : accounts) {
            for (JsonElement card : account.list("creditCards")) {
                max = Math.max(max, card.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    synchronized void addVoidedReceipt(JsonObject request) {
        voidedReceipts.add(request);
    }

    /** The card/voidReceipt requests received so far. */
    public synchronized List<JsonObject> voidedReceipts() {
        return new ArrayList<>(voidedReceipts);
    }

    // ---- map, airport transfer and address pickers ----

    /** The cars of this service, from the seed list "vehicles". */
    public synchronized List<JsonObject> vehicles(long serviceId) {
        List<JsonObject> vehicles = new ArrayList<>();
        for (JsonElement vehicle : list("vehicles")) {
            if (vehicle.getAsJsonObject().get("serviceId").getAsLong() == serviceId) {
                vehicles.add(vehicle.getAsJsonObject());
            }
        }
        return vehicles;
    }

    /** Whether the point lies in the served area, the seed's "servedArea" box. */
    public synchronized boolean isServed(double latitude, double longitude) {
        JsonObject area = shared.getAsJsonObject("servedArea");
        return area != null && latitude >= area.get("south").getAsDouble() && latitude <= area.get("north").getAsDouble()
                && longitude >= area.get("west").getAsDouble() && longitude <= area.get("east").getAsDouble();
    }

    /** A copy of the special address (airport, station) with this id, or JSON null. */
    public synchronized JsonElement specialAddress(long id) {
        for (JsonElement address : list("specialAddresses")) {
            if (address.getAsJsonObject().get("id").getAsLong() == id) {
                return address.deepCopy();
            }
        }
        return com.google.gson.JsonNull.INSTANCE;
    }

    /** An id for a new favourite address: one more than the highest id any account's favourite has. */
    synchronized long nextAddressId() {
        long highest = 0;
        for (Account account : accounts) {
            for (JsonElement address : account.list("addresses")) {
                highest = Math.max(highest, address.getAsJsonObject().get("id").getAsLong());
            }
        }
        return highest + 1;
    }

    // ---- registration, activation and password reset ----

    /** A text the server sent: a mail to an email or an SMS to a phone number. */
    public record Message(String to, String text) {
    }

    private final List<Message> sent = new ArrayList<>();

    /** The account with this email and account number (none or blank: a private account), or null. */
    public synchronized Account account(String email, String accountNumber) {
        String number = accountNumber == null || accountNumber.isBlank() ? null : accountNumber.trim();
        for (Account account : accounts) {
            if (email != null && account.email().equalsIgnoreCase(email.trim())
                    && (number == null ? !account.isBusiness() : number.equalsIgnoreCase(account.accountNumber()))) {
                return account;
            }
        }
        return null;
    }

    /** An active business account with this account number: the company new users register to. */
    synchronized Account company(String accountNumber) {
        for (Account account : accounts) {
            if (accountNumber != null && account.isBusiness() && account.isActive()
                    && account.accountNumber().equalsIgnoreCase(accountNumber.trim())) {
                return account;
            }
        }
        return null;
    }

    /** True when an active account has this mobile number (spaces aside). */
    synchronized boolean phoneInUse(String phone) {
        String wanted = phone.replace(" ", "");
        for (Account account : accounts) {
            JsonElement mobile = account.profile().get("mobilePhone");
            if (account.isActive() && mobile != null && !mobile.isJsonNull() && mobile.getAsString().replace(" ", "").equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new inactive account; a business user joins the company's account number, name, payment
     * methods and services, a private one gets those of data.json's registration.privateAccount.
     */
    synchronized Account register(String email, String fullname, String phone, String password, Account company) {
        long id = 0;
        for (Account account : accounts) {
            id = Math.max(id, account.id());
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", id + 1);
        profile.addProperty("fullname", fullname);
        profile.addProperty("email", email.trim());
        profile.addProperty("mobilePhone", phone);
        profile.addProperty("accountName", company == null ? null : company.profile().get("accountName").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("password", password);
        data.addProperty("accountNumber", company == null ? null : company.accountNumber());
        data.addProperty("active", false);
        data.add("profile", profile);
        if (company == null) {
            for (Map.Entry<String, JsonElement> entry : registration().getAsJsonObject("privateAccount").entrySet()) {
                data.add(entry.getKey(), entry.getValue().deepCopy());
            }
        } else {
            data.add("mops", company.list("mops").deepCopy());
            data.add("accountServices", company.list("accountServices").deepCopy());
        }
        Account account = new Account(data);
        accounts.add(account);
        return account;
    }

    /** Activates the account whose activation link has this token; null when none has. */
    synchronized Account activate(String token) {
        for (Account account : accounts) {
            if (account.activate(token)) {
                return account;
            }
        }
        return null;
    }

    /** The account a password reset code was sent for, or null. */
    synchronized Account resetCodeAccount(String code) {
        for (Account account : accounts) {
            if (account.hasResetCode(code)) {
                return account;
            }
        }
        return null;
    }

    synchronized void send(String to, String text) {
        sent.add(new Message(to, text));
    }

    /** The last mail or SMS sent to this email or phone number, as its owner reads it; null when none. */
    public synchronized String lastMessageTo(String to) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).to().equalsIgnoreCase(to)) {
                return sent.get(i).text();
            }
        }
        return null;
    }

    /** A text setting of data.json's "registration": linkScheme (the app's deep links), smsTemplate. */
    synchronized String registrationSetting(String key) {
        return registration().get(key).getAsString();
    }

    private JsonObject registration() {
        return shared.getAsJsonObject("registration");
    }
}
