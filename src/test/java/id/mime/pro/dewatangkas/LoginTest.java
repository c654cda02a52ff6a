package id.mime.pro.dewatangkas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.livechatinc.inappchat.ChatWindowActivity;

import id.mime.pro.dewatangkas.storage.MJHKDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendStub;

public class LoginTest extends WithBackend {

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyFieldsAreRefusedByButtonAndEnter() {
        LoginActivity login = openLogin();
        signIn(login, "", "rahasia123");
        assertEquals("USER ID TIDAK BOLEH KOSONG", dialogMessage());

        ((EditText) login.findViewById(R.id.UserLogin)).setText("player1");
        ((EditText) login.findViewById(R.id.PassLogin)).setText("");
        login.findViewById(R.id.PassLogin).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("PASSWORD TIDAK BOLEH KOSONG", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCredentialsAndMaintenanceAreSaid() {
        LoginActivity login = openLogin();
        signIn(login, "player1", "salah");
        assertEquals("USERNAME ATAU PASSWORD TIDAK COCOK", dialogMessage());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel).getVisibility());

        BackendStub.maintenance = true;
        signIn(login, "player1", "rahasia123");
        assertEquals("DEWATANGKAS SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(login.getSharedPreferences("USERDATA", Context.MODE_PRIVATE).getString("USERNAME", null));
    }

    @Test
    public void goodLoginByEnterOpensBrowseAndIsRemembered() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.UserLogin)).setText("player1");
        ((EditText) login.findViewById(R.id.PassLogin)).setText("rahasia123");
        login.findViewById(R.id.PassLogin).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent browse = shadowOf(login).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("http://backend.example/member.php?user=player1", browse.getStringExtra("loginprompt"));
        assertEquals("player1", browse.getStringExtra("Username"));
        assertEquals("rahasia123", browse.getStringExtra("Password"));
        assertTrue(login.isFinishing());
        assertEquals(0, new MJHKDB(login).CountAllNotif(login, "player1"));

        LoginActivity again = openLogin();
        assertEquals("player1", ((EditText) again.findViewById(R.id.UserLogin)).getText().toString());

        signIn(again, "sari", "manis+7");
        assertEquals("http://backend.example/member.php?user=sari", shadowOf(again).getNextStartedActivity().getStringExtra("loginprompt"));
    }

    @Test
    public void showPasswordUnmasksAndMasks() {
        LoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.PassLogin);
        login.findViewById(R.id.checkbox_show_pass).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.checkbox_show_pass).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenTheEndpointPagesAndTheChat() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USERDATA", Context.MODE_PRIVATE)
                .edit().putString("USERNAME", "budi").commit();
        LoginActivity login = openLogin();
        login.findViewById(R.id.RegisterButton).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        InnerBrowser registerPage = Robolectric.buildActivity(InnerBrowser.class, register).setup().get();
        assertEquals("http://backend.example/register.php", shadowOf(webView(registerPage)).getLastLoadedUrl());

        login.findViewById(R.id.txt_lupa_pass).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        InnerBrowser forgotPage = Robolectric.buildActivity(InnerBrowser.class, forgot).setup().get();
        assertEquals("http://backend.example/forgot_password.php", shadowOf(webView(forgotPage)).getLastLoadedUrl());

        login.findViewById(R.id.ContactSupport).performClick();
        Intent chat = shadowOf(login).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("11223344", chat.getStringExtra(ChatWindowActivity.KEY_LICENCE_NUMBER));
        assertEquals("0", chat.getStringExtra(ChatWindowActivity.KEY_GROUP_ID));
        assertEquals("budi", chat.getStringExtra(ChatWindowActivity.KEY_VISITOR_NAME));
    }

    static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
