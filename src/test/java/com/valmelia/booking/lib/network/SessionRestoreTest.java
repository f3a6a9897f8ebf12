/*
 * Checks that a push token upload refused for an expired session leads to a fresh log in, after
 * which the upload is sent again. The test logs in and waits for the first upload. It then ends
 * every session on the server, empties the request log and hands the service a new token. The log
 * must open with the refused upload, show a log in after it and close with the retried upload.
 */
package com.valmelia.booking.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.Injector;
import com.valmelia.booking.lib.services.push.MyFirebaseInstanceIDService;
import com.valmelia.booking.lib.services.push.PushTokenManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

import stubs.host.HostTestRunner;
import stubs.server.Received;

@RunWith(HostTestRunner.class)
public class SessionRestoreTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aCallTheServerRefusesForAnExpiredSessionLogsInAgainAndIsSentAgain() throws Exception {
        // The log in uploads the device's own token and runs a first sync in the background. Both
        // are let finish first (AppUser.logIn waits for the sync): else they meet the ended session
        // too, and the device's token, sent again after the restore, can replace the new one.
        AppUser.logIn("anna@example.com", "anna-secret-1");
        SharedPreferences preferences = Injector.getInstance().inject(SharedPreferences.class);
        // A non-null TOKEN_KEY preference is the condition the test waits on before it ends the
        // sessions.
        AppUser.waitFor(() -> preferences.getString(PushTokenManager.TOKEN_KEY, null) != null);
        server.server().state().expireSessions();
        // Clearing after the expiry leaves only requests caused by the new token, so index 0 is
        // its first, refused attempt.
        server.server().clearReceived();

        // onNewToken is called directly on a created service, as Firebase calls it when the token
        // changes.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-after-restore");

        AppUser.waitFor(() -> "token-after-restore".equals(server.server().state().account("anna@example.com").pushToken()));
        List<String> paths = server.server().received().stream().map(Received::path).collect(Collectors.toList());
        assertEquals("/user/updatePushToken", paths.get(0));
        // indexOf gives -1 when no log in was recorded and 0 when it came first, so > 0 demands a
        // log in that followed the refused call.
        assertTrue(paths.indexOf("/auth/login") > 0);
        assertEquals("/user/updatePushToken", paths.get(paths.size() - 1));
    }
}
