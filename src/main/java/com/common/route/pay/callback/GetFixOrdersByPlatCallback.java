package com.common.route.pay.callback;

import java.util.List;

/**
 * Orders to fix (PayManagerHelper.getFixOrdersByPlatStatic); with no pay provider an empty list.
 */
public interface GetFixOrdersByPlatCallback {
    void getFixOrdersByPlatCallback(List<String> orders);
}
