package id.mime.pro.dewatangkas;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.mime.pro.dewatangkas.storage.MJHKDB;

public class BrowseActivity extends AppCompatActivity {

    public static String CURRENTLY_ACTIVE = "false";
    private String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = getIntent().getStringExtra("Username");
        password = getIntent().getStringExtra("Password");

        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("loginprompt"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CURRENTLY_ACTIVE = "true";
    }

    @Override
    protected void onPause() {
        CURRENTLY_ACTIVE = "false";
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MJHKDB db = new MJHKDB(this);
        Cursor c = db.getUserFingerPrint(username);
        boolean enabled = c.moveToFirst() && c.getString(3).contains("enable") && c.getString(4).contains(Build.MODEL);
        c.close();
        menu.add(R.string.fingerprint_setting).setCheckable(true).setChecked(enabled);
        return true;
    }

    /**
     * The fingerprint setting: what FingerPrintActivity reads from "fp_username" and MJHKDB's
     * fingerprint row.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean enable = !item.isChecked();
        item.setChecked(enable);
        MJHKDB db = new MJHKDB(this);
        Cursor c = db.getUserFingerPrint(username);
        boolean saved = c.moveToFirst();
        int id = saved ? c.getInt(0) : 0;
        c.close();
        if (enable) {
            SharedPreferences.Editor editor = getSharedPreferences("fp_username", MODE_PRIVATE).edit();
            editor.putString("username", username);
            if (password != null) {
                editor.putString("password", password);
            }
            editor.apply();
            if (!saved) {
                db.insertFingerprint(username, password, "enable", Build.MODEL);
            } else {
                db.updateFingerprint(id, username, "enable");
            }
        } else if (saved) {
            db.updateFingerprint(id, username, "disable");
        }
        return true;
    }
}
