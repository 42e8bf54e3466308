package com.common.route.pay.callback;

import java.util.List;

/**
 * Failed orders (PayManagerHelper.getFailedOrdersByPlatStatic); with no pay provider an empty list.
 */
public interface GetFailedOrdersByPlatCallback {
    void getFailedOrdersByPlatCallback(List<String> orders);
}
