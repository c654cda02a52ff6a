package id.mime.pro.dewatangkas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendStub;

/** Runs each test against the backend stand-in, and opens the app as Android does: MainActivity, then its LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {

    protected HttpServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendStub.start();
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    protected static LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent login = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    /** Types the user id and password and presses the sign-in button; the login runs after its 2 s delay. */
    protected static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.UserLogin)).setText(user);
        ((EditText) login.findViewById(R.id.PassLogin)).setText(password);
        login.findViewById(R.id.SignInButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
