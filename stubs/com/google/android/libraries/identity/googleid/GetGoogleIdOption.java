package com.google.android.libraries.identity.googleid;

/** Stand-in for Google's ID option: a request for a Google ID token for a server's client id. */
public class GetGoogleIdOption {
    private final String serverClientId;

    private GetGoogleIdOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static class Builder {
        private String serverClientId;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            // Ignores the flag, as setAutoSelectEnabled does, unlike the library's builder, which
            // keeps both settings in the option.
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelect) {
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(serverClientId);
        }
    }
}
