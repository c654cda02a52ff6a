package id.mime.pro.dewatangkas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public static String PACKAGENUMBER, PACKAGENAME, PACKAGE, UID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PACKAGENUMBER = String.valueOf(BuildConfig.VERSION_CODE);
        PACKAGENAME = BuildConfig.VERSION_NAME;
        PACKAGE = getPackageName();
        UID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Connection con = new Connection();
        con.RegisterDevice(UID);
        con.RegisterDeviceType(Build.MODEL + "&" + UID);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) {
                con.RegisterDeviceLocation(gps.getLatitude() + "," + gps.getLongitude() + "&" + UID);
            }
            Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (network != null) {
                con.RegisterAPILocation(network.getLatitude() + "," + network.getLongitude() + "&" + UID);
            }
        }

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
