/*
 * Verification-code contract: request a code for a phone, verify it, close.
 */
package com.common.account.core;

public interface IVerificationCode {

    void getCode(String phone);

    void verifyCode(String phone,String code);

    void close();
}
