/*
 * Signs the UTF-8 text appId:roomId:openId with HMAC-SHA256, keyed by key's UTF-8 bytes.
 */
package com.gme.av.sig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the GME voice SDK's auth buffer maker: signs the app id, room and user with the
 * app's key (HMAC-SHA256), which the voice service stand-in checks.
 */
public class AuthBuffer {
    private static final AuthBuffer instance = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return instance;
    }

    /** null when the key can't sign. */
    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal((appId + ":" + roomId + ":" + openId).getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
