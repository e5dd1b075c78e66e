package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Credential Manager with Google's ID provider, a sign-in service: it answers from the
 * Google accounts in {@link #accounts}, which only a test's or a run's own call adds, and keeps the
 * account that signed in until the credential state is cleared.
 */
public class CredentialManager {
    /** The device's Google accounts, each as {id, display name, photo URI}. */
    public static final List<String[]> accounts = new ArrayList<>();
    /** The id of the account that signed in, until the credential state is cleared. */
    public static volatile String signedIn;
    /** When set, the next request is cancelled before it is answered. */
    public static boolean cancelNext;

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (cancelNext) {
            cancelNext = false;
            cancellationSignal.cancel();
            return;
        }
        executor.execute(() -> {
            String[] account;
            synchronized (accounts) {
                account = accounts.isEmpty() || request.options.isEmpty() ? null : accounts.get(0);
            }
            if (account == null) {
                // Where there is no account or no option, this stub fails with a plain
                // GetCredentialException, while the library reports this case with its
                // NoCredentialException subclass.
                callback.onError(new GetCredentialException("No credentials available"));
                return;
            }
            GetGoogleIdOption option = request.options.get(0);
            String idToken;
            try {
                // The token is only the Base64 of the JSON claims, not a signed three-part JWT as
                // Google issues.
                String claims = new JSONObject().put("aud", option.getServerClientId()).put("sub", account[0]).toString();
                idToken = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            signedIn = account[0];
            callback.onResult(new GetCredentialResponse(
                    new GoogleIdTokenCredential(account[0], idToken, account[1], account[2])));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> {
            signedIn = null;
            callback.onResult(null);
        });
    }
}
