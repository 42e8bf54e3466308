/*
 * Receives the saved card's file path on success, or a failure signal, from captureAndShare.
 */
package com.common.common.screenshot;

public interface ShareCallback {
    public void onSuccess(String filePath);
    public void onFailure();
}
