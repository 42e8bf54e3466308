package com.common.route.pay.callback;

import java.util.List;

/**
 * Restored products (PayManagerHelper.startRestoreStatic); with no pay provider an empty list.
 */
public interface StartRestoreStaticCallback {
    void startRestoreStaticCallback(List<String> productIds);
}
