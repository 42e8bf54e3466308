/*
 * Callback pair that tells a listener something started or stopped.
 */
package com.common.common;

public interface ControlListener {
  public void onStart();

  public void onStop();
}
