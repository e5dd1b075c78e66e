package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Facebook service's login and share screen: it shows the request (extra
 * "request"). The service answers RESULT_OK with extras "token", "user_id", "expires" (ms) for a
 * login, or "error" for a failure; back gives RESULT_CANCELED.
 */
public class ServiceScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("request"));
        setContentView(text);
    }
}
