/*
 * Callback pair that reports an action as either accepted or rejected.
 */
package com.common.common;

public interface ActionListener {
  public void onAccept();

  public void onReject();
}
