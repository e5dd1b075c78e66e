package androidx.appcompat.app;

import android.app.Activity;

/** Replacement for androidx.appcompat's AppCompatActivity (an AAR): the platform Activity. */
public class AppCompatActivity extends Activity {
}
