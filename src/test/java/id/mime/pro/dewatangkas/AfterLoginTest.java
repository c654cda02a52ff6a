package id.mime.pro.dewatangkas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import id.mime.pro.dewatangkas.storage.MJHKDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

public class AfterLoginTest extends WithBackend {

    private static final String SCAN = "Scan your finger";
    private static final String NOT_ENABLED = "Enable the login with fingerprint first on the setting of the app";

    private static BrowseActivity browseAfterLogin() {
        LoginActivity login = openLogin();
        signIn(login, "player1", "rahasia123");
        return Robolectric.buildActivity(BrowseActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static MenuItem fingerprintSetting(BrowseActivity browse) {
        RoboMenu menu = new RoboMenu(browse);
        browse.onCreateOptionsMenu(menu);
        return menu.getItem(0);
    }

    private static FingerPrintActivity openFingerprint() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginfp).performClick();
        return Robolectric.buildActivity(FingerPrintActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static String message(FingerPrintActivity fingerprint) {
        return ((TextView) fingerprint.findViewById(R.id.auth_message_tv)).getText().toString();
    }

    private static ShadowFingerprintManager sensor(boolean enrolled) {
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(enrolled);
        return sensor;
    }

    @Test
    public void browseShowsThePageThatTheLoginAnswered() {
        BrowseActivity browse = browseAfterLogin();
        assertEquals("true", BrowseActivity.CURRENTLY_ACTIVE);
        assertEquals("http://backend.example/member.php?user=player1", shadowOf(LoginTest.webView(browse)).getLastLoadedUrl());
        openLogin();
        assertEquals("false", BrowseActivity.CURRENTLY_ACTIVE);
    }

    @Test
    public void fingerprintSettingTurnsOnAndOff() {
        sensor(true);
        BrowseActivity browse = browseAfterLogin();
        MenuItem setting = fingerprintSetting(browse);
        assertFalse(setting.isChecked());
        assertEquals(NOT_ENABLED, message(openFingerprint()));

        browse.onOptionsItemSelected(setting);
        SharedPreferences stored = browse.getSharedPreferences("fp_username", Context.MODE_PRIVATE);
        assertEquals("player1", stored.getString("username", null));
        assertEquals("rahasia123", stored.getString("password", null));
        Cursor row = new MJHKDB(browse).getUserFingerPrint("player1");
        assertTrue(row.moveToFirst());
        assertEquals("enable", row.getString(3));
        assertEquals("robolectric", row.getString(4));
        row.close();
        assertEquals(SCAN, message(openFingerprint()));
        assertTrue(fingerprintSetting(browseAfterLogin()).isChecked());

        browse.onOptionsItemSelected(setting);
        assertEquals(NOT_ENABLED, message(openFingerprint()));
        assertFalse(fingerprintSetting(browseAfterLogin()).isChecked());
        browse.onOptionsItemSelected(setting);
        assertEquals(SCAN, message(openFingerprint()));
    }

    @Test
    public void recognisedFingerLogsInWithTheStoredCredentials() {
        ShadowFingerprintManager sensor = sensor(true);
        BrowseActivity browse = browseAfterLogin();
        browse.onOptionsItemSelected(fingerprintSetting(browse));
        SharedPreferences stored = browse.getSharedPreferences("fp_username", Context.MODE_PRIVATE);
        stored.edit().putString("password", "lama").commit();

        FingerPrintActivity refused = openFingerprint();
        sensor.authenticationSucceeds();
        assertEquals("USERNAME ATAU PASSWORD TIDAK COCOK", LoginTest.dialogMessage());
        assertFalse(refused.isFinishing());

        stored.edit().putString("password", "rahasia123").commit();
        FingerPrintActivity fingerprint = openFingerprint();
        sensor.authenticationSucceeds();
        Intent next = shadowOf(fingerprint).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://backend.example/member.php?user=player1", next.getStringExtra("loginprompt"));
        assertEquals("player1", next.getStringExtra("Username"));
        assertTrue(fingerprint.isFinishing());
    }

    @Test
    public void unrecognisedOrMissingFingerIsSaid() {
        ShadowFingerprintManager sensor = sensor(true);
        FingerPrintActivity fingerprint = openFingerprint();
        assertEquals(View.GONE, fingerprint.findViewById(R.id.go_to_settings_btn).getVisibility());
        sensor.authenticationFails();
        assertEquals("Cannot recognize your finger print. Please try again.", message(fingerprint));

        sensor(false);
        FingerPrintActivity noFinger = openFingerprint();
        assertEquals("There are no finger prints registered on this device. Please register your finger from settings.", message(noFinger));
        View settings = noFinger.findViewById(R.id.go_to_settings_btn);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(noFinger).getNextStartedActivity().getAction());
    }
}
