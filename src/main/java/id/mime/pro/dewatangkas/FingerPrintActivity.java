/*
 * Lets a user log in by fingerprint with a username and password saved earlier in the
 * "fp_username" preferences. onCreate loads those credentials and the views. onResume checks the
 * user's MJHKDB row to pick the on-screen message, then starts listening for a finger, and onPause
 * stops listening. A successful scan runs LoginFunc, which posts the saved credentials through
 * Connection. It then shows an error dialog, or stores local data, sets RUNNING to false and
 * replaces this screen with BrowseActivity.
 */
package id.mime.pro.dewatangkas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.multidots.fingerprintauth.FingerPrintUtils;

import id.mime.pro.dewatangkas.storage.MJHKDB;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class FingerPrintActivity extends AppCompatActivity implements FingerPrintAuthCallback {
    Cursor c;
    /**
     * Declare the variables for all the UI elements.
     */
    String username, password;
    private FingerPrintAuthHelper mFingerPrintAuthHelper;
    private ViewSwitcher mSwitcher;
    private TextView mAuthMsgTv;
    private Button mGoToSettingsBtn;
    private RelativeLayout login_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint);

        // Missing keys fall back to empty strings, so with nothing saved the login runs with an
        // empty username and password.
        SharedPreferences settings = getSharedPreferences("fp_username", MODE_PRIVATE);
        username = settings.getString("username", "");
        password = settings.getString("password", "");

        mGoToSettingsBtn = findViewById(R.id.go_to_settings_btn);
        mGoToSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerPrintUtils.openSecuritySettings(FingerPrintActivity.this);
            }
        });

        mSwitcher = findViewById(R.id.main_switcher);
        mAuthMsgTv = findViewById(R.id.auth_message_tv);
        login_loading = findViewById(R.id.login_loading);

        //Helper class.
        mFingerPrintAuthHelper = FingerPrintAuthHelper.getHelper(this, this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The settings button is hidden on each resume and shown again only by
        // onNoFingerPrintRegistered.
        mGoToSettingsBtn.setVisibility(View.GONE);
        mAuthMsgTv.setText("Enable the login with fingerprint first on the setting of the app");

        String status, device_type;

        MJHKDB UserDBHelper = new MJHKDB(this);
        UserDBHelper.openDatabase();

        // Columns are read by position: index 3 holds the enable status and index 4 the saved
        // device type.
        c = UserDBHelper.getUserFingerPrint(username);
        if (!(c.getCount() == 0)) {
            if (c.moveToFirst()) {
                status = c.getString(3);
                device_type = c.getString(4);
                // Both checks are substring tests, so the stored device type must contain the
                // current Build.MODEL text; otherwise the enable prompt stays.
                if (status.contains("enable") && device_type.contains(Build.MODEL)) {
                    mAuthMsgTv.setText("Scan your finger");
                } else {
                    mAuthMsgTv.setText("Enable the login with fingerprint first on the setting of the app");
                }

            }
        }
        // Authentication starts whether or not the row enables fingerprint login, so the checks
        // above only choose the message. The cursor and database are closed right after.
        mFingerPrintAuthHelper.startAuth();
        c.close();
        UserDBHelper.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startAuth in onResume, so each resume begins a fresh listen.
        mFingerPrintAuthHelper.stopAuth();
    }

    @Override
    public void onNoFingerPrintHardwareFound() {
    }

    @Override
    public void onNoFingerPrintRegistered() {
        mAuthMsgTv.setText("There are no finger prints registered on this device. Please register your finger from settings.");
        mGoToSettingsBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBelowMarshmallow() {
    }

    @Override
    public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
        // Log in with the stored credentials
        LoginFunc(username, password);
    }

    @Override
    public void onAuthFailed(int errorCode, String errorMessage) {

        // Only codes 456 and 843 change the message, and 843 shows the library's own text. Any
        // other code leaves the current message unchanged.
        switch (errorCode) {
            case 456:
                mAuthMsgTv.setText("Cannot recognize your finger print. Please try again.");
                break;
            case 843:
                mAuthMsgTv.setText(errorMessage);
                break;
        }

    }


    private void LoginFunc(String username, String password) {
        /**
         * Hiding the keyboard when Login button pressed using InputMethodManager
         */
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        /**
         * Displaying Progress bar while activity is logging in
         */
        login_loading.setVisibility(View.VISIBLE);
        /**
         * Creating connection to the server and sending the user inputs for authentication
         */

        Connection c = new Connection();
        // login sends only entries 2 to 5: MainActivity.PACKAGE, username, password and
        // MainActivity.UID become package, usid, paid and devid.
        String[] param = {MainActivity.PACKAGENUMBER, MainActivity.PACKAGENAME, MainActivity.PACKAGE, username, password, MainActivity.UID};

        String ResultLogin = null;
        // Each pass either gets a reply or sets "0" on an exception, so the loop ends after one
        // call unless login returns null.
        while (ResultLogin == null) {
            try {
                ResultLogin = c.login(param);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                ResultLogin = "0";
            }
        }
        Log.d("CONFIGURATION", ResultLogin);
        // "0" covers a rejected login, a non-success HTTP status and any network error, and all of
        // them show this one dialog.
        if (Objects.equals(ResultLogin, "0")) {
            login_loading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);

            builder.setMessage("USERNAME ATAU PASSWORD TIDAK COCOK")
                    .setCancelable(false)
                    .setPositiveButton("OK", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });


            final AlertDialog alert = builder.create();
            alert.show();


        } else if (Objects.equals(ResultLogin, "3")) {
            // Any result other than "0" or "3" counts as a successful login and is passed to
            // BrowseActivity unchanged.
            login_loading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(FingerPrintActivity.this);

            builder.setMessage("DEWATANGKAS SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI")
                    .setCancelable(false)
                    .setPositiveButton("OK", new
                            DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });


            final AlertDialog alert = builder.create();
            alert.show();


        } else {

            /**
             * Storing USERNAME in SQLITE DATABASE
             */
            try {
                // A failure creating the local store is only logged, and login continues.
                CreateDB(username);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /**
             * Initiating opening a new activity called BrowseActivity
             */
            Intent i = new Intent(FingerPrintActivity.this, BrowseActivity.class);
            /**
             * Passing the login result and the username to BrowseActivity
             */
            i.putExtra("loginprompt", ResultLogin);
            i.putExtra("Username", username);

            LoginAct(username);

            // finish() runs before the new activity starts, so this screen leaves the back stack.
            // The zero animations below open BrowseActivity with no transition.
            FingerPrintActivity.this.finish();
            /**
             * Invoking the opening of BrowseActivity
             */
            startActivityForResult(i, 0);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Creating Class for Storage USING SQLITE DATABASE (buat notifikasi)
     */
    private void CreateDB(String username) throws Exception {
        MJHKDB SQLiteDBObject = new MJHKDB(this);
        SQLiteDBObject.CreateNotifDb(getApplicationContext(), username);
    }

    /**
     * Writes "false" under RUNNING in the preferences file named "true"; the username argument is
     * never read.
     */
    private void LoginAct(String username) {
        final SharedPreferences prefs = getSharedPreferences("true", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("RUNNING", "false");
        editor.apply();
    }

}
