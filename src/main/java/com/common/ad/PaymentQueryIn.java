package com.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What PaymentQueryTask asks the pay server: the order numbers (comma separated) of one app.
 */
public class PaymentQueryIn {
    private final String orderNos;
    private final String pkg;

    public PaymentQueryIn(String pkg, String orderNos) {
        this.pkg = pkg;
        this.orderNos = orderNos;
    }

    public String getOrderNos() {
        return orderNos;
    }

    /** The JSON that goes encrypted in ENCODE_DATA. */
    public String toStringForQry() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg);
            json.put("orderNos", orderNos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
