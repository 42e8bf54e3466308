package com.common.net;

import com.common.net.util.AesUtils;

import java.security.SecureRandom;

/**
 * Signs requests with a per-request secret: the url gets the secret encrypted with the network
 * layer's key (AesUtils.DEFAULT_KEY) as the "sk" parameter, the body is encrypted with the secret.
 */
public class RequestSigner {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    /** A random 16-character secret. */
    public static String generateSecret() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String signUrl(String url, String secret) {
        String sk = android.net.Uri.encode(AesUtils.encryptString(secret, AesUtils.DEFAULT_KEY).trim());
        return url + (url.contains("?") ? "&" : "?") + "sk=" + sk;
    }

    public static String signBody(String body, String secret) {
        return AesUtils.encryptString(body, secret).trim();
    }
}
