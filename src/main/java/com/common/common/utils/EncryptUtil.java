package com.common.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Older names of CryptoUtil: DynamicEncrypt and EasyEncrypt are the payload encryption, getMD5String
 * the hex MD5.
 */
public class EncryptUtil {

    public static String DynamicEncrypt(String data) {
        return CryptoUtil.encode(data);
    }

    public static String EasyEncrypt(String data) {
        return CryptoUtil.encode(data);
    }

    public static String getMD5String(String data) {
        return CryptoUtil.md5(data.getBytes(StandardCharsets.UTF_8));
    }
}
