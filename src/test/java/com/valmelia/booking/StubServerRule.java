/*
 * JUnit rule that starts a BookingServer before each test and stops it after. The port is read
 * from the app's server_link string, so the requests the app makes during the test reach this
 * server.
 */
package com.valmelia.booking;

import android.net.Uri;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BookingServer;

/**
 * Runs the web service stand-in (stubs/server) on the port that the app's server link setting
 * names, for one test.
 */
public class StubServerRule extends ExternalResource {

    private BookingServer server;

    @Override
    protected void before() throws Throwable {
        String link = RuntimeEnvironment.getApplication().getString(R.string.server_link);
        // The link must name its port explicitly, because Uri.getPort returns -1 when the link has
        // none.
        server = BookingServer.start(Uri.parse(link).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public BookingServer server() {
        return server;
    }
}
