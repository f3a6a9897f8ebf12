// Stand-in for the company's booking web service, which can't be had here: a small in-memory server on 127.0.0.1.
// This file: one request as the server received it, kept for tests (BookingServer.received()).
package stubs.server;

import com.google.gson.JsonObject;

/**
 * A request the server received: its URI path (for example "/everything/get") and its body as
 * JSON. The body is an empty object when the request had none, and null when it was not a JSON
 * object.
 */
public record Received(String path, JsonObject body) {
}
