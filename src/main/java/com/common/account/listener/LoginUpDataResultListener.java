/*
 * Upload outcome: a failure message, or OssUrl and dataImg strings.
 */
package com.common.account.listener;

/**
 * 异步上传回调接口
 */
public interface LoginUpDataResultListener {
    void onFail(String msg);

    void onSuccess(String OssUrl, String dataImg);
}
