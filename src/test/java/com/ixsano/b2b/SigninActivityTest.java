/*
 * Runs SigninActivity under Robolectric against LoginServer. The JVM proxy properties route the
 * app's plain-http requests to the local port. The tests cover a good sign-in with its stored
 * profile and sign-out, a wrong password, a password full of URL-reserved and accented characters,
 * an unreachable server, and decryption of the payload.
 */
package com.ixsano.b2b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsano.b2b.common.AccountCommon;
import com.ixsano.b2b.data.UserProfile;
import com.ixsano.b2b.encrypt.SecurityHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.net.URLDecoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.LoginServer;

/**
 * Sign-in, the stored profile, sign-out and the API payload through the start screen, against the login
 * server stand-in: started in-process, or the one already listening on -Dlogin.port. The only test class
 * that touches LoginConstants: its URL is fixed when it first loads, so EnableTest is set before that.
 */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    /**
     * Stays null when login.port names an already running server, so stopServer leaves that server
     * alone.
     */
    private static HttpServer server;
    private static String port;

    @BeforeClass
    public static void pointAtThisMachine() throws Exception {
        AppSettings.EnableTest = true;
        port = System.getProperty("login.port");
        if (port == null) {
            server = LoginServer.start(0);
            port = String.valueOf(server.getAddress().getPort());
        }
        // HttpURLConnection honours http.proxyHost and http.proxyPort for http URLs, so every
        // plain-http request goes to this local port whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String signIn(SigninActivity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.signin).performClick();
        TextView status = activity.findViewById(R.id.status);
        // Polls at most 400 times at 25 ms, about 10 seconds, while the status still shows
        // signing_in; idling the main looper runs the showSignin call the worker posted. On
        // timeout the progress text is returned and the caller's assertion fails.
        for (int i = 0; i < 400 && status.getText().toString().equals(activity.getString(R.string.signing_in)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("status: " + status.getText());
        return status.getText().toString();
    }

    @Test
    public void signInStoresTheServersProfileAndSignOutClearsIt() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);

        assertEquals("Signed in as Asha Rao (asha@sampleacademy.example), customer 101",
                signIn(activity, "asha@sampleacademy.example", "maths4ever"));
        assertEquals(101, AccountCommon.GetCustomerId(activity));
        assertEquals("Asha Rao", AccountCommon.GetCustomerName(activity));
        assertEquals("asha@sampleacademy.example", AccountCommon.GetCustomerEmail(activity));

        activity.findViewById(R.id.signout).performClick();
        // Sign-out resets the stored id to -1 and the screen re-renders immediately, with no
        // network call.
        assertEquals("Not signed in", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertEquals(-1, AccountCommon.GetCustomerId(activity));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);

        assertEquals("Wrong email or password", signIn(activity, "asha@sampleacademy.example", "physics22"));
        assertEquals(-1, AccountCommon.GetCustomerId(activity));
    }

    @Test
    public void passwordWithQuerySignsAndAccentsSignsIn() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);

        assertEquals("Signed in as Meera Iyer (meera@sampleacademy.example), customer 103",
                signIn(activity, "meera@sampleacademy.example", "caf\u00e9&cr\u00e8me=100%"));
    }

    @Test
    public void noServerShowsCouldNotReach() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);
        // Binding a ServerSocket to port 0 and closing it at once yields a port with nothing
        // listening, so the proxied connection is refused, result stays null and the unreachable
        // text shows.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEquals("Could not reach the sign-in server", signIn(activity, "asha@sampleacademy.example", "maths4ever"));
        } finally {
            // Restored in finally, so later tests reach the server even when this assertion fails.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void payloadDecryptsWithTheServersKey() throws Exception {
        SigninActivity activity = Robolectric.setupActivity(SigninActivity.class);
        // Stores a profile directly, without the network, so getPayLoad has a customer id to
        // encode.
        AccountCommon.UpdateUserDetails(activity, new UserProfile(102, "Vikram Sen", "vikram@sampleacademy.example", "", ""));

        // The payload is URL-encoded Base64, so it is URL-decoded before the AES decrypt; trim is
        // needed because decrypt keeps the block fill.
        String payload = LoginServer.decrypt(URLDecoder.decode(AccountCommon.getPayLoad(activity), "UTF-8"));
        assertEquals("customer_id=102&coaching_user_id=sampleacademy", payload.trim());
        // Accented text checks that multi-byte UTF-8 survives encryption and decryption.
        String accented = SecurityHandler.publicEncryptPHPApiPayload("caf\u00e9");
        assertEquals("caf\u00e9", LoginServer.decrypt(URLDecoder.decode(accented, "UTF-8")).trim());
    }
}
