package com.valmelia.booking.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.StubServerRule;
import com.valmelia.booking.lib.services.push.MyFirebaseInstanceIDService;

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
        AppUser.logIn("anna@example.com", "anna-secret-1");
        server.server().state().expireSessions();
        server.server().clearReceived();

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-after-restore");

        AppUser.waitFor(() -> "token-after-restore".equals(server.server().state().account("anna@example.com").pushToken()));
        List<String> paths = server.server().received().stream().map(Received::path).collect(Collectors.toList());
        assertEquals("/user/updatePushToken", paths.get(0));
        assertTrue(paths.indexOf("/auth/login") > 0);
        assertEquals("/user/updatePushToken", paths.get(paths.size() - 1));
    }
}
