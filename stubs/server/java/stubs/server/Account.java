// Stand-in for the company's booking web service, which can't be had here: a small in-memory server on 127.0.0.1.
// This file: one customer account (private or business) held in memory, seeded from data.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * An account as the server keeps it: the data.json entry, plus what requests have stored on it.
 * Lists (bookings, addresses, credit cards, ...) are the live JsonArrays, so later endpoints can
 * change them in place.
 */
public final class Account {

    private final JsonObject data;
    private String pushToken;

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

    @Override
    public String toString() {
        return "Account[" + email() + (isBusiness() ? ", " + accountNumber() : "") + "]";
    }

    void setPassword(String password) {
        data.addProperty("password", password);
    }
}
