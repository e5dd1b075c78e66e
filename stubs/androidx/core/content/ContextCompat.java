package androidx.core.content;

import android.content.Context;

/** Replacement for androidx.core's ContextCompat (an AAR): hands on to the platform. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
