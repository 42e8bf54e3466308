/*
 * Encrypts and decrypts strings or bytes with AES in CBC mode with PKCS5 padding. Text travels as
 * UTF-8 bytes and, in the string methods, as Base64. Before use, buildKey and buildIv each force
 * the key and IV strings to 16 characters. Failures are printed and reported as a null return
 * rather than thrown, so callers must check for null.
 */
package com.common.net.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static final String DEFAULT_KEY = "YOUR_AES_KEY";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";


    //加密
    public static String encryptString(String data, String strKey) {
        // With a null IV string, buildIv produces sixteen '0' characters, so every call with a
        // given key uses the same IV.
        return encryptToBase64(data, strKey, null);
    }

    //加密
    public static String encryptToBase64(String data, String strKey, String ivKey) {
        byte[] byteData = null;
        try {
            // A null data string throws here and is caught, leaving byteData null; doFinal then
            // fails and the method returns null.
            byteData = data.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byteData = encryptBytes(byteData, strKey, ivKey);
        if (byteData == null) return null;
        return toBase64(byteData);
    }

    //加密
    public static byte[] encryptBytes(byte[] byteData, String strKey, String ivKey) {
        try {
            SecretKeySpec key = buildKey(strKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,
                    key,
                    buildIv(ivKey));
            return cipher.doFinal(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toBase64(byte[] byteData) {

        // Base64.DEFAULT wraps lines and ends with a newline; decodeBase64 uses the same flag and
        // accepts that form.
        return new String(Base64.encode(
                byteData, Base64.DEFAULT));
    }


    //解密
    public static String decryptFromBase64(String data, String strKey, String ivKey) {
        byte[] byteData = null;
        try {
            // Null or empty input decodes to null, and invalid Base64 is caught; either way
            // decryptBytes then fails and null is returned.
            byteData = decodeBase64(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byteData = decryptBytes(byteData, strKey, ivKey);
        if (byteData == null) return null;
        String result = null;
        try {
            result = new String(byteData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }


    //Base64解码
    public static byte[] decodeBase64(String data) throws Exception {
        if (data == null || data.isEmpty()) return null;
        return Base64.decode(
                data, Base64.DEFAULT);
    }

    //解密
    public static byte[] decryptBytes(byte[] byteData, String strKey, String ivKey) {
        try {
            SecretKeySpec key = buildKey(strKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);

            cipher.init(Cipher.DECRYPT_MODE,
                    key,
                    buildIv(ivKey));
            // A wrong key or IV usually breaks the padding check, which is caught here and turned
            // into a null return.
            return cipher.doFinal(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Pads with '0' or truncates to 16 characters: "abc" becomes "abc0000000000000", and a
     * 20-character key keeps its first 16. The count is in chars, so non-ASCII characters give a
     * UTF-8 byte length other than 16. Unless that length is a valid AES key size, Cipher.init
     * rejects it and the callers return null.
     */
    private static SecretKeySpec buildKey(String strKey) {
        String base = strKey == null ? "" : strKey;
        StringBuffer sb = new StringBuffer(16);
        sb.append(base);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] keyValue = null;
        try {
            keyValue = sb.toString().getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new SecretKeySpec(keyValue, "AES");
    }

    /**
     * Same normalization as buildKey; CBC needs exactly 16 IV bytes, so an IV string whose UTF-8
     * form is longer fails at Cipher.init.
     */
    private static IvParameterSpec buildIv(String ivKey) {
        String base = ivKey == null ? "" : ivKey;
        StringBuffer sb = new StringBuffer(16);
        sb.append(base);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] keyValue = null;
        try {
            keyValue = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return new IvParameterSpec(keyValue);
    }

}
