package com.common.ad;

import java.util.List;

/**
 * The pay server's answer (Gson): code "0" on success and one result a queried order, whose
 * platStatus "1" means paid.
 */
public class PaymentQueryOut {
    private String code;
    private List<OrderStatus> result;

    public String getCode() {
        return code;
    }

    public List<OrderStatus> getResult() {
        return result;
    }

    public static class OrderStatus {
        private String platStatus;

        public String getPlatStatus() {
            return platStatus;
        }
    }
}
