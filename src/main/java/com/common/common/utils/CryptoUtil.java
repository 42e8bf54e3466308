package com.common.common.utils;

import com.common.common.UserAppEnv;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request payload encryption and digests. Every encoding form is the app's one payload encryption
 * (the native UserAppEnv.jniCall("3", …)), which the servers undo; sign, digest and hash are the
 * lower-case hex MD5 of the text.
 */
public class CryptoUtil {

    public static String encode(String data) {
        return String.valueOf(UserAppEnv.getAppEnv().jniCall("3", data));
    }

    public static String encodeData(String data) {
        return encode(data);
    }

    public static String encodeDataNoSign(String data) {
        return encode(data);
    }

    /** Release-log and query text encryption: the same payload encryption. */
    public static String encrypt(String data) {
        return encode(data);
    }

    public static String sign(String data) {
        return md5(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String digest(String data) {
        return sign(data);
    }

    public static String hash(String data) {
        return sign(data);
    }

    /** MD5 of a file's bytes, "" when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
