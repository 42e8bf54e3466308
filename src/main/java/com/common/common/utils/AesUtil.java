package com.common.common.utils;

import android.util.Base64;

import com.common.net.util.AesUtils;

import java.nio.charset.StandardCharsets;

/**
 * AES/CBC/PKCS5 replies of the servers, Base64 text: the network layer's AesUtils does the work (keys
 * and IVs padded with '0' or cut to 16 bytes; a null IV is sixteen '0').
 */
public class AesUtil {

    /**
     * Decrypts Base64 cipher text; throws IllegalArgumentException when the text is not cipher text of
     * that key (callers then keep the text as it is). Empty text (nothing stored) gives "".
     */
    public static String decrypt(String data, String key, String iv) {
        if (data != null && data.isEmpty()) {
            return "";
        }
        String result = AesUtils.decryptFromBase64(data, key, iv);
        if (result == null) {
            throw new IllegalArgumentException("AES decrypt failed");
        }
        return result;
    }

    /**
     * Used only on hidden literals of the code: nothing is decoded (the bytes of the text are returned).
     */
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
