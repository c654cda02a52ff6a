/*
 * Stand-in for the live-chat library com.livechatinc.inappchat, which no registry serves: the chat
 * service itself is not rebuilt; this screen shows the licence, group and visitor it was opened with.
 */
package com.livechatinc.inappchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatWindowActivity extends Activity {

    public static final String KEY_LICENCE_NUMBER = "KEY_LICENCE_NUMBER";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_VISITOR_NAME = "KEY_VISITOR_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Live chat\nlicence: " + getIntent().getStringExtra(KEY_LICENCE_NUMBER)
                + "\ngroup: " + getIntent().getStringExtra(KEY_GROUP_ID)
                + "\nvisitor: " + getIntent().getStringExtra(KEY_VISITOR_NAME));
        setContentView(text);
    }
}
