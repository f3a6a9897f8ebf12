package com.valmelia.booking.lib.ui.activities.account.auth;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valmelia.booking.AppUser;
import com.valmelia.booking.R;
import com.valmelia.booking.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.host.HostTestRunner;

/** Job 3: logging in to a business account that is not activated offers to send the link again. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ResendActivationLinkTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theNotActivatedErrorResendsTheActivationLink() throws Exception {
        AppUser.registerBusiness("70015", "Dev Rao", "dev@northwind.example", "2071234567", "dev-pw-5");
        String firstMail = AppUser.lastMessageTo(server.server(), "dev@northwind.example");

        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class,
                AuthActivity.createIntent(RuntimeEnvironment.getApplication(), false, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_account_no)).setText("70015");
        ((EditText) activity.findViewById(R.id.et_email)).setText("dev@northwind.example");
        ((EditText) activity.findViewById(R.id.et_password)).setText("dev-pw-5");
        activity.findViewById(R.id.login_button).performClick();

        AppUser.waitFor(() -> activity.findViewById(R.id.message) != null);
        assertTrue(((TextView) activity.findViewById(R.id.message)).getText().toString().contains("not activated"));
        ViewGroup buttons = activity.findViewById(R.id.button_container);
        String resend = activity.getString(R.string.resend_link);
        View resendButton = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView && resend.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                resendButton = buttons.getChildAt(i);
            }
        }
        resendButton.performClick();

        AppUser.waitFor(() -> !firstMail.equals(server.server().state().lastMessageTo("dev@northwind.example")));
        assertNotEquals(firstMail, server.server().state().lastMessageTo("dev@northwind.example"));
        assertTrue(server.server().state().lastMessageTo("dev@northwind.example").contains("/link/register?token="));
    }
}
