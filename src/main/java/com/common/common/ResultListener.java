/*
 * Callback pair that reports an outcome as success or error, with no data.
 */
package com.common.common;

public interface ResultListener {
  public void onSuccess();

  public void onError();
}
