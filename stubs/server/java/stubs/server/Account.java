// Stand-in for the company's booking web service, which can't be had here: a small in-memory server on 127.0.0.1.
// This file: one customer account (private or business) held in memory, seeded from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * An account as the server keeps it: the data.json entry, plus what requests have stored on it.
 * Lists (bookings, addresses, credit cards, ...) are the live JsonArrays, so later endpoints can
 * change them in place.
 */
public final class Account {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private String pushToken;
    /** Registration and reset: the SMS code, the activation link's token, the reset code (or null). */
    private String code;
    private String linkToken;
    private String resetCode;

    Account(JsonObject data) {
        this.data = data;
    }

    /** The customer id, the profile's "id". */
    public long id() {
        return profile().get("id").getAsLong();
    }

    /** The app logs in with the email as its login. */
    public String email() {
        return profile().get("email").getAsString();
    }

    public String password() {
        return data.get("password").getAsString();
    }

    /** Null for a private account. */
    public String accountNumber() {
        JsonElement number = data.get("accountNumber");
        return number == null || number.isJsonNull() ? null : number.getAsString();
    }

    public boolean isBusiness() {
        return accountNumber() != null;
    }

    /** The contact as stored, in the app's Customer shape (without the cards). */
    public JsonObject profile() {
        return data.getAsJsonObject("profile");
    }

    /** A list kept on the account: "bookings", "addresses", "creditCards", "mops", ... */
    public JsonArray list(String key) {
        JsonArray list = data.getAsJsonArray(key);
        if (list == null) {
            list = new JsonArray();
            data.add(key, list);
        }
        return list;
    }

    /** The last token sent with user/updatePushToken; null when none or cleared. */
    public synchronized String pushToken() {
        return pushToken;
    }

    synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    // ---- registration, activation and password reset ----

    /** False for an account that was registered and is not yet confirmed or activated. */
    public synchronized boolean isActive() {
        JsonElement active = data.get("active");
        return active == null || active.getAsBoolean();
    }

    /** The password, or for a private account the last reset code, which opens it too. */
    synchronized boolean acceptsPassword(String password) {
        JsonElement own = data.get("password");
        return password != null && (own != null && !own.isJsonNull() && own.getAsString().equals(password)
                || !isBusiness() && password.equals(resetCode));
    }

    /** New details for a registration that is not yet confirmed; a null password is none. */
    synchronized void setDetails(String fullname, String phone, String password) {
        profile().addProperty("fullname", fullname);
        profile().addProperty("mobilePhone", phone);
        data.addProperty("password", password);
    }

    /** A new code for confirming the registration, which replaces the one sent before. */
    synchronized String newCode() {
        code = String.format("%06d", RANDOM.nextInt(1_000_000));
        return code;
    }

    /** Activates the account when the code is the one sent; without a password the code becomes it. */
    synchronized boolean confirm(String code) {
        if (this.code == null || !this.code.equals(code)) {
            return false;
        }
        if (!data.has("password") || data.get("password").isJsonNull()) {
            data.addProperty("password", code);
        }
        this.code = null;
        data.addProperty("active", true);
        return true;
    }

    /** A new token for the activation link, which replaces the one sent before. */
    synchronized String newLinkToken() {
        linkToken = UUID.randomUUID().toString();
        return linkToken;
    }

    /** Activates the account when the token is its link's; a link works once. */
    synchronized boolean activate(String token) {
        if (linkToken == null || !linkToken.equals(token)) {
            return false;
        }
        linkToken = null;
        data.addProperty("active", true);
        return true;
    }

    synchronized String newResetCode() {
        resetCode = String.format("%08d", RANDOM.nextInt(100_000_000));
        return resetCode;
    }

    synchronized boolean hasResetCode(String code) {
        return resetCode != null && resetCode.equals(code);
    }

    /** Sets the password from a reset; the reset code is used up. */
    synchronized void resetPassword(String password) {
        data.addProperty("password", password);
        resetCode = null;
    }

    @Override
    public String toString() {
        return "Account[" + email() + (isBusiness() ? ", " + accountNumber() : "") + "]";
    }

    void setPassword(String password) {
        data.addProperty("password", password);
    }
}
