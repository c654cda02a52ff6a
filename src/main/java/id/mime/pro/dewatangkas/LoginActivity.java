/*
 * Shows a full-screen login form that first fetches a JSON config holding the chat licence and the
 * registration and password-reset addresses, then submits credentials through Connection. Signing
 * in with the button or with the Enter key on the password field runs the same checks. Both fields
 * must be non-empty, then the panel is swapped for a loading view and LoginFunc runs two seconds
 * later. A result of "0" or "3" brings the form back with an alert. Any other result prepares
 * per-user notification storage, saves the username in the "USERDATA" preferences and opens
 * BrowseActivity with the result and credentials, and that saved name pre-fills the form on later
 * launches.
 */
package id.mime.pro.dewatangkas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.livechatinc.inappchat.ChatWindowActivity;

import id.mime.pro.dewatangkas.storage.MJHKDB;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private Button SignIn;
    private TextView Register, txtLupaPass, Contact, loginfp;
    private EditText UserLogin, PassLogin;
    /**
     * Holds the last saved login name, or "" when none is stored; it is also passed to the chat
     * window as the visitor name.
     */
    private String username;
    private RelativeLayout login_panel, login_loading;
    private CheckBox checkShowPass;
    /**
     * urlinpos comes from the launching intent's extras, if present. The other three are filled
     * from the config JSON and stay null when that fetch or its parsing fails.
     */
    private String urlinpos, liveChatLicense, registerUrl, forgetPassUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags are set before the layout is inflated, so the login screen opens
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.urlinpos = extras.getString("urlinpos");
        }

        login_panel = findViewById(R.id.login_panel);
        login_loading = findViewById(R.id.login_loading);
        // The form starts visible and the loading overlay hidden; signing in swaps them, and the
        // failure branches in LoginFunc swap them back.
        login_panel.setVisibility(View.VISIBLE);
        login_loading.setVisibility(View.GONE);
        loginfp = findViewById(R.id.loginfp);
        txtLupaPass = findViewById(R.id.txt_lupa_pass);
        checkShowPass = findViewById(R.id.checkbox_show_pass);

        JSONObject result = null;
        try {
            // get() waits on the calling thread for the background request, so onCreate does not
            // continue until the config arrives or the request fails. An interruption or a task
            // error leaves result null.
            result = new getUrl().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (result != null) {
            try {
                // Each getString throws JSONException when its key is missing, which skips the
                // assignments after it. For example, with no "register" key, liveChatLicense is
                // kept but registerUrl and forgetPassUrl stay null.
                liveChatLicense = result.getString("livechat_license");
                registerUrl = result.getString("register");
                forgetPassUrl = result.getString("forgetpass");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The licence is written to the "live_chat" preferences on every launch, including when it
        // is null after a failed fetch.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("live_chat", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEdit = sp.edit();
        mEdit.putString("live_chat_license", liveChatLicense);
        mEdit.apply();

        loginfp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent finger = new Intent(LoginActivity.this, FingerPrintActivity.class);
                startActivity(finger);
            }
        });

        // Tapping the panel background hides the soft keyboard, but only when some view currently
        // holds focus.
        login_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focused = LoginActivity.this.getCurrentFocus();
                if (focused != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });


        SignIn = findViewById(R.id.SignInButton);
        UserLogin = findViewById(R.id.UserLogin);
        PassLogin = findViewById(R.id.PassLogin);
        // checkUsername returns "0" when nothing has been saved, so "0" marks a first login and is
        // shown as an empty field.
        username = checkUsername();
        if (username.equals("0")) {
            username = "";
        } else { //if not user first login
            // For a returning user only the name is pre-filled and the password field is cleared.
            PassLogin.setText("");
        }
        UserLogin.setText(username);

        // The user ID is checked before the password, so when both are empty only the user-ID
        // alert appears. On success the loading view is shown and the keyboard hidden before
        // LoginFunc is posted.
        SignIn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
                if (!UserLogin.getText().toString().equals("")) {
                    if (!PassLogin.getText().toString().equals("")) {
                        login_loading.setVisibility(View.VISIBLE);
                        login_panel.setVisibility(View.GONE);
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // The Handler is created on the main thread, so LoginFunc, including its
                        // request loop, runs on that thread 2000 ms later, after the loading view
                        // has been on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoginFunc();
                            }
                        }, 2000);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage("PASSWORD TIDAK BOLEH KOSONG")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("USER ID TIDAK BOLEH KOSONG")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }

            }
        });

        // Repeats the sign-in button's checks when Enter is pressed in the password field.
        PassLogin.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers a login, so one key press starts one
                // login attempt; the matching ACTION_UP and all other keys return false and are
                // handled as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (!UserLogin.getText().toString().equals("")) {
                        if (!PassLogin.getText().toString().equals("")) {
                            login_loading.setVisibility(View.VISIBLE);
                            login_panel.setVisibility(View.GONE);
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginFunc();
                                }
                            }, 2000);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setMessage("PASSWORD TIDAK BOLEH KOSONG")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        builder.setMessage("USER ID TIDAK BOLEH KOSONG")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    // Returning true consumes the Enter press so the text field does not also act
                    // on it.
                    return true;
                }
                return false;
            }
        });

        Contact = findViewById(R.id.ContactSupport);
        Contact.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {

                // The chat window receives group "0", the licence from the config and the saved
                // username. After a failed config fetch the licence extra is null.
                Intent intent = new Intent(LoginActivity.this, ChatWindowActivity.class);
                intent.putExtra("KEY_GROUP_ID", "0");
                intent.putExtra("KEY_LICENCE_NUMBER", liveChatLicense);
                intent.putExtra("KEY_VISITOR_NAME", username);
                intent.putExtra("DewaTangkas", "Android App");
                startActivity(intent);
            }
        });

        Register = findViewById(R.id.RegisterButton);
        Register.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {
                // Registration and password reset both open their config address in InnerBrowser.
                // Registration is started for a result with request code 0, and either address may
                // be null if the config was incomplete.
                Intent intent = new Intent(LoginActivity.this, InnerBrowser.class);
                intent.putExtra("url", registerUrl);
                startActivityForResult(intent, 0);
            }
        });

        txtLupaPass.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(final View v) {

                Intent intent = new Intent(LoginActivity.this, InnerBrowser.class);
                intent.putExtra("url", forgetPassUrl);
                startActivity(intent);
            }
        });

        // When checked, the password shows as plain text; when unchecked, it is masked again. Only
        // the display changes, not the text.
        checkShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PassLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    PassLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Reads the stored login name; the default "0" stands for no saved name, which both onCreate
     * and UpdateUsername turn into "".
     */
    private String checkUsername() {
        SharedPreferences preferences = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        return preferences.getString("USERNAME", "0");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Resets BrowseActivity's static CURRENTLY_ACTIVE flag to "false" each time this screen
        // comes to the front, before the superclass resumes.
        BrowseActivity.CURRENTLY_ACTIVE = "false";
        super.onResume();
    }

    /**
     * Runs on the main thread after the two-second delay and blocks there until a login result is
     * known. It then either restores the form with an alert or moves on to BrowseActivity.
     */
    private void LoginFunc() { //Login Function
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Editable et_username = UserLogin.getText();
        Editable et_password = PassLogin.getText();

        login_loading.setVisibility(View.VISIBLE);

        String loginResult = null;
        // String.valueOf on an Editable returns its current text. The six entries are passed to
        // login in this order: package number, package name, package, username, password, UID.
        String[] loginFields = {MainActivity.PACKAGENUMBER, MainActivity.PACKAGENAME, MainActivity.PACKAGE, String.valueOf(et_username), String.valueOf(et_password), MainActivity.UID};
        Connection authcon = new Connection();
        // a request that fails counts as "0", a failed login, so the loop ends
        while (loginResult == null) {
            try {
                // A null return makes the loop call login again with the same fields, while an
                // exception ends it with "0".
                loginResult = authcon.login(loginFields);
            } catch (InterruptedException e) {
                e.printStackTrace();
                loginResult = "0";
            } catch (ExecutionException e) {
                e.printStackTrace();
                loginResult = "0";
            }
        }

        // "0" means the credentials were rejected and "3" means the service is under maintenance;
        // both restore the form. Any other value, such as "1", counts as success and is passed on
        // unchanged.
        switch (loginResult) {
            case "0":
                login_panel.setVisibility(View.VISIBLE);
                login_loading.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage("USERNAME ATAU PASSWORD TIDAK COCOK")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case "3":
                login_panel.setVisibility(View.VISIBLE);
                login_loading.setVisibility(View.GONE);
                AlertDialog.Builder builder4 = new AlertDialog.Builder(LoginActivity.this);
                builder4.setMessage("DEWATANGKAS SEDANG MAINTENANCE MOHON DICOBA SESAAT LAGI")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert2 = builder4.create();
                alert2.show();
                break;
            default:
                try {
                    // A failure to create the notification storage is only printed, so the login
                    // still proceeds to BrowseActivity.
                    CreateDB(String.valueOf(et_username));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The success intent carries the raw login result as "loginprompt" together with
                // the entered username and password.
                Intent notificationIntent = new Intent(this, BrowseActivity.class);
                notificationIntent.putExtra("loginprompt", loginResult);
                notificationIntent.putExtra("Username", String.valueOf(et_username));
                notificationIntent.putExtra("Password", String.valueOf(et_password));
                // Preferences are written before this activity finishes and BrowseActivity starts,
                // so the saved name is in place the next time the login form opens.
                LoginAct(String.valueOf(et_username));
                UpdateUsername(String.valueOf(et_username));
                finish();
                startActivityForResult(notificationIntent, 0);
                // Passing zero for both animations makes the switch to BrowseActivity happen
                // without a transition.
                overridePendingTransition(0, 0);
                break;
        }

    }

    /**
     * Builds the notification storage for the given user ID through MJHKDB. Any exception reaches
     * the catch in LoginFunc.
     */
    private void CreateDB(String userID) throws Exception {
        MJHKDB notifDb = new MJHKDB(this);
        notifDb.CreateNotifDb(getApplicationContext(), userID);
    }

    /**
     * Stores RUNNING as "false" in the preferences file named "true".
     */
    private void LoginAct(String username) {
        SharedPreferences preferences = getSharedPreferences("true", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putString("RUNNING", "false");
        editor.apply();

    }

    /**
     * Saves the name, then reads it back through checkUsername to refill the form, clearing and
     * focusing the password for the next login. apply() updates the in-memory preferences at once,
     * so the read sees the new value. A user literally named "0" is read back as no name and shown
     * as an empty field.
     */
    private void UpdateUsername(String newUsername){ //store username and refill the login form
        SharedPreferences preferences = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("USERNAME", newUsername);
        editor.apply();
        username = checkUsername();
        if(username.equals("0")){
            username = "";
        } else { //if not user first login
            PassLogin.setText("");
            PassLogin.requestFocus();
        }
        UserLogin.setText(username);
    }



    @Override
    public void onBackPressed() {
        // Back closes the login screen with finish().
        finish();
    }

    /**
     * A static nested task, so it holds no reference to the activity. It returns the parsed
     * config, or null on a network or JSON error.
     */
    private static class getUrl extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... args) {

            // Sends a GET to Constant.URL_ENDPOINT + Constant.GAME_ID with a new OkHttpClient.
            // Try-with-resources closes the response after the body is read.
            try (Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url(Constant.URL_ENDPOINT + Constant.GAME_ID)
                    .build()).execute()) {
                // The body is parsed whatever the HTTP status, so an error page that is not JSON
                // ends in the JSONException branch and a null result.
                return new JSONObject(response.body().string());


            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(JSONObject result) {
            // Only calls the superclass; the result is collected by the blocking get() in
            // onCreate.
            super.onPostExecute(result);
        }

    }
}
