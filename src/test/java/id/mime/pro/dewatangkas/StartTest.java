package id.mime.pro.dewatangkas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendStub;

public class StartTest extends WithBackend {

    private static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static Map<String, String> reports(int expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Map<String, String> device = BackendStub.devices.get("a1b2c3 dwtk");
            if (device != null && device.size() >= expected) {
                return device;
            }
            Thread.sleep(50);
        }
        return BackendStub.devices.get("a1b2c3 dwtk");
    }

    @Test
    public void launcherFillsIdentityRegistersDeviceAndOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, -6.2, 106.8));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, -7.25, 112.75));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("5", MainActivity.PACKAGENUMBER);
        assertEquals("2.4", MainActivity.PACKAGENAME);
        assertEquals("id.mime.pro.dewatangkas", MainActivity.PACKAGE);
        assertEquals("a1b2c3", MainActivity.UID);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Map<String, String> device = reports(4);
        assertEquals("", device.get("register"));
        assertEquals("robolectric", device.get("devicetype"));
        assertEquals("-6.2,106.8", device.get("location"));
        assertEquals("-7.25,112.75", device.get("gapi"));
    }

    @Test
    public void withoutLocationPermissionNoLocationIsSent() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, String> device = reports(2);
        Thread.sleep(200);
        assertEquals(2, device.size());
        assertTrue(device.containsKey("devicetype"));
    }

    @Test
    public void loginScreenKeepsTheLiveChatLicence() {
        openLogin();
        assertEquals("11223344", RuntimeEnvironment.getApplication()
                .getSharedPreferences("live_chat", Context.MODE_PRIVATE).getString("live_chat_license", null));
    }

    @Test
    public void loginScreenOpensWithoutAnAnswerFromTheBackend() {
        server.stop(0);
        LoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_panel).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_loading).getVisibility());
        assertNull(login.getSharedPreferences("live_chat", Context.MODE_PRIVATE).getString("live_chat_license", null));
        assertFalse(login.isFinishing());
    }
}
